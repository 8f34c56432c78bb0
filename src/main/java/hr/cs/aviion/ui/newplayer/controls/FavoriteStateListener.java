package hr.cs.aviion.ui.newplayer.controls;

/**
 * Told when the favourite state of the shown item changes.
 */
public interface FavoriteStateListener {

    void onFavoriteChanged(boolean isFavorite);
}
