package com.branovex.android.drm;

/**
 * Enumeration of the DRM systems.
 */
public enum DrmType {
    Widevine,
    Oma,
    Playready,
    Clearkey,
    Wiseplay,
    /**
     * Default when a configuration is given a null type.
     */
    BestAvailable
}
