/*
 * Holds one download's identity, target folder, the track options found for it, the current
 * selection among them, and the chunks to fetch, and answers size and next-work questions from
 * that state. The setters for the selected video, audio and text replace the selection and reset
 * the cached selected size. Audio and text ids are kept sorted so the binary searches in
 * getSelectedSize and pollNextChunk work. pollNextChunk first scans the chunk array, then asks
 * each selected TrackDownload for more work, and returns null when nothing remains. The
 * custom-data and request-parameter bundles belong to the instance, and their setters clear and
 * refill them in place.
 */
package com.branovex.sdk.downloader;

import android.os.Bundle;

import com.branovex.android.PlayerSDK;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.network.HttpDataSourceFactory;
import com.branovex.android.player.tracks.AudioTrack;
import com.branovex.android.player.tracks.TextTrack;
import com.branovex.android.player.tracks.TrackIndex;
import com.branovex.android.player.tracks.VideoTrackQuality;
import com.branovex.utils.Logger;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Download implements Serializable {
    private final String downloadId;
    private final String remoteUrl;
    private final boolean isPersistent;

    /**
     * Created once and never reassigned; the setters clear and refill these bundles and the
     * getters hand out the same live objects, so changes made through a getter are seen here.
     */
    private final Bundle customData = new Bundle();
    private final Bundle requestParams = new Bundle();

    private File localBaseFolder;
    //Currently selected, meaning downloaded qualities
    private int[] audioTrackIds;
    private int[] textTrackIds;
    /**
     * -1 means no video is selected; getVideoTrackId, getSelectedSize and pollNextChunk treat any
     * index outside videoSets as no selection.
     */
    private int selectedVideoIndex = -1;
    private VideoTrackQuality[] videoSets;
    private AudioTrack[] audioSets;
    private TextTrack[] textSets;
    private TrackDownload[] videoTracks;
    private TrackDownload[] audioTracks;
    private TrackDownload[] textTracks;
    private DrmConfiguration drmInfo;

    private String localUrl;
    /**
     * Counter handed out by nextChunkIndex, starting at 0.
     */
    private int chunkCounter;
    private DownloadChunk[] chunks;
    /**
     * Stays -1 until setContentLength runs; after that it is clamped to zero or more, which
     * switches getTotalBytes from summing chunks to returning this value.
     */
    private long contentLength;

    /**
     * Memo for getSelectedSize, where -1 means stale. selectVideo, setAudioTrackIds,
     * setTextTrackIds, setChunks and addChunks reset it; changes to track positions alone do not.
     */
    private long cachedTotalSize = -1;

    //Our state
    private int state = 4;
    private int errorReason = -1;

    public Download(final String downloadId, final String remoteUrl, final File localBaseFolder, final boolean isPersistent) {
        this.contentLength = -1;
        this.downloadId = downloadId;
        this.remoteUrl = remoteUrl;
        this.localBaseFolder = localBaseFolder;
        this.isPersistent = isPersistent;
    }

    TrackDownload[] getVideoTracks() {
        return this.videoTracks;
    }

    public VideoTrackQuality[] getVideoSets() {
        return this.videoSets;
    }

    void relocate(final File baseFolder, final boolean urlRelocation) {
        // The old folder must be captured before the field is overwritten, or the replacement
        // below would have nothing to search for.
        final File previousLocalBaseFolder = urlRelocation ? this.localBaseFolder : null;
        this.localBaseFolder = baseFolder;

        if (urlRelocation) {
            final String oldUrl = getLocalUrl();
            if (oldUrl != null) {
                setLocalUrl(oldUrl.replace(previousLocalBaseFolder.toString(), baseFolder.toString()));
            }
        }
    }

    /**
     * Any int is stored; values outside videoSets count as no selection. The size cache is reset
     * because the set of counted video chunks changes.
     */
    public void selectVideo(final int quality) {
        this.cachedTotalSize = -1;
        this.selectedVideoIndex = quality;
    }

    void setTextSets(final List<TextTrack> textSets) {
        setTextSets(textSets.toArray(new TextTrack[textSets.size()]));
    }

    void setVideoSets(final List<VideoTrackQuality> videoSets) {
        setVideoSets(videoSets.toArray(new VideoTrackQuality[videoSets.size()]));
    }

    long getContentLength() {
        // Reports 0 both for the unset -1 and for a real zero.
        return this.contentLength <= 0 ? 0 : this.contentLength;
    }

    /**
     * Compares id, URLs, folder, track options, selection, local URL and chunks. State, error
     * reason, DRM info, TrackDownload arrays, content length and bundles are ignored. Chunks
     * compare by DownloadChunk.equals, which includes bytesLoaded, so two copies stop being equal
     * once one of them makes progress.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (Download.class != o.getClass())) {
            return false;
        }

        final Download download = (Download) o;

        if (this.selectedVideoIndex != download.selectedVideoIndex) {
            return false;
        }
        if (!this.downloadId.equals(download.downloadId)) {
            return false;
        }
        if (!this.remoteUrl.equals(download.remoteUrl)) {
            return false;
        }
        if (!this.localBaseFolder.equals(download.localBaseFolder)) {
            return false;
        }
        if (!Arrays.equals(this.audioSets, download.audioSets)) {
            return false;
        }
        if (!Arrays.equals(this.textSets, download.textSets)) {
            return false;
        }
        if (!Arrays.equals(this.videoSets, download.videoSets)) {
            return false;
        }
        if (!Arrays.equals(this.audioTrackIds, download.audioTrackIds)) {
            return false;
        }
        if (!Arrays.equals(this.textTrackIds, download.textTrackIds)) {
            return false;
        }
        if (this.localUrl != null ? !this.localUrl.equals(download.localUrl) : download.localUrl != null) {
            return false;
        }
        return Arrays.equals(this.chunks, download.chunks);
    }

    DownloadChunk[] getChunks() {
        return this.chunks;
    }

    int getErrorReason() {
        return this.errorReason;
    }

    /**
     * Total downloaded bytes for all tracks
     */
    public long getTotalBytes() {
        // Once setContentLength has run, this value wins. Before that, contentLength is -1 and the
        // sum of bytesLoaded over all chunks is returned, selected or not; for example, chunks
        // with 300 and 200 bytes loaded give 500.
        if (this.contentLength >= 0) {
            return this.contentLength;
        }
        long downloadedBytes = 0;
        if (this.chunks == null) {
            return 0;
        } else {
            for (final DownloadChunk chunk : this.chunks) {
                final long chunkDownloaded = chunk.bytesLoaded;
                downloadedBytes += chunkDownloaded;
            }
        }
        return downloadedBytes;
    }

    @Override
    public int hashCode() {
        // Mixes the same fields as equals with the usual 31 multiplier, so equal objects hash
        // equal; the hash changes whenever the selection or the chunks change.
        int result = this.downloadId.hashCode();
        result = 31 * result + this.remoteUrl.hashCode();
        result = 31 * result + this.localBaseFolder.hashCode();
        result = 31 * result + Arrays.hashCode(this.audioSets);
        result = 31 * result + Arrays.hashCode(this.textSets);
        result = 31 * result + Arrays.hashCode(this.videoSets);
        result = 31 * result + Arrays.hashCode(this.audioTrackIds);
        result = 31 * result + Arrays.hashCode(this.textTrackIds);

        result = 31 * result + this.selectedVideoIndex;

        result = 31 * result + ((this.localUrl != null) ? this.localUrl.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(this.chunks);
        return result;
    }

    public DrmConfiguration getDrmInfo() {
        return this.drmInfo;
    }
    
    /**
     * Total selected bytes for selected tracks
     */
    public long getSelectedSize() {
        // Checked before the cache, so a null chunk array yields 0 and leaves the cache untouched.
        if (this.chunks == null) {
            return 0;
        }
        if (this.cachedTotalSize >= 0) {
            return this.cachedTotalSize;
        }
        // Example: selected video 2 with a 500-byte type-0 chunk, audio ids {1} with a 100-byte
        // type-1 chunk of track 1, and a 50-byte type-3 chunk give 650 before the partial-track
        // positions are added.
        long selectedBytes = 0;

        // Read once so the chunk loop and the partial-track pass below use the same selection.
        final int selectedVideoIndex = getSelectedVideoIndex();
        final int audioTrackIds[] = getAudioTrackIds();
        final int textTrackIds[] = getTextTrackIds();

        // Media types: 0 video, 1 audio, 2 text; type 3 chunks always count
        for (final DownloadChunk chunk : this.chunks) {
            final long chunkLength = chunk.length;
            // A length of -1, which DownloadChunk.fromMediaChunk sets for an unknown length, is
            // skipped rather than subtracted.
            if (chunkLength >= 0) {
                if ((0 == chunk.mediaType) && (chunk.trackIndex == selectedVideoIndex)) {
                    selectedBytes += chunkLength;
                } else if ((1 == chunk.mediaType) && (audioTrackIds != null) && (Arrays.binarySearch(audioTrackIds, chunk.trackIndex) >= 0)) {
                    selectedBytes += chunk.length;
                } else if ((2 == chunk.mediaType) && (textTrackIds != null) && (Arrays.binarySearch(textTrackIds, chunk.trackIndex) >= 0)) {
                    selectedBytes += chunk.length;
                } else if (3 == chunk.mediaType) {
                    selectedBytes += chunk.length;
                }
            }
        }

        //Calculate current position for partial chunks
        if ((videoSets != null) && (this.videoTracks != null)) {
            // The bound is checked against videoSets, and the same index then picks the
            // TrackDownload from videoTracks.
            if ((selectedVideoIndex >= 0) && (selectedVideoIndex < videoSets.length)) {
                selectedBytes += this.videoTracks[selectedVideoIndex].position;
            }
        }
        if ((audioTrackIds != null) && (this.audioTracks != null)) {
            for (final int trackId : audioTrackIds) {
                // Selected ids with no matching TrackDownload add nothing.
                final TrackDownload track = findTrack(this.audioTracks, trackId);
                if (track != null) {
                    selectedBytes += track.position;
                }
            }
        }
        if ((textTrackIds != null) && (this.textTracks != null)) {
            for (final int trackId : textTrackIds) {
                final TrackDownload track = findTrack(this.textTracks, trackId);
                if (track != null) {
                    selectedBytes += track.position;
                }
            }
        }
        this.cachedTotalSize = selectedBytes;
        return selectedBytes;
    }

    public Bundle getRequestParams() {
        return this.requestParams;
    }

    public String getId() {
        return this.downloadId;
    }

    public File getLocalBaseFolder() {
        return this.localBaseFolder;
    }

    public String getLocalUrl() {
        if ((localUrl != null) && (!localUrl.startsWith("file://"))) {
            return "file://" + localUrl;
        }
        return localUrl;
    }

    public boolean isPersistent() {
        return this.isPersistent;
    }

    public Bundle getCustomData() {
        return this.customData;
    }

    public String getRemoteUrl() {
        return this.remoteUrl;
    }

    /**
     * @return the audioTrackIds
     */
    public int[] getAudioTrackIds() {
        return this.audioTrackIds;
    }

    /**
     * Returns null when no audio is selected. Otherwise it returns the matching audio options in
     * sorted id order; ids without a match are dropped, so the array may be empty.
     */
    TrackIndex[] getAudioChunks() {
        if (this.audioTrackIds == null) {
            return null;
        }
        final List<TrackIndex> chunks = new ArrayList<>();
        for (final int audioTrackId : audioTrackIds) {
            final TrackIndex chunk = findChunk(this.audioSets, audioTrackId);
            if (chunk != null) {
                chunks.add(chunk);
            }
        }
        return chunks.toArray(new TrackIndex[chunks.size()]);
    }

    /**
     * Linear scan for the first option whose period index equals the given id; the loop condition
     * stops as soon as a match is set. Returns null for a null array or when nothing matches.
     */
    private TrackIndex findChunk(TrackIndex[] sets, int periodIndex) {
        TrackIndex selected = null;

        if (sets != null) {
            for (int i = 0; (i < sets.length) && (selected == null); ++i) {
                if (sets[i].getPeriodIndex() == periodIndex) {
                    selected = sets[i];
                }
            }
        }
        return selected;
    }

    /**
     * @return the textTrackIds
     */
    public int[] getTextTrackIds() {
        return this.textTrackIds;
    }

    TrackIndex[] getTextChunks() {
        if (this.textTrackIds == null) {
            return null;
        }
        final List<TrackIndex> chunks = new ArrayList<>();
        for (final int textTrackId : this.textTrackIds) {
            final TrackIndex chunk = findChunk(this.textSets, textTrackId);
            if (chunk != null) {
                chunks.add(chunk);
            }
        }
        return chunks.toArray(new TrackIndex[chunks.size()]);
    }

    public int getSelectedVideoIndex() {
        return this.selectedVideoIndex;
    }

    /**
     * @return the id of the primary video track
     */
    int getVideoTrackId() {
        // Returns -1 for a missing option list or an index outside it, including the default -1.
        if ((this.videoSets == null) || (this.videoSets.length <= this.selectedVideoIndex) || (this.selectedVideoIndex < 0)) {
            return -1;
        }
        return this.videoSets[this.selectedVideoIndex].getSarWidth();
    }

    /**
     * @return the state
     */
    public int getState() {
        return this.state;
    }

    /**
     * @return the textTracks
     */
    public TrackDownload[] getTextTracks() {
        return this.textTracks;
    }

    /**
     * @return the textSets
     */
    public TextTrack[] getTextSets() {
        return this.textSets;
    }

    @Override
    public String toString() {
        return "Download{" +
                "id='" + this.downloadId + '\'' +
                ", remoteUrl='" + this.remoteUrl + '\'' +
                ", state=" + this.state +
                ", localBaseFolder=" + this.localBaseFolder +
                '}';
    }

    /**
     * Sorts the given array in place, because the stored reference is the caller's own array;
     * binarySearch in getSelectedSize and pollNextChunk needs that order. Null clears the audio
     * selection.
     */
    public void setAudioTrackIds(final int[] tracks) {
        this.audioTrackIds = tracks;
        this.cachedTotalSize = -1;
        if (audioTrackIds != null) {
            Arrays.sort(audioTrackIds);
        }
    }

    void setState(final int state) {
        this.state = state;
    }

    public AudioTrack[] getAudioSetsArray() {
        return this.audioSets;
    }

    void setVideoTracks(final TrackDownload[] tracks) {
        this.videoTracks = tracks;
    }

    TrackDownload[] getAudioTracks() {
        return this.audioTracks;
    }

    /**
     * Post-increment: the first call returns 0, the next returns 1, and so on.
     */
    int nextChunkIndex() {
        return this.chunkCounter++;
    }

    void setAudioSets(final AudioTrack[] sets) {
        this.audioSets = sets;
    }

    void setTextTracks(final TrackDownload[] tracks) {
        this.textTracks = tracks;
    }

    void setTextTracks(final List<TrackDownload> textTracks) {
        setTextTracks(textTracks.toArray(new TrackDownload[textTracks.size()]));
    }

    void setChunks(final DownloadChunk[] chunks) {
        this.cachedTotalSize = -1;
        this.chunks = chunks;
    }

    void setAudioSets(final List<AudioTrack> audioSets) {
        setAudioSets(audioSets.toArray(new AudioTrack[audioSets.size()]));
    }

    void setDrmInfo(final DrmConfiguration drmInfo) {
        this.drmInfo = drmInfo;
    }

    void setTextSets(final TextTrack[] textSets) {
        this.textSets = textSets;
    }

    void setAudioTracks(final TrackDownload[] tracks) {
        this.audioTracks = tracks;
    }

    /**
     * Same contract as setAudioTrackIds: sorted in place, null clears the text selection, and the
     * size cache is reset.
     */
    public void setTextTrackIds(final int[] tracks) {
        this.textTrackIds = tracks;
        this.cachedTotalSize = -1;
        if (textTrackIds != null) {
            Arrays.sort(textTrackIds);
        }
    }

    /**
     * Replaces the custom data rather than merging it; map entries with a null key or value are
     * dropped.
     */
    void setCustomData(final Map<String, String> customData) {
        fillBundle(this.customData, customData);
    }

    void setRequestParams(final Map<String, String> headers) {
        fillBundle(this.requestParams, headers);
    }
    
    /**
     * Replaces the contents with the entries of the given bundle; a null or empty bundle leaves it
     * empty.
     */
    public void setCustomData(final Bundle customData) {
        copyBundle(this.customData, customData);
    }
    
    public void setRequestParams(final Bundle headers) {
        copyBundle(this.requestParams, headers);
    }
    
    /**
     * Clears first so keys from an earlier call never survive.
     */
    private static void copyBundle(final Bundle dst, final Bundle src) {
        dst.clear();
        if ((src != null) && (src.size() > 0)) {
            dst.putAll(src);
        }
    }
    
    /**
     * Copies only entries whose key and value are both non-null, stored as strings.
     */
    private static void fillBundle(final Bundle dst, final Map<String, String> src) {
        dst.clear();
        if ((src == null) || (src.size() == 0)) {
            return;
        }
        for (final Map.Entry<String, String> entry : src.entrySet()) {
            final String key = entry.getKey();
            final String value = entry.getValue();
            if ((key != null) && (value != null)) {
                dst.putString(key, value);
            }
        }
    }

    void setVideoSets(final VideoTrackQuality[] sets) {
        this.videoSets = sets;
    }

    void setLocalUrl(final String url) {
        this.localUrl = url;
    }

    void setErrorReason(final int e) {
        this.errorReason = e;
    }

    /**
     * Appends by building a new, longer array. When no array exists yet, the given array itself is
     * adopted. A null argument does nothing and keeps the size cache.
     */
    void addChunks(final DownloadChunk[] downloadChunks) {
        if (downloadChunks == null) {
            return;
        }
        if (this.chunks == null) {
            setChunks(downloadChunks);
        } else {
            final DownloadChunk[] newChunks = new DownloadChunk[this.chunks.length + downloadChunks.length];
            System.arraycopy(this.chunks, 0, newChunks, 0, this.chunks.length);
            System.arraycopy(downloadChunks, 0, newChunks, this.chunks.length, downloadChunks.length);
            this.chunks = newChunks;
        }
        // New chunks change the selected size; setChunks already reset the cache on the first
        // branch, so this covers the append branch.
        this.cachedTotalSize = -1;
    }

    /**
     * Returns the first track whose trackId equals the id, or null for a null array or no match.
     */
    private TrackDownload findTrack(final TrackDownload[] tracks, final int trackIndex) {
        if (tracks == null) {
            return null;
        }
        TrackDownload track = null;
        for (final TrackDownload td : tracks) {
            if (td.trackId == trackIndex) {
                track = td;
                break;
            }
        }
        return track;
    }

    void setContentLength(final long totalSize) {
        // Negative totals are stored as 0, so getTotalBytes never falls back to summing chunks
        // after this call.
        this.contentLength = Math.max(0, totalSize);
    }

    /**
     * @return the next download chunk, or null if download is complete
     */
    DownloadChunk pollNextChunk(final HttpDataSourceFactory dataSourceFactory) throws Exception {
        // Without a chunk array nothing is returned, even if TrackDownloads exist.
        if (this.chunks == null) {
            return null;
        }

        final int selectedVideoIndex = getSelectedVideoIndex();
        final int audioTrackIds[] = getAudioTrackIds();
        final int textTrackIds[] = getTextTrackIds();

        // Returns the first eligible chunk in array order. Only failed and cancelled chunks are
        // skipped here, so the order of the array decides which chunk comes out.
        for (final DownloadChunk chunk : this.chunks) {
            if (chunk.isFailed || chunk.isCancelled) {
                continue;
            }

            // Chunks of media type 3 and 4 are always returned first
            if ((chunk.mediaType == 3) || (chunk.mediaType == 4)) {
                return chunk;
            }
            // Video chunks count only for the selected index; audio and text chunks below need
            // their track index in the sorted selection.
            if ((0 == chunk.mediaType) && (chunk.trackIndex == selectedVideoIndex)) {
                return chunk;
            }
            if ((audioTrackIds != null) && (1 == chunk.mediaType) && (Arrays.binarySearch(audioTrackIds, chunk.trackIndex) >= 0)) {
                return chunk;
            }
            if ((textTrackIds != null) && (2 == chunk.mediaType) && (Arrays.binarySearch(textTrackIds, chunk.trackIndex) >= 0)) {
                return chunk;
            }
        }

        //Handle partial Video chunks
        final VideoTrackQuality[] videoSets = this.videoSets;
        final TrackDownload[] videoTracks = this.videoTracks;
        // Same bounds rule as getSelectedSize: the index is checked against videoSets and then
        // used on videoTracks.
        if ((videoSets != null) && (videoTracks != null) && (selectedVideoIndex >= 0) && (selectedVideoIndex < videoSets.length)) {
            // The TrackDownload is given this download and the factory to build its next chunk;
            // null means it has nothing more.
            final DownloadChunk nextVideoChunk = videoTracks[selectedVideoIndex].getNextChunk(this, dataSourceFactory);
            if (nextVideoChunk != null) {
                return nextVideoChunk;
            }
        }

        //Handle partial audio chunks
        if ((audioTrackIds != null) && (this.audioTracks != null)) {
            // Tracks are tried in sorted id order and the first one with work wins, so a later
            // audio track is reached only after the earlier ones return null.
            for (final int trackId : audioTrackIds) {
                final TrackDownload track = findTrack(this.audioTracks, trackId);
                if (track != null) {
                    final DownloadChunk nextAudioChunk = track.getNextChunk(this, dataSourceFactory);
                    if (nextAudioChunk != null) {
                        return nextAudioChunk;
                    }
                } else {
                    // A missing track is logged and skipped, not treated as an error.
                    Logger.warn("Download", "Unable to find audio track with track index " + trackId);
                }
            }
        }

        //Handle partial text chunks
        if ((textTrackIds != null) && (this.textTracks != null)) {
            for (final int trackId : textTrackIds) {
                final TrackDownload track = findTrack(this.textTracks, trackId);
                if (track != null) {
                    final TrackGroupArray mediaPeriod = track.mediaPeriod;
                    // A text track with a media period is polled while its group exists (2.14.2's
                    // TrackGroup has no field that marks it done).
                    if ((mediaPeriod == null) || (track.groupIndex < mediaPeriod.length)) {
                        final DownloadChunk nextTextChunk = track.getNextChunk(this, dataSourceFactory);
                        if (nextTextChunk != null) {
                            return nextTextChunk;
                        }
                    }
                } else {
                    Logger.warn("Download", "Unable to find text track with track index " + trackId);
                }
            }
        }
        // Reached only when no chunk and no selected track produced work.
        return null;
    }

    /**
     * Short-circuiting makes the key lookup run only with a non-null offline id. The result is
     * true only when the DRM manager returns a stored key for that id.
     */
    boolean hasDrmLicense() {
        return (this.drmInfo != null)
                && (this.drmInfo.offlineId != null)
                && (PlayerSDK.drmManager.loadKey(this.drmInfo.offlineId) != null);
    }
}
