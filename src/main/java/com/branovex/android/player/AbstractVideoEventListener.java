/*
 * Gives VideoEventListener implementations empty bodies for five of its callbacks, so subclasses
 * override only the events they care about. onRenderedFirstFrame has no body here, so every
 * concrete subclass must still implement it.
 */
package com.branovex.android.player;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;

public abstract class AbstractVideoEventListener implements VideoEventListener {

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {
        // empty
    }

    @Override
    public void onInputFormatChanged(Format format) {
        // empty
    }

    @Override
    public void onVideoEnabled(DecoderCounters counters) {
        // empty
    }

    @Override
    public void onDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        // empty
    }

    @Override
    public void onVideoDisabled(DecoderCounters counters) {
        // empty
    }
}
