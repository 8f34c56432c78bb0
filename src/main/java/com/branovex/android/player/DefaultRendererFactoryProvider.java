/*
 * Supplies renderers for unprotected audio and video. Each getRendererFactory call returns a new
 * TrackRendererFactory, whose supports check accepts only audio or video with a null DRM
 * configuration. createSink builds bare renderers from a context alone: a fresh
 * PreferredCodecSelector and no handler, listener or controller. createRenderers builds renderers
 * from the controller's context, codec selector, main handler and event dispatcher. Both paths
 * share two private builders, which read optional settings from the player configuration. They
 * fall back to defaults when the controller, configuration or buffer configuration is null.
 */
package com.branovex.android.player;

import android.content.Context;
import android.os.Handler;

import com.branovex.android.drm.DrmConfiguration;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

/**
 * A factory that provides default implementations of unprotected audio and video renderers.
 * <p>
 * The <code>RendererFactory</code> will only provide renderers when
 * <code>DrmConfiguration</code> is null.
 */
public class DefaultRendererFactoryProvider implements RendererFactoryProvider {

  @Override
  public RendererFactory getRendererFactory() {
    return new TrackRendererFactory();
  }

  class TrackRendererFactory implements RendererFactory {

    @Override
    public boolean supports(TrackType type, DrmConfiguration drmConfiguration) {
      return (type == TrackType.Audio || type == TrackType.Video) && drmConfiguration == null;
    }

    @Override
    public RendererCapabilities createSink(Context context, TrackType type, DrmConfiguration drmConfiguration) {
      // Any unsupported pair, such as a subtitle track or a non-null DRM configuration, skips the
      // switch and returns null.
      if (supports(type, drmConfiguration)) {
        switch (type) {
          case Audio:
            // Passing null for the handler, listener and controller yields a renderer with no
            // event reporting and the builders' default settings. It is returned only as
            // RendererCapabilities.
            return createAudioRenderer(context, new PreferredCodecSelector(), null, null, null);
          case Video:
            return createVideoRenderer(context, new PreferredCodecSelector(), null, null, null);
        }
      }
      return null;
    }

    @Override
    public RendererHolder createRenderers(TrackType type, PlayerController controller, DrmConfiguration config) {
      // Unsupported input returns null here too, so callers must handle a missing holder.
      if (supports(type, config)) {
        switch (type) {
          case Audio:
            // Audio events go through an AudioEventForwarder bound to the controller's event
            // dispatcher and are delivered on the main handler. The holder's second slot stays
            // null.
            MediaCodecAudioRenderer renderer = createAudioRenderer(controller.getContext(), controller.getCodecSelector(), controller.getMainHandler(), new AudioEventForwarder(controller.getEventDispatcher()), controller);
            return new RendererHolder(renderer, null);
          case Video:
            // Video events go through a VideoListenerAdapter on the same dispatcher and handler,
            // again with a null second slot.
            VideoTrackRenderer vr = createVideoRenderer(controller.getContext(), controller.getCodecSelector(), controller.getMainHandler(), new VideoListenerAdapter(controller.getEventDispatcher()), controller);
            return new RendererHolder(vr, null);
        }
      }
      return null;
    }

    /**
     * Creates a default implementation of an audio renderer.
     *
     * @param context the Android context
     * @return a renderer instance
     */
    private MediaCodecAudioRenderer createAudioRenderer(Context context, MediaCodecSelector codecSelector, Handler eventHandler, AudioRendererEventListener eventListener, PlayerController controller) {
      // True unless the controller has a player configuration with a buffer configuration; in that
      // case the configuration's audioFeedAlignedWithVideo is used.
      final boolean feedAlignedWithVideo;
      if (controller != null) {
        final PlayerConfig config = controller.getPlayerConfig();
        if (config != null && config.bufferConfiguration != null) {
          feedAlignedWithVideo = config.bufferConfiguration.audioFeedAlignedWithVideo;
        } else {
          // Default feedAlignedWithVideo
          feedAlignedWithVideo = true;
        }
      } else {
        // Default feedAlignedWithVideo
        feedAlignedWithVideo = true;
      }
      // Audio capabilities come from the AudioCapabilitiesManager instance returned for this
      // context.
      final MediaCodecAudioRenderer renderer = new MediaCodecAudioRenderer(context, codecSelector, eventHandler, eventListener, AudioCapabilitiesManager.getInstance(context).getCapabilities());
      // The 2.11 fork's feed alignment (feedAlignedWithVideo) has no 2.14.2 switch.
      return renderer;
    }

    /**
     * Creates a default implementation of a video renderer.
     *
     * @param context  the Android context
     * @param listener listener for the rendering events
     * @return a renderer instance
     */
    private VideoTrackRenderer createVideoRenderer(Context context, MediaCodecSelector selector, Handler eventHandler, VideoRendererEventListener listener, PlayerController controller) {
      // pushBlackOnVideoRelease takes the configuration's pushBlackScreenOnDispose, and is false
      // when there is no controller or configuration. feedAlignedWithAudio is true unless a buffer
      // configuration supplies videoFeedAlignedWithAudio.
      final boolean pushBlackOnVideoRelease;
      final boolean feedAlignedWithAudio;
      if (controller != null) {
        final PlayerConfig config = controller.getPlayerConfig();
        if (config != null) {
          pushBlackOnVideoRelease = config.pushBlackScreenOnDispose;
          if (config.bufferConfiguration != null) {
            feedAlignedWithAudio = config.bufferConfiguration.videoFeedAlignedWithAudio;
          } else {
            // Default configuration for videoFeedAlignedWithAudio
            feedAlignedWithAudio = true;
          }
        } else {
          feedAlignedWithAudio = true;
          pushBlackOnVideoRelease = false;
        }
      } else {
        feedAlignedWithAudio = true;
        pushBlackOnVideoRelease = false;
      }
      // pushBlackOnVideoRelease is the last argument. The numeric and boolean arguments before it
      // are the same for every renderer built here.
      final VideoTrackRenderer vr = new VideoTrackRenderer(context, selector, 5000L, null, true, eventHandler, listener, 50, pushBlackOnVideoRelease);
      // The 2.11 fork's feed alignment (feedAlignedWithAudio) has no 2.14.2 switch.
      return vr;
    }

    @Override
    public boolean isEnabled() {
      return true;
    }
  }
}
