package hr.cs.aviion.engine;

import hr.hajduk.tv.R;

/**
 * View ids of the player engine's layouts.
 */
public final class PlayerIds {
    public static final int player_view = R.id.player_view;
    public static final int player_progress = R.id.player_progress;

    private PlayerIds() {
    }
}
