/*
 * Holds the download state of one video, audio or text track of a DASH or Smooth Streaming
 * manifest and hands out its chunks one at a time. getNextChunk loads the manifest lazily, trying
 * the local copy and then the remote one. It builds the period's track groups, resolves unset
 * group and track indexes through TrackSelectionHelper, then asks fetchChunk for the next chunk
 * after nextStartTime, using an ExoPlayer ChunkSource bound to a fixed track selection. Callers
 * report back through onChunkCompleted and resetToChunk; these, together with getNextChunk, change
 * activeChunks under the instance lock. seekTo reuses an already loaded manifest to find the byte
 * position for a media time, then rewinds the time cursors to 0.
 */
package com.branovex.sdk.downloader;

import android.net.Uri;

import com.branovex.android.PlayerSDK;
import com.branovex.android.network.HttpDataSourceFactory;
import com.branovex.android.player.ProtectedDashManifestParser;
import com.branovex.android.player.tracks.AudioTrack;
import com.branovex.android.player.tracks.ManifestTrack;
import com.branovex.android.player.tracks.TextTrack;
import com.branovex.android.player.tracks.VideoTrackQuality;
import com.branovex.utils.Logger;
import com.branovex.utils.StreamUtils;
import com.branovex.utils.UriUtils;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

class TrackDownload {

    /**
     * 0 is video, 1 is audio and 2 is text; fetchChunk maps these to the player's C.TRACK_TYPE
     * constants, and TrackSelectionHelper selects nothing for any other value.
     */
    int trackType;
    /**
     * A value of -1 here or in trackIndex makes TrackSelectionHelper.isTrackUnset true, and then
     * no chunk can be fetched.
     */
    int groupIndex;
    int trackIndex;
    /**
     * TrackSelectionHelper matches this key against a track's period index for audio and text, and
     * against a quality's SAR width for video.
     */
    int trackId;
    boolean includeAll;

    /**
     * Counts chunks handed out by getNextChunk and not yet completed; onChunkCompleted decrements
     * it no lower than 0, and resetToChunk zeroes it.
     */
    int activeChunks;

    volatile long minimumTime = -1; // minimum time downloaded all completed chunks, if we start downloading from that time - won't download everything again
    private volatile long nextStartTime = -1; // when downloading, this is the time of the last chunk created, either fetched successfully or not, this is used to fetch the next chunk

    /**
     * Copied onto each ranged chunk that fetchChunk creates.
     */
    long startTime;
    /**
     * Before each request this is trimmed to its last entry, so the chunk source sees only the
     * previous chunk when picking the next one.
     */
    LinkedList<com.google.android.exoplayer2.source.chunk.MediaChunk> chunkQueue;
    /**
     * Set whenever fetchChunk returns null; after that getNextChunk returns null until
     * resetToChunk clears it.
     */
    boolean exhausted = false;
    /**
     * Built once, the first time fetchChunk has a manifest and a selected track; seekTo sets it
     * back to null so the next fetch rebuilds it.
     */
    private com.google.android.exoplayer2.source.chunk.ChunkSource chunkSource;
    /**
     * URI of the last chunk handed out in sequential mode, used to stop when a ranged request
     * would repeat.
     */
    private Uri lastUri;
    private com.google.android.exoplayer2.upstream.TransferListener transferListener;

    /**
     * 0 is DASH and 2 is Smooth Streaming; any other value never builds a chunk source, so no
     * chunks are produced.
     */
    int manifestType;

    com.google.android.exoplayer2.source.dash.manifest.DashManifest dashManifest;
    com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest smoothManifest;
    /**
     * Only the track groups of the period are kept; groupIndex selects one of them for the fixed
     * track selection.
     */
    TrackGroupArray mediaPeriod;
    int periodIndex;

    // Bytes loaded by the chunks of this track that report progress
    long bytesLoaded;

    // Byte position this download is expected to reach
    long position;

    /**
     * The id seeds both time cursors, so a restored download resumes from that time instead of
     * from 0.
     */
    TrackDownload(long id, int trackType, int groupIndex, int trackIndex, int trackId, boolean includeAll, long startTime, boolean exhausted, int manifestType, long position) {
        minimumTime = id;
        nextStartTime = id;
        this.trackType = trackType;
        this.groupIndex = groupIndex;
        this.trackIndex = trackIndex;
        this.trackId = trackId;
        this.includeAll = includeAll;
        this.startTime = startTime;
        this.exhausted = exhausted;
        this.manifestType = manifestType;
        this.position = position;
        this.periodIndex = 0;
    }

    /**
     * minimumTime and nextStartTime keep their default of -1 here, and fetchChunk then starts from
     * playback position 0.
     */
    TrackDownload(ManifestTrack track, VideoTrackQuality vt, int manifestType) {
        this.trackType = 0; // video
        // The quality's representation index is the one TrackUtils stores as its SAR width; it
        // also identifies the quality within the track's group.
        this.groupIndex = track.getAdaptationIndex();
        this.trackIndex = vt.getSarWidth();
        this.trackId = vt.getSarWidth();

        this.manifestType = manifestType;
        this.periodIndex = 0;
    }

    TrackDownload(TextTrack textTrack, int manifestType) {
        this.trackType = 2; // text
        this.groupIndex = textTrack.getAdaptationIndex();
        this.trackIndex = textTrack.getTrackIndex();
        // trackId takes the period index because selectTextTrack identifies the text track by
        // getPeriodIndex.
        this.trackId = textTrack.getPeriodIndex();

        this.manifestType = manifestType;
        this.periodIndex = 0;
    }

    TrackDownload(AudioTrack audioTrack, int manifestType) {
        this.trackType = 1; // audio
        this.groupIndex = audioTrack.getAdaptationIndex();
        this.trackIndex = audioTrack.getTrackIndex();
        // As with text, the audio track is later matched on its period index.
        this.trackId = audioTrack.getPeriodIndex();

        this.manifestType = manifestType;
        this.periodIndex = 0;
    }

    DownloadChunk getNextChunk(Download download, HttpDataSourceFactory dataSourceFactory) throws Exception {
        if (exhausted) {
            return null;
        }

        com.google.android.exoplayer2.source.dash.DefaultDashChunkSource.Factory dashFactory;
        com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource.Factory smoothFactory;
        // Only DASH and Smooth Streaming build mediaPeriod; for any other type it stays null and
        // the check below returns null without marking the track exhausted.
        if (mediaPeriod == null) {
            // We need to load the manifest to obtain formats and chunks
            if (manifestType == 0) { // DASH
                dashFactory = new com.google.android.exoplayer2.source.dash.DefaultDashChunkSource.Factory(dataSourceFactory);
                // loadDashManifest may throw an IOException from the remote fetch, which leaves
                // this method without changing exhausted.
                com.google.android.exoplayer2.source.dash.manifest.DashManifest manifest = loadDashManifest(download, dataSourceFactory);
                mediaPeriod = createDashMediaPeriod(manifest, periodIndex, dashFactory);

                if (TrackSelectionHelper.isTrackUnset(this)) {
                    if (dashManifest != null) {
                        // No track selected...
                        TrackSelectionHelper.selectDashTracks(dashManifest, this);
                    }
                }
            } else if (manifestType == 2) { // Smooth Streaming
                smoothFactory = new com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource.Factory(dataSourceFactory);
                com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest manifest = loadSmoothManifest(download, dataSourceFactory);
                mediaPeriod = createSmoothMediaPeriod(manifest, periodIndex, smoothFactory);

                if (TrackSelectionHelper.isTrackUnset(this)) {
                    if (smoothManifest != null) {
                        // No track selected...
                        TrackSelectionHelper.selectSmoothTracks(smoothManifest, this);
                    }
                }
            }
        }

        if (mediaPeriod == null || TrackSelectionHelper.isTrackUnset(this))
            return null;
        TrackGroup trackGroups;
        trackGroups = mediaPeriod.get(groupIndex);
        // A start of -1 selects sequential mode, so the chunk after nextStartTime is fetched.
        DownloadChunk chunk = fetchChunk(dataSourceFactory, trackGroups, -1);
        // Every null result, including a repeated ranged request or a missing chunk source, stops
        // this track until resetToChunk.
        exhausted = chunk == null;

        if (chunk != null) {
            chunk.path = resolveChunkPath(chunk, download);
            chunk.status = -1;
            chunk.track = this;

            // bump nextStartTime of the given chunk
            long endTime = chunk.rangeEnd;
            // For example, a rangeEnd of 6,000,000 becomes the playback position of the next
            // fetch; a negative rangeEnd keeps the earlier cursor.
            nextStartTime = endTime < 0 ? nextStartTime : endTime;

            // This is locked because onChunkCompleted and resetToChunk change the same counter
            // under this lock.
            synchronized (this) {
                activeChunks++;
            }

            return chunk;
        } else {
            return null;
        }
    }

    void resetToChunk(DownloadChunk chunk) {
        synchronized (this) {
            // The cursor only moves backwards: with nextStartTime 12,000,000 and rangeStart
            // 8,000,000 the next fetch starts at 8,000,000.
            nextStartTime = Math.min(nextStartTime, chunk.rangeStart);
            // Clearing lastUri lets the same ranged URI be requested again without it being taken
            // for a repeat.
            lastUri = null;
            exhausted = false;
            activeChunks = 0;
            if (chunkQueue != null) {
                // With an empty queue, fetchChunk uses the playback position as the load position
                // as well.
                chunkQueue.clear();
            }
        }
    }

    void onChunkCompleted(DownloadChunk chunk, DownloadChunk virtualChunk) {
        synchronized (this) {

            // bump the minimum time and remove this chunk from pending chunks
            minimumTime = Math.min(chunk.rangeStart, virtualChunk.rangeStart);

            if (activeChunks > 0) {
                activeChunks--;
            }
        }
    }

    void updateBytesPerSecond(long delta, long byteDelta) {
        // calculate the update position
        if (byteDelta <= 0) {
            position = 0;
            return;
        }
        double bytesPerSecond = (double) byteDelta / 8d;
        double deltaAsSeconds = (double) ((double) delta / (double) 1000);
        position = (long) (bytesPerSecond * deltaAsSeconds);
    }

    /**
     * The source is prepared with a no-op caller and no transfer listener, because only the track
     * groups of the created period are returned; the period uses a 64 KiB allocator and start
     * position 0.
     */
    private TrackGroupArray createDashMediaPeriod(com.google.android.exoplayer2.source.dash.manifest.DashManifest manifest, int periodIndex, com.google.android.exoplayer2.source.dash.DefaultDashChunkSource.Factory f) {
        // Make a new stream based on selected track
        DashMediaSource source = new DashMediaSource.Factory(f, null).createMediaSource(manifest);
        source.prepareSource(new com.google.android.exoplayer2.source.MediaSource.MediaSourceCaller() {
            @Override
            public void onSourceInfoRefreshed(com.google.android.exoplayer2.source.MediaSource source, Timeline timeline) {
                // do nothing
            }
        }, null);

        return source
                .createPeriod(new com.google.android.exoplayer2.source.MediaSource.MediaPeriodId(periodIndex), new com.google.android.exoplayer2.upstream.DefaultAllocator(true, 64 * 1024), 0)
                .getTrackGroups();
    }

    /**
     * Same steps as the DASH variant, using the Smooth Streaming manifest and chunk source
     * factory.
     */
    private TrackGroupArray createSmoothMediaPeriod(com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest manifest, int periodIndex, com.google.android.exoplayer2.source.smoothstreaming.SsChunkSource.Factory f) {
        SsMediaSource source = new SsMediaSource.Factory(f, null).createMediaSource(manifest);
        source.prepareSource(new com.google.android.exoplayer2.source.MediaSource.MediaSourceCaller() {
            @Override
            public void onSourceInfoRefreshed(com.google.android.exoplayer2.source.MediaSource source, Timeline timeline) {
                // do nothing
            }
        }, null);

        return source
                .createPeriod(new com.google.android.exoplayer2.source.MediaSource.MediaPeriodId(periodIndex), new com.google.android.exoplayer2.upstream.DefaultAllocator(true, 64 * 1024), 0)
                .getTrackGroups();
    }

    private com.google.android.exoplayer2.source.dash.manifest.DashManifest loadDashManifest(Download download, HttpDataSourceFactory dataSourceFactory) throws IOException {
        // The parsed manifest is cached in dashManifest, so the local and remote reads happen at
        // most once while parsing succeeds.
        if (dashManifest == null) {
            // Try the local copy of the manifest first
            BufferedInputStream bis = null;
            try {
                File localManifest = new File(Uri.parse(download.getLocalUrl()).getPath());
                bis = new BufferedInputStream(new FileInputStream(localManifest));
                // The remote URL is passed as the base URI so relative segment URLs resolve
                // against the remote location even when reading the local file.
                dashManifest = new ProtectedDashManifestParser(PlayerSDK.dashManifestValidation, download.isPersistent())
                        .parse(Uri.parse(download.getRemoteUrl()), bis);
            } catch (IOException e) {
                Logger.error("TrackDownload", "Error reading local manifest");
            } finally {
                StreamUtils.closeQuietly(bis);
            }
            // An IOException from the local copy is only logged; the remote read below has no
            // catch, so its errors reach getNextChunk, and the data source is closed in every
            // case.
            if (dashManifest == null) {
                com.google.android.exoplayer2.upstream.DataSource manifestDataSource = dataSourceFactory.createDataSource();
                try {
                    long contentLength = manifestDataSource.open(new com.google.android.exoplayer2.upstream.DataSpec(Uri.parse(download.getRemoteUrl())));
                    // The opened source is wrapped using the content length that open reported.
                    DataSourceInputStream boundedDataSource = new DataSourceInputStream(manifestDataSource, contentLength);
                    dashManifest = new ProtectedDashManifestParser(PlayerSDK.dashManifestValidation, download.isPersistent())
                            .parse(Uri.parse(download.getRemoteUrl()), boundedDataSource);
                } finally {
                    manifestDataSource.close();
                }
            }
        }

        return dashManifest;
    }

    private com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest loadSmoothManifest(Download download, HttpDataSourceFactory dataSourceFactory) throws IOException {
        // Same local-then-remote order as loadDashManifest, but without the validation and
        // persistence options.
        if (smoothManifest == null) {
            // Try the local copy of the manifest first
            BufferedInputStream bis = null;
            try {
                File localManifest = new File(Uri.parse(download.getLocalUrl()).getPath());
                bis = new BufferedInputStream(new FileInputStream(localManifest));
                smoothManifest = new SsManifestParser()
                        .parse(Uri.parse(download.getRemoteUrl()), bis);
            } catch (IOException e) {
                Logger.error("TrackDownload", "Error reading local manifest");
            } finally {
                StreamUtils.closeQuietly(bis);
            }
            if (smoothManifest == null) {
                com.google.android.exoplayer2.upstream.DataSource manifestDataSource = dataSourceFactory.createDataSource();
                try {
                    long contentLength = manifestDataSource.open(new com.google.android.exoplayer2.upstream.DataSpec(Uri.parse(download.getRemoteUrl())));
                    DataSourceInputStream boundedDataSource = new DataSourceInputStream(manifestDataSource, contentLength);
                    smoothManifest = new SsManifestParser()
                            .parse(Uri.parse(download.getRemoteUrl()), boundedDataSource);
                } finally {
                    manifestDataSource.close();
                }
            }
        }

        return smoothManifest;
    }

    private DownloadChunk fetchChunk(HttpDataSourceFactory factory, TrackGroup trackGroups, long startMediaTimeUs) throws IOException, InterruptedException {
        // A chunk source is built only once a manifest is loaded; if selection still leaves the
        // track unset, it stays null and the method returns null.
        if (chunkSource == null) {

            if (manifestType == 0 && dashManifest != null) {
                if (TrackSelectionHelper.isTrackUnset(this)) {

                    TrackSelectionHelper.selectDashTracks(dashManifest, this);
                }

                if (!TrackSelectionHelper.isTrackUnset(this)) {
                    com.google.android.exoplayer2.source.dash.DefaultDashChunkSource.Factory dashFactory = new com.google.android.exoplayer2.source.dash.DefaultDashChunkSource.Factory(factory);
                    // Map the download track type to the player's track type
                    int type;
                    if (trackType == 0) {
                        type = C.TRACK_TYPE_VIDEO;
                    } else if (trackType == 1) {
                        type = C.TRACK_TYPE_AUDIO;
                    } else if (trackType == 2) {
                        type = C.TRACK_TYPE_TEXT;
                    } else {
                        type = C.TRACK_TYPE_UNKNOWN;
                    }
                    // The fixed selection pins trackIndex within the group at groupIndex, and the
                    // bandwidth meter from getTransferListener observes the transfers; the Smooth
                    // Streaming path passes null instead.
                    chunkSource = dashFactory.createDashChunkSource(new com.google.android.exoplayer2.upstream.LoaderErrorThrower.Dummy(), dashManifest, periodIndex, new int[]{groupIndex},
                            new com.google.android.exoplayer2.trackselection.FixedTrackSelection(trackGroups, trackIndex), type, 0, false,
                            new ArrayList<>(), null, getTransferListener());
                }
            } else if (manifestType == 2 && smoothManifest != null) {
                if (TrackSelectionHelper.isTrackUnset(this)) {
                    TrackSelectionHelper.selectSmoothTracks(smoothManifest, this);
                }
                if (!TrackSelectionHelper.isTrackUnset(this)) {
                    com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource.Factory smoothFactory = new com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource.Factory(factory);

                    chunkSource = smoothFactory.createChunkSource(new com.google.android.exoplayer2.upstream.LoaderErrorThrower.Dummy(), smoothManifest, groupIndex, new com.google.android.exoplayer2.trackselection.FixedTrackSelection(trackGroups, trackIndex), null);
                }
            }
        }

        if (chunkSource == null) {
            // getNextChunk turns this null into exhausted = true.
            Logger.error("TrackDownload", "Cannot create chunk source of type: "+manifestType);
            return null;
        } else {
            if (chunkQueue == null) {
                chunkQueue = new LinkedList<>();
            } else {
                // Remove old chunks from the list
                while (chunkQueue.size() > 1) {
                    chunkQueue.remove(0);
                }
            }
            com.google.android.exoplayer2.source.chunk.ChunkHolder holder = new com.google.android.exoplayer2.source.chunk.ChunkHolder();
            com.google.android.exoplayer2.source.chunk.Chunk lastChunk = chunkQueue.isEmpty() ? null : chunkQueue.getLast();
            long playbackPositionUs;
            // A start of 0 or more is seek mode, matching the >= 0 checks below.
            if (startMediaTimeUs >= 0) {
                playbackPositionUs = startMediaTimeUs;
            } else {
                // if nextStartTime < 0, it will start from startTime of video
                playbackPositionUs = nextStartTime < 0 ? 0 : nextStartTime;
            }
            // The load position is the end time of the last queued chunk, or the playback position
            // when the queue is empty.
            chunkSource.getNextChunk(playbackPositionUs, lastChunk == null ? playbackPositionUs : lastChunk.endTimeUs, chunkQueue, holder);

            com.google.android.exoplayer2.source.chunk.Chunk loadedChunk = holder.chunk;
            if (loadedChunk == null) {
                return null;
            }

            // An initialization chunk is loaded synchronously and reported to the chunk source so
            // it can use that data for the following requests.
            if (loadedChunk.type == C.DATA_TYPE_MEDIA_INITIALIZATION) {
                // It's an initialization chunk, load it right away
                loadedChunk.load();
                chunkSource.onChunkLoadCompleted(loadedChunk);

                // In seek mode the media chunk at the seek time is also requested; in sequential
                // mode the initialization chunk itself stays in the holder and is returned.
                if (startMediaTimeUs >= 0) {
                    // we have to also request the second chunk if in seek mode...
                    holder.clear();

                    lastChunk = chunkQueue.isEmpty() ? null : chunkQueue.getLast();
                    chunkSource.getNextChunk(startMediaTimeUs, lastChunk == null ? startMediaTimeUs : lastChunk.endTimeUs, chunkQueue, holder);

                    chunkQueue.add((com.google.android.exoplayer2.source.chunk.MediaChunk) holder.chunk);
                }


            } else if (loadedChunk.type == C.DATA_TYPE_MEDIA) {
                // It's a media chunk... add to the chunkQueue
                chunkQueue.add((com.google.android.exoplayer2.source.chunk.MediaChunk) loadedChunk);
            }
            // now create the download chunk...
            com.google.android.exoplayer2.source.chunk.Chunk mediaChunk = holder.chunk;
            if (mediaChunk == null) {
                return null;
            }

            // Only sequential mode checks for repeats: a ranged chunk with the same URI as the
            // previous one returns null, which ends the track.
            if (startMediaTimeUs < 0) {
                if (mediaChunk.dataSpec.length > 0) {
                    // the same ranged request again, nothing new to fetch
                    if (lastUri != null && lastUri.equals(mediaChunk.dataSpec.uri)) {
                        return null;
                    }
                }
                lastUri = mediaChunk.dataSpec.uri;
            }

            DownloadChunk chunk = DownloadChunk.fromMediaChunk(this.trackType, mediaChunk);
            chunk.trackIndex = trackIndex;

            // A dataSpec length of C.LENGTH_UNSET (-1) counts as unranged.
            chunk.ranged = mediaChunk.dataSpec.length > 0;
            if (chunk.ranged) {
                chunk.startTime = startTime;
            }
            if (startMediaTimeUs >= 0) {
                // In seek mode the chunk is rebuilt with the dataSpec position and length, which
                // seekTo uses to compute the byte position.
                chunk = new DownloadChunk(
                        chunk.uri,
                        chunk.mediaType,
                        chunk.chunkType,
                        chunk.rangeStart,
                        chunk.rangeEnd,
                        mediaChunk.dataSpec.position,
                        mediaChunk.dataSpec.length);
            }
            // The holder is cleared so the next getNextChunk call on the chunk source starts from
            // an empty holder.
            holder.clear();
            return chunk;
        }
    }

    com.google.android.exoplayer2.upstream.TransferListener getTransferListener() {
        // One bandwidth meter is created lazily and then reused for every chunk source this track
        // builds.
        if (transferListener != null) {
            return transferListener;
        }
        transferListener = new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter.Builder(PlayerSDK.getContext()).build();
        return transferListener;
    }

    private String resolveChunkPath(DownloadChunk chunk, Download download) {
        // The chunk URL is made relative to the manifest URL; when the relative URI still carries
        // a host h, the path becomes "/h" plus its path, e.g. "/h/v/1.m4s".
        Uri base = Uri.parse(download.getRemoteUrl());
        Uri normalizedBase = UriUtils.normalize(base);
        Uri actual = UriUtils.normalize(chunk.uri);
        Uri relative = UriUtils.relativize(normalizedBase, actual);
        // This stays null when relativizing fails and the hosts are equal or either host is
        // missing.
        String relativePath = null;
        if (relative != null) {
            relativePath = relative.getPath();
            if (relative.getHost() != null) {
                relativePath = "/" + relative.getHost() + relative.getPath();
            }
        } else if ((base.getHost() != null && actual.getHost() != null) && !base.getHost().equals(actual.getHost())) {
            // if hosts differ, we append everything
            relativePath = "";
        }

        return DownloadChunk.resolveFile(chunk, download.getLocalBaseFolder().getAbsolutePath(), relativePath).getAbsolutePath();
    }

    // Returns true if we can continue, false otherwise...
    boolean seekTo(HttpDataSourceFactory dataSource, long mediaTime) {
        // Builds mediaPeriod only from a manifest that is already loaded; without one it returns
        // false.
        try {
            if (mediaPeriod == null) {

                if (manifestType == 0) {
                    if (dashManifest != null) {

                        com.google.android.exoplayer2.source.dash.DefaultDashChunkSource.Factory dashFactory = new com.google.android.exoplayer2.source.dash.DefaultDashChunkSource.Factory(dataSource);
                        mediaPeriod = createDashMediaPeriod(dashManifest, periodIndex, dashFactory);
                        if (TrackSelectionHelper.isTrackUnset(this)) {
                            // No track selected...
                            TrackSelectionHelper.selectDashTracks(dashManifest, this);
                        }
                    }
                } else if (manifestType == 2) {
                    if (smoothManifest != null) {
                        com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource.Factory smoothFactory = new com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource.Factory(dataSource);
                        mediaPeriod = createSmoothMediaPeriod(smoothManifest, periodIndex, smoothFactory);
                        if (TrackSelectionHelper.isTrackUnset(this)) {
                            // No track selected...
                            TrackSelectionHelper.selectSmoothTracks(smoothManifest, this);
                        }
                    }
                }
            }
            if (mediaPeriod == null) {
                return false;
            }
            if (TrackSelectionHelper.isTrackUnset(this)) {
                return false;
            }
            TrackGroup trackGroups = mediaPeriod.get(groupIndex);
            // The media time is multiplied by 1000 to get the microseconds that fetchChunk
            // expects, e.g. 5,000 becomes 5,000,000; being 0 or more, it selects seek mode.
            DownloadChunk chunk = fetchChunk(dataSource, trackGroups, mediaTime * 1000);

            // now reset the state to continue downloading from here...
            chunkSource = null;
            minimumTime = 0;

            nextStartTime = 0;
            lastUri = null;
            if (chunkQueue != null) {
                chunkQueue.clear();
            }

            if (chunk != null && chunk.length > 0) {
                // Example: position 1,000,000 plus length 250,000 gives 1,250,000; a chunk with
                // zero or unset length yields false.
                position = chunk.position + chunk.length;
            } else {
                return false;
            }

            return true;
        } catch (Exception e) {
            // Any failure, including manifest or chunk errors, is logged and reported as false.
            Logger.error("TrackDownload", "Error while fetching last chunk: " + e.getMessage(), e);
        }
        return false;
    }
}
