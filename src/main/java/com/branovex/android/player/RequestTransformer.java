/*
 * Declares two hooks: one maps a DrmConfiguration, the other maps a PlayerConfig, each returning
 * the result.
 */
package com.branovex.android.player;

import com.branovex.android.drm.DrmConfiguration;

public interface RequestTransformer {
    DrmConfiguration transformRequest(DrmConfiguration drmConfiguration);
    PlayerConfig transformResponse(PlayerConfig configuration);
}
