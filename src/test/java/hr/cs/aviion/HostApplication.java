package hr.cs.aviion;

import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import stubs.server.OttStandInServer;

/**
 * The host's side of the start and of the job tests: before the app's own onCreate runs, the device
 * lists its system features and a TV reports the television UI mode (the family comes from the
 * "family" property or the television qualifier), and the stand-in server is started with the API
 * hosts pointed at it.
 */
public class HostApplication extends AviionApplication {

    @Override
    public void onCreate() {
        boolean tv = "tv".equals(System.getProperty("family"))
                || (getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK)
                == Configuration.UI_MODE_TYPE_TELEVISION;
        FeatureInfo feature = new FeatureInfo();
        feature.name = tv ? PackageManager.FEATURE_LEANBACK : PackageManager.FEATURE_TOUCHSCREEN;
        shadowOf(getPackageManager()).addSystemAvailableFeature(feature);
        if (!tv) {
            // A phone held by a person: auto-rotate is on (Robolectric's device has no Play services).
            android.provider.Settings.System.putInt(getContentResolver(),
                    android.provider.Settings.System.ACCELEROMETER_ROTATION, 1);
        } else {
            shadowOf((UiModeManager) getSystemService(UI_MODE_SERVICE))
                    .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        }
        try {
            // Each test's device talks to a fresh server, with the data file as shipped.
            OttStandInServer.stop();
            OttStandInServer.start(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("aviion.api.base", OttStandInServer.host1Url());
        System.setProperty("aviion.api.second", OttStandInServer.host2Url());
        // A fresh process holds no Retrofit cached by an earlier test's app.
        try {
            java.lang.reflect.Field cached = hr.cs.aviion.core.async.RetrofitClient.class.getDeclaredField("retrofit");
            cached.setAccessible(true);
            cached.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // What the manifest's FirebaseInitProvider does on a device before the application starts.
        com.google.firebase.FirebaseApp.initializeApp(this);
        super.onCreate();
    }
}
