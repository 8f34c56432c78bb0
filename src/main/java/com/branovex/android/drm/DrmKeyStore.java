package com.branovex.android.drm;

import com.branovex.android.player.DrmKeyStorage;

/**
 * A store for DRM license keys, stored per content ID.
 */
public abstract class DrmKeyStore {

  /**
   * Subclasses only ever see the serialized bytes, and loadKey parses them back.
   */
  public final void storeKey(String contentId, DrmKeyStorage keys) {
    byte[] bytes = keys.toByteArray();
    storeBytes(contentId, bytes);
  }

  /**
   * Returns null when nothing is stored for the ID.
   */
  public final DrmKeyStorage loadKey(String contentId) {
    byte[] bytes = loadBytes(contentId);
    if (bytes == null) {
      return null;
    } else {
      return new DrmKeyStorage(bytes);
    }
  }


  /**
   * Returns the subclass result; PreferencesKeyStore reports whether an entry existed.
   */
  public final boolean removeKey(String contentId) {
    return removeBytes(contentId);
  }

  protected abstract void storeBytes(String contentId, byte[] bytes);
  protected abstract boolean removeBytes(String contentId);

  /**
   * Loads keys for a given content ID.
   *
   * @param id the content ID
   * @return keys or null
   */
  protected abstract byte[] loadBytes(String id);
}
