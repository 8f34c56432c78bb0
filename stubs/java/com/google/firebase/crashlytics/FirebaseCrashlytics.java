// Stand-in for Firebase Crashlytics (not served in a resolvable version): keeps the log and non-fatal reports locally and writes them to logcat.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final int MAX_LOG_LINES = 64;
    private static FirebaseCrashlytics instance;

    private final List<String> logs = new ArrayList<>();

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    /** Adds a line to the log that goes with the next report; the oldest lines drop off. */
    public synchronized void log(String message) {
        if (logs.size() == MAX_LOG_LINES) {
            logs.remove(0);
        }
        logs.add(message);
        Log.d(TAG, message);
    }

    /** Records a non-fatal report: the exception with the log collected so far. */
    public synchronized void recordException(Throwable throwable) {
        Log.w(TAG, "non-fatal: " + String.join("\n", logs), throwable);
        logs.clear();
    }
}
