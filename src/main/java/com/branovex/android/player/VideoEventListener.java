/*
 * Receives video pipeline events, from decoder enabling and initialization through format changes,
 * dropped frames and the first rendered frame, to decoder disabling. AbstractVideoEventListener
 * gives empty defaults for every callback except the first-frame one.
 */
package com.branovex.android.player;

import android.view.Surface;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;

public interface VideoEventListener {


    void onDroppedFrames(int count, long elapsedMs);

    void onRenderedFirstFrame(Surface surface);

    void onInputFormatChanged(Format format);

    void onVideoEnabled(DecoderCounters counters);

    void onDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);

    void onVideoDisabled(DecoderCounters counters);

}
