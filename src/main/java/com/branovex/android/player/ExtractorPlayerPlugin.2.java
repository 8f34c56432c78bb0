package com.branovex.android.player;

import android.content.Context;
import android.net.Uri;

import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.network.HttpDataSourceFactory;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.utils.Logger;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.q0;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Plugin for content type 1, loaded as HLS through an HlsMediaSource.
 */
final class ExtractorPlayerPlugin implements DrmPlugin {

  private static class PlaylistDataSourceFactory implements HlsDataSourceFactory {

    private final HttpDataSourceFactory primary;
    private final HttpDataSourceFactory secondary;

    PlaylistDataSourceFactory(HttpDataSourceFactory primary, HttpDataSourceFactory secondary) {
      this.primary = primary;
      this.secondary = secondary;
    }

    /**
     * Manifest requests use the primary factory. Every other data type uses the secondary one.
     */
    @Override
    public DataSource a(int dataType) {
      if (dataType == C.DATA_TYPE_MANIFEST) {
        return primary.createDataSource();
      } else {
        return secondary.createDataSource();
      }
    }


  }

  @Override
  public boolean supports(int contentType, DrmConfiguration drmConfig) {
    return contentType == 1;
  }

  /**
   * This plugin provides no DRM session factory.
   */
  @Override
  public DrmSessionFactory createSessionFactory(RequestTransformer2 requestTransformer) {
    return null;
  }

  @Override
  public q0[] createRenderers(Context context, DrmConfiguration drmConfig) {
    PlayerModelBuilder builder = new PlayerModelBuilder();
    // Renderers are tried in the order video, audio, subtitle. Missing ones are logged and
    // skipped.
    List<q0> renderersList = new ArrayList<>();
    final q0 videoRenderer = builder.createRenderer(context, RendererFactoryProvider.TrackType.Video, drmConfig);
    if (videoRenderer != null) {
      renderersList.add(videoRenderer);
    } else {
      Logger.e("ExtractorPlayerPlugin", "No renderer capabilities for type " + RendererFactoryProvider.TrackType.Video);
    }
    final q0 audioRenderer = builder.createRenderer(context, RendererFactoryProvider.TrackType.Audio, drmConfig);
    if (audioRenderer != null) {
      renderersList.add(audioRenderer);
    } else {
      Logger.e("ExtractorPlayerPlugin", "No renderer capabilities for type " + RendererFactoryProvider.TrackType.Audio);
    }
    final q0 subtitleRenderer = builder.createRenderer(context, RendererFactoryProvider.TrackType.Subtitle, drmConfig);
    if (subtitleRenderer != null) {
      renderersList.add(subtitleRenderer);
    } else {
      Logger.e("ExtractorPlayerPlugin", "No renderer capabilities for type " + RendererFactoryProvider.TrackType.Subtitle);
    }

    // Returns null rather than an empty array when no renderer could be created.
    return !renderersList.isEmpty() ? renderersList.toArray(new q0[renderersList.size()]) : null;
  }

  @Override
  public MediaSource createMediaSource(PlayerConfig config, PlayerController controller) {
    // Factory 0 serves playlists and factory 1 serves everything else, matching the
    // manifest/segment split in the smooth streaming plugin.
    final HlsMediaSource.Factory mediaSourceFactory = new HlsMediaSource.Factory(new PlaylistDataSourceFactory(controller.createHttpFactory(0), controller.createHttpFactory(1)));
    mediaSourceFactory.a(HlsExtractorFactory.a);
    mediaSourceFactory.a(controller.getNetworkConfig().manifestConfig.create());
    mediaSourceFactory.b(controller.getNetworkConfig().segmentConfig.create());
    mediaSourceFactory.a(controller.getLiveConfig().mode);
    final long startTimeMs;
    // Without a latency config the live start time stays C.TIME_UNSET, even though the other live
    // settings are still applied.
    if (controller.hasLatencyConfig()) {
      startTimeMs = controller.getLiveConfig().startTimeMs;
    } else {
      startTimeMs = C.TIME_UNSET;
    }
    mediaSourceFactory.a(startTimeMs);
    mediaSourceFactory.a(
        controller.getLiveConfig().minLimit,
        controller.getLiveConfig().maxLimit
    );

    // A position of 0 leaves the factory's default start position.
    if (config.positionToPlay != 0) {
      mediaSourceFactory.b(config.positionToPlay);
    }
    final BaseMediaSource source = mediaSourceFactory.a(Uri.parse(config.contentUrl));
    source.a(controller.getMainHandler(), new MediaSourceEventForwarder(controller));

    return source;
  }

  @Override
  public List<RendererFactoryProvider.RendererHolder> createTrackBuilders(PlayerController controller, DrmConfiguration drmConfig) throws BranovexPlayerException {
    PlayerModelBuilder builder = new PlayerModelBuilder();
    List<RendererFactoryProvider.RendererHolder> renderersList = new ArrayList<>();
    // The track builders are video, audio and subtitle in that order, followed by a metadata
    // renderer that only this plugin adds.
    renderersList.add(builder.buildTrackRenderer(controller, drmConfig, RendererFactoryProvider.TrackType.Video));
    renderersList.add(builder.buildTrackRenderer(controller, drmConfig, RendererFactoryProvider.TrackType.Audio));
    renderersList.add(builder.buildTrackRenderer(controller, drmConfig, RendererFactoryProvider.TrackType.Subtitle));
    // The listener is wrapped in a WeakMetadataListener, and metadata output runs on the main
    // handler's looper.
    final MetadataRenderer metadataRenderer = new MetadataRenderer(
        new WeakMetadataListener(controller),
        controller.getMainHandler().getLooper()
    );
    renderersList.add(new RendererFactoryProvider.RendererHolder(metadataRenderer, null));
    return renderersList;
  }
}
