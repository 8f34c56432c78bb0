package com.branovex.android.player;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;

abstract class DefaultRendererFactory implements RendererFactoryProvider.RendererFactory{

    protected abstract com.google.android.exoplayer2.drm.DrmSessionManager createDrmSessionManager(PlayerController controller, DrmConfiguration drmConfiguration, RendererFactoryProvider.TrackType trackType) throws BranovexPlayerException;

    /**
     * Returns whether this provider is able to produce a renderer for the given {@code type} of track.
     */
    @Override
    public abstract boolean supports(RendererFactoryProvider.TrackType type, DrmConfiguration drmConfiguration);

    /**
     * Creates a renderer for the given track type without DRM sessions or event listeners, if supported.
     *
     * @param context          The context
     * @param trackType        The track type to render
     * @param drmConfiguration The drm configuration
     * @return The renderer or null if it is not supported
     */
    @Override
    public com.google.android.exoplayer2.RendererCapabilities createSink(Context context, RendererFactoryProvider.TrackType trackType,
                                           DrmConfiguration drmConfiguration) {
        if (supports(trackType, drmConfiguration)) {
            switch (trackType) {
                case Video:
                    return createVideoRenderer(context, new PreferredCodecSelector(), new NullDrmSessionManager(),
                            drmConfiguration, null, null, null);
                case Audio:
                    return createAudioRenderer(context, new PreferredCodecSelector(), new NullDrmSessionManager(),
                            drmConfiguration, null, null, null);
                default:
                    return null;
            }
        }
        return null;
    }

    /**
     * Called to create a {@link RendererFactoryProvider.RendererHolder} with the given {@code type} of renderer if supported.
     *
     * @param type             The track type to render
     * @param playerController The player controller
     * @return A {@link RendererFactoryProvider.RendererHolder} or null if it is not supported
     */
    @Override
    public RendererFactoryProvider.RendererHolder createRenderers(RendererFactoryProvider.TrackType type,
                                                                  PlayerController playerController, DrmConfiguration drmConfiguration) throws BranovexPlayerException {
        if (supports(type, drmConfiguration)) {
            com.google.android.exoplayer2.drm.DrmSessionManager drmSessionManager = createDrmSessionManager(playerController, drmConfiguration, type);
            BaseRenderer extraSink;
            switch (type) {
                case Video:
                    extraSink = createVideoRenderer(playerController.getContext(), playerController.getCodecSelector(),
                            drmSessionManager, drmConfiguration, playerController.getMainHandler(),
                            new VideoListenerAdapter(playerController.getEventDispatcher()), playerController);
                    break;
                case Audio:
                    extraSink = createAudioRenderer(playerController.getContext(), playerController.getCodecSelector(),
                            drmSessionManager, drmConfiguration, playerController.getMainHandler(),
                            new AudioEventForwarder(playerController.getEventDispatcher()), playerController);
                    break;
                default:
                    return null;
            }
            return new RendererFactoryProvider.RendererHolder(extraSink, null);
        }
        return null;
    }

    private BaseRenderer createAudioRenderer(Context context, com.google.android.exoplayer2.mediacodec.MediaCodecSelector codecSelector,
                                     com.google.android.exoplayer2.drm.DrmSessionManager drmSessionManager, DrmConfiguration drmConfiguration,
                                     Handler eventHandler, com.google.android.exoplayer2.audio.AudioRendererEventListener listener, PlayerController playerController) {


        PlayerConfig playerConfig = playerController != null ? playerController.getPlayerConfig() : null;
        boolean audioFeedAlignedWithVideo;
        if(playerConfig != null && playerConfig.bufferConfiguration != null)
            audioFeedAlignedWithVideo = playerConfig.bufferConfiguration.audioFeedAlignedWithVideo;
        else audioFeedAlignedWithVideo = true;

        MediaCodecRenderer audioTrackRenderer =  new com.google.android.exoplayer2.audio.MediaCodecAudioRenderer(context, codecSelector, eventHandler, listener,
            AudioCapabilitiesManager.getInstance(context).getCapabilities());
        // The 2.11 fork fed audio aligned with video (audioFeedAlignedWithVideo); 2.14.2 renderers have no such switch.
        return audioTrackRenderer;
    }

    private BaseRenderer createVideoRenderer(Context context, com.google.android.exoplayer2.mediacodec.MediaCodecSelector codecSelector,
                                    com.google.android.exoplayer2.drm.DrmSessionManager drmSessionManager, DrmConfiguration drmConfiguration,
                                    Handler eventHandler, com.google.android.exoplayer2.video.VideoRendererEventListener listener, PlayerController playerController) {


        boolean videoFeedAlignedWithAudio;
        boolean pushBlackOnDispose = false;
        PlayerConfig playerConfig = playerController != null ? playerController.getPlayerConfig() : null;
        if(playerConfig != null) {
            pushBlackOnDispose = playerConfig.pushBlackScreenOnDispose;
            if( playerConfig.bufferConfiguration != null)
                videoFeedAlignedWithAudio = playerConfig.bufferConfiguration.videoFeedAlignedWithAudio;
            else videoFeedAlignedWithAudio = true;
        } else videoFeedAlignedWithAudio = true;

        MediaCodecRenderer mediaCodecVideoRenderer = new VideoTrackRenderer(context, codecSelector,
                5000L, drmSessionManager,
                drmConfiguration == null ? true : drmConfiguration.playClearSamplesWithoutKeys, eventHandler, listener,
                50, pushBlackOnDispose);
        // The 2.11 fork fed video aligned with audio (videoFeedAlignedWithAudio); 2.14.2 renderers have no such switch.
        return mediaCodecVideoRenderer;
    }

    /**
     * Throws an exception unless the Android API level is the given level or higher.
     * @param level The minimum required API level
     * @throws BranovexPlayerException If the device API level is lower than {@code level}
     */
    void checkApiLevel(int level) throws BranovexPlayerException {

        if(Build.VERSION.SDK_INT < level) {
            throw new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.ERROR_CODE_API_MISPATCH, "Expected Android API " + level + " but found " + Build.VERSION.SDK_INT, null);
        }

    }

    private class NullDrmSessionManager implements com.google.android.exoplayer2.drm.DrmSessionManager {

        @Override
        public DrmSession acquireSession(Looper playbackLooper, com.google.android.exoplayer2.drm.DrmSessionEventListener.EventDispatcher eventDispatcher, com.google.android.exoplayer2.Format format) {
            return null;
        }

        @Override
        public Class<? extends com.google.android.exoplayer2.drm.ExoMediaCrypto> getExoMediaCryptoType(com.google.android.exoplayer2.Format format) {
            return null;
        }

        @Override
        public void prepare() {

        }

        @Override
        public void release() {

        }
    }


}
