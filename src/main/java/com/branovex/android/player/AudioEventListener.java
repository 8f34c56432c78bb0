/*
 * Declares the audio renderer events a listener can receive: session id changes, buffer underruns,
 * input format changes, and decoder enable, initialization and disable.
 */
package com.branovex.android.player;

public interface AudioEventListener {
    void onAudioSessionIdChanged(int sessionId);

    /**
     * Takes the same parameters as the ExoPlayer renderer underrun callback, so an implementation
     * can forward them directly.
     */
    void onAudioUnderrun(final int bufferSize,
                         final long bufferSizeMs,
                         final long elapsedSinceLastFeedMs);

    void onAudioInputFormatChanged(final com.google.android.exoplayer2.Format format);

    void onAudioEnabled(final com.google.android.exoplayer2.decoder.DecoderCounters counters);

    void onAudioDecoderInitialized(final String decoderName,
                                   final long initializedTimestampMs,
                                   final long initializationDurationMs);

    void onAudioDisabled(final com.google.android.exoplayer2.decoder.DecoderCounters counters);
}
