package com.branovex.android.drm;

import android.net.Uri;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Builds DRMtoday licence requests: the base URI of the licence server and the "dt-custom-data"
 * header, the Base64 of a JSON object with the user, the session and the merchant.
 */
public final class DrmTodayHelper {

    private DrmTodayHelper() {
    }

    public static Uri.Builder buildBaseUri(DrmTodayConfiguration config) {
        return Uri.parse(config.url).buildUpon();
    }

    public static void addHeaders(DrmTodayConfiguration config, Map<String, String> headers) {
        JSONObject customData = new JSONObject();
        try {
            customData.put("userId", config.userId);
            customData.put("sessionId", config.sessionIdOverride != null ? config.sessionIdOverride : config.sessionId);
            customData.put("merchant", config.merchant);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        headers.put("dt-custom-data", Base64.encodeToString(customData.toString().getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP));
    }
}
