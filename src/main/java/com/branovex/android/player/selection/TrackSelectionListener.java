/*
 * Callback contract through which the tracks found for playback are reported, with one method per
 * kind: text and audio tracks one by one, and video as group lists that hold their qualities.
 */
package com.branovex.android.player.selection;

import com.branovex.android.player.tracks.AudioTrack;
import com.branovex.android.player.tracks.TextTrack;
import com.branovex.android.player.tracks.TrackGroupList;

import java.util.Collection;

public interface TrackSelectionListener {

    void onTextTracks(Collection<TextTrack> textTracks);

    void onAudioTracks(Collection<AudioTrack> audioTracks);

    void onVideoTracks(Collection<TrackGroupList> trackGroups);

}
