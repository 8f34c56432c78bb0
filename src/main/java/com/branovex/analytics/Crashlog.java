package com.branovex.analytics;

import com.branovex.android.PlayerSDK;
import com.branovex.utils.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's crash log: the last known playback values by key, a short trail of log lines, and the
 * errors reported. Nothing is recorded while PlayerSDK.crashlogEnabled is false.
 */
public final class Crashlog {

    private static final String TAG = "Crashlog";
    private static final int MAX_LINES = 100;
    private static final Map<String, String> values = new LinkedHashMap<>();
    private static final List<String> lines = new ArrayList<>();

    private Crashlog() {
    }

    public static synchronized void set(String key, Object value) {
        if (PlayerSDK.crashlogEnabled) {
            values.put(key, String.valueOf(value));
        }
    }

    public static synchronized void log(String tag, String message) {
        if (PlayerSDK.crashlogEnabled) {
            if (lines.size() == MAX_LINES) {
                lines.remove(0);
            }
            lines.add(tag + ": " + message);
        }
    }

    public static synchronized void report(Throwable error) {
        if (PlayerSDK.crashlogEnabled) {
            Logger.error(TAG, "Reported: " + values + " " + lines, error);
        }
    }
}
