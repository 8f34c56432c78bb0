/*
 * Contract for a component that is started with a TrackInfo and stopped, and that reports
 * readiness, position in milliseconds and track changes to callbacks added to it.
 */
package com.branovex.android.ads;

/**
 * @exclude
 */
public interface PlaybackListener {

    void addCallback(PlaybackCallback callback);

    boolean isActive();

    void start(TrackInfo trackInfo);

    void stop();

    void removeCallback(PlaybackCallback callback);

    interface PlaybackCallback {

        void onReady();

        void onPositionChanged(long positionMs);

        void onTrackChanged(TrackInfo trackInfo);
    }

}
