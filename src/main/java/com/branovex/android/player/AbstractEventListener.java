package com.branovex.android.player;

/**
 * A {@link TransferEventListener} with an empty default implementation.
 */

public abstract class AbstractEventListener implements TransferEventListener {

    /**
     * Discarded-data events are ignored unless a subclass overrides this.
     */
    @Override
    public void onDataDiscarded(int type, long startTimeMs, long endTimeMs) {
        // empty
    }

}
