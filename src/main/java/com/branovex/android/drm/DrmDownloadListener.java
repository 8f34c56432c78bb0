package com.branovex.android.drm;

import com.branovex.android.player.exceptions.DownloadException;

/**
 * An interface for obtaining information about the DRM process
 */
public interface DrmDownloadListener {

    /**
     * Called when the downloading process has started.
     */
    void onDownloadStarted();

    /**
     * Called if an error occurred while downloading a video
     *
     * @param trackType  the type of the failed track.
     * @param trackIndex The index of the failed track.
     * @param e          the exception that stopped downloading.
     */
    void onDownloadError(int trackType, int trackIndex, DownloadException e);

    /**
     * Called when the downloading process has completed.
     */
    void onDownloadCompleted();
}
