/*
 * Builds the player's text, audio and video track lists from DASH and SmoothStreaming manifests,
 * keeping only the representations that a walker selects. For each adaptation set or stream
 * element of the wanted type, a filter listener is created and handed to the walker, which reports
 * selected indices back through addIndex/addIndices. Any set whose filter is null, because no
 * walker was given or the walk threw IOException, keeps all of its representations. The kept
 * entries are recorded with both their position in the set and the set's index. Text and audio
 * builders turn each entry into one track, and the video builders group the entries by set.
 */
package com.branovex.sdk.downloader.track;

import com.branovex.android.player.tracks.AudioTrack;
import com.branovex.android.player.tracks.ManifestTrack;
import com.branovex.android.player.tracks.TextTrack;
import com.branovex.android.player.tracks.TrackGroupList;
import com.branovex.android.player.tracks.VideoTrackQuality;
import com.branovex.utils.Logger;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.dash.manifest.Representation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

class TrackUtils {

    /**
     * Walks the period's adaptation sets in manifest order, so every kept representation of one
     * set is contiguous in the result. The video group builders rely on that order to form one
     * group per set.
     */
    static List<DashTrackInfo> filterDashRepresentations(com.google.android.exoplayer2.source.dash.manifest.DashManifest manifest, int periodIndex, int adaptationSetType, DashIndexWalker walker) {
        com.google.android.exoplayer2.source.dash.manifest.Period period = manifest.getPeriod(periodIndex);
        List<DashTrackInfo> tracks = new ArrayList<>();

        for (int i = 0; i < period.adaptationSets.size(); i++) {
            com.google.android.exoplayer2.source.dash.manifest.AdaptationSet adaptationSet = period.adaptationSets.get(i);

            // adaptationSet.type holds one of the C.TRACK_TYPE_* constants, so the caller picks
            // text, audio or video with the same constant.
            if (adaptationSet.type == adaptationSetType) {
                // A separate filter and a full walk are made for each matching set, so the walker
                // runs once per set of this type.
                DashTrackFilter adaptationSetFilter = createDashFilter(manifest, periodIndex, i, walker);
                for (int j = 0; j < adaptationSet.representations.size(); j++) {
                    Representation representation = adaptationSet.representations.get(j);

                    // A null filter means no selection is known, and every representation of the
                    // set is kept.
                    if (adaptationSetFilter == null || adaptationSetFilter.isSelected(j)) {
                        DashTrackInfo uniqueSupportedTrack = new DashTrackInfo(j, i, representation);
                        tracks.add(uniqueSupportedTrack);
                    } else if (adaptationSetType == com.google.android.exoplayer2.C.TRACK_TYPE_VIDEO) {
                        if (representation != null) {
                            Format videoFormat = representation.format;
                            if (videoFormat != null) {
                                // Integer division gives kbps; 2500000 prints as 2500, and an
                                // unknown bitrate of -1 (Format.NO_VALUE) prints as 0.
                                Logger.w("TrackUtils", "Removed video representation: " + videoFormat.width + "x" + videoFormat.height + "@" + videoFormat.bitrate / 1000 + "kbps");
                            }
                        }
                    }
                }
            }
        }

        return tracks;
    }

    static List<TextTrack> createDashTextTracks(com.google.android.exoplayer2.source.dash.manifest.DashManifest manifest, int periodIndex, DashIndexWalker walker) {
        // Running count over all kept text tracks of the period, so period indices follow list
        // order. Two sets keeping 1 and 2 representations give 0, 1 and 2.
        int periodTextTrackCount = 0;
        ArrayList<TextTrack> selectableTextTracks = new ArrayList<>();
        List<DashTrackInfo> trackInfos = filterDashRepresentations(manifest, periodIndex, com.google.android.exoplayer2.C.TRACK_TYPE_TEXT, walker);

        for (DashTrackInfo track : trackInfos) {
            TextTrack textTrack = new TextTrack(track.representation.format);
            textTrack.setRepresentationIndex(track.adaptationSetIndex);
            textTrack.setAdaptationIndex(track.index);
            textTrack.setPeriodIndex(periodTextTrackCount);
            selectableTextTracks.add(textTrack);
            periodTextTrackCount++;
        }

        return selectableTextTracks;
    }

    static List<ManifestTrack> createDashVideoGroups(com.google.android.exoplayer2.source.dash.manifest.DashManifest manifest, int periodIndex, DashIndexWalker walker) {
        ArrayList<ManifestTrack> trackGroups = new ArrayList<>();

        // -1 never equals a real set index, so the first track always opens a group.
        int currentGroupByRepIndex = -1;
        List<DashTrackInfo> trackInfos = filterDashRepresentations(manifest, periodIndex, com.google.android.exoplayer2.C.TRACK_TYPE_VIDEO, walker);
        for (DashTrackInfo track : trackInfos) {
            // start a new group whenever the adaptation set changes
            if (currentGroupByRepIndex != track.adaptationSetIndex) {
                // Sets with no kept representation add no group, so group positions need not match
                // set indices. Kept tracks from sets 2, 2 and 5 give two groups, for sets 2 and 5.
                currentGroupByRepIndex = track.adaptationSetIndex;
                TrackGroupList newGroup = new TrackGroupList();
                newGroup.setRepresentationIndex(track.adaptationSetIndex);
                trackGroups.add(newGroup);
            }

            int currentGroupIndex = trackGroups.size() - 1;
            if (currentGroupIndex >= 0) {
                TrackGroupList videoTrackGroup = (TrackGroupList) trackGroups.get(currentGroupIndex);
                // Each kept representation becomes one quality entry in the group of its own set,
                // in representation order.
                VideoTrackQuality quality = new VideoTrackQuality(track.representation.format);
                quality.setSarWidth(track.index);
                videoTrackGroup.addVideoTrack(quality);
            }
        }

        return trackGroups;
    }

    /**
     * SmoothStreaming has a single period, so no period index is taken; the running count plays
     * the same list-order role as in the DASH text builder.
     */
    static List<TextTrack> createSmoothTextTracks(com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest manifest, SmoothIndexWalker walker) {
        ArrayList<TextTrack> selectableTextTracks = new ArrayList<>();
        int periodTextTrackCount = 0;
        List<SmoothTrackInfo> trackInfos = filterSmoothTrackInfos(manifest, com.google.android.exoplayer2.C.TRACK_TYPE_TEXT, walker);

        for (SmoothTrackInfo track : trackInfos) {
            TextTrack textTrack = new TextTrack(track.format);
            textTrack.setRepresentationIndex(track.streamIndex);
            textTrack.setAdaptationIndex(track.index);
            textTrack.setPeriodIndex(periodTextTrackCount++);

            // A language from the format is kept; only when it is missing does the stream
            // element's language become the track id.
            if (track.format.language == null) {
                textTrack.setId(track.streamElement.language);
            }

            // The label is always the stream element's name, so every track from one element
            // shares it.
            textTrack.setLabel(track.streamElement.name);
            selectableTextTracks.add(textTrack);
        }
        return selectableTextTracks;
    }

    /**
     * Same selection rule as the DASH version, keyed by stream element instead of adaptation set,
     * and rejected formats are not logged.
     */
    static List<SmoothTrackInfo> filterSmoothTrackInfos(com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest manifest, int trackType, SmoothIndexWalker walker) {
        List<SmoothTrackInfo> tracks = new ArrayList<>();
        for (int i = 0; i < manifest.streamElements.length; i++) {
            com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest.StreamElement element = manifest.streamElements[i];
            if (element.type == trackType) {
                // Called once per matching stream element, so the walker walks the whole manifest
                // once per element of this type.
                SmoothTrackFilter adaptationSetFilter = createSmoothFilter(manifest, i, walker);
                for (int j = 0; j < element.formats.length; j++) {
                    Format format = element.formats[j];
                    if (adaptationSetFilter == null || adaptationSetFilter.isSelected(j)) {
                        tracks.add(new SmoothTrackInfo(j, i, element, format));
                    }
                }
            }
        }

        return tracks;
    }

    static List<ManifestTrack> createSmoothVideoGroups(com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest manifest, SmoothIndexWalker walker) {
        ArrayList<ManifestTrack> trackGroups = new ArrayList<>();

        int currentGroupByRepIndex = -1;

        // Grouping works as in the DASH builder, because the filtered list keeps each element's
        // formats together and in element order.
        List<SmoothTrackInfo> trackInfos = filterSmoothTrackInfos(manifest, com.google.android.exoplayer2.C.TRACK_TYPE_VIDEO, walker);
        for (SmoothTrackInfo track : trackInfos) {
            // start a new group whenever the stream element changes
            if (currentGroupByRepIndex != track.streamIndex) {
                currentGroupByRepIndex = track.streamIndex;
                TrackGroupList newGroup = new TrackGroupList();
                newGroup.setRepresentationIndex(track.streamIndex);
                trackGroups.add(newGroup);
            }

            int currentGroupIndex = trackGroups.size() - 1;
            if (currentGroupIndex >= 0) {
                TrackGroupList videoTrackGroup = (TrackGroupList) trackGroups.get(currentGroupIndex);
                VideoTrackQuality quality = new VideoTrackQuality(track.format);
                quality.setSarWidth(track.index);
                videoTrackGroup.addVideoTrack(quality);
            }
        }

        return trackGroups;
    }

    /**
     * Returns null when no walker is given, or when the walk fails. Callers treat null as "keep
     * every representation" of that set.
     */
    static DashTrackFilter createDashFilter(com.google.android.exoplayer2.source.dash.manifest.DashManifest manifest, int periodIndex, int adaptationSetIndex, DashIndexWalker walker) {
        if (walker == null) {
            return null;
        }

        DashTrackFilter adaptationSetFilter;
        try {
            // The filter keeps only reports for this period and set, so a walker that reports
            // every set still fills just this one.
            adaptationSetFilter = new DashTrackFilter(periodIndex, adaptationSetIndex);
            walker.walk(manifest, periodIndex, adaptationSetFilter);
        } catch (IOException e) {
            Logger.w("TrackUtils", "Error while filtering elements: " + e.getMessage(), e);
            // Indices recorded before the failure are discarded along with the filter, so a failed
            // walk never leaves a partial selection.
            return null;
        }
        return adaptationSetFilter;
    }

    /**
     * Returns the manifest's period duration, which is C.TIME_UNSET when the manifest does not
     * know it.
     */
    static long getPeriodDurationUs(com.google.android.exoplayer2.source.dash.manifest.DashManifest manifest, int periodKey) {
        if (manifest.getPeriodDurationUs(periodKey) != com.google.android.exoplayer2.C.TIME_UNSET) {
            return manifest.getPeriodDurationUs(periodKey);
        } else {
            return com.google.android.exoplayer2.C.TIME_UNSET;
        }
    }

    static List<AudioTrack> createDashAudioTracks(com.google.android.exoplayer2.source.dash.manifest.DashManifest manifest, int periodIndex, DashIndexWalker walker) {
        ArrayList<AudioTrack> audioTracks = new ArrayList<>();
        int audioPeriodCount = 0;
        // Read once, so every audio track of the period gets the same duration.
        long periodDuration = getPeriodDurationUs(manifest, periodIndex);

        List<DashTrackInfo> trackInfos = filterDashRepresentations(manifest, periodIndex, com.google.android.exoplayer2.C.TRACK_TYPE_AUDIO, walker);
        for (DashTrackInfo track : trackInfos) {
            AudioTrack audioTrack = new AudioTrack(periodDuration, track.representation.format);
            audioTrack.setPeriodIndex(audioPeriodCount);
            audioTrack.setRepresentationIndex(track.adaptationSetIndex);
            audioTrack.setAdaptationIndex(track.index);
            audioTracks.add(audioTrack);
            audioPeriodCount++;
        }

        return audioTracks;
    }

    /**
     * Keyed only by stream index, because a SmoothStreaming manifest has no periods.
     */
    private static SmoothTrackFilter createSmoothFilter(com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest manifest, int smoothStreamIndex, SmoothIndexWalker walker) {
        if (walker == null) {
            return null;
        }

        SmoothTrackFilter streamFilter;
        try {
            streamFilter = new SmoothTrackFilter(smoothStreamIndex);
            walker.walk(manifest, streamFilter);
        } catch (IOException e) {
            Logger.w("TrackUtils", "Error while filtering elements: " + e.getMessage(), e);
            return null;
        }
        return streamFilter;
    }

    static List<AudioTrack> createSmoothAudioTracks(com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest manifest, SmoothIndexWalker walker) {
        int audioPeriodCount = 0;
        ArrayList<AudioTrack> audioTracks = new ArrayList<>();
        List<SmoothTrackInfo> trackInfos = filterSmoothTrackInfos(manifest, com.google.android.exoplayer2.C.TRACK_TYPE_AUDIO, walker);
        for (SmoothTrackInfo track : trackInfos) {
            // The whole presentation's duration is used, since there is no per-period duration
            // here.
            AudioTrack audioTrack = new AudioTrack(manifest.durationUs, track.format);
            audioTrack.setPeriodIndex(audioPeriodCount++);
            audioTrack.setRepresentationIndex(track.streamIndex);
            audioTrack.setAdaptationIndex(track.index);
            audioTrack.setCodecs(track.streamElement.name);

            // Fills the language from the stream element only when the format carries none,
            // leaving a format-supplied language untouched.
            if (track.format.language == null) {
                audioTrack.setLanguage(track.streamElement.language);
            }

            audioTracks.add(audioTrack);
        }

        return audioTracks;
    }

    /**
     * Keeps only tracks the device can decode, preserving their order. A track whose support query
     * throws is logged and dropped, not kept.
     */
    static List<AudioTrack> filterSupportedAudioTracks(List<AudioTrack> audioTracks) {
        ArrayList<AudioTrack> compatibleAudioTracks = new ArrayList<>();
        for (AudioTrack audioTrack : audioTracks) {
            try {
                if (audioTrack.isSupported()) {
                    compatibleAudioTracks.add(audioTrack);
                }
            } catch (MediaCodecUtil.DecoderQueryException e) {
                Logger.e("TrackUtils", "Unable ot check codec support for audio track: " + e.getMessage());
            }
        }
        return compatibleAudioTracks;
    }


    /**
     * One kept DASH representation: index is its position inside the adaptation set, and
     * adaptationSetIndex is the set's position in the period.
     */
    static final class DashTrackInfo {
        final int index;
        final int adaptationSetIndex;
        final Representation representation;

        private DashTrackInfo(int index, int setIndex, Representation representation) {
            this.index = index;
            adaptationSetIndex = setIndex;
            this.representation = representation;
        }
    }

    /**
     * Collects the representation indices a DashIndexWalker reports for one period and adaptation
     * set. Reports for any other period or set are ignored.
     */
    private static final class DashTrackFilter implements DashIndexWalker.DashIndexListener {
        private final int periodIndex;
        private final int adaptationSetIndex;
        /**
         * As a set, repeated reports of the same index collapse to one entry, so isSelected
         * answers only membership.
         */
        private final Set<Integer> selectedIndices;

        DashTrackFilter(int periodIndex, int adaptationSetIndex) {
            this.periodIndex = periodIndex;
            this.adaptationSetIndex = adaptationSetIndex;
            this.selectedIndices = new TreeSet();
        }

        boolean isSelected(int index) {
            return selectedIndices.contains(index);
        }

        @Override
        public void addIndices(com.google.android.exoplayer2.source.dash.manifest.DashManifest manifest, int periodIndex, int adaptationSetIndex, int[] indices) {
            // The walker receives the whole manifest and may report indices for every set, so this
            // match keeps the filter scoped to its own set.
            if (periodIndex == this.periodIndex && adaptationSetIndex == this.adaptationSetIndex) {
                for (int index : indices) {
                    selectedIndices.add(index);
                }
            }
        }

        @Override
        public void addIndex(com.google.android.exoplayer2.source.dash.manifest.DashManifest manifest, int periodIndex, int adaptationSetIndex, int index) {
            if (periodIndex == this.periodIndex && adaptationSetIndex == this.adaptationSetIndex) {
                selectedIndices.add(index);
            }
        }
    }

    /**
     * One kept SmoothStreaming format: index is its position in the element's format array, and
     * streamIndex is the element's position in the manifest. The element is kept so builders can
     * read its name and language.
     */
    private static final class SmoothTrackInfo {
        final int index;
        final int streamIndex;
        final Format format;
        final com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest.StreamElement streamElement;

        private SmoothTrackInfo(int index, int smoothStreamIndex, com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest.StreamElement stream, Format format) {
            this.index = index;
            this.streamIndex = smoothStreamIndex;
            this.format = format;
            this.streamElement = stream;
        }
    }

    /**
     * SmoothStreaming counterpart of DashTrackFilter, matching reports by stream element index
     * alone.
     */
    private static class SmoothTrackFilter implements SmoothIndexWalker.SmoothIndexListener {
        private final int streamIndex;
        private final Set<Integer> selectedIndices;

        SmoothTrackFilter(int streamIndex) {
            this.streamIndex = streamIndex;
            this.selectedIndices = new TreeSet();
        }

        boolean isSelected(int index) {
            return selectedIndices.contains(index);
        }

        @Override
        public void addIndices(com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest manifest, int streamElementIndex, int[] indices) {
            // Reports for other stream elements are ignored, because the walk covers the whole
            // manifest.
            if (streamElementIndex == this.streamIndex) {
                for (int index : indices) {
                    selectedIndices.add(index);
                }
            }
        }

        @Override
        public void addIndex(com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest manifest, int streamElementIndex, int index) {
            if (streamElementIndex == this.streamIndex) {
                selectedIndices.add(index);
            }
        }
    }
}
