package com.branovex.android.player;

/**
 * Adapter for easily using parts of {@link com.branovex.android.player.PlayerLifecycleListener}
 */
public abstract class PlayerEventAdapter implements PlayerLifecycleListener {
    @Override
    public void onPlayerCreated(PlayerController player) {

    }

    /**
     * Does nothing, so subclasses override only the callbacks they need.
     */
    @Override
    public void onDestroy(PlayerController controller) {

    }
}
