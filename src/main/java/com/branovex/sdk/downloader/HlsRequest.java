/*
 * Turns a SmoothStreaming manifest URL into a Download description. start stores the context,
 * client and callback, then hands the URL to a DownloadCreator that gets this object as its
 * DownloadCallback; createDownload, onDownloadSuccess and onDownloadError are those callback
 * methods. createDownload parses the manifest from the given stream, prepares an SsMediaSource to
 * get its track groups, lets DownloaderUtils pick video, audio and text tracks, and gives each
 * picked track a TrackDownload with a size estimate. resolveOutputPaths then adds one chunk for
 * the manifest itself, mapped to a local file. createDownload relies on context and networkClient,
 * which only start sets.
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
import com.branovex.android.player.tracks.AudioTrack;
import com.branovex.android.player.tracks.TextTrack;
import com.branovex.android.player.tracks.TrackSelectionModel;
import com.branovex.android.player.tracks.VideoTrackQuality;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser;
import com.google.android.exoplayer2.upstream.DefaultAllocator;

import java.io.File;
import java.io.IOException;

class HlsRequest extends DownloadRequest implements DownloadCreator.DownloadCallback {

    private final String downloadId;
    private DrmConfiguration drmConfig;
    private final String folder;
    /**
     * Passed negated to DownloaderUtils.createChunkModel and copied into includeAll of each video
     * TrackDownload.
     */
    private final boolean filterTracks;
    /**
     * Byte size of the manifest, set in createDownload from the stream's count; buildChunk reads
     * it, so it must be set before resolveOutputPaths runs.
     */
    private long totalBytes;
    private HttpDataSourceFactory networkClient;
    private NetworkConfiguration networkConfig;
    private String url;
    private Context context;
    private DownloadCallback callback;
    private DownloadCreator downloadCreator;
    private final Looper looper;
    private final int bitrateLimit;
    private final Point screenSize;
    /**
     * Starts at 0 and is not changed in this class; it is the period UID handed to
     * buildMediaSource.
     */
    private int chunkIndex;

    /**
     * Same as the five-argument constructor with a null looper, which is forwarded unchanged to
     * DownloadCreator.
     */
    HlsRequest(Bundle arguments, boolean filterTracks, int maxBitrate, Point display) {
        this(arguments, filterTracks, maxBitrate, display, null);
    }

    HlsRequest(Bundle arguments, boolean filterTracks, int maxBitrate, Point display, Looper looper) {
        super(arguments);
        this.url = arguments.getString("INTENT_URL");
        this.downloadId = arguments.getString("INTENT_DOWNLOAD_ID");
        this.folder = arguments.getString("INTENT_DOWNLOAD_FOLDER");
        this.drmConfig = arguments.getParcelable("INTENT_DRM_CONFIGURATION");
        this.networkConfig = arguments.getParcelable("INTENT_NETWORK_CONFIGURATION");
        // Falls back to PlayerSDK.defaultNetworkConfiguration when the arguments carry no network
        // configuration.
        if (this.networkConfig == null) {
            this.networkConfig = PlayerSDK.defaultNetworkConfiguration;
        }
        this.filterTracks = filterTracks;
        this.bitrateLimit = maxBitrate;
        this.screenSize = display;
        this.looper = looper;
        this.chunkIndex = 0;
    }


    /**
     * Each chunk gets the next index from the Download as its attempts value and a local file
     * under the Download's base folder; that file's absolute path becomes the chunk's contentId,
     * and a chunk of media type 3 also sets the Download's local URL. The array is then handed to
     * setChunks as a whole.
     */
    private void resolveOutputPaths(Download mediaTask) throws IOException, InterruptedException {
        DownloadChunk chunks[] = new DownloadChunk[1];
        chunks[0] = buildChunk();
        for (DownloadChunk chunk : chunks) {
            chunk.attempts = mediaTask.nextChunkIndex();
            File localFile = DownloadChunk.resolveFile(chunk, mediaTask.getLocalBaseFolder().getAbsolutePath(), null);
            chunk.contentId = localFile.getAbsolutePath();
            if (chunk.mediaType == 3) {
                mediaTask.setLocalUrl(chunk.contentId);
            }
        }
        mediaTask.setChunks(chunks);
    }

    @Override
    void start(Context context, HttpDataSourceFactory client, DownloadCallback callback) {
        // Request parameters are applied to the client before it is stored and passed to
        // DownloadCreator, so later requests made through networkClient carry them.
        applyRequestParams(client);
        this.context = context;
        this.networkClient = client;
        this.callback = callback;
        this.downloadCreator = new DownloadCreator(context, client, this, bundle, looper);
        this.downloadCreator.enqueue(url);
    }

    @Override
    public void onDownloadError(Exception e) {
        if (callback != null) {
            callback.onError(e);
        }
    }

    @Override
    public void onDownloadSuccess(Download mediaTask) {
        // Subtitles are added and success reported only when a callback was supplied through
        // start.
        if (callback != null) {
            addSubtitles(mediaTask);
            callback.onSuccess(mediaTask);
        }
    }

    @Override
    public Download createDownload(String url, DataSourceInputStream is) throws IOException, InterruptedException {
        // Parsing consumes the stream, so the byte count read right after it is the manifest size.
        SsManifest manifest = new SsManifestParser().parse(Uri.parse(url), is);

        this.totalBytes = is.getBytesRead();
        Download mediaTask = new Download(downloadId, url, new File(folder), false);
        mediaTask.setDrmInfo(drmConfig);
        mediaTask.setErrorReason(2);

        DefaultSsChunkSource.Factory dataSourceFactory = new DefaultSsChunkSource.Factory(networkClient);

        TrackGroupArray mediaSource = buildMediaSource(manifest, chunkIndex, dataSourceFactory);

        // When no renderer capabilities come back, no track lists are set and the Download holds
        // only the manifest chunk added by resolveOutputPaths.
        final RendererCapabilities[] renderersCapabilities = DownloaderUtils.createRenderers(context, 2, drmConfig);
        if (renderersCapabilities != null) {
            ExtendedTrackSelector.SelectionState state = DownloaderUtils.createChunkModel(context, renderersCapabilities, mediaSource, bitrateLimit, screenSize, !filterTracks);
            if (state != null) {
                if (state.videoGroup != null) {
                    TrackDownload[] videoDownloads = new TrackDownload[state.videoGroup.getQualities().size()];;
                    for (int i=0; i < videoDownloads.length; i++) {
                        VideoTrackQuality quality = state.videoGroup.getQualities().get(i);
                        videoDownloads[i] = new TrackDownload(state.videoGroup, quality, 2);
                        videoDownloads[i].smoothManifest = manifest;
                        videoDownloads[i].includeAll = filterTracks;
                        // durationUs is in microseconds; dividing by 1000 gives milliseconds, e.g.
                        // 600000000 becomes 600000. When seekTo returns false, the size is
                        // estimated from that duration and the quality's bitrate instead.
                        boolean worked = videoDownloads[i].seekTo(networkClient, manifest.durationUs/1000);
                        if (!worked) {
                            videoDownloads[i].updateBytesPerSecond(manifest.durationUs/1000, quality.getBitrate());
                        }
                    }
                    mediaTask.setVideoSets(state.videoGroup.getQualities());
                    mediaTask.setVideoTracks(videoDownloads);
                }
                // Audio and text tracks are built whether or not a video group was chosen.
                TrackSelectionModel selectionData = state.selectionData;

                TrackDownload[] audioDownloads = new TrackDownload[selectionData.getAudioTracks().size()];;
                for (int i=0; i < audioDownloads.length; i++) {
                    //noinspection unchecked
                    AudioTrack audioTrack = selectionData.getAudioTracks().get(i);
                    audioDownloads[i] = new TrackDownload(audioTrack, 2);
                    audioDownloads[i].smoothManifest = manifest;
                    boolean worked = audioDownloads[i].seekTo(networkClient, manifest.durationUs/1000);
                    if (!worked) {
                        audioDownloads[i].updateBytesPerSecond(manifest.durationUs/1000, audioTrack.getBitrate());
                    }
                }
                mediaTask.setAudioSets(selectionData.getAudioTracks());
                mediaTask.setAudioTracks(audioDownloads);

                TrackDownload[] textDownloads = new TrackDownload[selectionData.getTextTracks().size()];
                for (int i=0; i < textDownloads.length; i++) {
                    TextTrack textTrack = selectionData.getTextTracks().get(i);
                    textDownloads[i] = new TrackDownload(textTrack, 2);
                    textDownloads[i].smoothManifest = manifest;
                    boolean worked = textDownloads[i].seekTo(networkClient, manifest.durationUs/1000);
                    if (!worked) {
                        // Text tracks pass a constant 1000 in place of a track bitrate for the
                        // fallback estimate.
                        textDownloads[i].updateBytesPerSecond(manifest.durationUs/1000, 1000);
                    }
                }
                mediaTask.setTextSets(selectionData.getTextTracks());
                mediaTask.setTextTracks(textDownloads);
            }
        }
        // Runs last because buildChunk needs totalBytes, set above.
        resolveOutputPaths(mediaTask);
        return mediaTask;
    }

    /**
     * Builds an SsMediaSource from the already parsed manifest with the retry policy from
     * networkConfig, prepares it, and creates one period at start position 0 only to read its
     * track groups.
     */
    private TrackGroupArray buildMediaSource(SsManifest manifest, int periodUid, SsChunkSource.Factory dataSourceFactory) {
        final SsMediaSource.Factory mediaFactory = new SsMediaSource.Factory(dataSourceFactory, null);
        mediaFactory.setLoadErrorHandlingPolicy(networkConfig.segmentsRetryConfiguration.createLoadErrorHandlingPolicy());

        SsMediaSource mediaSource = mediaFactory.createMediaSource(manifest);
        MediaSource.MediaSourceCaller callback = new MediaSource.MediaSourceCaller() {
            @Override
            public void onSourceInfoRefreshed(MediaSource mediaSource, Timeline timeline) {

            }
        };

        // The caller ignores timeline updates; the source must be prepared before createPeriod can
        // be called, and no transfer listener is given.
        mediaSource.prepareSource(callback, null);

        MediaSource.MediaPeriodId mediaPeriodId = new MediaSource.MediaPeriodId(periodUid);
        // Allocator that trims on reset and hands out 65536-byte (64 KiB) blocks.
        DefaultAllocator allocator = new DefaultAllocator(true, 65536);

        return mediaSource.createPeriod(mediaPeriodId, allocator, 0).getTrackGroups();
    }

    /**
     * Describes the manifest itself, sized by the byte count recorded while parsing it.
     */
    private DownloadChunk buildChunk() {
        return DownloadChunk.fromUrl(url, 3, 4, totalBytes);
    }
}
