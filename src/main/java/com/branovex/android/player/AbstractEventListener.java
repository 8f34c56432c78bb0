package com.branovex.android.player;

/**
 * A {@link TransferEventListener} with an empty default implementation.
 */

public abstract class AbstractEventListener implements TransferEventListener {

    /**
     * Transfer events are ignored unless a subclass overrides this.
     */
    @Override
    public void onTransferEvent(int source, long totalBytes, long elapsedMs) {
        // empty
    }

}
