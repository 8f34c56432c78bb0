package com.branovex.android.player;

import com.branovex.android.drm.DrmConfiguration;

/**
 * Lets the app change the configuration the player restarts with, after an HDCP change or on a
 * DRM fallback. A null result keeps the given configuration.
 */
public interface ConfigurationModifier {

    PlayerConfig modifyPlayerConfig(PlayerConfig config);

    DrmConfiguration modifyDrmConfiguration(DrmConfiguration configuration);
}
