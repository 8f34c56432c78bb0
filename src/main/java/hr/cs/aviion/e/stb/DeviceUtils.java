/*
 * Answers device questions from package-manager features, the build manufacturer and system
 * settings, and stores a user choice of the TV interface in default shared preferences. isTvDevice
 * reads that stored choice through isTvGuiSelected, so calling setTvGuiSelected(true) makes later
 * checks report a TV. The orientation helpers both depend on isAutoRotateEnabled and act only
 * while the system auto-rotate setting is on.
 */
package hr.cs.aviion.e.stb;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

public class DeviceUtils {

    private static final String TV_GUI_SELECTED_KEY = "tv_gui_selected";

    public static void setTvGuiSelected(Context context, boolean selected) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(TV_GUI_SELECTED_KEY, selected);
        // apply writes to disk in the background, but the in-memory value is visible to
        // isTvGuiSelected at once.
        editor.apply();
    }

    public static boolean isFireTv(Context context) {
        return context.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv");
    }

    public static boolean isTvDevice(Context context) {
        // A null context counts as not a TV.
        if (context == null) {
            return false;
        }
        boolean isTelevision = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEVISION);
        boolean isLeanback;
        // The leanback feature constant needs API 21, so older releases rely on the television
        // feature and the stored choice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            isLeanback = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
        } else {
            isLeanback = false;
        }

        boolean tvGuiSelected = isTvGuiSelected(context);

        // Any one signal is enough; for example, a phone where the user picked the TV interface
        // reports true.
        return isLeanback || isTelevision || tvGuiSelected;
    }

    public static boolean isTvGuiSelected(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(TV_GUI_SELECTED_KEY, false);
    }

    public static void applyAutoRotationOrientation(Activity act) {
        if (act == null || act.isFinishing()) {
            return;
        }
        if (!isAutoRotateEnabled(act))
            return;
        // get your current screen orientation
        int orientation = act.getResources().getConfiguration().orientation;

        // Landscape locks to sensor landscape, so the screen can still flip between the two
        // landscape directions, while portrait locks to a single portrait. Any other orientation
        // value leaves the request unchanged.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static boolean isAmazonDevice(Context context) {
        return Build.MANUFACTURER.equals("Amazon");
    }

    public static void unlockOrientation(Activity act) {
        if (act == null || act.isFinishing()) {
            return;
        }
        // FULL_USER lets rotation follow the sensor within the user's own settings again.
        if (isAutoRotateEnabled(act))
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
    }

    public static boolean isAutoRotateEnabled(Activity act) {
        // A missing setting reads as 0, so auto-rotate is then treated as off.
        return 1 == Settings.System.getInt(act.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
    }
}
