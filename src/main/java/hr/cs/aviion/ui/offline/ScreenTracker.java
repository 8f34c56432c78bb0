package hr.cs.aviion.ui.offline;

import android.app.Activity;

import java.lang.ref.WeakReference;

import hr.cs.aviion.analytics.Analytics;

/**
 * Follows the offline screens: onScreenShown(activity) when one shows (logged as a screen view), onScreenLeft(activity)
 * when it leaves.
 */
public final class ScreenTracker {

    private static WeakReference<Activity> shown;

    private ScreenTracker() {
    }

    public static void onScreenShown(Activity activity) {
        shown = new WeakReference<>(activity);
        Analytics.trackScreen(activity.getClass().getSimpleName());
    }

    public static void onScreenLeft(Activity activity) {
        if (shown != null && shown.get() == activity) {
            shown = null;
        }
    }
}
