package com.branovex.android.player;

import com.branovex.android.drm.DrmConfiguration;

/**
 * Implemented by components whose DRM configuration can be replaced after construction.
 */
interface DrmConfigAware {

    /**
     * Sets the DRM Configuration
     *
     * @param drmConfig The new DRM Configuration
     */
    void setDrmConfig(DrmConfiguration drmConfig);
}
