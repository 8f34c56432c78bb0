package com.branovex.android.player;

import android.view.Surface;

import com.google.android.exoplayer2.c0;
import com.google.android.exoplayer2.v0.d_2;

/**
 * AbstractVideoEventListener gives empty defaults for every method except onRenderedFirstFrame.
 */
public interface VideoEventListener {


    void onDroppedFrames(int count, long elapsedMs);

    void onRenderedFirstFrame(Surface surface);

    void onInputFormatChanged(c0 format);

    void onVideoEnabled(d_2 counters);

    void onDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);

    void onVideoDisabled(d_2 counters);

}
