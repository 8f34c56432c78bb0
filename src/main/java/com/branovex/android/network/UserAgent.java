/*
 * Builds a user agent of the form "SDK token (model, API level, library, device id, extra
 * tokens)", with each token written as name/value.
 */
package com.branovex.android.network;

import android.os.Build;
import android.provider.Settings;

import com.branovex.android.PlayerSDK;

import java.util.HashMap;
import java.util.Map;

public class UserAgent {
  static public boolean enabled = true;
  /**
   * Static and shared by all instances; HashMap iteration order decides the order of the extra
   * tokens.
   */
  final private static Map<String, String> extraProperties = new HashMap<String, String>();

  private String formatToken(String name, String value) {
    // Spaces become underscores, and a trailing space separates tokens: name "A B" with value "1
    // 2" gives "A_B/1_2 ".
    return name.replaceAll(" ", "_") + "/" + value.replaceAll(" ", "_") + " ";
  }

  private String getDeviceToken() {
    // Any failure, including a null id making replaceAll throw, yields the UNAVAILABLE token.
    try {
      String deviceId = Settings.Secure.getString(PlayerSDK.getContext().getContentResolver(), "android_id");
      return formatToken("Device", deviceId);
    } catch (Throwable t) {
      return formatToken("Device", "UNAVAILABLE");
    }
  }

  private String getModelToken() {
    return formatToken("Model", Build.MODEL);
  }

  private String getApiToken() {
    return formatToken("Api", Integer.toString(Build.VERSION.SDK_INT));
  }

  private String getLibraryToken() {
    return formatToken("ExoPlayerLib", "2.11.7");
  }

  private String getSdkToken() {
    return formatToken("branoVexAndroidSDK", "4.2.43");
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append(getModelToken());
    sb.append(getApiToken());
    sb.append(getLibraryToken());
    sb.append(getDeviceToken());
    // Append app tokens, if any
    for (Map.Entry<String, String> entry : extraProperties.entrySet()) {
      sb.append(formatToken(entry.getKey(), entry.getValue()));
    }

    // trim drops the last token's trailing space inside the parentheses.
    final String ua = getSdkToken() + "(" + sb.toString().trim() + ")";
    if (enabled) {
      // When enabled, characters outside printable ASCII are stripped.
      return ua.replaceAll("[^\\x20-\\x7E]", "");
    } else {
      return ua;
    }
  }
}
