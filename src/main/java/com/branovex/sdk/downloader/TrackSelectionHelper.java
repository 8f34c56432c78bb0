/*
 * Fills a TrackDownload's groupIndex and trackIndex from a DASH or Smooth Streaming manifest by
 * matching its trackId. The track lists are extracted from the manifest, and the list for the
 * download's trackType is searched. Fields change only on a match, so a track with no match stays
 * unset as isTrackUnset reports it. TrackDownload calls these methods before building its chunk
 * source.
 */
package com.branovex.sdk.downloader;

import com.branovex.android.player.tracks.AudioTrack;
import com.branovex.android.player.tracks.ManifestTrack;
import com.branovex.android.player.tracks.TextTrack;
import com.branovex.android.player.tracks.VideoTrackQuality;
import com.branovex.sdk.downloader.track.TrackExtractor;
import com.branovex.utils.Logger;

import java.util.List;

class TrackSelectionHelper {

    /**
     * All three lists are extracted, but only the one for trackType is used; any other type
     * selects nothing.
     */
    static void selectDashTracks(com.google.android.exoplayer2.source.dash.manifest.DashManifest dashManifest, TrackDownload td) {
        // Select the track to download according to its type
        TrackExtractor extractor = new TrackExtractor();
        List<ManifestTrack> videoTracks = extractor.extractVideoTracks(dashManifest, td.includeAll, 0);
        List<AudioTrack> audioTracks = extractor.extractAudioTracks(dashManifest, 0);
        List<TextTrack> textTracks = extractor.extractTextTracks(dashManifest, 0);
        if (td.trackType == 0) { // video
            selectVideoTrack(td, videoTracks);
        } else if (td.trackType == 1) { // audio
            selectAudioTrack(td, audioTracks);
        } else if (td.trackType == 2) { // text
            selectTextTrack(td, textTracks);
        }
    }

    /**
     * The first text track whose period index equals trackId wins; with no match the indexes keep
     * their previous values.
     */
    private static void selectTextTrack(TrackDownload td, List<TextTrack> textTracks) {
        if (textTracks != null) {
            for (TextTrack at : textTracks) {
                if (at.getPeriodIndex() == td.trackId) {

                    td.groupIndex = at.getAdaptationIndex();
                    td.trackIndex = at.getTrackIndex();
                    Logger.debug("V3Helper", "Set text track " + td.trackId + ", group index = " + td.groupIndex + ", track index = " + td.trackIndex);
                    return;
                }
            }
        }
    }

    /**
     * Only the qualities of the first video track are searched, and trackIndex is set to the
     * matched SAR width value, which equals trackId.
     */
    private static void selectVideoTrack(TrackDownload td, List<ManifestTrack> videoTracks) {
        if (videoTracks != null && !videoTracks.isEmpty()) {
            ManifestTrack firstTrack = videoTracks.get(0);
            List<VideoTrackQuality> vts = firstTrack.getQualities();
            // select the track by ID
            for (VideoTrackQuality vt : vts) {
                // check if the ID match, otherwise continue
                if (vt.getSarWidth() == td.trackId) {
                    // we found the matching track
                    td.groupIndex = firstTrack.getAdaptationIndex();
                    td.trackIndex = vt.getSarWidth();
                    Logger.debug("V3Helper", "Set video track " + td.trackId + ", group index = " + td.groupIndex + ", track index = " + td.trackIndex);
                    return;
                }
            }
        }
    }

    /**
     * Same selection as selectDashTracks, using the Smooth Streaming extractor overloads.
     */
    static void selectSmoothTracks(com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest smoothManifest, TrackDownload td) {
        // Select the track to download according to its type
        TrackExtractor tde = new TrackExtractor();
        List<ManifestTrack> videoTracks = tde.extractVideoTracks(smoothManifest, td.includeAll);
        List<AudioTrack> audioTracks = tde.extractAudioTracks(smoothManifest);
        List<TextTrack> textTracks = tde.extractTextTracks(smoothManifest);
        if (td.trackType == 0) { // video
            selectVideoTrack(td, videoTracks);
        } else if (td.trackType == 1) { // audio
            selectAudioTrack(td, audioTracks);
        } else if (td.trackType == 2) { // text
            selectTextTrack(td, textTracks);
        }
    }

    /**
     * Either index at -1 counts as unset; TrackDownload uses this to decide whether to run
     * selection and whether it can fetch chunks.
     */
    static boolean isTrackUnset(TrackDownload status) {
        return status.groupIndex == -1 || status.trackIndex == -1;
    }

    /**
     * The first audio track whose period index equals trackId wins; with no match the indexes stay
     * unchanged.
     */
    private static void selectAudioTrack(TrackDownload td, List<AudioTrack> audioTracks) {
        if (audioTracks != null) {
            for (AudioTrack at : audioTracks) {
                if (at.getPeriodIndex() == td.trackId) {

                    td.groupIndex = at.getAdaptationIndex();
                    td.trackIndex = at.getTrackIndex();
                    Logger.debug("V3Helper", "Set audio track " + td.trackId + ", group index = " + td.groupIndex + ", track index = " + td.trackIndex);
                    return;
                }
            }
        }
    }
}
