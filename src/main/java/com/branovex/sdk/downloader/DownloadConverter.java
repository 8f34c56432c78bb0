package com.branovex.sdk.downloader;

import android.net.Uri;
import android.os.Bundle;

import com.branovex.android.downloader.TrackIdCodec;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.android.drm.DrmType;
import com.branovex.android.player.tracks.AudioTrack;
import com.branovex.android.player.tracks.VideoTrackQuality;
import com.branovex.sdk.downloader.DownloadMetadata.Footer;
import com.branovex.sdk.downloader.DownloadMetadata.Header;
import com.branovex.sdk.downloader.DownloadMetadata.Key;
import com.branovex.sdk.downloader.DownloadMetadata.Stream;
import com.branovex.sdk.downloader.DownloadMetadata.UrlEntry;

import java.io.File;

class DownloadConverter {

    /**
     * Rebuilds a chunk from its stored record. The first six stored fields after the URL go to the
     * constructor in the order toSegmentRecord fills them from mediaType, chunkType, rangeStart,
     * rangeEnd, position and length. The remaining five are assigned directly, mirroring
     * toSegmentRecord field for field.
     */
    static DownloadChunk toDownloadItem(SegmentProto record) {
        if (record == null) {
            return null;
        }
        DownloadChunk item = new DownloadChunk(
                Uri.parse(record.url),
                record.index,
                record.retryCount,
                record.offset,
                record.length,
                record.downloaded,
                record.startTime
        );
        item.bytesLoaded = record.endTime;
        item.contentId = record.etag;
        item.attempts = record.code;
        item.trackIndex = record.priority;
        item.isFailed = record.complete;
        return item;
    }

    static SegmentProto toSegmentRecord(DownloadChunk item) {
        if (item == null) {
            return null;
        }
        SegmentProto record = new SegmentProto();
        record.url = item.uri.toString();
        record.index = item.mediaType;
        record.retryCount = item.chunkType;
        record.offset = item.rangeStart;
        record.length = item.rangeEnd;
        record.downloaded = item.position;
        record.startTime = item.length;
        record.endTime = item.bytesLoaded;
        record.etag = item.contentId;
        record.code = item.attempts;
        record.priority = item.trackIndex;
        record.complete = item.isFailed;
        return record;
    }

    /**
     * Converts position by position, so a null element stays a null element. Both a null and an
     * empty input give null, so an empty chunk list is stored as null.
     */
    static SegmentProto[] toSegmentRecords(DownloadChunk[] items) {
        if (items == null) {
            return null;
        }
        if (items.length == 0) {
            return null;
        }
        SegmentProto[] records = new SegmentProto[items.length];
        for (int i = 0; i < records.length; i++) {
            records[i] = toSegmentRecord(items[i]);
        }
        return records;
    }

    static DownloadChunk[] toDownloadItems(SegmentProto[] records) {
        if (records == null) {
            return null;
        }
        if (records.length == 0) {
            return null;
        }
        DownloadChunk[] items = new DownloadChunk[records.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = toDownloadItem(records[i]);
        }
        return items;
    }

    /**
     * Stores audio tracks through toAudioRecord, keeping their order.
     */
    static DownloadItemProto[] toAudioTrackRecords(AudioTrack[] items) {
        if (items == null) {
            return null;
        }
        if (items.length == 0) {
            return null;
        }
        DownloadItemProto[] records = new DownloadItemProto[items.length];
        for (int i = 0; i < records.length; i++) {
            records[i] = toAudioRecord(items[i]);
        }
        return records;
    }

    /**
     * Rebuilds audio tracks through toPlayerSource, keeping the stored order.
     */
    static com.branovex.android.player.tracks.AudioTrack[] toPlayerSources(DownloadItemProto[] records) {
        if (records == null) {
            return null;
        }
        if (records.length == 0) {
            return null;
        }
        com.branovex.android.player.tracks.AudioTrack[] items = new com.branovex.android.player.tracks.AudioTrack[records.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = toPlayerSource(records[i]);
        }
        return items;
    }

    /**
     * Rebuilds video qualities from Stream records through toDrmRecord.
     */
    private static VideoTrackQuality[] toPlayerDrms(Stream[] records) {
        if (records == null) {
            return null;
        }
        if (records.length == 0) {
            return null;
        }
        VideoTrackQuality[] items = new VideoTrackQuality[records.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = toDrmRecord(records[i]);
        }
        return items;
    }

    /**
     * Stores text tracks through toTrackRecordFromPlayer. A null or empty input gives null.
     */
    static Key[] toTextTrackRecords(com.branovex.android.player.tracks.TextTrack[] items) {
        if (items == null) {
            return null;
        }
        if (items.length == 0) {
            return null;
        }
        Key[] records = new Key[items.length];
        for (int i = 0; i < records.length; i++) {
            records[i] = toTrackRecordFromPlayer(items[i]);
        }
        return records;
    }

    /**
     * Rebuilds text tracks through toPlayerTrack, keeping the stored order.
     */
    static com.branovex.android.player.tracks.TextTrack[] toPlayerTracks(Key[] records) {
        if (records == null) {
            return null;
        }
        if (records.length == 0) {
            return null;
        }
        com.branovex.android.player.tracks.TextTrack[] items = new com.branovex.android.player.tracks.TextTrack[records.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = toPlayerTrack(records[i]);
        }
        return items;
    }

    /**
     * Flattens video qualities into Stream records through toPlayerDrm.
     */
    private static Stream[] toStreamRecords(VideoTrackQuality[] items) {
        if (items == null) {
            return null;
        }
        if (items.length == 0) {
            return null;
        }
        Stream[] records = new Stream[items.length];
        for (int i = 0; i < records.length; i++) {
            records[i] = toPlayerDrm(items[i]);
        }
        return records;
    }

    /**
     * Stores per-track downloads as UrlEntry records. toRequest uses it for the video, audio and
     * text lists alike.
     */
    private static UrlEntry[] toTrackRecords(TrackDownload[] items) {
        if (items == null) {
            return null;
        }
        if (items.length == 0) {
            return null;
        }
        UrlEntry[] records = new UrlEntry[items.length];
        for (int i = 0; i < records.length; i++) {
            records[i] = toTrackRecordEntry(items[i]);
        }
        return records;
    }

    private static TrackDownload[] toTrackDownloads(UrlEntry[] records) {
        if (records == null) {
            return null;
        }
        if (records.length == 0) {
            return null;
        }
        TrackDownload[] items = new TrackDownload[records.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = toTrackRecord(records[i]);
        }
        return items;
    }

    /**
     * Builds an ExoPlayer Format from the stored fields and wraps it together with the stored
     * bitrate. Empty mime type, codecs and language become null so the Format treats them as
     * unset. Selection flag 1 is ExoPlayer's SELECTION_FLAG_DEFAULT. Label and id are set on the
     * track afterwards, and the packed trackIndex is split back into representation and adaptation
     * indexes.
     */
    static com.branovex.android.player.tracks.AudioTrack toPlayerSource(DownloadItemProto record) {
        if (record == null) {
            return null;
        }
        com.google.android.exoplayer2.Format asset = new com.google.android.exoplayer2.Format.Builder()
                .setId(record.formatId)
                .setSampleMimeType(record.mimeType.isEmpty() ? null : record.mimeType)
                .setCodecs(record.codecs.isEmpty() ? null : record.codecs)
                .setAverageBitrate((int) record.bitrate)
                .setChannelCount(record.channelCount)
                .setSampleRate((int) record.sampleRate)
                .setSelectionFlags(1)
                .setLanguage(record.language.isEmpty() ? null : record.language)
                .setLabel(record.name)
                .build();
        // The track takes its name (format string) from the format label and its format id as
        // its description.
        com.branovex.android.player.tracks.AudioTrack item = new com.branovex.android.player.tracks.AudioTrack(
                record.bitrate,
                asset
        );
        item.setLabel(record.label);
        item.setId(record.id);
        applyTrackSelection(item, record.trackIndex);
        return item;
    }

    /**
     * Stores an audio track. A getter that returns null leaves the matching record field at its
     * initial value instead of writing null.
     */
    static DownloadItemProto toAudioRecord(com.branovex.android.player.tracks.AudioTrack item) {
        if (item == null) {
            return null;
        }
        DownloadItemProto record = new DownloadItemProto();
        record.id = item.getId();
        record.bitrate = item.getBitrate();
        record.name = item.getDisplayName();
        record.channelCount = item.getChannelCount();
        // The audio track keeps the format's sample rate as its frame rate.
        record.sampleRate = item.getFrameRate();
        if (item.getLanguage() != null) {
            record.language = item.getLanguage();
        }
        if (item.getCodecs() != null) {
            record.codecs = item.getCodecs();
        }
        if (item.getMimeType() != null) {
            record.mimeType = item.getMimeType();
        }
        if (item.getLabel() != null) {
            record.label = item.getLabel();
        }
        if (item.getDescription() != null) {
            record.formatId = item.getDescription();
        }
        // Packed as (representation, adaptation). applyTrackSelection later gives getTrackIndex to
        // the representation index and getGroupIndex to the adaptation index.
        record.trackIndex = TrackIdCodec.encode(item.getRepresentationIndex(), item.getAdaptationIndex());
        return record;
    }

    /**
     * Flattens a video quality into a Stream. Null codecs or mime type leave those fields at their
     * initial value, and toDrmRecord turns empty ones back into null.
     */
    static Stream toPlayerDrm(VideoTrackQuality item) {
        if (item == null) {
            return null;
        }
        Stream record = new Stream();
        record.bitrate = item.getBitrate();
        record.width = item.getWidth();
        record.height = item.getHeight();
        record.frameRate = item.getFrameRate();
        // The quality's label and track id are the ones of its format.
        record.name = item.toFormat().label;
        record.id = item.toFormat().id;
        if (item.getCodecs() != null) {
            record.codecs = item.getCodecs();
        }
        if (item.getMimeType() != null) {
            record.mimeType = item.getMimeType();
        }
        return record;
    }

    /**
     * Rebuilds a video quality only from a Format assembled out of the stored fields. Nothing is
     * set on the quality after construction.
     */
    static VideoTrackQuality toDrmRecord(Stream record) {
        if (record == null) {
            return null;
        }
        com.google.android.exoplayer2.Format asset = new com.google.android.exoplayer2.Format.Builder()
                .setId(record.id)
                .setLabel(record.name)
                .setSampleMimeType(record.mimeType.isEmpty() ? null : record.mimeType)
                .setCodecs(record.codecs.isEmpty() ? null : record.codecs)
                .setAverageBitrate(record.bitrate)
                .setWidth(record.width)
                .setHeight(record.height)
                .setFrameRate(record.frameRate)
                .build();
        // Name (label) and id come with the format into the constructor.
        return new VideoTrackQuality(asset);
    }

    /**
     * Splits the packed trackIndex into group and track indexes for the third and fourth
     * constructor arguments, the inverse of the encode call in toTrackRecordEntry. The manifest
     * reference and activeChunks are not part of the record.
     */
    static TrackDownload toTrackRecord(UrlEntry record) {
        if (record == null) {
            return null;
        }
        return new TrackDownload(
                record.minimumTime,
                record.trackType,
                TrackIdCodec.getGroupIndex(record.trackIndex),
                TrackIdCodec.getTrackIndex(record.trackIndex),
                record.trackId,
                record.includeAll,
                record.startTime,
                record.exhausted,
                record.manifestType,
                record.position
        );
    }

    private static UrlEntry toTrackRecordEntry(TrackDownload item) {
        if (item == null) {
            return null;
        }
        UrlEntry record = new UrlEntry();
        record.includeAll = item.includeAll;
        // A track is stored as exhausted only when it also has no chunks in flight. For example,
        // exhausted with 2 active chunks is stored as false.
        record.exhausted = item.exhausted && item.activeChunks == 0;
        record.minimumTime = item.minimumTime;
        record.trackType = item.trackType;
        // encode takes (trackIndex, groupIndex), the same argument order as (representation,
        // adaptation) in the audio and text records.
        record.trackIndex = TrackIdCodec.encode(item.trackIndex, item.groupIndex);
        record.trackId = item.trackId;
        record.startTime = item.startTime;
        record.manifestType = item.manifestType;
        record.position = item.position;
        return record;
    }

    /**
     * Stores a text track. The format id is copied only when both the Format and its id exist, and
     * toPlayerTrack turns an empty formatId back into a null Format id.
     */
    static Key toTrackRecordFromPlayer(com.branovex.android.player.tracks.TextTrack item) {
        if (item == null) {
            return null;
        }
        Key record = new Key();
        record.id = item.getId();
        if (item.getLanguage() != null) {
            record.language = item.getLanguage();
        }
        if (item.getMimeType() != null) {
            record.mimeType = item.getMimeType();
        }
        if (item.getLabel() != null) {
            record.label = item.getLabel();
        }
        if (item.getName() != null) {
            record.name = item.getName();
        }
        if (item.getFormat() != null && item.getFormat().id != null) {
            record.formatId = item.getFormat().id;
        }
        record.trackIndex = TrackIdCodec.encode(item.getRepresentationIndex(), item.getAdaptationIndex());
        return record;
    }

    /**
     * Rebuilds a text track around a minimal Format holding id, mime type, the default selection
     * flag and language. Label and name are set only when non-empty, so empty strings are never
     * written onto the track.
     */
    static com.branovex.android.player.tracks.TextTrack toPlayerTrack(Key record) {
        if (record == null) {
            return null;
        }
        com.google.android.exoplayer2.Format asset = new com.google.android.exoplayer2.Format.Builder()
            .setId(record.formatId.isEmpty() ? null : record.formatId)
            .setSampleMimeType(record.mimeType.isEmpty() ? null : record.mimeType)
            .setSelectionFlags(1)
            .setLanguage(record.language.isEmpty() ? null : record.language)
            .build();
        com.branovex.android.player.tracks.TextTrack item = new com.branovex.android.player.tracks.TextTrack(
                asset
        );
        item.setId(record.id);
        if (!record.label.isEmpty()) {
            item.setLabel(record.label);
        }
        if (!record.name.isEmpty()) {
            item.setName(record.name);
        }
        applyTrackSelection(item, record.trackIndex);
        return item;
    }

    /**
     * Copies a DrmToday configuration into a Footer. An empty or null sessionId leaves authToken
     * unset, and toDrmSession maps an empty authToken back to null.
     */
    private static Footer toFooter(DrmTodayConfiguration info) {
        if (info == null) {
            return null;
        }
        Footer record = new Footer();

        if (info.sessionId != null && !info.sessionId.isEmpty()) {
            record.authToken = info.sessionId;
        }
        record.licenseUrl = info.url;
        record.userId = info.userId;
        // Stored as the enum ordinal and read back by indexing DrmType.values(), so stored
        // downloads depend on the order of the DrmType constants.
        record.drmType = info.drmType.ordinal();
        record.assetId = info.assetId;
        record.variantId = info.variantId;
        record.renewalThreshold = info.renewalThresholdMs;
        if (info.sessionIdOverride != null) {
            record.sessionIdOverride = info.sessionIdOverride;
        }

        record.initData = info.customData;
        return record;
    }

    /**
     * Stores a plain DRM configuration, with both DRM types as ordinals.
     */
    private static Header toDrmConfigRecord(DrmConfiguration info) {
        if (info == null) {
            return null;
        }
        Header record = new Header();

        record.licenseUrl = info.url;
        record.offlineId = info.persistent;
        record.drmType = info.drmType.ordinal();
        record.secondaryDrmType = info.fallbackDrmType.ordinal();
        record.initData = info.customData;

        return record;
    }

    /**
     * Turns stored name/value pairs into string extras. Pairs with a null name or value are
     * dropped, and a null or empty array yields null instead of an empty Bundle.
     */
    private static Bundle entriesToBundle(DownloadMetadata.NamedValue[] records) {
        if (records == null || records.length == 0) {
            return null;
        }
        Bundle item = new Bundle();
        for (DownloadMetadata.NamedValue record : records) {
            if (record.name != null && record.value != null) {
                item.putString(record.name, record.value);
            }
        }
        return item;
    }

    // Keys with null values are skipped, so the array may end in null slots
    private static DownloadMetadata.NamedValue[] bundleToEntries(Bundle item) {
        // The Bundle must be non-null because its size sets the array length. Values are read with
        // getString, so a non-string extra reads as null and is skipped like a null value.
        DownloadMetadata.NamedValue[] records = new DownloadMetadata.NamedValue[item.size()];

        int i = 0;
        for (String name : item.keySet()) {
            String v = item.getString(name);
            if (v == null) {
                continue;
            }
            DownloadMetadata.NamedValue rec = new DownloadMetadata.NamedValue();
            rec.name = name;
            rec.value = v;
            records[i] = rec;
            i += 1;
        }
        return records;
    }

    /**
     * Same as entriesToBundle, for the LabeledValue records that hold the request parameters.
     */
    private static Bundle mapsToBundle(DownloadMetadata.LabeledValue[] records) {
        if (records == null || records.length == 0) {
            return null;
        }
        Bundle item = new Bundle();
        for (DownloadMetadata.LabeledValue record : records) {
            if (record.name != null && record.value != null) {
                item.putString(record.name, record.value);
            }
        }
        return item;
    }

    // Keys with null values are skipped, so the array may end in null slots
    private static DownloadMetadata.LabeledValue[] bundleToMaps(Bundle item) {
        // Same pattern as bundleToEntries, for the request parameters. The Bundle must be
        // non-null.
        DownloadMetadata.LabeledValue[] records = new DownloadMetadata.LabeledValue[item.size()];

        int i = 0;
        for (String name : item.keySet()) {
            String v = item.getString(name);
            if (v == null) {
                continue;
            }
            DownloadMetadata.LabeledValue rec = new DownloadMetadata.LabeledValue();
            rec.name = name;
            rec.value = v;
            records[i] = rec;
            i += 1;
        }
        return records;
    }

    /**
     * Rebuilds a DrmToday configuration through its Builder. An empty authToken or
     * sessionIdOverride becomes null, the fourth Builder argument is always null, and drmType
     * indexes DrmType.values().
     */
    private static DrmTodayConfiguration toDrmSession(Footer record) {
        if (record == null) {
            return null;
        }
        DrmTodayConfiguration.Builder info = new DrmTodayConfiguration.Builder(record.licenseUrl, record.userId, record.authToken != null && !record.authToken.isEmpty() ? record.authToken : null, null, record.assetId, DrmType.values()[record.drmType]);
        info.setVariantId(record.variantId);
        info.setRenewalThreshold(record.renewalThreshold);
        info.setSessionIdOverride(record.sessionIdOverride != null && !record.sessionIdOverride.isEmpty() ? record.sessionIdOverride : null);
        info.setInitData(record.initData);
        return info.build();
    }

    /**
     * Both stored ordinals index DrmType.values(), so a value outside the enum throws
     * ArrayIndexOutOfBoundsException.
     */
    private static com.branovex.android.drm.DrmConfiguration toDrmConfig(Header record) {
        if (record == null) {
            return null;
        }
        com.branovex.android.drm.DrmConfiguration item = new com.branovex.android.drm.DrmConfiguration(record.licenseUrl, record.offlineId, DrmType.values()[record.drmType],
                DrmType.values()[record.secondaryDrmType],
                record.initData);
        return item;
    }

    /**
     * Constructs the Download from id, remote URL, base folder and the live flag. It then restores
     * selection and chunks, the track sets and per-type track downloads, and finally DRM, state,
     * size and the two request bundles. An empty label or an empty id array becomes null.
     */
    static Download toDownload(DownloadMetadata record) {
        if (record == null) {
            return null;
        }
        Download item = new Download(
                record.name,
                record.author,
                new File(record.source),
                record.live
        );
        item.selectVideo(record.flags);
        item.setAudioTrackIds(record.sizes.length == 0 ? null : record.sizes);
        item.setTextTrackIds(record.offsets.length == 0 ? null : record.offsets);
        item.addChunks(toDownloadItems(record.chunks));
        item.setTextSets(DownloadConverter.toPlayerTracks(record.keys));
        item.setAudioSets(DownloadConverter.toPlayerSources(record.segments));
        item.setLocalUrl(!record.label.isEmpty() ? record.label : null);
        item.setVideoSets(DownloadConverter.toPlayerDrms(record.streams));
        // primaryUrls, backupUrls and extras hold the video, audio and text track downloads, in
        // the roles toRequest writes them.
        item.setVideoTracks(DownloadConverter.toTrackDownloads(record.primaryUrls));
        item.setAudioTracks(DownloadConverter.toTrackDownloads(record.backupUrls));
        item.setTextTracks(DownloadConverter.toTrackDownloads(record.extras));

        // header is checked first when both are present, although toRequest writes only one of
        // them.
        if (record.header != null) {
            item.setDrmInfo(toDrmConfig(record.header));
        } else if (record.footer != null) {
            item.setDrmInfo(toDrmSession(record.footer));
        }
        item.setState(record.count);
        item.setErrorReason(record.timeout);
        item.setContentLength(record.duration);
        item.setRequestParams(mapsToBundle(record.tags));
        item.setCustomData(entriesToBundle(record.props));
        return item;
    }

    static DownloadMetadata toRequest(Download item) {
        if (item == null) {
            return null;
        }
        DownloadMetadata record = new DownloadMetadata();
        record.name = item.getId();
        record.author = item.getRemoteUrl();
        record.source = item.getLocalBaseFolder().getAbsolutePath();
        if (item.getLocalUrl() != null) {
            record.label = item.getLocalUrl();
        }
        record.chunks = DownloadConverter.toSegmentRecords(item.getChunks());
        record.keys = DownloadConverter.toTextTrackRecords(item.getTextSets());
        record.streams = DownloadConverter.toStreamRecords(item.getVideoSets());
        record.primaryUrls = DownloadConverter.toTrackRecords(item.getVideoTracks());
        record.backupUrls = DownloadConverter.toTrackRecords(item.getAudioTracks());
        record.extras = DownloadConverter.toTrackRecords(item.getTextTracks());

        record.flags = item.getSelectedVideoIndex();
        record.sizes = item.getAudioTrackIds();
        record.offsets = item.getTextTrackIds();
        record.segments = DownloadConverter.toAudioTrackRecords(item.getAudioSetsArray());
        record.count = item.getState();
        record.timeout = item.getErrorReason();
        record.duration = item.getTotalBytes();
        record.live = item.isPersistent();

        // DrmTodayConfiguration is tested first and stored as a Footer. Any other configuration is stored as a
        // Header.
        if (item.getDrmInfo() != null) {
            if (item.getDrmInfo() instanceof DrmTodayConfiguration) {
                record.footer = toFooter((DrmTodayConfiguration) item.getDrmInfo());
            } else {
                record.header = toDrmConfigRecord(item.getDrmInfo());
            }
        }
        // Both request bundles must be non-null here because the bundle helpers read their size.
        record.tags = bundleToMaps(item.getRequestParams());
        record.props = bundleToEntries(item.getCustomData());
        return record;
    }

    // When neither index can be decoded, the raw value is kept as the group index
    private static void applyTrackSelection(com.branovex.android.player.tracks.TrackIndex track, int trackSelectionIndex) {
        int trackType = TrackIdCodec.getTrackIndex(trackSelectionIndex);
        int id = TrackIdCodec.getGroupIndex(trackSelectionIndex);
        boolean both = trackType == -1 && id == -1;
        // When both decode to -1, the representation index falls back to 0.
        if (both) {
            track.setRepresentationIndex(0);
            track.setAdaptationIndex(trackSelectionIndex);
        } else {
            track.setRepresentationIndex(trackType);
            track.setAdaptationIndex(id);
        }
    }
}
