package com.branovex.android.player;

import com.branovex.android.player.tracks.VideoTrackQuality;

/**
 * Interface definition for callbacks to be notified of completed media loads.
 */
public interface LoadCompletedListener {

    /**
     * Called to report a completed load.
     *
     * @param videoTrackQuality The video track quality
     * @param dataType The type of data
     * @param uri The url of the data source
     * @param elapsedTime The elapsed load time
     * @param throughputBps The download throughput
     */
    void onLoadCompleted(VideoTrackQuality videoTrackQuality, int dataType, String uri, long elapsedTime, long throughputBps);
}
