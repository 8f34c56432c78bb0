/*
 * DrmPlugin for manifest type 0 that sets up DASH playback on ExoPlayer. It builds the video,
 * audio and subtitle renderers, and hands DRM init data lookup to DashDrmInitDataProvider. It
 * creates a DashMediaSource whose manifest parser and live offset come from PlayerConfig and the
 * controller's live settings. Where the config or its live section is null, fixed defaults are
 * used. The controller supplies the data source factories, the load error policy and the main
 * handler that events are delivered on.
 */
package com.branovex.android.player;

import android.content.Context;
import android.net.Uri;

import com.branovex.android.PlayerSDK;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.utils.Logger;
import com.google.android.exoplayer2.source.dash.DashMediaSource;

import java.util.ArrayList;
import java.util.List;

final class DashPlayerPlugin implements DrmPlugin {

    @Override
    public com.google.android.exoplayer2.RendererCapabilities[] createRenderers(Context context, DrmConfiguration drmConfiguration) {
        PlayerModelBuilder renderersFactory = new PlayerModelBuilder();
        List<com.google.android.exoplayer2.RendererCapabilities> list = new ArrayList<>();
        com.google.android.exoplayer2.RendererCapabilities videoRenderer = renderersFactory.createRenderer(context, RendererFactoryProvider.TrackType.Video, drmConfiguration);
        if(videoRenderer != null) {
            list.add(videoRenderer);
        } else {
            Logger.e("DashPlayerPlugin", "No renderer capabilities for type " + RendererFactoryProvider.TrackType.Video);
        }
        com.google.android.exoplayer2.RendererCapabilities audioRenderer = renderersFactory.createRenderer(context, RendererFactoryProvider.TrackType.Audio, drmConfiguration);
        if(audioRenderer != null) {
            list.add(audioRenderer);
        } else {
            Logger.e("DashPlayerPlugin", "No renderer capabilities for type " + RendererFactoryProvider.TrackType.Audio);
        }
        com.google.android.exoplayer2.RendererCapabilities subtitleRenderer = renderersFactory.createRenderer(context, RendererFactoryProvider.TrackType.Subtitle, drmConfiguration);
        if(subtitleRenderer != null) {
            list.add(subtitleRenderer);
        } else {
            Logger.e("DashPlayerPlugin", "No renderer capabilities for type " + RendererFactoryProvider.TrackType.Subtitle);
        }
        // Stays null, not an empty array, when all three renderers are missing.
        com.google.android.exoplayer2.RendererCapabilities[] rederers = null;
        if(!list.isEmpty()) {
            rederers = list.toArray(new com.google.android.exoplayer2.RendererCapabilities[list.size()]);
        }
        return rederers;
    }

    @Override
    public DrmPlugin.DrmSessionFactory createSessionFactory(RequestTransformer2 requestTransformer) {
        return new DashDrmInitDataProvider(requestTransformer);
    }

    @Override
    public com.google.android.exoplayer2.source.MediaSource createMediaSource(PlayerConfig playerConfig, PlayerController playerController) {
        // -1 means no live-edge latency target. It is checked again before the media item is
        // built.
        final int latencyTarget;
        if(playerController.hasLiveEdgeLatency()) {
            latencyTarget = playerController.getTargetLatencyMs();
        } else {
            latencyTarget = -1;
        }
        // With a null config this falls back to the SDK default. The same null checks give
        // defaults of true, 0 and 0 to the three live values below.
        boolean newAudioPeriodSeamless = playerConfig != null ? playerConfig.mergeVideoTracks : PlayerSDK.defaultMergeVideoTracks;
        boolean snapToSegmentTransitions = true;
        if(playerConfig != null && playerConfig.liveConfiguration != null) {
            snapToSegmentTransitions = playerConfig.liveConfiguration.snapToSegmentStart;
        }
        long startTimeOffset = 0;
        if(playerConfig != null && playerConfig.liveConfiguration != null) {
            startTimeOffset = playerConfig.liveConfiguration.availabilityStartTimeOffsetOverwriteMs;
        }
        long utcTimingSafetyMs = 0;
        if(playerConfig != null && playerConfig.liveConfiguration != null){
            utcTimingSafetyMs = playerConfig.liveConfiguration.timesyncSafetyMs;
        }
        // 2.14.2's factory has no segment-start snapping or UTC timing safety setting, so those
        // two values go unused.
        DashMediaSource.Factory factory = new DashMediaSource.Factory(new com.google.android.exoplayer2.source.dash.DefaultDashChunkSource.Factory(playerController.createDataSourceFactory(1)), playerController.createDataSourceFactory(0));
        factory.setLoadErrorHandlingPolicy(playerController.getNetworkConfiguration().createLoadErrorHandlingPolicy());


        // 2.14.2's DASH source takes no adaptation-set fallback callback and no separate data
        // source factory; the target latency goes to the media item below.
        long minLoadableRetryCount = playerController.getLiveConfiguration().minManifestUpdatePeriodMs;

        factory.setManifestParser(new ProtectedDashManifestParser(PlayerSDK.dashManifestValidation, newAudioPeriodSeamless, minLoadableRetryCount,
                startTimeOffset));

        // 2.14.2's DASH factory has no UTC timing override, period clipping, in-stream DRM,
        // init-segment, sync-frame, start-position or track-filter setters: the custom UTC timing
        // element, clipPeriods, forceInStreamDrmInitData, workaroundEveryVideoFrameIsSyncFrame and
        // positionToPlay are not applied here, and the track selector applies the track filters.
        com.google.android.exoplayer2.MediaItem.Builder item = new com.google.android.exoplayer2.MediaItem.Builder().setUri(Uri.parse(playerConfig.contentUrl));
        // Example: a target of 3000 ms sets a live target offset of 3000 ms. With no target (-1),
        // the media item keeps its default offset.
        if (latencyTarget != -1) {
            item.setLiveTargetOffsetMs(latencyTarget);
        }
        com.google.android.exoplayer2.source.dash.DashMediaSource mediaSource = factory.createMediaSource(item.build());
        // Media source events are forwarded to the controller on its main handler.
        mediaSource.addEventListener(playerController.getMainHandler(), new MediaSourceEventForwarder(playerController));
        return mediaSource;
    }

    @Override
    public List<RendererFactoryProvider.RendererHolder> createTrackBuilders(PlayerController controller, DrmConfiguration config) throws BranovexPlayerException {
        PlayerModelBuilder trackBuilderFactory = new PlayerModelBuilder();
        List<RendererFactoryProvider.RendererHolder> list = new ArrayList<>();
        list.add(trackBuilderFactory.buildTrackRenderer(controller, config, RendererFactoryProvider.TrackType.Video));
        list.add(trackBuilderFactory.buildTrackRenderer(controller, config, RendererFactoryProvider.TrackType.Audio));
        list.add(trackBuilderFactory.buildTrackRenderer(controller, config, RendererFactoryProvider.TrackType.Subtitle));

        // Metadata renderer
        com.google.android.exoplayer2.metadata.MetadataRenderer metadataRenderer = new com.google.android.exoplayer2.metadata.MetadataRenderer(new WeakMetadataListener(controller), controller.getMainHandler().getLooper());
        list.add(new RendererFactoryProvider.RendererHolder(metadataRenderer, null));
        return list;
    }

    @Override
    public boolean supports(int manifestType, DrmConfiguration drmConfiguration) {
        return manifestType == 0;
    }
}
