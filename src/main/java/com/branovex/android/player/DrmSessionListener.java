/*
 * Declares two callbacks, one receiving an ExoPlayer Timeline with its manifest and one receiving
 * a Timeline.Period.
 */
package com.branovex.android.player;

public interface DrmSessionListener {
    void onTimelineChanged(com.google.android.exoplayer2.Timeline timeline, Object manifest);
    void onPeriodChanged(com.google.android.exoplayer2.Timeline.Period period);
}
