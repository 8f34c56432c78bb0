package com.branovex.android.player;

/**
 * Forwards each audio callback to one PlayerEventDispatcher notify call. b() reports decoder
 * disabled, and the a(counters) overload reports decoder enabled.
 */
public class AudioEventForwarder implements com.google.android.exoplayer2.audio.AudioRendererEventListener, PlayerCallback {

    private final PlayerEventDispatcher listener;

    public AudioEventForwarder(final PlayerEventDispatcher listener) {
        this.listener = listener;
    }

    @Override
    public void a(final int bufferSize,
                  final long bufferSizeMs,
                  final long elapsedSinceLastFeedMs) {
        listener.notifyAudioUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
    }

    @Override
    public void b(final com.google.android.exoplayer2.decoder.DecoderCounters counters) {
        listener.notifyAudioDecoderDisabled(counters);
    }

    @Override
    public void a(final int sessionId) {
        listener.notifyAudioSessionIdChanged(sessionId);
    }

    @Override
    public void a(final com.google.android.exoplayer2.Format format) {
        listener.notifyAudioFormatChanged(format);
    }

    @Override
    public void a(final com.google.android.exoplayer2.decoder.DecoderCounters counters) {
        listener.notifyAudioDecoderEnabled(counters);
    }

    @Override
    public void a(final String decoderName,
                  final long initializedTimestampMs,
                  final long initializationDurationMs) {
        listener.notifyAudioDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
    }
}
