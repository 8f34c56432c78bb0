package com.branovex.analytics;

import com.branovex.utils.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's crash log: the last known playback values by key, a short trail of log lines, and the
 * errors reported.
 */
public final class Crashlog {

    private static final String TAG = "Crashlog";
    private static final int MAX_LINES = 100;
    private static final Map<String, String> values = new LinkedHashMap<>();
    private static final List<String> lines = new ArrayList<>();

    private Crashlog() {
    }

    public static synchronized void set(String key, Object value) {
        values.put(key, String.valueOf(value));
    }

    public static synchronized void log(String tag, String message) {
        if (lines.size() == MAX_LINES) {
            lines.remove(0);
        }
        lines.add(tag + ": " + message);
    }

    public static synchronized void report(Throwable error) {
        Logger.error(TAG, "Reported: " + values + " " + lines, error);
    }
}
