/*
 * Adds Smooth Streaming playback to the player: it claims content type 2 and builds the matching
 * media source, renderers and DRM session factory. Renderer capabilities and track renderers each
 * come from a fresh PlayerModelBuilder, in the order video, audio, subtitle. createMediaSource
 * builds an SsMediaSource from two of the controller's data source factories. It applies the
 * controller's load error policy and target latency, then attaches a MediaSourceEventForwarder so
 * load and format events reach the controller.
 */
package com.branovex.android.player;

import android.content.Context;
import android.net.Uri;

import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.utils.Logger;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;

import java.util.ArrayList;
import java.util.List;

class SmoothStreamingPlugin implements DrmPlugin {

  @Override
  public boolean supports(int contentType, DrmConfiguration drmConfig) {
    // Only the content type is checked; any DRM configuration, including null, is accepted.
    return contentType == 2;
  }

  @Override
  public RendererCapabilities[] createRenderers(Context context, DrmConfiguration drmConfig) {
    PlayerModelBuilder builder = new PlayerModelBuilder();
    List<RendererCapabilities> renderersList = new ArrayList<>();
    // A missing renderer for a type is logged and left out rather than failing, so the array can
    // hold fewer than three entries.
    final RendererCapabilities videoRenderer = builder.createRenderer(context, RendererFactoryProvider.TrackType.Video, drmConfig);
    if (videoRenderer != null) {
      renderersList.add(videoRenderer);
    } else {
      Logger.e("SsPlayerPlugin", "No renderer capabilities for type " + RendererFactoryProvider.TrackType.Video);
    }
    final RendererCapabilities audioRenderer = builder.createRenderer(context, RendererFactoryProvider.TrackType.Audio, drmConfig);
    if (audioRenderer != null) {
      renderersList.add(audioRenderer);
    } else {
      Logger.e("SsPlayerPlugin", "No renderer capabilities for type " + RendererFactoryProvider.TrackType.Audio);
    }
    final RendererCapabilities subtitleRenderer = builder.createRenderer(context, RendererFactoryProvider.TrackType.Subtitle, drmConfig);
    if (subtitleRenderer != null) {
      renderersList.add(subtitleRenderer);
    } else {
      Logger.e("SsPlayerPlugin", "No renderer capabilities for type " + RendererFactoryProvider.TrackType.Subtitle);
    }
    // An empty list becomes null instead of an empty array, so callers must check for null when no
    // type produced a renderer.
    return !renderersList.isEmpty() ? renderersList.toArray(new RendererCapabilities[renderersList.size()]) : null;
  }

  @Override
  public DrmSessionFactory createSessionFactory(RequestTransformer2 requestTransformer) {
    // Each call returns a new helper bound to the given request transformer.
    return new SmoothStreamingDrmSessionHelper(requestTransformer);
  }

  @Override
  public MediaSource createMediaSource(PlayerConfig config, PlayerController controller) {
    // The chunk source and the manifest loader use separate factories from the controller,
    // requested with the arguments 1 and 0 respectively.
    SsMediaSource.Factory mediaSource = new SsMediaSource.Factory(new DefaultSsChunkSource.Factory(controller.createDataSourceFactory(1)), controller.createDataSourceFactory(0));
    mediaSource.setLoadErrorHandlingPolicy(controller.getNetworkConfiguration().createLoadErrorHandlingPolicy());
    // The controller's target latency becomes the live presentation delay, in milliseconds.
    mediaSource.setLivePresentationDelayMs(controller.getTargetLatencyMs());
    // 2.14.2's factory takes no start position, so positionToPlay is not applied here.
    final BaseMediaSource source = mediaSource.createMediaSource(Uri.parse(config.contentUrl));
    // Because the forwarder is registered with the main handler, its callbacks and the dispatcher
    // calls they make run on that handler's thread.
    source.addEventListener(controller.getMainHandler(), new MediaSourceEventForwarder(controller));
    return source;
  }

  @Override
  public List<RendererFactoryProvider.RendererHolder> createTrackBuilders(PlayerController controller, DrmConfiguration drmConfig) throws BranovexPlayerException {
    PlayerModelBuilder builder = new PlayerModelBuilder();
    List<RendererFactoryProvider.RendererHolder> renderersList = new ArrayList<>();
    // Unlike createRenderers, there is no null check here, so the list always has three entries in
    // video, audio, subtitle order. Any builder exception propagates to the caller.
    renderersList.add(builder.buildTrackRenderer(controller, drmConfig, RendererFactoryProvider.TrackType.Video));
    renderersList.add(builder.buildTrackRenderer(controller, drmConfig, RendererFactoryProvider.TrackType.Audio));
    renderersList.add(builder.buildTrackRenderer(controller, drmConfig, RendererFactoryProvider.TrackType.Subtitle));
    return renderersList;
  }
}
