package com.branovex.android.player;

import android.view.ViewGroup;

/**
 * Hosts a player controller and the root view of the player.
 */
public interface PlayerHost {

  /**
   * Creating a controller does not install it; setPlayerController sets the instance later
   * returned by getPlayerController.
   */
  PlayerController createController();

  PlayerLifecycle getLifecycleDelegate();

  /**
   * Returns the currently used instance of player controller if any
   */
  PlayerController getPlayerController();

  /**
   * Returns the root view of the player
   */
  ViewGroup getRootView();

  void initialize();

  void dispose();

  /**
   * Sets a new instance of player controller.
   */
  void setPlayerController(PlayerController player);

  /**
   * Notifies the host that it becomes active when visibility == true and inactive when visibility
   * == false
   */
  void setVisible(boolean visibility);

}
