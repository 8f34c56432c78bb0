package com.branovex.android.drm;

/**
 * Provides a timestamp taken from a DRM response.
 */
public interface ExpiryProvider {
  /**
   * Gets the last timestamp encountered, this will return -1 if unknown.
   *
   * @return the timestamp or -1
   */
  long getExpiry();
}
