package com.branovex.android.player;

import com.google.android.exoplayer2.c0;
import com.google.android.exoplayer2.v0.d_2;

/**
 * Subclasses still have to implement onRenderedFirstFrame, since it has no default here.
 */
public abstract class AbstractVideoEventListener implements VideoEventListener {

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {
        // empty
    }

    @Override
    public void onInputFormatChanged(c0 format) {
        // empty
    }

    @Override
    public void onVideoEnabled(d_2 counters) {
        // empty
    }

    @Override
    public void onDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        // empty
    }

    @Override
    public void onVideoDisabled(d_2 counters) {
        // empty
    }
}
