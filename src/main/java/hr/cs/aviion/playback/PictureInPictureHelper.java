package hr.cs.aviion.playback;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.ref.WeakReference;

/**
 * Tracks the one player activity that may be in picture-in-picture, and whether this device and
 * the current playback allow picture-in-picture at all.
 */
public final class PictureInPictureHelper {

    private static WeakReference<Activity> activityRef = new WeakReference<>(null);
    private static boolean inPipMode;
    /**
     * Cleared for playback that must not shrink into picture-in-picture (set by the launcher).
     */
    private static boolean pipEnabled = true;

    private PictureInPictureHelper() {
    }

    /**
     * Records the player activity and whether it is now in picture-in-picture. Passing null
     * forgets the activity.
     */
    public static void setActivityState(Activity activity, boolean inPictureInPicture) {
        activityRef = new WeakReference<>(activity);
        inPipMode = activity != null && inPictureInPicture;
    }

    public static Activity getActivity() {
        return activityRef.get();
    }

    /**
     * True while a still existing player activity is in picture-in-picture.
     */
    public static boolean isInPipMode() {
        return inPipMode && activityRef.get() != null;
    }

    public static void setPipEnabled(boolean enabled) {
        pipEnabled = enabled;
    }

    public static boolean isApi26OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * True when the device offers picture-in-picture (API 26+ and the system feature).
     */
    public static boolean isSupported(Context context) {
        return isApi26OrLater() && context != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
    }

    /**
     * True when the device offers picture-in-picture and the current playback allows it.
     */
    public static boolean supportsPictureInPicture(Context context) {
        return pipEnabled && isSupported(context);
    }

    /**
     * Parameters for entering picture-in-picture (API 26+); the window keeps the player's aspect.
     */
    public static PictureInPictureParams buildPipParams() {
        return new PictureInPictureParams.Builder().build();
    }
}
