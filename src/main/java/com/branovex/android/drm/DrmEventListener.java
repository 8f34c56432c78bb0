package com.branovex.android.drm;

import com.branovex.android.player.PlayerController;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmInitData;

/**
 *
 * An interface used for receiving information from the DRM handler
 */
public interface DrmEventListener {
    /**
     * The DRM handler is ready
     */
    void onReady();

    /**
     * A session handle has been opened
     */
    void onSessionOpened(DrmSessionHandle sessionHandle, DrmConfiguration drmConfiguration, PlayerController playerController);

    /**
     * A session has changed
     */
    void onSessionChanged(DrmSession newSession);

    /**
     * A session has been acquired for the given init data
     */
    void onSessionAcquired(DrmInitData initData);

    /**
     * A session handle has been closed
     */
    void onSessionReleased(DrmInitData sessionProvider);
}
