package com.branovex.android.player;

import android.view.Surface;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

/**
 * Forwards each video callback of VideoRendererEventListener one-to-one to the PlayerEventDispatcher.
 */
public class VideoListenerAdapter implements VideoRendererEventListener, PlayerCallback {

    private final PlayerEventDispatcher delegate;

    public VideoListenerAdapter(PlayerEventDispatcher delegate) {
        this.delegate = delegate;
    }

    @Override
    public void a(DecoderCounters counters) {
        delegate.notifyVideoEnabled(counters);
    }

    @Override
    public void b(DecoderCounters counters) {
        delegate.notifyVideoDisabled(counters);
    }

    @Override
    public void a(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        delegate.notifyVideoDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
    }

    @Override
    public void a(int count, long elapsedMs) {
        delegate.notifyDroppedFrames(count, elapsedMs);
    }

    @Override
    public void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // unappliedRotationDegrees is not forwarded; only width, height and pixel ratio are.
        delegate.notifyVideoSizeChanged(width, height, pixelWidthHeightRatio);
    }

    @Override
    public void a(Surface surface) {
        delegate.notifyRenderedFirstFrame(surface);
    }

    @Override
    public void a(Format format) {
        delegate.notifyVideoInputFormatChanged(format);
    }
}
