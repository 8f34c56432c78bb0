package com.branovex.android.player;

import android.content.Context;
import android.net.Uri;

import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.player.RendererFactoryProvider.RendererHolder;
import com.branovex.android.player.RendererFactoryProvider.TrackType;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.utils.Logger;
import com.google.android.exoplayer2.C;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plugin for content type TYPE_OTHER. It builds video, audio and subtitle renderers and reads DRM
 * init data from the media itself.
 */
final class ExtractorPlayerPlugin implements DrmPlugin {
    @Override
    public com.google.android.exoplayer2.q0[] createRenderers(Context context, DrmConfiguration drmSession) {
        // Renderers are tried in video, audio, subtitle order. A type without a renderer is logged
        // and skipped, so array positions do not map to fixed track types.
        PlayerModelBuilder factory = new PlayerModelBuilder();
        List<com.google.android.exoplayer2.q0> renderers = new ArrayList<>();
        com.google.android.exoplayer2.q0 renderer = factory.createRenderer(context, TrackType.Video, drmSession);
        if (renderer != null) {
            renderers.add(renderer);
        } else {
            Logger.error("ExtractorPlayerPlugin", "No renderer capabilities for type " + TrackType.Video);
        }

        renderer = factory.createRenderer(context, TrackType.Audio, drmSession);
        if (renderer != null) {
            renderers.add(renderer);
        } else {
            Logger.error("ExtractorPlayerPlugin", "No renderer capabilities for type " + TrackType.Audio);
        }

        renderer = factory.createRenderer(context, TrackType.Subtitle, drmSession);
        if (renderer != null) {
            renderers.add(renderer);
        } else {
            Logger.error("ExtractorPlayerPlugin", "No renderer capabilities for type " + TrackType.Subtitle);
        }


        // Returns null rather than an empty array when no renderer could be created.
        if (!renderers.isEmpty()) {
            return renderers.toArray(new com.google.android.exoplayer2.q0[renderers.size()]);
        } else {
            return null;
        }
    }

    @Override
    public DrmSessionFactory createSessionFactory(RequestTransformer2 requestTransformer) {
        // requestTransformer is not used; every call gets a new helper.
        return new ProgressiveDrmSessionHelper();
    }

    /**
     * Creates a MediaSource instance for the given config and playerController
     *
     * @param playerConfig the config of the item to play
     * @param playerController the controller that plays the item
     * @return a new media source to be played by the playerController
     */
    @Override
    public com.google.android.exoplayer2.source.y createMediaSource(PlayerConfig playerConfig, PlayerController playerController) {
        com.google.android.exoplayer2.source.t.b f = new com.google.android.exoplayer2.source.t.b(playerController.createHttpFactory(1));
        f.a(new com.google.android.exoplayer2.x0.f_2());
        f.a(playerController.getNetworkConfig().loadErrorPolicyFactory.create());
        // Zero means no start position, and then the factory is left unchanged.
        if (playerConfig.positionToPlay != 0) {
            f.a(playerConfig.positionToPlay);
        }
        final com.google.android.exoplayer2.source.m source = f.a(Uri.parse(playerConfig.contentUrl));
        // Load errors are delivered on the controller's main handler.
        source.a(playerController.getMainHandler(), new PlaybackErrorListener(playerController));
        return source;
    }

    @Override
    public List<RendererHolder> createTrackBuilders(PlayerController playerController, DrmConfiguration drmSession) throws BranovexPlayerException {
        PlayerModelBuilder factory = new PlayerModelBuilder();

        List<RendererHolder> builders = new ArrayList<>();
        // Always three entries, in video, audio, subtitle order, with no filtering.
        builders.add(factory.buildTrackRenderer(playerController, drmSession, TrackType.Video));
        builders.add(factory.buildTrackRenderer(playerController, drmSession, TrackType.Audio));
        builders.add(factory.buildTrackRenderer(playerController, drmSession, TrackType.Subtitle));
        return builders;
    }

    @Override
    public boolean supports(int contentType, DrmConfiguration conf) {
        // Decided by content type alone; the DRM configuration is ignored.
        return contentType == C.TYPE_OTHER;
    }

    /**
     * Only the load-error callback acts; all other source events are ignored.
     */
    private class PlaybackErrorListener implements com.google.android.exoplayer2.source.z {
        private final PlayerController player;

        private PlaybackErrorListener(PlayerController player) {
            this.player = player;
        }

        @Override
        public void a(int windowIndex, com.google.android.exoplayer2.source.y.a mediaPeriodId,
                com.google.android.exoplayer2.source.z.b loadEventInfo, com.google.android.exoplayer2.source.z.c mediaLoadData,
                IOException error, boolean wasCanceled) {
            // Reported regardless of wasCanceled, with codes 1 and 16. Only the message is kept,
            // not the IOException itself.
            player.getEventDispatcher().notifyError(new BranovexPlayerException(1, 16, error.getMessage()));
        }

        @Override
        public void a(int windowIndex, com.google.android.exoplayer2.source.y.a mediaPeriodId) {

        }

        @Override
        public void a(int windowIndex, com.google.android.exoplayer2.source.y.a mediaPeriodId,
                com.google.android.exoplayer2.source.z.b loadEventInfo, com.google.android.exoplayer2.source.z.c mediaLoadData) {

        }

        @Override
        public void a(int windowIndex, com.google.android.exoplayer2.source.y.a mediaPeriodId,
                com.google.android.exoplayer2.source.z.c mediaLoadData) {

        }

        @Override
        public void b(int windowIndex, com.google.android.exoplayer2.source.y.a mediaPeriodId) {

        }

        @Override
        public void b(int windowIndex, com.google.android.exoplayer2.source.y.a mediaPeriodId,
                com.google.android.exoplayer2.source.z.b loadEventInfo, com.google.android.exoplayer2.source.z.c mediaLoadData) {

        }

        @Override
        public void b(int windowIndex, com.google.android.exoplayer2.source.y.a mediaPeriodId,
                com.google.android.exoplayer2.source.z.c mediaLoadData) {

        }

        @Override
        public void c(int windowIndex, com.google.android.exoplayer2.source.y.a mediaPeriodId) {

        }

        @Override
        public void c(int windowIndex, com.google.android.exoplayer2.source.y.a mediaPeriodId,
                com.google.android.exoplayer2.source.z.b loadEventInfo, com.google.android.exoplayer2.source.z.c mediaLoadData) {

        }
    }
}
