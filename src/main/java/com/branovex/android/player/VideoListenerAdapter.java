/*
 * Adapts ExoPlayer's video renderer callbacks to PlayerEventDispatcher notifications. Along the
 * way it unpacks VideoSize into width, height and pixel aspect ratio, and narrows the first-frame
 * output to a Surface. The dispatcher is its only state, so events reach it in the order the
 * renderer delivers them.
 */
package com.branovex.android.player;

import android.view.Surface;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.video.VideoSize;

/**
 * Forwards each video callback of VideoRendererEventListener one-to-one to the PlayerEventDispatcher.
 */
public class VideoListenerAdapter implements VideoRendererEventListener, PlayerCallback {

    /**
     * Must not be null, because every callback dereferences it.
     */
    private final PlayerEventDispatcher delegate;

    public VideoListenerAdapter(PlayerEventDispatcher delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onVideoEnabled(DecoderCounters counters) {
        delegate.notifyDecoderEnabled(counters);
    }

    @Override
    public void onVideoDisabled(DecoderCounters counters) {
        delegate.notifyDecoderDisabled(counters);
    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        delegate.notifyDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {
        delegate.notifyDroppedFrames(count, elapsedMs);
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        // Example: a 1920x1080 frame with square pixels is passed on as width 1920, height 1080
        // and ratio 1.0.
        delegate.notifyVideoSizeChanged(videoSize.width, videoSize.height, videoSize.pixelWidthHeightRatio);
    }

    @Override
    public void onRenderedFirstFrame(Object output, long renderTimeMs) {
        // Outputs that are not a Surface are reported as null, and renderTimeMs is not passed on.
        delegate.notifyVideoSurfaceChanged(output instanceof Surface ? (Surface) output : null);
    }

    @Override
    public void onVideoInputFormatChanged(Format format) {
        delegate.notifyVideoFormatChanged(format);
    }
}
