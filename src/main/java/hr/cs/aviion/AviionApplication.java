/*
 * Sets up process-wide services when the app starts. onCreate configures analytics, the API
 * endpoints, a daily channel-update alarm, the API gateway, and the player SDK with its subtitle,
 * downloader and ad plugins, then initializes the SDK with license data. A lifecycle listener
 * records each foreground span for the rate-app prompt. On each shown activity other than splash,
 * login or picture-in-picture, it runs a background customer fetch followed by a login-status
 * check on the main thread. The download-service binding and the gateway are kept as instance
 * state behind getters, and getCloudService builds the gateway lazily if onCreate's attempt did
 * not.
 */
package hr.cs.aviion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import androidx.multidex.MultiDex;

import com.branovex.android.PlayerSDK;
import com.branovex.android.drm.PreferencesKeyStore;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.sdk.downloader.DownloadServiceBinder;
import com.branovex.sdk.subtitles.SubtitlesPlugin;
import com.facebook.FacebookSdk;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.firebase.analytics.FirebaseAnalytics;

import hr.cs.aviion.cast.CastManager;
import hr.cs.aviion.common.login.LoginActivityBase;
import hr.cs.aviion.common.login.LoginResultStatus;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.async.NetworkManager;
import hr.cs.aviion.core.async.RetrofitClient;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.helper.DeviceHelper;
import hr.cs.aviion.core.helper.LifecycleHelper;
import hr.cs.aviion.download.DownloadNotificationHandler;
import hr.cs.aviion.playback.DownloadHelper;
import hr.cs.aviion.playback.LoginHelper;
import hr.cs.aviion.playback.OperatorConfig;
import hr.cs.aviion.playback.PictureInPictureHelper;
import hr.cs.aviion.playback.RateAppPrompt;
import hr.cs.aviion.license.PackageLicenseLoader;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.cs.aviion.ui.common.RatingTracker;
import hr.cs.aviion.ui.splash.SplashActivity;
import hr.cs.aviion.e.log.CloudServiceLog;
import hr.cs.aviion.e.log.CrashReporter;
import hr.hajduk.tv.R;

import org.joda.time.DateTime;

public class AviionApplication extends Application {

    /**
     * Assigned in onCreate, so getAnalytics returns null if called before the application object
     * is created.
     */
    private static FirebaseAnalytics analytics;

    private DownloadServiceBinder downloadBinder;
    private ServiceConnection downloadConnection;
    /**
     * Null until initCloudService succeeds. It stays null if building the Retrofit service throws
     * IllegalStateException, so callers of getCloudService must handle null, as LoginCheckTask
     * does.
     */
    private ApiGateway cloudService;
    /**
     * Process-wide boolean, false by default, read and written only through isFlagSet and setFlag.
     */
    private static boolean flag;
    /**
     * The time the app last came to the foreground. onHidden uses it
     * as the start of the foreground span.
     */
    private long lastForegroundTime;

    public synchronized static FirebaseAnalytics getAnalytics() {
        return analytics;
    }

    public static boolean isFlagSet() {
        return flag;
    }

    /**
     * Does nothing once the gateway exists. On an IllegalStateException the error goes to the
     * crash reporter and cloudService stays null, so the next getCloudService call tries again.
     */
    private void initCloudService() {
        if (cloudService == null) {
            try {

                CloudServiceLog.newRetrofitLog("AviionApplication");

                NetworkManager retrofitService = RetrofitClient.createServiceForUrl(NetworkManager.class, 2);

                cloudService = new ApiGateway(retrofitService);

                // Notification channels exist only from API 26, so the channel removal is limited
                // to those versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    if (manager != null) {
                        manager.deleteNotificationChannel("NOTIFICATION_ROBOSPICE");
                    }
                }

            } catch (IllegalStateException ise) {
                CrashReporter.recordException(ise);
            }
        }
    }

    /**
     * Creates the connection and binds the download service with it; downloadBinder is non-null
     * only while that binding is connected.
     */
    private void initDownloadService() {
        DownloadServiceBinder.enabled = true;
        // The binder arrives asynchronously. onServiceConnected stores it and
        // onServiceDisconnected clears it, so getDownloadBinder returns null until the connection
        // completes.
        downloadConnection  = new ServiceConnection() {
            public void onServiceConnected(ComponentName className, IBinder service) {
                downloadBinder = (DownloadServiceBinder)service;
            }
            public void onServiceDisconnected(ComponentName className) {
                downloadBinder = null;
            }
        };
        // BIND_AUTO_CREATE starts the download service if it is not running. The binding is tied
        // to the application context, so it lasts for the life of the process.
        bindService(new Intent(this, com.branovex.sdk.downloader.DownloadService.class), downloadConnection, Context.BIND_AUTO_CREATE);
    }

    private void initFacebook(){
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(getResources().getString(R.string.facebook_app_id))){
            FacebookSdk.setApplicationId(getResources().getString(R.string.facebook_app_id));
        }else {
            FacebookSdk.setApplicationId(String.valueOf(R.string.facebook_app_id));
        }
        FacebookSdk.sdkInitialize(this);
    }

    /**
     * Schedules a daily broadcast with action "action_update_channel". The PendingIntent uses
     * request code 150 with FLAG_UPDATE_CURRENT, so each call replaces the earlier alarm instead
     * of adding another.
     */
    private void scheduleChannelUpdates() {

        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);

        Intent intent = new Intent();
        intent.setAction("action_update_channel");

        PendingIntent sender = PendingIntent.getBroadcast(this, 150, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Local start of today: at 14:30 this is 00:00 of the same day. That time has already
        // passed, so AlarmManager fires the first alarm at once and then every 24 hours.
        long midnight = DateTime.now().withTimeAtStartOfDay().toDate().getTime();

        long timeInMillis = midnight;

        if (manager != null) {
            // RTC does not wake the device; an alarm due while it sleeps is delivered when it next
            // wakes.
            manager.setRepeating(AlarmManager.RTC, timeInMillis, DateUtils.DAY_IN_MILLIS /*86 400 000*/, sender);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here, before onCreate, makes classes in secondary dex files loadable
        // for everything onCreate touches.
        MultiDex.install(this);
    }

    public ServiceConnection getDownloadConnection() {
        return downloadConnection;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps AppConfig's stored screen size current after rotation or other configuration
        // changes.
        AppConfig.updateScreenSize(newConfig);
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public void onCreate() {
        super.onCreate();

        initFacebook();

        analytics = FirebaseAnalytics.getInstance(this);

        final String apiUrl = "https://ottapi.ottplatform.example/OTTService.svc";
        final String hsUrl = "https://hsapi.ottplatform.example/Client.svc";

        final String apiVersion = "1.2.0";
        final int apiId = 2021121001;

        // Base URLs, API version and numeric id go into AppConfig before the gateway and player
        // setup below run.
        AppConfig.initialize(this, apiUrl, hsUrl, apiVersion, apiId);

        scheduleChannelUpdates();

        initCloudService();

        // SDK downloads are enabled only when the operator config supplies a license server URL.
        if (OperatorConfig.getLicenseServerUrl() != null) {
            PlayerSDK.isDownloadEnabled = true;
        }

        PlayerSDK.isRendererEnabled = true;
        PlayerSDK.registerPlugin(new SubtitlesPlugin());

        // When downloads are supported, a preferences-backed key store becomes the SDK's DRM
        // manager and the downloader plugin is registered with the app's notification handler.
        if (DownloadHelper.isSupported()) {
            PlayerSDK.drmManager = new PreferencesKeyStore(this);
            DownloadNotificationHandler notificationHandler = new DownloadNotificationHandler();
            PlayerSDK.registerPlugin(new com.branovex.sdk.downloader.DownloaderPlugin(
                    notificationHandler,
                    10,
                    2
            ));
        }

        com.branovex.ads.ima.ImaPlugin plugin = new com.branovex.ads.ima.ImaPlugin();
        // The IMA ad plugin runs in debug mode and gets SDK settings with language "hr".
        plugin.setDebugMode(true);

        ImaSdkSettings sdkSettings = ImaSdkFactory.getInstance().createImaSdkSettings();
        sdkSettings.setLanguage("hr");
        plugin.setSettings(sdkSettings);
        // All plugins are registered before the PlayerSDK.init(this, ...) call below.
        PlayerSDK.registerPlugin(plugin);

        PackageLicenseLoader loader = new PackageLicenseLoader("release", "hajduk");

        // License bytes come from the loader built with the build type and flavor strings.
        PlayerSDK.init(this, new com.branovex.ByteArrayLicenseLoader(loader.getLicenseData()));

        if ("release".toLowerCase().contains("amazon")) {
            try {
                PlayerSDK.ensureInitialized();
            } catch (Throwable e) {
                e.printStackTrace();
                if (e instanceof BranovexPlayerException && ((BranovexPlayerException) e).getErrorCode() == 8 && e.getCause() != null) {
                    if (((BranovexPlayerException) e.getCause()).getErrorCode() == 23) {
                        PlayerSDK.init(this, new com.branovex.ByteArrayLicenseLoader(new PackageLicenseLoader("release", "hajduk").buildLicense()));
                    }
                }
            }
        }

        // apply() writes this preference asynchronously, so onCreate is not blocked by disk I/O.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("unique_verimatrix_key", "Branovex").apply();

        LifecycleHelper.getInstance(this).addListener(new LifecycleHelper.LifecycleListener() {
            @Override
            public void onShown(Activity activity) {
                // Stamps when the app came to the foreground, so onHidden can report the span from
                // this moment.
                lastForegroundTime = System.currentTimeMillis();

                // Splash and login screens are excluded, as is picture-in-picture mode. Every
                // other shown activity starts a fresh login check.
                if (!(activity instanceof SplashActivity) && !(activity instanceof LoginActivityBase)) {
                    if (!PictureInPictureHelper.isInPipMode()) {
                        new LoginCheckTask(activity).execute();
                    }
                }
                // The rating tracker is reset to 0 each time any activity is shown.
                RatingTracker.setRating(0);
            }

            @Override
            public void onHidden() {
                // Reports the span start and end, e.g. shown at 1,000,000 ms and hidden at
                // 1,060,000 ms gives 60,000 ms.
                RateAppPrompt.addForegroundTime(getApplicationContext(), lastForegroundTime, System.currentTimeMillis());
            }
        });

        if (DownloadHelper.isSupported()) {
            // The service is bound only when downloads are supported. Otherwise getDownloadBinder
            // and getDownloadConnection stay null.
            initDownloadService();
        }

        CastManager.init(this);
    }

    /**
     * Returns null before onServiceConnected has run and after a disconnect, so callers must
     * check.
     */
    public DownloadServiceBinder getDownloadBinder() {
        "getDownloadServiceBinder - downloadServiceBinder != null ".concat(String.valueOf(downloadBinder != null));
        return downloadBinder;
    }

    /**
     * Retries gateway creation on demand, so a failure in onCreate is not permanent. The result
     * can still be null.
     */
    public ApiGateway getCloudService() {
        if (cloudService == null) {
            initCloudService();
        }
        return cloudService;
    }

    /**
     * Non-static inner task that holds the activity until it finishes. The fetch runs on a worker
     * thread, and the status check runs on the main thread afterwards.
     */
    private class LoginCheckTask extends AsyncTask<Void, Void, Void> {

        private Activity activity;

        public LoginCheckTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ApiGateway service = getCloudService();
            if (service != null) {
                // execute() runs the customer request synchronously on this worker thread. Its
                // return value is not used here, and the step is skipped when the gateway is null.
                service.fetchCustomer(DeviceHelper.getDeviceId(activity)).execute();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            LoginResultStatus status = LoginHelper.checkLoginStatus();
            // A login error can only be shown on a BaseActivity; other activities get no UI from
            // this check.
            if (activity instanceof BaseActivity) {
                LoginHelper.showLoginError((BaseActivity) activity, status, false);
            }
        }
    }

    public static void setFlag(boolean flag) {
        AviionApplication.flag = flag;
    }
}
