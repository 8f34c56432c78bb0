package com.branovex.android.player;

import com.google.android.exoplayer2.metadata.Metadata;

import java.util.List;

/**
 * Receives the timed entries the player hands on for the current subtitle track.
 */
public interface SubtitleCuesListener {

    void onCues(List<Metadata.Entry> cues);
}
