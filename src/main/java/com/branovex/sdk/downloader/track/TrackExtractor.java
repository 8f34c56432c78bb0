/*
 * Hands each extraction to TrackUtils, passing the DASH walker or the Smooth walker, or null in
 * their place. Audio lists then go through TrackUtils.filterSupportedAudioTracks, while text lists
 * are returned as created. Only video extraction can leave out the walker for a single call.
 */
package com.branovex.sdk.downloader.track;

import com.branovex.android.player.tracks.AudioTrack;
import com.branovex.android.player.tracks.ManifestTrack;
import com.branovex.android.player.tracks.TextTrack;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;

import java.util.List;

/**
 * Lists the video, audio and text tracks of a DASH or SmoothStreaming manifest. Without an index
 * walker every representation is kept.
 */
public class TrackExtractor {

    private final DashIndexWalker dashWalker;
    private final SmoothIndexWalker smoothWalker;

    /**
     * Both walkers are null, so every representation is kept.
     */
    public TrackExtractor() {
        this(null, null);
    }

    public TrackExtractor(DashIndexWalker dashWalker, SmoothIndexWalker smoothWalker) {
        this.dashWalker = dashWalker;
        this.smoothWalker = smoothWalker;
    }

    /**
     * includeAll keeps every representation, as when no walker is set.
     */
    public List<ManifestTrack> extractVideoTracks(DashManifest manifest, boolean includeAll, int periodIndex) {
        // includeAll swaps in a null walker for this call only; audio and text extraction always
        // use the configured walker.
        return TrackUtils.createDashVideoGroups(manifest, periodIndex, includeAll ? null : dashWalker);
    }

    public List<AudioTrack> extractAudioTracks(DashManifest manifest, int periodIndex) {
        return TrackUtils.filterSupportedAudioTracks(TrackUtils.createDashAudioTracks(manifest, periodIndex, dashWalker));
    }

    public List<TextTrack> extractTextTracks(DashManifest manifest, int periodIndex) {
        return TrackUtils.createDashTextTracks(manifest, periodIndex, dashWalker);
    }

    public List<ManifestTrack> extractVideoTracks(SsManifest manifest, boolean includeAll) {
        // Same rule as the DASH overload: includeAll drops the Smooth walker for this call.
        return TrackUtils.createSmoothVideoGroups(manifest, includeAll ? null : smoothWalker);
    }

    public List<AudioTrack> extractAudioTracks(SsManifest manifest) {
        // Audio gets the extra support filter, the same as on the DASH path.
        return TrackUtils.filterSupportedAudioTracks(TrackUtils.createSmoothAudioTracks(manifest, smoothWalker));
    }

    public List<TextTrack> extractTextTracks(SsManifest manifest) {
        return TrackUtils.createSmoothTextTracks(manifest, smoothWalker);
    }
}
