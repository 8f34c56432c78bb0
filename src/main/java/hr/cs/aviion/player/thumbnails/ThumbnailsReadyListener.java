package hr.cs.aviion.player.thumbnails;

/**
 * Single no-argument notification that thumbnails can now be read.
 */
public interface ThumbnailsReadyListener {

    /**
     * Called when the thumbnails are ready.
     */
    void onThumbnailsReadyListener();
}
