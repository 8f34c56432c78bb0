package com.branovex.android.player.selection;

import com.branovex.android.player.tracks.AudioTrack;
import com.branovex.android.player.tracks.ManifestTrack;
import com.branovex.android.player.tracks.TextTrack;

import java.util.List;
import java.util.Set;

/**
 * Lets the app drop audio and text tracks from the lists the track selector offers. The lists are
 * changed in place.
 */
public interface TrackListFilter {

    void filterAudioTracks(List<AudioTrack> tracks);

    void filterTextTracks(List<TextTrack> tracks);

    void filterVideoGroups(Set<ManifestTrack> groups);
}
