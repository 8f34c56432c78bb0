/*
 * Builds what the player needs for this content: renderer capabilities, track renderers, a DRM
 * session factory and a media source. createMediaSource routes content type 1 to an HLS source
 * whose playlists and other data come from two of the controller's data source factories. Every
 * other type goes to a progressive source with the default extractors. Each source sends its
 * events to the controller on the main handler, and createTrackBuilders adds a metadata renderer
 * only for type 1.
 */
package com.branovex.android.player;

import android.content.Context;
import android.net.Uri;

import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.network.HttpDataSourceFactory;
import com.branovex.android.player.RendererFactoryProvider.RendererHolder;
import com.branovex.android.player.RendererFactoryProvider.TrackType;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.utils.Logger;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plugin for content type TYPE_OTHER, and for content type 1, loaded as HLS through an
 * HlsMediaSource. It builds video, audio and subtitle renderers and reads DRM init data from the
 * media itself.
 */
final class ExtractorPlayerPlugin implements DrmPlugin {

    /**
     * Lets HLS load playlists and other data through different factories: playlist requests use
     * primary, and every other data type, such as media segments, uses secondary.
     */
    private static class PlaylistDataSourceFactory implements HlsDataSourceFactory {

      private final HttpDataSourceFactory primary;
      private final HttpDataSourceFactory secondary;

      PlaylistDataSourceFactory(HttpDataSourceFactory primary, HttpDataSourceFactory secondary) {
        this.primary = primary;
        this.secondary = secondary;
      }

      @Override
      public DataSource createDataSource(int dataType) {
        // Only C.DATA_TYPE_MANIFEST selects primary.
        if (dataType == C.DATA_TYPE_MANIFEST) {
          return primary.createDataSource();
        } else {
          return secondary.createDataSource();
        }
      }


    }

    @Override
    public com.google.android.exoplayer2.RendererCapabilities[] createRenderers(Context context, DrmConfiguration drmSession) {
        // Each call creates a new builder, and nothing is cached between calls.
        PlayerModelBuilder factory = new PlayerModelBuilder();
        List<com.google.android.exoplayer2.RendererCapabilities> renderers = new ArrayList<>();
        // Renderers are tried in the order video, audio, subtitle. A type without capabilities is
        // logged and skipped, so the array keeps that order with the gaps closed, e.g. video and
        // subtitle only when audio yields none.
        com.google.android.exoplayer2.RendererCapabilities renderer = factory.createRenderer(context, TrackType.Video, drmSession);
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


        // Null, not an empty array, signals that no type produced capabilities, and callers must
        // handle it.
        if (!renderers.isEmpty()) {
            return renderers.toArray(new com.google.android.exoplayer2.RendererCapabilities[renderers.size()]);
        } else {
            return null;
        }
    }

    @Override
    public DrmSessionFactory createSessionFactory(RequestTransformer2 requestTransformer) {
        // The request transformer is ignored and each call gets a fresh helper, which matters
        // because the helper keeps per-read state in a field.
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
    public com.google.android.exoplayer2.source.MediaSource createMediaSource(PlayerConfig playerConfig, PlayerController playerController) {
        // Type 1 never reaches the progressive path below.
        if (playerConfig.contentType == 1) {
            return createHlsMediaSource(playerConfig, playerController);
        }
        // Uses the controller's data source factory created with argument 1, the same one HLS uses
        // for non-playlist data.
        com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory f = new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(playerController.createDataSourceFactory(1));
        f.setExtractorsFactory(new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory());
        f.setLoadErrorHandlingPolicy(playerController.getNetworkConfiguration().createLoadErrorHandlingPolicy());
        // 2.14.2's factory takes no start position, so positionToPlay is not applied here.
        final com.google.android.exoplayer2.source.ProgressiveMediaSource source = f.createMediaSource(Uri.parse(playerConfig.contentUrl));
        // Load errors of the progressive source reach PlaybackErrorListener on the main handler.
        source.addEventListener(playerController.getMainHandler(), new PlaybackErrorListener(playerController));
        return source;
    }

    /**
     * Creates the HLS media source for content type 1.
     */
    private com.google.android.exoplayer2.source.MediaSource createHlsMediaSource(PlayerConfig config, PlayerController controller) {
        // Playlists come from the controller's factory for argument 0 and everything else from the
        // factory for argument 1.
        final HlsMediaSource.Factory mediaSourceFactory = new HlsMediaSource.Factory(new PlaylistDataSourceFactory(controller.createDataSourceFactory(0), controller.createDataSourceFactory(1)));
        mediaSourceFactory.setExtractorFactory(HlsExtractorFactory.DEFAULT);
        mediaSourceFactory.setLoadErrorHandlingPolicy(controller.getNetworkConfiguration().createLoadErrorHandlingPolicy());
        final long startTimeMs;
        // Without a latency config the live target offset stays C.TIME_UNSET. 2.14.2's HLS factory
        // has no live mode, offset limits or start position setters, so those are not applied.
        if (controller.hasLiveEdgeLatency()) {
          startTimeMs = controller.getTargetLatencyMs();
        } else {
          startTimeMs = C.TIME_UNSET;
        }
        // The offset travels inside the MediaItem; with C.TIME_UNSET no target offset is set.
        final BaseMediaSource source = mediaSourceFactory.createMediaSource(new com.google.android.exoplayer2.MediaItem.Builder().setUri(Uri.parse(config.contentUrl)).setLiveTargetOffsetMs(startTimeMs).build());
        // HLS events go to MediaSourceEventForwarder instead of PlaybackErrorListener, so HLS load
        // errors are not turned into warnings by this class.
        source.addEventListener(controller.getMainHandler(), new MediaSourceEventForwarder(controller));

        return source;
    }

    @Override
    public List<RendererHolder> createTrackBuilders(PlayerController playerController, DrmConfiguration drmSession) throws BranovexPlayerException {
        PlayerModelBuilder factory = new PlayerModelBuilder();

        List<RendererHolder> builders = new ArrayList<>();
        // Unlike createRenderers, results are added without a null check, so the list always gets
        // three entries for video, audio and subtitle, plus a fourth for HLS.
        builders.add(factory.buildTrackRenderer(playerController, drmSession, TrackType.Video));
        builders.add(factory.buildTrackRenderer(playerController, drmSession, TrackType.Audio));
        builders.add(factory.buildTrackRenderer(playerController, drmSession, TrackType.Subtitle));
        // A null config counts as not HLS, so no metadata renderer is added.
        if (playerController.getPlayerConfig() != null && playerController.getPlayerConfig().contentType == 1) {
            // Metadata is delivered on the main handler's looper through a WeakMetadataListener
            // wrapping the controller, and the holder gets null as its second value.
            final MetadataRenderer metadataRenderer = new MetadataRenderer(
                new WeakMetadataListener(playerController),
                playerController.getMainHandler().getLooper()
            );
            builders.add(new RendererFactoryProvider.RendererHolder(metadataRenderer, null));
        }
        return builders;
    }

    @Override
    public boolean supports(int contentType, DrmConfiguration conf) {
        // Decided by content type alone; the DRM configuration is ignored. Type 1 is HLS.
        return contentType == C.TYPE_OTHER || contentType == 1;
    }

    /**
     * Only onLoadError acts; every other callback ignores its event.
     */
    private class PlaybackErrorListener implements com.google.android.exoplayer2.source.MediaSourceEventListener {
        private final PlayerController player;

        private PlaybackErrorListener(PlayerController player) {
            this.player = player;
        }

        @Override
        public void onLoadError(int windowIndex, com.google.android.exoplayer2.source.MediaSource.MediaPeriodId mediaPeriodId,
                com.google.android.exoplayer2.source.LoadEventInfo loadEventInfo, com.google.android.exoplayer2.source.MediaLoadData mediaLoadData,
                IOException error, boolean wasCanceled) {
            // Every load error, canceled or not, is reported as a warning with the download error
            // code and the IOException's message, which may be null.
            player.getEventDispatcher().notifyError(new BranovexPlayerException(BranovexPlayerException.SEVERITY_WARNING, BranovexPlayerException.ERROR_CODE_DOWNLOAD_ERROR, error.getMessage()));
        }

        public void a(int windowIndex, com.google.android.exoplayer2.source.MediaSource.MediaPeriodId mediaPeriodId) {

        }

        @Override
        public void onLoadCanceled(int windowIndex, com.google.android.exoplayer2.source.MediaSource.MediaPeriodId mediaPeriodId,
                com.google.android.exoplayer2.source.LoadEventInfo loadEventInfo, com.google.android.exoplayer2.source.MediaLoadData mediaLoadData) {

        }

        @Override
        public void onUpstreamDiscarded(int windowIndex, com.google.android.exoplayer2.source.MediaSource.MediaPeriodId mediaPeriodId,
                com.google.android.exoplayer2.source.MediaLoadData mediaLoadData) {

        }

        public void b(int windowIndex, com.google.android.exoplayer2.source.MediaSource.MediaPeriodId mediaPeriodId) {

        }

        @Override
        public void onLoadCompleted(int windowIndex, com.google.android.exoplayer2.source.MediaSource.MediaPeriodId mediaPeriodId,
                com.google.android.exoplayer2.source.LoadEventInfo loadEventInfo, com.google.android.exoplayer2.source.MediaLoadData mediaLoadData) {

        }

        @Override
        public void onDownstreamFormatChanged(int windowIndex, com.google.android.exoplayer2.source.MediaSource.MediaPeriodId mediaPeriodId,
                com.google.android.exoplayer2.source.MediaLoadData mediaLoadData) {

        }

        public void c(int windowIndex, com.google.android.exoplayer2.source.MediaSource.MediaPeriodId mediaPeriodId) {

        }

        @Override
        public void onLoadStarted(int windowIndex, com.google.android.exoplayer2.source.MediaSource.MediaPeriodId mediaPeriodId,
                com.google.android.exoplayer2.source.LoadEventInfo loadEventInfo, com.google.android.exoplayer2.source.MediaLoadData mediaLoadData) {

        }
    }
}
