/*
 * Prepares one DASH download. start() stores the context, network client and callback, builds a
 * DownloadCreator and hands it the URL. createDownload takes a manifest stream, parses it and
 * builds a Download carrying DRM and request data, the track sets with a size estimate per track,
 * and one chunk for the manifest file. The creator's success and error callbacks are forwarded to
 * the stored listener. createDownload reads context and networkClient, which are assigned only in
 * start(), so start() must run first.
 */
package com.branovex.sdk.downloader;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.branovex.android.PlayerSDK;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.network.HttpDataSourceFactory;
import com.branovex.android.network.NetworkConfiguration;
import com.branovex.android.player.ExtendedTrackSelector;
import com.branovex.android.player.ProtectedDashManifestParser;
import com.branovex.android.player.tracks.AudioTrack;
import com.branovex.android.player.tracks.ManifestTrack;
import com.branovex.android.player.tracks.TextTrack;
import com.branovex.android.player.tracks.TrackSelectionModel;
import com.branovex.android.player.tracks.VideoTrackQuality;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.Timeline;

import java.io.File;
import java.io.IOException;

class DownloadTask extends DownloadRequest implements DownloadCreator.DownloadCallback {

    private DownloadRequest.DownloadCallback listener;
    private DownloadCreator downloader;
    private final String downloadId;
    private final String folder;
    private final boolean filterTracks;
    private final boolean mergeVideoTracks;
    private final int bitrateLimit;
    private final Point screenSize;
    private DrmConfiguration drmConfig;
    private NetworkConfiguration networkConfig;
    private HttpDataSourceFactory networkClient;
    private Context context;
    /**
     * May be null when the four-argument constructor is used. It is passed to DownloadCreator as
     * is.
     */
    private final Looper looper;
    /**
     * Stays 0, so only the first period's track groups are read.
     */
    private int periodIndex;
    private String url;
    /**
     * Holds the byte count read while parsing the manifest. buildRequest passes it as the last
     * argument to DownloadChunk.fromUrl.
     */
    private long durationMs;

    DownloadTask(Bundle intent, boolean filterTracks, int bitrateLimit, Point screenSize) {
        this(intent, filterTracks, bitrateLimit, screenSize, null);
    }

    /**
     * Reads URL, id, folder, DRM configuration and the merge flag from the intent extras. A
     * missing merge flag falls back to PlayerSDK.defaultMergeVideoTracks and a missing network
     * configuration to PlayerSDK.defaultNetworkConfiguration.
     */
    DownloadTask(Bundle intent, boolean filterTracks, int bitrateLimit, Point screenSize, Looper looper) {
        super(intent);
        this.url = intent.getString("INTENT_URL");
        this.downloadId = intent.getString("INTENT_DOWNLOAD_ID");
        this.folder = intent.getString("INTENT_DOWNLOAD_FOLDER");
        this.drmConfig = intent.getParcelable("INTENT_DRM_CONFIGURATION");
        this.mergeVideoTracks = intent.getBoolean("INTENT_MERGE_VIDEO_TRACKS", PlayerSDK.defaultMergeVideoTracks);
        this.networkConfig = intent.getParcelable("INTENT_NETWORK_CONFIGURATION");
        if (networkConfig == null) {
            networkConfig = PlayerSDK.defaultNetworkConfiguration;
        }
        this.filterTracks = filterTracks;
        this.bitrateLimit = bitrateLimit;
        this.screenSize = screenSize;
        this.looper = looper;
        periodIndex = 0;
    }

    @Override
    public Download createDownload(String url, DataSourceInputStream client) throws IOException, InterruptedException {
        ProtectedDashManifestParser parser = new ProtectedDashManifestParser(PlayerSDK.dashManifestValidation, mergeVideoTracks);

        com.google.android.exoplayer2.source.dash.manifest.DashManifest dashManifest = parser.parse(Uri.parse(url), client);
        // Taken right after parsing, so the count covers the manifest bytes read from the client.
        this.durationMs = client.getBytesRead();
        Download download = new Download(this.downloadId, url, new File(this.folder), mergeVideoTracks);
        // networkClient is assigned only in start(), so calling this before start() throws
        // NullPointerException.
        download.setRequestParams(networkClient.getRequestProperties());
        download.setCustomData(networkClient.getDefaultRequestProperties());
        download.setDrmInfo(drmConfig);
        download.setErrorReason(0);
        com.google.android.exoplayer2.source.dash.DefaultDashChunkSource.Factory chunkFactory = new com.google.android.exoplayer2.source.dash.DefaultDashChunkSource.Factory(networkClient);
        TrackGroupArray source = buildMediaSource(dashManifest, periodIndex, chunkFactory);

        RendererCapabilities[] renderers = DownloaderUtils.createRenderers(context, 0, drmConfig);
        if (renderers != null) {
            // !filterTracks goes in as the last argument. When renderers or the selection state
            // are null, the Download gets no track sets and only the manifest chunk from
            // resolveOutputPaths.
            ExtendedTrackSelector.SelectionState data = DownloaderUtils.createChunkModel(context, renderers, source, bitrateLimit, screenSize, !filterTracks);
            if (data != null) {
                ManifestTrack videoGroup = data.videoGroup;
                if (videoGroup != null) {
                    // One TrackDownload per video quality, each pointing at the shared manifest.
                    // Its estimate comes from seekTo, or from the manifest duration and the
                    // quality's bitrate when seekTo returns false.
                    TrackDownload[] tracks = new TrackDownload[videoGroup.getQualities().size()];
                    for (int i = 0; i < tracks.length; i++) {
                        VideoTrackQuality track = videoGroup.getQualities().get(i);
                        tracks[i] = new TrackDownload(videoGroup, track, 0);
                        tracks[i].dashManifest = dashManifest;
                        tracks[i].includeAll = filterTracks;
                        // When seekTo returns false, the estimate is taken from dashManifest.durationMs and
                        // the track bitrate instead.
                        if (!tracks[i].seekTo(networkClient, dashManifest.durationMs)) {
                            tracks[i].updateBytesPerSecond(dashManifest.durationMs, track.getBitrate());
                        }
                    }
                    download.setVideoSets(videoGroup.getQualities());
                    download.setVideoTracks(tracks);
                }

                TrackSelectionModel selectionData = data.selectionData;
                // Audio tracks follow the same pattern as video, using each audio track's bitrate
                // for the fallback estimate.
                TrackDownload[] audioTracks = new TrackDownload[selectionData.getAudioTracks().size()];
                for (int i = 0; i < audioTracks.length; i++) {
                    AudioTrack track = selectionData.getAudioTracks().get(i);
                    audioTracks[i] = new TrackDownload(track, 0);
                    audioTracks[i].dashManifest = dashManifest;
                    if (!audioTracks[i].seekTo(networkClient, dashManifest.durationMs)) {
                        audioTracks[i].updateBytesPerSecond(dashManifest.durationMs, track.getBitrate());
                    }
                }
                download.setAudioSets(selectionData.getAudioTracks());
                download.setAudioTracks(audioTracks);

                TrackDownload[] textTracks = new TrackDownload[selectionData.getTextTracks().size()];
                for (int i = 0; i < textTracks.length; i++) {
                    TextTrack track = selectionData.getTextTracks().get(i);
                    textTracks[i] = new TrackDownload(track, 0);
                    textTracks[i].dashManifest = dashManifest;
                    // Sideloaded text tracks get no estimate at all. Other text tracks that fail
                    // seekTo fall back to a fixed bitrate value of 1000.
                    if (!track.isSideloaded() && !textTracks[i].seekTo(networkClient, dashManifest.durationMs)) {
                        textTracks[i].updateBytesPerSecond(dashManifest.durationMs, 1000L);
                    }
                }
                download.setTextSets(selectionData.getTextTracks());
                download.setTextTracks(textTracks);
            }
        }
        // Adds the manifest chunk as the download's only chunk, whether or not any tracks were
        // found.
        resolveOutputPaths(download);

        return download;
    }

    /**
     * Gives the manifest chunk an index from download.nextChunkIndex() and a file path under the
     * base folder. It then replaces the download's chunk list with that single chunk.
     */
    private void resolveOutputPaths(Download download) throws IOException, InterruptedException {
        DownloadChunk[] items = new DownloadChunk[]{buildRequest()};
        for (DownloadChunk item : items) {
            item.attempts = download.nextChunkIndex();
            File file = DownloadChunk.resolveFile(item, download.getLocalBaseFolder().getAbsolutePath(), null);
            item.contentId = file.getAbsolutePath();
            // The local file of a type 3 chunk becomes the download's local URL
            if (item.mediaType == 3) {
                download.setLocalUrl(item.contentId);
            }
        }
        download.setChunks(items);
    }

    @Override
    void start(Context context, HttpDataSourceFactory client, DownloadRequest.DownloadCallback callback) {
        applyRequestParams(client);
        this.context = context;
        this.networkClient = client;
        this.listener = callback;
        // The creator gets this task as its callback, so its results come back through
        // onDownloadSuccess and onDownloadError.
        this.downloader = new DownloadCreator(context, client, this, bundle, looper);
        downloader.enqueue(url);
    }

    @Override
    public void onDownloadSuccess(Download download) {
        // Without a listener the result is dropped and no subtitles are added.
        if (listener != null) {
            addSubtitles(download);
            listener.onSuccess(download);
        }
    }

    @Override
    public void onDownloadError(Exception exc) {
        if (listener != null) {
            listener.onError(exc);
        }
    }

    /**
     * Describes the manifest URL as a chunk. Its last argument is the byte count recorded in
     * createDownload, so this must run after parsing.
     */
    private DownloadChunk buildRequest() {
        return DownloadChunk.fromUrl(url, 3, 4, durationMs);
    }

    /**
     * Builds a DashMediaSource from the already parsed manifest only to read one period's track
     * groups. Neither the source nor the period is kept.
     */
    private TrackGroupArray buildMediaSource(com.google.android.exoplayer2.source.dash.manifest.DashManifest dashManifest, int periodIndex, com.google.android.exoplayer2.source.dash.DefaultDashChunkSource.Factory chunkSourceFactory) {

        // The manifest data source factory is null because the manifest is passed in already
        // parsed. Segment load errors use the retry policy from the network configuration.
        DashMediaSource source = new DashMediaSource.Factory(chunkSourceFactory, null)
                .setLoadErrorHandlingPolicy(networkConfig.segmentsRetryConfiguration.createLoadErrorHandlingPolicy())
                .createMediaSource(dashManifest);

        // The source must be prepared before createPeriod. This caller ignores timeline updates,
        // and the null argument means no transfer listener.
        source.prepareSource(new com.google.android.exoplayer2.source.MediaSource.MediaSourceCaller() {
            @Override
            public void onSourceInfoRefreshed(com.google.android.exoplayer2.source.MediaSource source, Timeline timeline) {
            }
        }, null);

        // Creates the period at start position 0 with a 64 KiB allocator that trims on reset, then
        // reads its track groups.
        return source.createPeriod(new com.google.android.exoplayer2.source.MediaSource.MediaPeriodId(periodIndex),
                new com.google.android.exoplayer2.upstream.DefaultAllocator(true, 65536), 0).getTrackGroups();
    }
}
