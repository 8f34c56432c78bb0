package hr.cs.aviion.engine.model;

import hr.cs.aviion.engine.Player;

/**
 * A setting the player screen applies to the running player (PlayerActivity.applyPlayerOption,
 * through Player.applyOption).
 */
public interface PlayerOption {

    void applyTo(Player player);
}
