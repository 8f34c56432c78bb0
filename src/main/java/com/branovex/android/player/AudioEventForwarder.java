/*
 * Adapts ExoPlayer audio renderer callbacks to the player's event dispatcher. Each callback passes
 * its arguments unchanged to the matching PlayerEventDispatcher notify method, and the forwarder
 * keeps no state of its own.
 */
package com.branovex.android.player;

/**
 * Forwards each audio callback to one PlayerEventDispatcher notify call. onAudioDisabled reports
 * decoder disabled, and onAudioEnabled reports decoder enabled.
 */
public class AudioEventForwarder implements com.google.android.exoplayer2.audio.AudioRendererEventListener, PlayerCallback {

    /**
     * Receives every forwarded event. The constructor does not check it, so a null dispatcher
     * throws NullPointerException on the first callback.
     */
    private final PlayerEventDispatcher listener;

    public AudioEventForwarder(final PlayerEventDispatcher listener) {
        this.listener = listener;
    }

    @Override
    public void onAudioUnderrun(final int bufferSize,
                  final long bufferSizeMs,
                  final long elapsedSinceLastFeedMs) {
        listener.notifyAudioUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
    }

    /**
     * The DecoderCounters object is handed on as received, so the dispatcher sees the renderer's
     * own counters.
     */
    @Override
    public void onAudioDisabled(final com.google.android.exoplayer2.decoder.DecoderCounters counters) {
        listener.notifyAudioDecoderDisabled(counters);
    }

    // ExoPlayer 2.14 reports the audio session id through AudioListener, not this interface.
    public void onAudioSessionIdChanged(final int sessionId) {
        listener.notifyAudioSessionIdChanged(sessionId);
    }

    @Override
    public void onAudioInputFormatChanged(final com.google.android.exoplayer2.Format format) {
        listener.notifyAudioFormatChanged(format);
    }

    @Override
    public void onAudioEnabled(final com.google.android.exoplayer2.decoder.DecoderCounters counters) {
        listener.notifyAudioDecoderEnabled(counters);
    }

    @Override
    public void onAudioDecoderInitialized(final String decoderName,
                  final long initializedTimestampMs,
                  final long initializationDurationMs) {
        // The name and both millisecond values are passed through as reported, with no conversion.
        listener.notifyAudioDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
    }
}
