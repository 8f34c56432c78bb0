package hr.cs.aviion.core.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import hr.cs.aviion.e.stb.DeviceUtils;

/**
 * What the app tells the service about this device's network: the login, customer and
 * subscription calls take the type of the active connection (e.g. "WIFI", "MOBILE").
 */
public final class DeviceHelper {

    private DeviceHelper() {
    }

    /**
     * The type name of the active network, or "" with none.
     */
    public static String getDeviceId(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null ? info.getTypeName() : "";
    }

    public static String getDeviceInfo(Context context) {
        return getDeviceId(context);
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnectedOrConnecting();
    }

    public static boolean isFireTv(Context context) {
        return DeviceUtils.isFireTv(context);
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }
}
