package hr.cs.aviion.ui.offline;

import android.app.Activity;

import java.lang.ref.WeakReference;

import hr.cs.aviion.analytics.Analytics;

/**
 * Follows the offline screens: a(activity) when one shows (logged as a screen view), b(activity)
 * when it leaves.
 */
public final class ScreenTracker {

    private static WeakReference<Activity> shown;

    private ScreenTracker() {
    }

    public static void a(Activity activity) {
        shown = new WeakReference<>(activity);
        Analytics.trackScreen(activity.getClass().getSimpleName());
    }

    public static void b(Activity activity) {
        if (shown != null && shown.get() == activity) {
            shown = null;
        }
    }
}
