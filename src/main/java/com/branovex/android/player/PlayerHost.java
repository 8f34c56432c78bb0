package com.branovex.android.player;

import android.view.ViewGroup;

/**
 * Hosts a player controller and the root view of the player.
 */
public interface PlayerHost {

  /**
   * Returns the currently used instance of player controller if any, without creating one.
   */
  PlayerController peekPlayerController();

  PlayerLifecycle getLifecycleDelegate();

  /**
   * Returns the instance of player controller, creating one if needed.
   */
  PlayerController getPlayerController();

  /**
   * Returns the root view of the player
   */
  ViewGroup getRootView();

  void refreshVideoView();

  void releaseVideoView();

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
