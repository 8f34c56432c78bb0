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
        shadowOf(getPackageManager()).setSystemFeature(feature.name, true); // what hasSystemFeature answers
        if (!tv) {
            // A phone offers picture-in-picture.
            shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
            // A phone held by a person: auto-rotate is on.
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
        // A new process builds its Retrofit for the new server; the tests share one, so drop the last one's.
        try {
            java.lang.reflect.Field retrofit = hr.cs.aviion.core.async.RetrofitClient.class.getDeclaredField("retrofit");
            retrofit.setAccessible(true);
            retrofit.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("aviion.api.second", OttStandInServer.host2Url());
        // As on a device: Retrofit answers on the main thread (it knows Android by the VM's name), and
        // unbinding a service does not report it disconnected.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        shadowOf(this).setUnbindServiceCallsOnServiceDisconnected(false);
        // A device on a working network: its connection is validated (WorkManager's network constraint asks).
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities capabilities = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // What the manifest's FirebaseInitProvider does on a device before the application starts.
        com.google.firebase.FirebaseApp.initializeApp(this);
        // The other providers of the manifest a device creates before the application starts
        // (WorkManager's and lifecycle-process's initializers); Robolectric creates none. A new
        // process has no WorkManager, no process lifecycle yet and no LifecycleHelper: drop the last test's.
        try {
            for (String name : new String[] {"sDefaultInstance", "sDelegatedInstance"}) {
                set(androidx.work.impl.WorkManagerImpl.class, null, name, null);
            }
            Object process = androidx.lifecycle.ProcessLifecycleOwner.get();
            set(process.getClass(), process, "mStartedCounter", 0);
            set(process.getClass(), process, "mResumedCounter", 0);
            set(process.getClass(), process, "mPauseSent", true);
            set(process.getClass(), process, "mStopSent", true);
            set(process.getClass(), process, "mRegistry", new androidx.lifecycle.LifecycleRegistry((androidx.lifecycle.LifecycleOwner) process));
            set(hr.cs.aviion.core.helper.LifecycleHelper.class, null, "instance", null);
            for (android.content.pm.ProviderInfo provider : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                if (!provider.name.equals(com.google.firebase.provider.FirebaseInitProvider.class.getName())) {
                    ((android.content.ContentProvider) Class.forName(provider.name).getDeclaredConstructor().newInstance()).attachInfo(this, provider);
                }
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private static void set(Class<?> type, Object target, String field, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }
}
