/*
 * Holds process-wide player state: plugin registries, default settings read elsewhere, and the
 * one-time SDK initialization. init stores the application context, fills in default helpers and
 * takes the only permit of a fair semaphore before starting a worker thread. That thread loads the
 * native libraries, checks the license and queries DRM schemes, then posts completion to the main
 * thread. Completion applies device workarounds, installs a default cookie handler, marks the SDK
 * ready and returns the permit. ensureInitialized waits on that permit, and a stored failure makes
 * later calls rethrow it.
 */
package com.branovex.android;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.branovex.LicenseLoader;
import com.branovex.analytics.Crashlog;
import com.branovex.android.downloader.DownloadItemParser;
import com.branovex.android.drm.DrmEventListener;
import com.branovex.android.drm.DrmKeyStore;
import com.branovex.android.drm.DrmType;
import com.branovex.android.drm.DrmUtils;
import com.branovex.android.drm.PreferencesKeyStore;
import com.branovex.android.network.ConnectivityChecker;
import com.branovex.android.network.CustomHttpDataSourceFactory;
import com.branovex.android.network.HttpDataSourceFactory2;
import com.branovex.android.network.NetworkConfiguration;
import com.branovex.android.network.NetworkStatus;
import com.branovex.android.network.UserAgent;
import com.branovex.android.player.BaseUrlErrorPolicy;
import com.branovex.android.player.CapabilityProvider;
import com.branovex.android.player.DrmPlugin;
import com.branovex.android.player.PlayerComponent;
import com.branovex.android.player.PlayerViewPlugin;
import com.branovex.android.player.NativeLibraryLoader;
import com.branovex.android.player.RendererFactoryProvider;
import com.branovex.android.player.ResolutionCodecPolicy;
import com.branovex.android.player.PlaybackModule;
import com.branovex.android.player.SubtitlesModule;
import com.branovex.android.player.TrackLimits;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.subtitle.SubtitleListener;
import com.branovex.utils.Logger;
import com.google.android.exoplayer2.util.Util;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public final class PlayerSDK {

    private final static String TAG = "PlayerSDK";
    /**
     * These registries are plain lists and maps with no locking. The register methods keep at most
     * one instance per runtime class and put newer list entries first.
     */
    private static final List<RendererFactoryProvider> rendererPlugins = new ArrayList<>();
    private static final List<DrmPlugin> playerPlugins = new ArrayList<>();
    private static final List<DownloadItemParser> downloaderPlugins = new ArrayList<>();
    private static final List<PlayerViewPlugin> playerViewPlugins = new ArrayList<>();
    private static final List<PlayerComponent> playerControllerPlugins = new ArrayList<>();
    /**
     * Keyed by exact runtime class, so a subclass registers separately from its parent.
     */
    private static final Map<Class, Plugin> pluginsByClass = new HashMap<>();
    private static final Map<Class, DrmEventListener> cryptoFactories = new HashMap<>();
    /**
     * One fair permit: init holds it while the worker runs, and completion or failure hands it
     * back.
     */
    private static final Semaphore initSemaphore;
    private static Context appContext;
    /**
     * Set by init and cleared on failure, which lets a failed init be retried.
     */
    private static boolean initStarted;
    /**
     * Set only on success, just before the permit is released.
     */
    private static boolean sdkReady;
    public static DrmKeyStore drmManager;
    public static CapabilityProvider playerFactory;
    public static LicenseLoader licenseLoader;
    public static KeyStore keyStore;
    public static NetworkStatus networkLoader;
    public static SubtitleListener subtitleListener;

    public static boolean isSdkEnabled;
    public static boolean isDownloadEnabled;

    public static boolean isRendererEnabled;


    public static boolean isDebugEnabled = false;
    public static int logLevel = 6;
    public static int logLevelMax = 6;
    public static int logCount = 0;


    public static boolean crashlogEnabled = true;


    public static boolean fastBitrateSwitchOverride = false;


    public static boolean surfaceFallbackEnabled = true;


    public static Point defaultScreenSize = PlayerUtils.zeroPoint;


    public static TrackLimits defaultDisplayMode = PlayerUtils.defaultConfig;


    public static boolean dummySurfaceAllowed = true;


    public static boolean forceSoftwareDecoder = false;

    public static boolean forceTunneling = false;


    public static boolean hdcpCheckEnabled = true;


    public static boolean useSurfaceOverlay = false;


    public static NetworkConfiguration defaultNetworkConfiguration = new NetworkConfiguration();


    public static BaseUrlErrorPolicy.Factory defaultAllocator =
        BaseUrlErrorPolicy.factory(true);


    public static float bufferHighMark = 100;


    public static float bufferMidMark = 40;


    public static float bufferLowMark = 20;


    public static float bufferMinMark = 10;


    public static float defaultSpeed = 1.0f;


    public static float minSpeed = 0.5f;


    public static float maxSpeed = 1.0f;


    public static float speedStep = 0.3f;


    public static float speedRecoveryFactor = 0.5f;


    public static float trickplayRateFactor = 0.4f;


    public static float catchupRateFactor = 0.2f;


    public static int defaultResizeMode = 2;


    public static int bitrateSwitchMode = 0;

    /**
     * The true flag lets this entry match any model that starts with the given text, for the same
     * manufacturer.
     */
    private static final DeviceInfo[] knownUnsupportedSurfaceDevices = new DeviceInfo[]{
            new DeviceInfo("Sony", "BRAVIA", true)};

    public static boolean forceBitrateSwitchFallback = false;
    /**
     * Entries without the flag match only on an exact manufacturer and model.
     */
    private static final DeviceInfo[] knownUnsupportedBitrateSwitchDevices = new DeviceInfo[]{
            new DeviceInfo("samsung", "Nexus 10")};

    public static int surfaceMode = 0;

    public static boolean forceDummySurface = false;

    public static HttpDataSourceFactory2 httpDataSourceFactory =
        new CustomHttpDataSourceFactory();


    public static boolean forceNoDrmEvents = false;


    /**
     * Computed once at class load from the running API level: true at API 23 or later.
     */
    public static boolean isMarshmallowOrLater = Util.SDK_INT >= Build.VERSION_CODES.M;


    public static boolean useAudioOffload = true;


    public static boolean dummyWorkaroundEnabled = Util.SDK_INT >= Build.VERSION_CODES.M;

    public static boolean legacyRendererEnabled = false;


    public static boolean audioFocusEnabled = false;


    public static boolean hlsFallbackEnabled = false;

    public static SystemDetectionListener systemDetectionListener = null;


    public static boolean preferPlayReady = false;

    /**
     * When set, one DRM session serves all tracks, even without asset ids.
     */
    public static boolean forceSingleSession = false;

    public static boolean forceKeyRotationSupport = false;

    public static boolean useKeyChangeListener = true;

    public static boolean enableDrmFallback = true;

    public static boolean persistentLicenses = false;

    public static boolean enableConnectivityChecks = true;

    public static boolean resetDecoderOnReferenceFrameIncrease = false;

    public static boolean disableCodecMaxInputSize = false;

    public static int defaultSecondaryDisplay = 1;

    public static int defaultHdContentFilter = 0;

    public static boolean dashManifestValidation = false;

    public static boolean defaultMergeVideoTracks = false;
    public static boolean defaultWorkaroundEveryVideoFrameIsSyncFrame = false;
    public static boolean defaultClipPeriods = false;
    public static boolean defaultForceInStreamDrmInitData = false;
    public static int defaultVideoCodecFilter = 0;
    public static boolean defaultPauseOnHdmiDisconnected = true;
    public static boolean defaultEnableDashEventCallback = false;
    public static boolean defaultEnableAdSpeedUp = false;
    public static boolean defaultRestoreSpeed = false;

    /**
     * Video track score: weights of the smoothness, renderer support, codec and pixel terms, and
     * the values of the smoothness and codec terms.
     */
    public static float videoScoreSmoothWeight = 1.0f;
    public static float videoScoreSupportWeight = 1.0f;
    public static float videoScoreCodecWeight = 1.0f;
    public static float videoScorePixelsWeight = 1.0f;
    public static float videoScoreSmooth = 1.0f;
    public static float videoScoreNotSmooth = 0.0f;
    public static float videoScoreAvc = 0.5f;
    public static float videoScoreAvcSmooth = 1.0f;
    public static float videoScoreHevc = 0.5f;
    public static float videoScoreHevcSmooth = 1.0f;
    public static float videoScoreOtherCodec = 0.25f;

    /**
     * Bound to the main looper, so posted work runs on the main thread no matter which thread
     * loads this class.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Last init failure; getContext attaches it as the cause, and ensureInitialized rethrows it.
     */
    private static Throwable initError;

    private static List<DrmType> drmSessions = new ArrayList<DrmType>();

    private static final CookieManager cookieManager;

    static {
        // Class loading registers the native library names, the playback plugins and the subtitles
        // plugin. initStarted is still false at this point, so that registration draws no warning.
        initSemaphore = new Semaphore(1, true);
        NativeLibraryLoader.registerLibrary("gnustl_shared");
        NativeLibraryLoader.registerLibrary("abr");
        NativeLibraryLoader.registerLibrary("sdk");
        PlayerSDK.registerPlugin(new PlaybackModule());
        PlayerSDK.registerPlugin(new SubtitlesModule());
        // Built at class load but installed only during completion, and only if no default handler
        // exists then.
        cookieManager = new CookieManager();
        // Accepts cookies only from the server that set them.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    private PlayerSDK() {

    }

    /**
     * Listener notified about the result of the system detection
     */
    public interface SystemDetectionListener {


        void onSystemDetection(boolean isCompromised);
    }

    /**
     * Data class for device info
     */
    private static class DeviceInfo {

        public final String manufacturer;
        public final String model;
        public final boolean matchPrefix;

        public DeviceInfo(String manufacturer, String model) {
            this(manufacturer, model, false);
        }

        public DeviceInfo(String manufacturer, String model, boolean matchPrefix) {
            this.manufacturer = manufacturer;
            this.model = model;
            this.matchPrefix = matchPrefix;
        }

        /**
         * The manufacturer must match exactly. Then, when this entry has the prefix flag and both
         * models are non-null, the other model only needs to start with this one; otherwise the
         * models must be equal. For example, the entry ("Sony", "BRAVIA", true) matches a device
         * ("Sony", "BRAVIA 4K") but not ("sony", "BRAVIA 4K"). Callers compare from the known
         * entry's side, so its flag is the one that counts.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            DeviceInfo other = (DeviceInfo) o;

            if (manufacturer != null ? !manufacturer.equals(other.manufacturer) : other.manufacturer != null)
                return false;
            if (this.matchPrefix) {
                if (other.model != null && model != null) {
                    return other.model.startsWith(model);
                }
            }
            return model != null ? model.equals(other.model) : other.model == null;

        }

        @Override
        public int hashCode() {
            // Hashes only the manufacturer and model; the prefix flag is left out.
            int result = manufacturer != null ? manufacturer.hashCode() : 0;
            result = 31 * result + (model != null ? model.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "Device{" +
                    "manufacturer='" + manufacturer + '\'' +
                    ", model='" + model + '\'' +
                    '}';
        }
    }

    /**
     * @return {@link DownloadItemParser}, never null.
     */
    public static List<DownloadItemParser> getDownloaderPlugins() {
        // Each registry getter returns a read-only view over the live collection, so later
        // registrations show through.
        return Collections.unmodifiableList(downloaderPlugins);
    }

    /**
     * @return {@link DrmEventListener}, never null.
     */
    public static Collection<DrmEventListener> getCryptoFactories() {
        // Iteration order follows the HashMap and is unspecified.
        return Collections.unmodifiableCollection(cryptoFactories.values());
    }

    /**
     * @return {@link PlayerComponent}, never null.
     */
    public static List<PlayerComponent> getPlayerControllerPlugins() {
        return Collections.unmodifiableList(playerControllerPlugins);
    }

    /**
     * Throws until init has stored a context, and again after a failed init clears it; the cause
     * is the stored failure, if there is one.
     */
    public static Context getContext() {
        if (appContext == null) {
            throw new RuntimeException("branoVex SDK not initialized!", initError);
        }
        return appContext;
    }

    /**
     * @return {@link DrmPlugin}, never null.
     */
    public static List<DrmPlugin> getPlayerPlugins() {
        return Collections.unmodifiableList(playerPlugins);
    }

    /**
     * @return {@link PlayerViewPlugin}, never null.
     */
    public static List<PlayerViewPlugin> getPlayerViewPlugins() {
        return Collections.unmodifiableList(playerViewPlugins);
    }

    public static Collection<Plugin> getPlugins() {
        return Collections.unmodifiableCollection(pluginsByClass.values());
    }

    /**
     * @return {@link RendererFactoryProvider}, never null.
     */
    public static List<RendererFactoryProvider> getRendererPlugins() {
        return Collections.unmodifiableList(rendererPlugins);
    }

    /**
     * Logs the stored failure, then rethrows that same Throwable rather than a wrapper.
     */
    private static void throwIfInitFailed() throws Throwable {
        if (initError != null) {
            Logger.error(TAG, "Initialization failed: " + initError.getMessage(), initError);
            throw initError;
        }
    }

    /**
     * Call this when SDK initialisation is finished and update sdkReady & cookies
     */
    private static void completeInitialization() {

        final String ua = new UserAgent().toString();
        final String version = PlayerSDK.getVersion();
        Crashlog.set("CL-SDK-Version", version + " [17]");
        Logger.debug(TAG, "UserAgent: " + ua);
        Logger.info(TAG, "Initialized branoVex SDK version " + version);
        // Build values of the running device, compared against the known device lists.
        DeviceInfo deviceInfo = new DeviceInfo(Build.MANUFACTURER, Build.MODEL);
        // A matching device forces bitrate switch mode 2, overriding any value set earlier.
        for (DeviceInfo di : knownUnsupportedBitrateSwitchDevices) {
            if (di.equals(deviceInfo)) {
                Logger.warn(TAG, "Disabling Fast Bitrate Switching for known unsupported device: " + deviceInfo);
                PlayerSDK.bitrateSwitchMode = 2;
                break;
            }
        }
        // The surface list is consulted only while surface mode is still 0, so a mode the app has
        // chosen is kept.
        if (surfaceMode == 0) {
            for (DeviceInfo di : knownUnsupportedSurfaceDevices) {
                if (di.equals(deviceInfo)) {
                    Logger.warn(TAG, "Disabling Dummy Surface usage for known unsupported device: " + deviceInfo);
                    PlayerSDK.surfaceMode = 2;
                    break;
                }
            }
        }
        // set default cookie manager if necessary
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(cookieManager);
        }
        // The ready flag and the permit come first, so threads waiting in ensureInitialized may
        // resume while the plugins below are still being notified.
        sdkReady = true;
        initSemaphore.release();

        // Runs on the main thread; a plugin registered after this point gets no onContextAttached
        // call.
        for (Plugin plugin : pluginsByClass.values()) {
            plugin.onContextAttached(PlayerSDK.getContext());
        }
    }

    public static void ensureInitialized() throws Throwable {
        // A stored failure takes precedence over every other check.
        PlayerSDK.throwIfInitFailed();

        // Reaching this check without a start means init was never called, because a failed start
        // leaves an error that was thrown above.
        if (!initStarted) {
            throw new BranovexPlayerException(2, 8,
                "PlayerSDK is not initialized! Make sure you call PlayerSDK.init!", null);
        }
        // Once ready, the fast path skips the semaphore entirely.
        if (sdkReady) {
            return;
        } else {
            // Waits up to 5000 ms for the permit that init holds. Completion is posted to the main
            // thread, so a wait on that thread cannot see success before the timeout.
            if (!initSemaphore.tryAcquire(5000, TimeUnit.MILLISECONDS)) {
                Logger.error(TAG, "Unable to initialize in time!");
                throw new BranovexPlayerException(2, 8,
                    "Unable to initialize the player in time!", null);
            }
        }
        // The permit is handed straight back so other waiters can pass. The error check then runs
        // again, because a failed worker also releases the permit.
        initSemaphore.release();
        PlayerSDK.throwIfInitFailed();
    }

    /**
     * Delivers the result on the main thread. The listener is read again when the task runs
     * because it may have been cleared after posting.
     */
    private static void systemDetection(final boolean detected) {
        if (PlayerSDK.systemDetectionListener != null && PlayerSDK.mainHandler != null) {
            PlayerSDK.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (PlayerSDK.systemDetectionListener != null) {
                        PlayerSDK.systemDetectionListener.onSystemDetection(detected);
                    }
                }
            });
        }
    }

    /**
     * Clears the context, DRM key store, capability provider and started flag so init can run
     * again, and keeps the error for later rethrowing. The caller returns the permit.
     */
    private static void onInitError(Throwable e) {
        Logger.error(TAG, "Error while initializing the Player SDK: " + e.getMessage(), e);

        Crashlog.log(TAG, "Error while initializing the Player SDK: " + e.getMessage());
        Crashlog.report(e);
        appContext = null;
        drmManager = null;
        playerFactory = null;
        initStarted = false;
        initError = e;
    }


    /**
     * Ignored while a context exists or an init is running, so only the first call takes effect
     * until a failure resets this state.
     */
    public static void init(Context context, LicenseLoader loader) {
        if (appContext == null && !initStarted) {

            // Stores the application-level context, so the caller's context object itself is not
            // held here.
            appContext = context.getApplicationContext();
            licenseLoader = loader;
            initStarted = true;
            initError = null;
            // Defaults are created only for helpers the app has not assigned before calling init.
            if (drmManager == null) {
                drmManager = new PreferencesKeyStore(appContext);
            }
            if (networkLoader == null) {
                networkLoader = new ConnectivityChecker(context, "google.com");
            }
            if (playerFactory == null) {
                playerFactory = new ResolutionCodecPolicy();
            }
            try {
                // Taken here and given back by completion or failure; waiters in ensureInitialized
                // block on it in between.
                initSemaphore.acquire();
                new InitThread().start();
            } catch (Throwable x) {
                // A failure to take the permit or start the worker is recorded, and the permit is
                // returned.
                onInitError(x);
                initSemaphore.release();
            }
        }
    }

    /**
     * A second instance of an already registered class is refused with a warning. New plugins go
     * to the front of the list, so the most recently registered one comes first.
     */
    public static void registerRendererPlugin(RendererFactoryProvider plugin) {
        for (RendererFactoryProvider p : rendererPlugins) {
            if (p.getClass().equals(plugin.getClass())) {
                Logger.warn(TAG, "Renderer plugin of type "
                    + plugin.getClass() + " is already registered");
                return;
            }
        }
        if (!rendererPlugins.contains(plugin)) {
            rendererPlugins.add(0, plugin);
        }
    }

    /**
     * Same rule as renderer plugins: one instance per class, newest first.
     */
    public static void registerPlayerPlugin(DrmPlugin plugin) {
        for (DrmPlugin p : playerPlugins) {
            if (p.getClass().equals(plugin.getClass())) {
                Logger.warn(TAG, "Player plugin of type "
                    + plugin.getClass() + " is already registered");
                return;
            }
        }
        if (!playerPlugins.contains(plugin)) {
            playerPlugins.add(0, plugin);
        }
    }

    /**
     * Registering after init has started only warns; the plugin is still added.
     */
    public static void registerPlugin(Plugin plugin) {
        if (initStarted) {
            Logger.warn(TAG, "Registering Plugin " + plugin.getClass().getSimpleName() + " after call to " +
                "PlayerSDK.init(). This could provoke unspecified behaviour or crashes.");
        }
        // The first instance per class is kept; later ones are ignored and never get onRegister.
        if (pluginsByClass.containsKey(plugin.getClass())) {
            Logger.warn(TAG, "Plugin " + plugin.getClass().getName() + " already registered");
            return;
        } else {
            // onRegister runs before the plugin is stored, so an exception thrown there leaves it
            // unregistered.
            plugin.onRegister();
            pluginsByClass.put(plugin.getClass(), plugin);
        }
    }

    public static void registerPlayerViewPlugin(PlayerViewPlugin plugin) {
        for (PlayerViewPlugin p : playerViewPlugins) {
            if (p.getClass().equals(plugin.getClass())) {
                Logger.warn(TAG, "PlayerView-plugin of type "
                    + plugin.getClass() + " is already registered");
                return;
            }
        }
        playerViewPlugins.add(0, plugin);
    }

    public static void registerPlayerControllerPlugin(PlayerComponent plugin) {
        for (PlayerComponent p : playerControllerPlugins) {
            if (p.getClass().equals(plugin.getClass())) {
                Logger.warn(TAG, "PlayerController-plugin of type "
                    + plugin.getClass() + " is already registered");
                return;
            }
        }
        playerControllerPlugins.add(0, plugin);
    }

    public static boolean containsDrmSession(DrmType type) {
        return drmSessions.contains(type);
    }

    /**
     * Native check that the worker runs after the libraries are loaded.
     */
    private native static boolean validateLicense();

    public static String getVersion() {
        return "4.2.43";
    }

    /**
     * Background thread for the slow startup steps; each successful init call starts a new one.
     */
    private static class InitThread extends Thread {
        @Override
        public void run() {
            try {
                NativeLibraryLoader.loadLibraries();
                // When the native loader is disabled, the license check is skipped and counts as
                // passed.
                boolean enabled = !NativeLibraryLoader.enabled || validateLicense();
                if (!enabled) {
                    throw new BranovexPlayerException(2, 8,
                        "Error while initializing the Player SDK",
                        new BranovexPlayerException(2, 23, "Invalid license!", null));
                }
                // Runs on the worker thread, before completion is posted.
                DrmUtils.getSupportedSchemes();
                // Completion is handed to the main thread, where the permit release and the plugin
                // callbacks happen.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finishInitialization();
                    }
                });
            } catch (Throwable err) {
                // Any failure in the worker, including an invalid license, is stored and the
                // permit returned, so waiters wake up and rethrow it.
                PlayerSDK.onInitError(err);
                initSemaphore.release();
            }
        }
    }


    /**
     * Package-level entry point that runs completion; the worker posts it to the main thread.
     */
    static void finishInitialization() {
        completeInitialization();
    }

}
