package hr.cs.aviion.analytics;

import android.os.Bundle;

import java.util.Locale;

import com.google.firebase.analytics.FirebaseAnalytics;

import hr.cs.aviion.AviionApplication;

/**
 * Screen and event tracking over the application's Firebase Analytics instance. Calls made before
 * the application has created that instance are dropped.
 */
public final class Analytics {

    private Analytics() {
    }

    /**
     * Logs a screen view under the given screen name.
     */
    public static void trackScreen(String screenName) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, screenName);
        log(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    /**
     * Logs an event. Firebase takes only letters, digits and underscores in event names, so
     * "Language settings" is logged as "language_settings".
     */
    public static void track(String event) {
        log(event.trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]+", "_"), new Bundle());
    }

    private static void log(String name, Bundle params) {
        FirebaseAnalytics analytics = AviionApplication.getAnalytics();
        if (analytics != null) {
            analytics.logEvent(name, params);
        }
    }
}
