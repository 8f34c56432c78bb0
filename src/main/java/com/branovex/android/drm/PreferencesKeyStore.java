package com.branovex.android.drm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

/**
 * A Shared Preferences based implementation of {@link DrmKeyStore}.
 */
public class PreferencesKeyStore extends DrmKeyStore {

  protected final SharedPreferences preferences;

  /**
   * Both directions use NO_WRAP, so each stored key is a single-line string. Malformed stored text
   * makes decode throw IllegalArgumentException.
   */
  private static byte[] decodeBase64(String string) {
    return Base64.decode(string, Base64.NO_WRAP);
  }

  private static String encodeBase64(byte[] bytes) {
    return Base64.encodeToString(bytes, Base64.NO_WRAP);
  }

  /**
   * Creates a preference storage with the given preferences store. Old entries are not
   * cleaned up automatically.
   *
   * @param preferences the preferences to store the keys in
   */
  public PreferencesKeyStore(SharedPreferences preferences) {
    this.preferences = preferences;
  }

  /**
   * Creates a new preference storage with the given context.
   * This will store the keys in a named store "branovex.offline.keys".
   *
   * @param context the context used to open the preferences
   */
  public PreferencesKeyStore(Context context) {
    // All instances built this way share one preference file, so content IDs must be unique across
    // them.
    this(context, "branovex.offline.keys");
  }


  public PreferencesKeyStore(Context context, String storeName) {
    // MODE_PRIVATE limits the file to this app.
    this(context.getSharedPreferences(storeName,
        Context.MODE_PRIVATE));
  }

  @Override
  protected void storeBytes(String contentId, byte[] bytes) {
    // The content ID is the preference key, so storing again under the same ID overwrites the old
    // entry. apply() writes to disk asynchronously, but reads see the value at once.
    preferences.edit().putString(contentId, encodeBase64(bytes)).apply();
  }

  @Override
  protected boolean removeBytes(String contentId) {
    // The contains check is what lets the caller learn whether anything was removed.
    if (preferences.contains(contentId)) {
      preferences.edit().remove(contentId).apply();
      return true;
    }
    return false;
  }

  @Override
  protected byte[] loadBytes(String id) {
    String string = preferences.getString(id, null);
    if (string != null) {
      return decodeBase64(string);
    }
    return null;
  }
}
