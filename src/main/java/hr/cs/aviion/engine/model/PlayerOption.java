package hr.cs.aviion.engine.model;

import hr.cs.aviion.engine.Player;

/**
 * A playback option the player activity hands to the current player.
 */
public interface PlayerOption {
    void applyTo(Player player);
}
