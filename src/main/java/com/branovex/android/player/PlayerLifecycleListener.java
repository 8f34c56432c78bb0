/*
 * Callbacks for when a PlayerController is created and destroyed.
 */
package com.branovex.android.player;

public interface PlayerLifecycleListener {
    void onPlayerCreated(PlayerController player);

    void onDestroy(PlayerController player);

}
