package hr.cs.aviion.engine;

import hr.hajduk.tv.R;

/**
 * Layouts of the player engine.
 */
public final class PlayerLayouts {
    public static final int branovex_player_fragment = R.layout.branovex_player_fragment;

    private PlayerLayouts() {
    }
}
