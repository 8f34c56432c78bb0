/*
 * Runs one ExoPlayer-based playback at a time. open stores a PlayerConfig, copies its settings
 * into controller fields, picks a DrmPlugin and starts SdkInitTask. The task's onPostExecute
 * builds the renderers, and createPlayer then wires an ExtendedTrackSelector, load control and
 * media source (or an ad playback) into a new SimpleExoPlayer. Player callbacks come back through
 * ExoPlayerEventListener, which maps ExoPlayer states onto PlaybackState through a transition
 * table and sends errors to typed handlers that either restart with a fallback config or report
 * and release. A single-permit semaphore serialises open, the player build and releasePlayer.
 * Play, pause, seek and speed go through a swappable PlaybackControl so trickplay modes can
 * replace normal playback.
 */
package com.branovex.android.player;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.media.MediaCodec;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.util.SparseArray;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.branovex.LicenseLoader;
import com.branovex.analytics.AnalyticsMetaData;
import com.branovex.analytics.AnalyticsSession;
import com.branovex.analytics.AnalyticsSessionProxy;
import com.branovex.analytics.Crashlog;
import com.branovex.android.PlayerSDK;
import com.branovex.android.Plugin;
import com.branovex.android.PlayerUtils;
import com.branovex.android.ads.TrackInfo;
import com.branovex.android.ads.AdPlayback;
import com.branovex.android.ads.AdPlaybackFactoryRegistry;
import com.branovex.android.ads.AdPlaybackFactory;
import com.branovex.android.ads.BundleHolder;
import com.branovex.android.util.DrmSecurityChecker;
import com.branovex.android.downloader.DownloadInfo;
import com.branovex.android.drm.BranovexMediaDrm;
import com.branovex.android.drm.DrmType;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmDownloadListener;
import com.branovex.android.drm.DrmSessionHandle;
import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.android.drm.DrmTodayException;
import com.branovex.android.drm.DrmUtils;
import com.branovex.android.drm.LicenseState;
import com.branovex.android.drm.DrmKeyStore;
import com.branovex.android.drm.ProvisioningManager;
import com.branovex.android.network.HttpDataSourceFactory;
import com.branovex.android.network.DefaultHttpDataSourceFactory;
import com.branovex.android.network.ModifiedDataSourceFactory;
import com.branovex.android.network.NetworkConfiguration;
import com.branovex.android.network.DataRequest;
import com.branovex.android.network.RequestModifier;
import com.branovex.android.network.ResponseListener;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.exceptions.DownloadException;
import com.branovex.android.player.exceptions.FilterException;
import com.branovex.android.player.selection.TrackListFilter;
import com.branovex.android.player.tracks.AudioTrack;
import com.branovex.android.player.tracks.TrackDescriptor;
import com.branovex.android.player.tracks.TextTrack;
import com.branovex.android.player.tracks.ThumbnailTrack;
import com.branovex.android.player.tracks.TrackIndex;
import com.branovex.android.player.tracks.TrackSelectionModel;
import com.branovex.android.player.tracks.ManifestTrack;
import com.branovex.android.player.tracks.VideoTrackQuality;
import com.branovex.android.subtitle.SubtitleViewStyleApplier;
import com.branovex.android.subtitle.SubtitleStyle;
import com.branovex.android.subtitle.SubtitleStyleListener;
import com.branovex.utils.ExceptionUtils;
import com.branovex.utils.StreamUtils;
import com.branovex.utils.StringUtil;
import com.branovex.utils.TimeUtil;
import com.branovex.utils.Logger;
import com.branovex.utils.UnsupportedValues;
import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.KeysExpiredException;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.ManifestFallbackException;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

/**
 * The PlayerController manages the SDK player lifecycle from opening to closing.
 *
 * <p>
 * To play content the player needs to be opened first with {@link #open(PlayerConfig)}.
 * The SDK opens the new player instance asynchronously.
 * </p>
 *
 * <p>
 * To stop an already open player call {@link #release()}. Once released the controller can be
 * opened again. Calling {@link #destroy()} releases the player and the controller itself.
 * </p>
 */
public class PlayerController {
    /**
     * Last surface given to setSurface. releasePlayer either drops it together with the video view
     * or keeps it in pendingSurface for the next player, depending on the config's
     * preservePlayerViewSurface flag.
     */
    private Surface surface;
    /**
     * Audio attributes handed to the current player. setVolume forwards the volume only while this
     * is non-null, so between releasePlayer and the next createAudioFocusManager call volume
     * changes are only stored.
     */
    private com.google.android.exoplayer2.audio.AudioAttributes audioFocusManager;
    /**
     * Created lazily by getCodecSelector and cleared only in destroy, so it outlives release and
     * is reused by the next player; applyCodecSettings reconfigures it from each config.
     */
    private PreferredCodecSelector codecSelector;
    /**
     * Session snapshot taken by onDisplayChanged the first time a display is refused. A later
     * permitted display reopens from it, and it is cleared only after that open succeeds.
     */
    private Bundle savedDisplayState;
    /**
     * Reset to false by open and set once the track selector activates a non-forced selection.
     * After that, groupIndexOrDefault and trackIndexOrDefault report -1 for a missing track
     * instead of falling back to the config value.
     */
    private boolean tracksSelected;
    private boolean videoDisabled;
    private boolean analyticsDisabled;
    /**
     * True between an analytics seekStart and its seekEnd, which onStateTransition sends on the
     * next Playing or Pausing state. open resets it when it builds a new analytics proxy.
     */
    private boolean seekInProgress;
    /**
     * Cleared by open, releasePlayer, seekTo, play, pause and the Android M speed change path, so
     * any of these user-level actions turns state reporting back on.
     */
    private boolean suppressStateUpdate;
    /**
     * Makes the seek to one millisecond before the end happen only once per suppression period.
     */
    private boolean endSeekApplied;
    /**
     * Null means neither play nor pause has been called since the last release; shouldStartPlaying
     * then falls back to config.startPlaying. releasePlayer resets it to null.
     */
    private Boolean playWhenReady;
    private boolean trickplayEnabled;
    /**
     * Set when a crypto error followed an HDCP level change and the session was saved; the next
     * HDMI plug-in event restarts from hdcpResumeBundle. release clears both.
     */
    private boolean pendingHdcpResume;
    /**
     * HDCP level read from the first DrmSessionManager when the player was built; the crypto error
     * handler compares a fresh read against it to detect a change.
     */
    private String hdcpLevel;
    private Bundle hdcpResumeBundle;
    private AnalyticsMetaData analyticsMetaData;
    /**
     * The injector added for the current config. Kept so attachRequestParams can remove it before
     * adding a new one, which stops header and query parameters from piling up across opens.
     */
    private RequestParamsInjector requestParamsInjector;
    private SubtitleStyle subtitlesStyle;
    /**
     * Source prepared for normal playback. It stays null when an ad playback prepares the player,
     * and getMediaSourceTime returns the unset-time value while it is null.
     */
    protected com.google.android.exoplayer2.source.MediaSource mediaSource;
    /**
     * Receiver of subtitle styles, found in createPlayer from the text renderer or the
     * SubtitleView registered for it. It is cleared on release, so styles set without a player are
     * only stored.
     */
    private SubtitleStyleListener subtitlesStyleObserver;
    /**
     * Raised by seekTo; setState keeps it only while the new state is Buffering, so any other
     * state ends the seek as far as isSeeking is concerned.
     */
    private boolean seeking;
    private ManifestTrack videoTrack;
    private AudioTrack audioTrack;
    /**
     * Audio track remembered while trickplay has audio renderers disabled. getPlayerConfig prefers
     * it over audioTrack, and restoreAudio treats a non-null value as the sign that audio
     * renderers must be turned back on.
     */
    private AudioTrack savedAudioTrack;
    private TextTrack subtitleTrack;
    private DisplayHelper.DisplayRouteCallback displayListener;
    /**
     * Once set it stays set across opens, because open ORs config.enableLooping with the current
     * value; only setLooping(false) turns it off.
     */
    private boolean looping;
    /**
     * Init task of the current open; releasePlayer cancels it and drops the reference.
     */
    SdkInitTask openTask;
    private PlayerHost playerView;
    /**
     * Second filter given to the selector with videoFilter; stored so createPlayer can pass it to
     * the new selector.
     */
    private TrackLimits fallbackVideoFilter;
    /**
     * Extra selection listeners handed to the next track selector in createPlayer and then set to
     * null, so each list is used by one player only.
     */
    private List<TrackListFilter> trackFilters;
    /**
     * Optional source of replacement configs for failing manifests; while it is null, manifest
     * fallback errors are reported directly.
     */
    private PlayerFallbackPolicy fallbackPolicy;
    private BaseUrlErrorPolicy.Factory upstreamFactory;
    /**
     * Optional hook that can replace the config in restartPlayback and the DRM configuration in
     * tryDrmFallback; a null result from either hook keeps the unmodified value.
     */
    private ConfigurationModifier configurationModifier;
    /**
     * Surface waiting for a player: set by setSurface without a player or kept by releasePlayer,
     * and applied by createPlayer once the renderers exist.
     */
    private Surface pendingSurface;
    private com.google.android.exoplayer2.LoadControl loadControl;
    private final ExoPlayerEventListener playerEventListener = new ExoPlayerEventListener();
    private PlaybackState state = PlaybackState.Idle;
    /**
     * Security level filter passed to DrmSecurityChecker when deciding whether high-resolution
     * tracks are allowed; saved and restored through the INTENT_HD_CONTENT_FILTER bundle key.
     */
    private int hdContentFilter = PlayerSDK.defaultHdContentFilter;
    private float volume = 1.0F;
    /**
     * Policy value passed to DisplayHelper.checkSecondaryDisplayAllowed on display changes;
     * open(Bundle) overrides it from INTENT_SECONDARY_DISPLAY.
     */
    private int secondaryDisplay = 1;
    /**
     * 0 starts the analytics session when the player opens, 1 defers it to the next play call.
     * DefaultPlayback.play and seekTo from Finished switch between the two; release resets it to
     * 0.
     */
    private int analyticsSessionType = 0;
    private HdmiState hdmiState = HdmiState.Unknown;
    /**
     * Speed last reported to listeners through setSpeed. checkLiveEdgeCatchup only changes speed
     * while this equals 1.
     */
    private float playbackSpeed = 1.0F;
    /**
     * Speed chosen by live catch-up; 1 means no catch-up speed-up is active. open resets it.
     */
    private float catchupSpeed = 1.0F;
    /**
     * -1 means no period has been reported. releasePlayer and the Finished transition reset it and
     * tell source listeners the period is gone.
     */
    private int lastPeriodIndex = -1;
    private volatile BufferConfiguration bufferConfiguration = new BufferConfiguration();
    private volatile LiveConfiguration liveConfiguration = new LiveConfiguration();
    private NetworkConfiguration networkConfiguration = PlayerUtils.defaultNetworkConfiguration;
    private ManualSelection trickplayConfiguration = new ManualSelection();
    /**
     * Each run calls updatePositionTimer with the current state, which re-posts this runnable
     * while Playing, giving listeners a position roughly every second.
     */
    private final Runnable positionUpdater = new Runnable() {
        @Override
        public void run() {
            PlayerController controller = PlayerController.this;
            controller.updatePositionTimer(controller.getPlayerState());
        }
    };
    /**
     * Stops onTimelineChanged from starting a second catch-up polling chain; releasePlayer clears
     * it.
     */
    private boolean catchupRunning = false;
    private final Runnable catchupChecker = new Runnable() {
        @Override
        public void run() {
            PlayerController.this.checkLiveEdgeCatchup();
        }
    };
    private TrackLimits videoFilter = PlayerSDK.defaultDisplayMode;
    /**
     * Forwards HDMI audio plug broadcasts with their plug state, or -1 when the extra is missing.
     * destroy unregisters it and sets it to null.
     */
    private BroadcastReceiver hdmiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && "android.media.action.HDMI_AUDIO_PLUG".equals(intent.getAction())) {
                PlayerController.this.onHdmiPlugStateChanged(intent.getIntExtra("android.media.extra.AUDIO_PLUG_STATE", -1));
            }
        }
    };
    /**
     * Application context only, so the controller and its HDMI receiver do not hold an activity.
     */
    private final Context context;
    private final Handler mainHandler;
    /**
     * Single permit shared by open, openPlayer, SdkInitTask and releasePlayer. Whoever holds it is
     * opening, building or releasing, and every exit path has to give it back or later opens and
     * releases stall.
     */
    private final Semaphore operationLock;
    protected final PlayerEventDispatcher eventDispatcher;

    private final MetricsCollector metricsCollector = new MetricsCollector();
    /**
     * Selector of the current player; set in createPlayer and cleared on release. Track, quality
     * and renderer changes are ignored while it is null.
     */
    private AtomicReference<ExtendedTrackSelector> trackSelectorRef;
    /**
     * Renderers of the current player in creation order. setRenderersEnabled passes positions in
     * this list to the selector, so the order must match the array the player was built with.
     */
    private List<com.google.android.exoplayer2.Renderer> renderers;
    /**
     * Track model of the current selection. Side-loaded subtitles are added before the player
     * exists, setTracks replaces the model on each selection, and release resets it to empty.
     */
    private TrackSelectionModel tracks;
    private AtomicReference<HttpDataSourceFactory> dataSourceFactoryRef;
    private AtomicReference<SSLSocketFactory> sslSocketFactoryRef;
    private AtomicReference<AdPlayback> adInterfaceRef;
    private AtomicReference<DashCallbackListener> dashCallbackListenerRef;
    private AtomicReference<AnalyticsSession> analyticsSessionRef;
    /**
     * Filled lazily by getBufferLoadControl for each player and cleared on release, so
     * setBufferConfiguration can push new values into the live load control.
     */
    private final AtomicReference<BufferLoadControl> bufferLoadControlRef;
    private final AtomicReference<AbrConfiguration> abrConfigurationRef;
    private AtomicReference<com.google.android.exoplayer2.ExoPlayer> playerRef;
    protected AtomicReference<PlayerConfig> playerConfigRef;
    /**
     * DRM sessions added through addDrmLicenseManager without duplicates; releasePlayer closes and
     * clears them.
     */
    protected final List<DrmSessionHandle> drmLicenseManagers;
    /**
     * DRM types that failed during this controller's life. It survives release so later fallbacks
     * see earlier failures, and only destroy clears it.
     */
    private Set<DrmType> failedDrms;
    /**
     * Lifecycle objects created by PlayerSDK's controller plugins in the constructor; they receive
     * open, bundle and destroy callbacks.
     */
    private final List<PlayerComponent.Lifecycle> components;
    /**
     * Copy-on-write, so iteration by the data source factories that receive these lists stays
     * valid while modifiers are added or removed.
     */
    private final List<RequestModifier> requestModifiers;
    private final List<ResponseListener> responseModifiers;
    private final AdCallbacks adCallbacks;
    private final AdProgressTracker adProgressTracker;
    /**
     * Views registered by id through setView; view components are re-bound on each change.
     */
    private SparseArray<View> views;
    /**
     * Current strategy for play, pause, seek and speed. updateTrickplay swaps it, detaching the
     * old one before attaching the new.
     */
    private PlaybackControl playbackControl;
    /**
     * Handed to every player as its bandwidth meter; releasePlayer clears its delegate.
     */
    private final BandwidthMeterWrapper bandwidthMeter;

    /**
     * Builds a new player controller for the given context.
     *
     * @param context the android context.
     */
    public PlayerController(Context context) {
        // The application context is kept so the controller never holds an activity, which matters
        // because the HDMI receiver stays registered until destroy.
        this.context = context.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        // One permit, so only one open, player build or release can run at a time.
        operationLock = new Semaphore(1);
        eventDispatcher = new PlayerEventDispatcher(mainHandler);
        trackSelectorRef = new AtomicReference<>();
        renderers = new ArrayList<>();
        tracks = new TrackSelectionModel();
        dataSourceFactoryRef = new AtomicReference<>();
        sslSocketFactoryRef = new AtomicReference<>();
        adInterfaceRef = new AtomicReference<>();
        dashCallbackListenerRef = new AtomicReference<>();
        analyticsSessionRef = new AtomicReference<>();
        bufferLoadControlRef = new AtomicReference<>();
        abrConfigurationRef = new AtomicReference<>();
        playerRef = new AtomicReference<>();
        playerConfigRef = new AtomicReference<>();
        secondaryDisplay = PlayerSDK.defaultSecondaryDisplay;
        drmLicenseManagers = new ArrayList<>();
        failedDrms = new HashSet<>();
        components = new ArrayList<>();
        requestModifiers = new CopyOnWriteArrayList<>();
        responseModifiers = new CopyOnWriteArrayList<>();
        adCallbacks = new AdCallbacks();
        adProgressTracker = new AdProgressTracker();
        new AdClient();
        views = new SparseArray<>();
        // A default control exists before any open; open replaces it with a fresh one for each
        // session.
        playbackControl = new DefaultPlayback();
        bandwidthMeter = new BandwidthMeterWrapper(mainHandler);
        // Plugins are instantiated here, before any player is opened
        for (PlayerComponent plugin : PlayerSDK.getPlayerControllerPlugins()) {
            // A plugin that throws or returns null is logged and skipped, so one faulty plugin
            // does not stop the controller from being built.
            try {
                PlayerComponent.Lifecycle component = plugin.createLifecycle(this);
                if (component == null) {
                    Logger.i("PlayerController", "Component is null: " + plugin.getClass().getSimpleName());
                    continue;
                }
                components.add(component);
            } catch (Exception e) {
                Logger.e("PlayerController",
                        "Error while creating player controller component for " + String.valueOf(plugin.getClass()) + ": "
                        + e.getMessage(), e);
            }
        }
        // Registered once per controller and unregistered only in destroy, so the HDMI state is
        // tracked across opens.
        registerHdmiReceiver();
    }

    private void applySdkFlags() {
        // The 2.11 fork's global player flags have no counterpart in 2.14.2: nothing reads them.
    }

    private void createAudioFocusManager() {
        // 2.14.2's SimpleExoPlayer requests, ducks and abandons audio focus itself for the
        // attributes it is given. PlayerConfig's audioAttributes (a ScalingConfig) carries no
        // content type, flags or usage, so the default attributes are used.
        audioFocusManager = com.google.android.exoplayer2.audio.AudioAttributes.DEFAULT;
        ((com.google.android.exoplayer2.SimpleExoPlayer) playerRef.get()).setAudioAttributes(audioFocusManager, true);
    }

    /**
     * Returns the HDCP level reported by the first DRM session manager, or {@code null}.
     */
    private String getHdcpLevel() {
        // Handles that are not DrmSessionManager are skipped, so null also results when only other
        // handle kinds are registered.
        if (drmLicenseManagers.size() > 0) {
            for (DrmSessionHandle manager : drmLicenseManagers) {
                if (manager instanceof DrmSessionManager) {
                    return ((DrmSessionManager) manager).getHdcpLevel();
                }
            }
        }
        return null;
    }

    public static DrmKeyStore getOfflineKeyStore() {
        // Static because the key store lives on PlayerSDK and is shared by all controllers.
        return PlayerSDK.drmManager;
    }

    /**
     * Polls the distance to the live edge every 500 ms and either changes the playback speed or
     * seeks. Past the null-player and NONE checks every path re-posts itself, so the chain ends
     * only when the player is gone, catch-up is NONE, or releasePlayer removes the callback.
     */
    private void checkLiveEdgeCatchup() {
        com.google.android.exoplayer2.Player player = playerRef.get();
        if (player == null) {
            return;
        }
        CatchupConfiguration catchup = getLiveConfiguration().catchupConfiguration;
        if (catchup.type == CatchupConfiguration.CatchupType.NONE) {
            return;
        }
        if (getPlayerState() == PlaybackState.Playing) {
            // Gap to the live edge in milliseconds: the buffered position is in microseconds and
            // is divided by 1000 before the millisecond position is subtracted. Example:
            // 60,000,000 us buffered and position 52,000 ms give a gap of 8,000 ms.
            long liveEdge = getLiveEdgePosition() / 1000L - player.getCurrentPosition();
            switch (catchup.type) {
                case SPEED:
                    // Only speed up if the playback speed was not changed otherwise
                    if (playbackSpeed == 1.0F) {
                        if (liveEdge > 0L) {
                            // Speeds up only when lagging beyond the upper threshold and no
                            // catch-up speed is active. Example: upper 5,000 ms, gap 8,000 ms and
                            // coefficient 1.1 switch the player to 1.1 times speed.
                            if (liveEdge > catchup.upperTimeThresholdMs && catchupSpeed == 1.0F) {
                                player.setPlaybackParameters(createPlaybackParameters(catchupSpeed = catchup.speedCoefficient));
                                Logger.i("PlayerController", "Performing live edge catchup: Speedup");
                                break;
                            }
                            // Normal speed returns only once the gap is at or below the lower
                            // threshold; between the two thresholds the current speed is kept, so
                            // it does not flip on every poll.
                            if (liveEdge <= catchup.lowerTimeThresholdMs && catchupSpeed != 1.0F) {
                                catchupSpeed = 1.0F;
                                player.setPlaybackParameters(createPlaybackParameters(1.0F));
                                Logger.i("PlayerController", "Speedup completed");
                            }
                            break;
                        }
                        // A negative gap means the position passed the buffered edge, so any
                        // catch-up speed is dropped.
                        if (liveEdge < 0L && catchupSpeed != 1.0F) {
                            catchupSpeed = 1.0F;
                            player.setPlaybackParameters(createPlaybackParameters(1.0F));
                            Logger.i("PlayerController", "Speedup completed");
                        }
                        break;
                    }
                    // Another speed is active, so catch-up marks itself inactive without touching
                    // the player's parameters.
                    catchupSpeed = 1.0F;
                    break;
                case SEEK:
                    // Seek mode jumps through seekToMediaTime with the media source time as target
                    // once the gap exceeds the upper threshold.
                    if (liveEdge > 0L && liveEdge > catchup.upperTimeThresholdMs) {
                        Logger.i("PlayerController", "Performing live edge catchup: Seeking");
                        seekToMediaTime(getMediaSourceTime());
                    }
                    break;
                default:
                    break;
            }
        }
        // Set here as well because the chain may be started by a previous call; the next poll runs
        // 500 ms later on the main handler.
        catchupRunning = true;
        getMainHandler().postDelayed(catchupChecker, 500L);
    }

    /**
     * Starts the session only when both meta-data and a session exist. A session without meta-data
     * is logged and written to the crash log; no session at all is silent.
     */
    private void startAnalyticsSession() {
        AnalyticsMetaData data = getAnalyticsMetaData();
        AnalyticsSession session = analyticsSessionRef.get();
        if (data != null && session != null) {
            session.start(this, data);
        } else if (session != null) {
            Logger.w("PlayerController",
                    "Analytics plugin registered, but not meta-data specified! Unable to initialize Analytics session!");
            Crashlog.log("PlayerController",
                    "Analytics plugin registered, but not meta-data specified! Unable to initialize Analytics session!");
        }
    }

    /**
     * Re-binds every view-aware component so it reads the current views after setView, clearViews
     * or destroy.
     */
    private void notifyViewComponents() {
        for (PlayerComponent.Lifecycle component : components) {
            if (component instanceof PlayerComponent.LifecycleViewComponent) {
                ((PlayerComponent.LifecycleViewComponent) component).bindPlayer(this);
            }
        }
    }

    /**
     * Turns audio renderers back on after trickplay disabled them. savedAudioTrack marks that
     * state and is cleared, so a second call does nothing. Enabling sends an empty
     * disabled-renderer list, which re-enables every renderer, not only audio ones.
     */
    private void restoreAudio() {
        ExtendedTrackSelector trackSelector = trackSelectorRef.get();
        if (trackSelector == null) {
            return;
        }
        if (savedAudioTrack != null) {
            setRenderersEnabled(trackSelector, renderers, 1, true);
            savedAudioTrack = null;
        }
    }

    /**
     * hdmiState is reset to Unknown so the first broadcast received after registering only records
     * the state instead of pausing or resuming.
     */
    private void registerHdmiReceiver() {
        hdmiState = HdmiState.Unknown;
        // The HDMI audio plug action is only listened for from API 21, so older devices stay
        // Unknown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.media.action.HDMI_AUDIO_PLUG");
            context.registerReceiver(hdmiReceiver, filter);
        }
    }

    /**
     * Chooses the PlaybackControl for the current trickplay settings: SEEK mode steps by seeking,
     * DECODER mode changes decoder speed, and disabled trickplay returns to DefaultPlayback. A new
     * control is only built when the type changes, and the old one is detached with released false
     * so it can resume playback before the new one attaches.
     */
    private void updateTrickplay() {
        PlaybackControl newControl;
        if (trickplayEnabled) {
            switch (trickplayConfiguration.speedupMode) {
                case SEEK:
                    {
                        PlaybackControl current = playbackControl;
                        if (!(current instanceof SeekTrickplay)) {
                            newControl = new SeekTrickplay(current);
                            break;
                        }
                        newControl = null;
                        break;
                    }
                case DECODER:
                    {
                        PlaybackControl current = playbackControl;
                        if (!(current instanceof SpeedTrickplay)) {
                            newControl = new SpeedTrickplay(current);
                            break;
                        }
                        newControl = null;
                        break;
                    }
                default:
                    newControl = null;
                    break;
            }
        } else if (!(playbackControl instanceof DefaultPlayback)) {
            newControl = new DefaultPlayback();
        } else {
            newControl = null;
        }
        if (newControl != null) {
            playbackControl.detach(this, false);
            playbackControl = newControl;
            playbackControl.attach(this);
        }
        ExtendedTrackSelector trackSelector = trackSelectorRef.get();
        if (trackSelector != null) {
            // Null options tell the selector that trickplay is off.
            trackSelector.setSelectionOptions(trickplayEnabled ? trickplayConfiguration : null);
        }
        // Applied even when the control did not change, so a new speed or audio setting in the
        // configuration takes effect.
        playbackControl.applyConfiguration(trickplayConfiguration);
    }

    /**
     * Returns the local download folder as a file URL if the content is played from it,
     * otherwise {@code null}.
     */
    public String getLocalFileUrl() {
        PlayerConfig config = playerConfigRef.get();
        String folderUrl = null;
        if (config != null) {
            String downloadFolder = config.downloadFolder;
            if (downloadFolder != null) {
                String folder;
                if (downloadFolder.startsWith("file://")) {
                    folder = config.downloadFolder;
                } else {
                    folder = "file://" + config.downloadFolder;
                }
                if (config.contentUrl.startsWith(folder)) {
                    folderUrl = folder;
                }
            }
        }
        return folderUrl;
    }

    public com.google.android.exoplayer2.ExoPlayer getPlayer() {
        return playerRef.get();
    }

    /**
     * Builds a player config from the stored configuration and the current playback state.
     *
     * @return the config or {@code null} if no config has been set
     */
    public PlayerConfig getPlayerConfig() {
        // Overlays the live state on the stored config: position, tracks, volume, play state and
        // the current configuration objects, so the result can reopen the same session through
        // saveState or a restart.
        PlayerConfig config = playerConfigRef.get();
        if (config == null) {
            return null;
        }
        AudioTrack audio = this.audioTrack;
        AudioTrack savedAudio = this.savedAudioTrack;
        // A saved track means trickplay turned audio off; the saved one is the real choice and is
        // written instead.
        if (savedAudio != null) {
            audio = savedAudio;
        }
        int videoGroup = groupIndexOrDefault(videoTrack, config.videoTrackGroupIdx);
        PlayerConfig.Builder builder = config.toBuilder();
        builder.setPositionToPlay(getPosition());
        builder.setAudioTrackGroupIdx(groupIndexOrDefault(audio, config.audioTrackGroupIdx));
        builder.setAudioTrackIdx(trackIndexOrDefault(audio, config.audioTrackIdx));
        builder.setSubtitleTrackGroupIdx(groupIndexOrDefault(subtitleTrack, config.subtitleTrackGroupIdx));
        builder.setSubtitleTrackIdx(trackIndexOrDefault(subtitleTrack, config.subtitleTrackIdx));
        builder.setStartPlaying(isPlaying());
        builder.setAudioVolume(getVolume());
        builder.setVideoTrackGroupIdx(videoGroup);
        builder.setAnalyticsSessionType(analyticsSessionType);
        builder.setAbrConfiguration(getAbrConfiguration());
        builder.setBufferConfiguration(getBufferConfiguration());
        builder.setLiveConfiguration(getLiveConfiguration());
        builder.setNetworkConfiguration(getNetworkConfiguration());
        builder.setVideoFilter(getTrackLimits());
        builder.setTrickplayEnabled(trickplayEnabled);
        builder.setTrickplayConfiguration(getTrickplayConfiguration());
        // Written only when the stored config used a size filter; otherwise the default stays, so
        // reopening does not turn the current filter limits into a size filter.
        if (!PlayerUtils.defaultConfig.equals(config.videoSizeFilter)) {
            builder.setVideoSizeFilter(getVideoSizeFilter());
        }
        return builder.build();
    }

    public PlayerEventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    public PlaybackState getPlayerState() {
        return state;
    }

    /**
     * @return the current position in microseconds
     */
    public long getPosition() {
        // Microseconds from the player's millisecond position, e.g. 12,345 ms gives 12,345,000.
        // Without a player the configured start position is returned, which is already in
        // microseconds.
        com.google.android.exoplayer2.Player player = playerRef.get();
        long position = 0L;
        if (player == null) {
            PlayerConfig config = playerConfigRef.get();
            return config != null ? config.positionToPlay : position;
        }
        long current = player.getCurrentPosition() * 1000L;
        // Negative positions are reported as 0.
        return current >= 0L ? current : position;
    }

    public long getContentPosition() {
        // Same rules as getPosition, but reads the content position, which ExoPlayer keeps apart
        // from the position inside a playing ad.
        com.google.android.exoplayer2.Player player = playerRef.get();
        long position = 0L;
        if (player == null) {
            PlayerConfig config = playerConfigRef.get();
            return config != null ? config.positionToPlay : position;
        }
        long current = player.getContentPosition() * 1000L;
        return current >= 0L ? current : position;
    }

    public long getLiveEdgePosition() {
        com.google.android.exoplayer2.Player player = playerRef.get();
        // The buffered position serves as the live edge, in microseconds; 0 without a player.
        return player == null ? 0L : player.getBufferedPosition() * 1000L;
    }

    public List<RequestModifier> getRequestModifiers() {
        return Collections.unmodifiableList(requestModifiers);
    }

    public List<ResponseListener> getResponseModifiers() {
        return Collections.unmodifiableList(responseModifiers);
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactoryRef.get();
    }

    public int getSecondaryDisplay() {
        return secondaryDisplay;
    }

    public long getLiveWindowStart() {
        // Returns the current window's duration in microseconds, or the unset-time value
        // (Long.MIN_VALUE + 1) when there is no player or the timeline is empty.
        com.google.android.exoplayer2.Player player = playerRef.get();
        if (player != null) {
            com.google.android.exoplayer2.Timeline timeline = player.getCurrentTimeline();
            if (!timeline.isEmpty()) {
                com.google.android.exoplayer2.Timeline.Window window = new com.google.android.exoplayer2.Timeline.Window();
                timeline.getWindow(player.getCurrentWindowIndex(), window);
                return window.getDurationUs();
            }
        }
        return -9223372036854775807L;
    }

    public float getPlaybackSpeed() {
        return playbackSpeed;
    }

    public TextTrack getSubtitleTrack() {
        return subtitleTrack;
    }

    public List<TextTrack> getSubtitleTracks() {
        return tracks.getTextTracks();
    }

    public SubtitleStyle getSubtitlesStyle() {
        return subtitlesStyle;
    }

    public ManualSelection getTrickplayConfiguration() {
        return trickplayConfiguration;
    }

    public TrackLimits getTrackLimits() {
        return videoFilter;
    }

    public List<VideoTrackQuality> getVideoQualities() {
        ManifestTrack track = getVideoTrack();
        if (track == null) {
            return Collections.emptyList();
        }
        return track.getQualities();
    }

    public VideoTrackQuality getVideoQuality() {
        return tracks.getSelectedVideoTrack();
    }

    /**
     * @return -2 if a fixed video quality is selected, -1 for adaptive selection
     */
    public int getVideoQualityMode() {
        // A kept initial selection counts as fixed. Otherwise a manual format counts as fixed only
        // when it matches one of the current qualities, so a manual format the stream does not
        // offer reads as adaptive.
        AbrConfiguration abrConfiguration = getAbrConfiguration();
        if (abrConfiguration.keepInitialSelection && abrConfiguration.initialTrackSelection != -1) {
            return -2;
        }
        com.google.android.exoplayer2.Format manualFormat = abrConfiguration.manualSelection;
        if (manualFormat != null) {
            for (VideoTrackQuality quality : getVideoQualities()) {
                if (VideoTrackSelection.isSameFormat(manualFormat, quality.toFormat())) {
                    return -2;
                }
            }
        }
        return -1;
    }

    public Point getVideoSizeFilter() {
        TrackLimits filter;
        // Width and height limits of the current video filter, not the video's own size.
        return new Point((filter = videoFilter).maxWidth, filter.maxHeight);
    }

    public ManifestTrack getVideoTrack() {
        return videoTrack;
    }

    public float getVolume() {
        return volume;
    }

    boolean hasConfigurationModifier() {
        return configurationModifier != null;
    }

    public boolean isHdContentAllowed() {
        PlayerConfig config = playerConfigRef.get();
        // False without a config; otherwise the DRM configuration must meet the HD filter level.
        return config != null && DrmSecurityChecker.isSecurityLevelAllowed(hdContentFilter, config.drmConfiguration);
    }

    /**
     * Returns whether the current playback is a live playback.
     */
    public boolean isLive() {
        // A dynamic window counts as live only when the manifest is not a dynamic DASH manifest,
        // so dynamic DASH content reports false here.
        com.google.android.exoplayer2.Player player = playerRef.get();
        boolean live = false;
        if (player != null) {
            Object manifest = player.getCurrentManifest();
            int timeShift = manifest instanceof com.google.android.exoplayer2.source.dash.manifest.DashManifest
                    && ((com.google.android.exoplayer2.source.dash.manifest.DashManifest) manifest).dynamic ? 1 : 0;
            if (player.isCurrentWindowDynamic() && timeShift == 0) {
                live = true;
            }
        }
        return live;
    }

    boolean hasLiveEdgeLatency() {
        // -1 marks an unset live edge latency.
        return getLiveConfiguration() != null && getLiveConfiguration().liveEdgeLatencyMs != -1;
    }

    public boolean isLooping() {
        return looping;
    }

    /**
     * Returns whether playback starts or continues once enough data is buffered.
     */
    public boolean shouldStartPlaying() {
        // An explicit play or pause since the last release wins over config.startPlaying; with
        // neither and no config the result is false.
        PlayerConfig config = playerConfigRef.get();
        Boolean flag = playWhenReady;
        return flag != null ? flag.booleanValue() : config != null && config.startPlaying;
    }

    public boolean isPlaying() {
        com.google.android.exoplayer2.Player player = playerRef.get();
        // An ended player counts as not playing even when playWhenReady is still set.
        return player != null && player.getPlayWhenReady() && player.getPlaybackState() != com.google.android.exoplayer2.Player.STATE_ENDED;
    }

    public boolean isSeeking() {
        return seeking;
    }

    public boolean isTrickplayEnabled() {
        return trickplayEnabled;
    }

    public void pause() {
        playbackControl.pause();
    }

    public void play() {
        playbackControl.play();
    }

    /**
     * Opens the player based on the current configuration.
     */
    @SuppressLint("WrongConstant")
    protected void openPlayer() {
        // Called with operationLock held. Every branch releases it before returning or starting
        // the init task, because onPostExecute acquires it again on the main thread.
        PlayerConfig config = playerConfigRef.get();
        if (config == null) {
            operationLock.release();
            Logger.w("PlayerController", "No playback state available, unable to prepare player!");
            return;
        }
        Logger.d("PlayerController", "Initializing player backend for: " + config.contentUrl);
        Logger.d("PlayerController", "" + getBufferConfiguration());
        Logger.d("PlayerController", "" + getLiveConfiguration());
        DrmPlugin plugin = findPlugin(config);
        if (plugin != null) {
            // Type 0 starts analytics now; type 1 waits for the first play call in
            // DefaultPlayback.
            if (analyticsSessionType == 0) {
                startAnalyticsSession();
            }
            operationLock.release();
            openTask = new SdkInitTask(plugin);
            openTask.execute(new Void[0]);
        } else {
            // reportError releases the controller, which needs the lock, so the lock is freed
            // before reporting.
            operationLock.release();
            reportError(new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.ERROR_PLAYER, "No playback plugin is found", null));
        }
    }

    /**
     * Resets the player controller to idle state.
     */
    public synchronized void release() {
        // Unlike releasePlayer this also forgets the analytics session and any pending HDCP
        // resume, so a later open starts fresh.
        releasePlayer();
        analyticsSessionRef.set(null);
        analyticsSessionType = 0;
        pendingHdcpResume = false;
        hdcpResumeBundle = null;
    }

    /**
     * Releases the current player instance and all used resources. The controller can be
     * opened again afterwards.
     */
    protected synchronized void releasePlayer() {
        try {
            // Waits for any open or player build holding the lock; an interrupt aborts the release
            // and leaves everything as it was.
            operationLock.acquire();
        } catch (InterruptedException e) {
            Logger.e("PlayerController", "Exception during release: " + e.getMessage());
            return;
        }
        PlaybackControl control = playbackControl;
        boolean preserveSurface = true;
        // Detached with released true so trickplay stops its timers without resuming normal
        // playback on a player about to go away.
        control.detach(this, true);
        PlaybackState lastState = getPlayerState();
        Logger.i("PlayerController", "Releasing player");
        PlayerConfig config = playerConfigRef.get();
        // The surface is kept for the next player unless the config asks otherwise; with no config
        // it stays kept.
        if (config != null && !config.preservePlayerViewSurface) {
            preserveSurface = false;
        }
        playerConfigRef.set(null);
        mediaSource = null;
        suppressStateUpdate = false;
        seeking = false;
        if (audioFocusManager != null) {
            audioFocusManager = null;
        }
        savedAudioTrack = null;
        bandwidthMeter.setDelegate((com.google.android.exoplayer2.upstream.BandwidthMeter) null);
        AnalyticsSession session = analyticsSessionRef.get();
        if (session != null) {
            session.stop();
        }
        // Stops the position tick before the player goes away.
        mainHandler.removeCallbacks(positionUpdater);
        if (isLive() && getLiveConfiguration().catchupConfiguration.type != CatchupConfiguration.CatchupType.NONE) {
            mainHandler.removeCallbacks(catchupChecker);
        }
        catchupRunning = false;
        // The listener is removed before release so no further events from the released player
        // reach setState or the error handlers.
        com.google.android.exoplayer2.Player player = playerRef.get();
        if (player != null) {
            player.removeListener(playerEventListener);
            player.release();
            playerRef.set(null);
        }
        // Cancelling only sets a flag; onPostExecute checks it after taking the lock and skips
        // building the player.
        if (openTask != null) {
            openTask.cancel();
            openTask = null;
        }
        renderers.clear();
        subtitlesStyleObserver = null;
        if (playerView != null) {
            // The ad container is taken off the root view before the video view is released.
            if (!preserveSurface) {
                ViewGroup adContainer;
                if (adInterfaceRef.get() != null) {
                    adContainer = adInterfaceRef.get().getAdContainer();
                } else {
                    adContainer = null;
                }
                if (adContainer != null) {
                    playerView.getRootView().removeView(adContainer);
                }
                playerView.releaseVideoView();
                surface = null;
            } else if (surface != null) {
                Logger.d("PlayerController", "Preserving player view surface");
                pendingSurface = surface;
            }
        }
        if (adInterfaceRef.get() != null) {
            adInterfaceRef.get().setPlayerController(null);
        }
        adInterfaceRef.set(null);
        // A fresh model drops the side-loaded subtitles as well; open adds them again from the
        // next config.
        tracks = new TrackSelectionModel();
        ExtendedTrackSelector trackSelector = trackSelectorRef.get();
        if (trackSelector != null) {
            removeListener(trackSelector);
        }
        trackSelectorRef.set(null);
        playWhenReady = null;
        // Source listeners are told the period is gone only if a period had been reported.
        if (lastPeriodIndex != -1) {
            lastPeriodIndex = -1;
            if (!eventDispatcher.getSourceListeners().isEmpty()) {
                eventDispatcher.notifyPeriodChanged((com.google.android.exoplayer2.Timeline.Period) null);
            }
        }
        // Every DRM session is closed before the list is cleared, so the next open starts without
        // license managers.
        for (DrmSessionHandle manager : drmLicenseManagers) {
            manager.close();
        }
        drmLicenseManagers.clear();
        // Idle is reachable from every other state, so this transition succeeds whenever the state
        // differs.
        setState(PlaybackState.Idle);
        bufferLoadControlRef.set(null);
        DashCallbackListener dashCallbackListener = dashCallbackListenerRef.get();
        if (dashCallbackListener != null) {
            removeListener(dashCallbackListener);
            dashCallbackListener.release();
            dashCallbackListenerRef.set(null);
        }
        // The lock is freed first; notifyStopped follows only when a session had started, so
        // releasing an idle controller sends nothing.
        operationLock.release();
        if (lastState != PlaybackState.Idle) {
            eventDispatcher.notifyStopped();
        }
    }

    /**
     * Removes all previously downloaded offline keys.
     *
     * @throws BranovexPlayerException if no license manager exists or removal fails
     */
    void removeLicenses() throws BranovexPlayerException {
        // An empty list is an error; otherwise the first failing manager aborts the loop, so later
        // managers keep their keys.
        if (drmLicenseManagers.isEmpty()) {
            throw new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.TYPE_DRM_KEY_DOWNLOAD_ERROR, "No DRM license managers found!", null);
        }
        for (DrmSessionHandle manager : drmLicenseManagers) {
            try {
                manager.remove();
            } catch (Exception e) {
                throw new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.TYPE_DRM_KEY_DOWNLOAD_ERROR, "Error while removing licenses: " + e.getMessage(), e);
            }
        }
    }

    public void clearViews() {
        views.clear();
        notifyViewComponents();
    }

    public NetworkConfiguration getNetworkConfiguration() {
        // Null is replaced by the default and stored, so callers always get a configuration
        // object.
        if (networkConfiguration == null) {
            networkConfiguration = PlayerUtils.defaultNetworkConfiguration;
        }
        return networkConfiguration;
    }

    /**
     * The first broadcast only records Connected or Disconnected. Later, plug state 1 resumes a
     * session saved after an HDCP crypto error, and plug state 0 pauses when the config asks for
     * it.
     */
    private synchronized void onHdmiPlugStateChanged(int plugState) {
        if (hdmiState == HdmiState.Unknown) {
            hdmiState = plugState == 1 ? HdmiState.Connected : HdmiState.Disconnected;
            return;
        }
        if (plugState == 1) {
            if (pendingHdcpResume) {
                pendingHdcpResume = false;
                // restartPlayback calls open, so the bundle is dropped only after the restart has
                // been started.
                if (hdcpResumeBundle != null) {
                    restartPlayback(hdcpResumeBundle, configurationModifier);
                    hdcpResumeBundle = null;
                }
            }
        } else if (plugState == 0) {
            PlayerConfig config = playerConfigRef.get();
            if (config != null && config.pauseOnHdmiDisconnected) {
                Logger.d("PlayerController", "Pausing on HDM disconnected");
                pause();
            }
        }
    }

    public void setSecondaryDisplay(int secondaryDisplay) {
        this.secondaryDisplay = secondaryDisplay;
    }

    public com.google.android.exoplayer2.LoadControl getLoadControl() {
        return loadControl;
    }

    public AudioTrack getAudioTrack() {
        return audioTrack;
    }

    public List<AudioTrack> getAudioTracks() {
        return tracks.getAudioTracks();
    }

    public BandwidthMeterWrapper getBandwidthMeter() {
        return bandwidthMeter;
    }

    public long getBitrateEstimate() {
        return bandwidthMeter.getBitrateEstimate();
    }

    public BufferConfiguration getBufferConfiguration() {
        return bufferConfiguration;
    }

    /**
     * @return the live edge minus the current position in microseconds
     */
    public long getLiveLatency() {
        com.google.android.exoplayer2.Player player = playerRef.get();
        // Example: a buffered position of 60,000 ms becomes 60,000,000 us; at a position of
        // 52,000,000 us the latency is 8,000,000 us.
        return player == null ? 0L : player.getBufferedPosition() * 1000L - getPosition();
    }

    ConfigurationModifier getConfigurationModifier() {
        return configurationModifier;
    }

    public Context getContext() {
        return context;
    }

    public HttpDataSourceFactory getDataSourceFactory() {
        // Built lazily and cached until setDataSourceFactory replaces it or destroy clears it. Its
        // transfer listener forwards start, progress and end events to the dispatcher and ignores
        // initializing.
        HttpDataSourceFactory factory = dataSourceFactoryRef.get();
        if (factory == null) {
            factory = new DefaultHttpDataSourceFactory(getContext(), new com.google.android.exoplayer2.upstream.TransferListener() {
                @Override
                public void onBytesTransferred(com.google.android.exoplayer2.upstream.DataSource source,
                        com.google.android.exoplayer2.upstream.DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
                    PlayerController.this.eventDispatcher.notifyTransferProgress(source, dataSpec, isNetwork, bytesTransferred);
                }

                @Override
                public void onTransferEnd(com.google.android.exoplayer2.upstream.DataSource source,
                        com.google.android.exoplayer2.upstream.DataSpec dataSpec, boolean isNetwork) {
                    PlayerController.this.eventDispatcher.notifyTransferEnd(source, dataSpec, isNetwork);
                }

                @Override
                public void onTransferStart(com.google.android.exoplayer2.upstream.DataSource source,
                        com.google.android.exoplayer2.upstream.DataSpec dataSpec, boolean isNetwork) {
                    PlayerController.this.eventDispatcher.notifyTransferStart(source, dataSpec, isNetwork);
                }

                @Override
                public void onTransferInitializing(com.google.android.exoplayer2.upstream.DataSource source,
                        com.google.android.exoplayer2.upstream.DataSpec dataSpec, boolean isNetwork) {}
            }, this);
            dataSourceFactoryRef.set(factory);
        }
        return factory;
    }

    /**
     * @return the duration in microseconds or -1 if unknown
     */
    public long getDuration() {
        // ExoPlayer reports an unknown duration as a negative value, which is mapped to -1; a
        // known 90,000 ms becomes 90,000,000 us.
        com.google.android.exoplayer2.Player player = playerRef.get();
        long unknown = -1L;
        if (player == null) {
            return -1L;
        }
        long duration = player.getDuration();
        return duration >= 0L ? duration * 1000L : unknown;
    }

    PlayerFallbackPolicy getFallbackPolicy() {
        return fallbackPolicy;
    }

    BaseUrlErrorPolicy.Factory getUpstreamFactory() {
        // Null is replaced by PlayerSDK's default and stored for later calls.
        if (upstreamFactory == null) {
            upstreamFactory = PlayerSDK.defaultAllocator;
        }
        return upstreamFactory;
    }

    public LiveConfiguration getLiveConfiguration() {
        return liveConfiguration;
    }

    /**
     * @return the target live latency in milliseconds, taken from the live configuration,
     * the DASH manifest or a 30 seconds fallback
     */
    public int getTargetLatencyMs() {
        // Order of sources: the configured live edge latency, then the DASH manifest's suggested
        // presentation delay when it is set, then 30,000 ms.
        int latency;
        if (hasLiveEdgeLatency()) {
            latency = getLiveConfiguration().liveEdgeLatencyMs;
        } else {
            latency = 30000;
            com.google.android.exoplayer2.Player player = playerRef.get();
            if (player != null) {
                Object manifest = player.getCurrentManifest();
                if (manifest instanceof com.google.android.exoplayer2.source.dash.manifest.DashManifest) {
                    long target = ((com.google.android.exoplayer2.source.dash.manifest.DashManifest) manifest).suggestedPresentationDelayMs;
                    if (target != -9223372036854775807L) {
                        latency = (int) target;
                    }
                }
            }
        }
        return latency;
    }

    public long getMediaSourceTime() {
        return getMediaSourceTime(true);
    }

    BufferLoadControl getBufferLoadControl() {
        // Reused for the lifetime of one player; releasePlayer clears the reference so the next
        // player gets one built from the buffer configuration current at that time.
        BufferLoadControl loadControl = bufferLoadControlRef.get();
        if (loadControl == null) {
            loadControl = new BufferLoadControl(getBufferConfiguration());
            bufferLoadControlRef.set(loadControl);
        }
        return loadControl;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public com.google.android.exoplayer2.mediacodec.MediaCodecSelector getCodecSelector() {
        PreferredCodecSelector selector = codecSelector;
        // Built once and kept until destroy, so decoder filter settings survive release.
        if (selector == null) {
            selector = new PreferredCodecSelector();
            codecSelector = selector;
        }
        return selector;
    }

    /**
     * Keeps at most one DashCallbackListener. It is added for content type 0 (named dash by
     * getContentTypeName) with DASH event callbacks on, using the timeouts from the config's
     * network configuration, and removed otherwise.
     */
    private void updateDashCallbackListener(PlayerConfig config) {
        if (config.enableDashEventCallback && config.contentType == 0) {
            if (dashCallbackListenerRef.get() == null) {
                NetworkConfiguration network;
                DashCallbackListener listener = new DashCallbackListener((network = config.networkConfiguration).dashCallbackConnectionTimeoutMs,
                        network.dashCallbackReadTimeoutMs);
                addListener(listener);
                dashCallbackListenerRef.set(listener);
            }
        } else {
            DashCallbackListener listener = dashCallbackListenerRef.get();
            if (listener != null) {
                removeListener(listener);
                dashCallbackListenerRef.set(null);
            }
        }
    }

    AdPlayback getAdInterface() {
        return adInterfaceRef.get();
    }

    public AnalyticsMetaData getAnalyticsMetaData() {
        return analyticsMetaData;
    }

    /**
     * Collects subtitles from the config's side-loaded tracks and from the stored download info
     * for the content URL. Both go into the track model, which createMediaSource later merges into
     * the media source.
     */
    private void addSideloadedSubtitles(PlayerConfig config) {
        for (TrackDescriptor track : config.sideloadedTracks) {
            if (track.type == TrackDescriptor.TrackType.SUBTITLE) {
                addSubtitle(track.url, track.codecs, track.language, track.name);
            }
        }
        // Download info is looked up even for streamed content; only a non-null track list is
        // used.
        List<TrackIndex> downloadedTracks = DownloadInfo.load(config.contentUrl).getSideloadedTracks();
        if (downloadedTracks != null) {
            for (TrackIndex track : downloadedTracks) {
                if (track instanceof TextTrack) {
                    addSubtitleTrack((TextTrack) track);
                }
            }
        }
    }

    public com.branovex.android.ads.PlaybackListener getAdApi() {
        return adCallbacks;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setAnalyticsDisabled(boolean disabled) {
        analyticsDisabled = disabled;
    }

    public void setHdContentFilter(int hdContentFilter) {
        this.hdContentFilter = hdContentFilter;
    }

    /**
     * Opens the given player configuration. The controller must be released before.
     *
     * @param config the player configuration
     */
    public void open(PlayerConfig config) {
        // tryAcquire rather than acquire: a call while another open, build or release holds the
        // lock is dropped with a warning instead of blocking.
        if (!operationLock.tryAcquire()) {
            Logger.w("PlayerController", "The current controller should be released first");
            return;
        }
        // A stored config means a session is already open; the lock is given back before
        // returning.
        if (playerConfigRef.get() != null) {
            Logger.w("PlayerController", "The current controller should be released first");
            operationLock.release();
            return;
        }
        // Ad-only configs may have a null content URL, but an empty URL string is rejected.
        // Example: URL null with adverts data passes; URL empty with adverts data throws.
        if (config != null && (config.contentUrl != null || config.advertsData != null)) {
            String contentUrl = config.contentUrl;
            if (contentUrl == null || !contentUrl.isEmpty()) {
                playerConfigRef.set(config);
                List<AnalyticsSession> sessions = null;
                // Each session starts with normal playback; the trickplay settings applied below
                // may replace it.
                playbackControl = new DefaultPlayback();
                setLooping(config.enableLooping || isLooping());
                attachRequestParams(config);
                addSideloadedSubtitles(config);
                suppressStateUpdate = false;
                // Speed resets to 1 and listeners are told only if it differed.
                setSpeed(1.0F);
                catchupSpeed = 1.0F;
                volume = config.audioVolume;
                tracksSelected = false;
                // Crash log keys record the session's URLs and DRM identifiers so crash reports
                // carry playback context.
                Crashlog.set("CL-Playback-URL", config.contentUrl);
                DrmConfiguration drmConfiguration = config.drmConfiguration;
                if (drmConfiguration != null) {
                    Crashlog.set("CL-DRM-URL", drmConfiguration.url);
                    Crashlog.set("CL-DRM-Offline-Id", config.drmConfiguration.offlineId);
                    DrmConfiguration drmData = config.drmConfiguration;
                    if (drmData instanceof DrmTodayConfiguration) {
                        DrmTodayConfiguration drmToday = (DrmTodayConfiguration) drmData;
                        Enum videoDrm = drmToday.getVideoDrm();
                        DrmType audioDrm = drmToday.getAudioDrm();
                        Crashlog.set("CL-DRM-RequestID", drmToday.requestId);
                        Crashlog.set("CL-DRM-AssetID", drmToday.assetId);
                        Crashlog.set("CL-DRM-VariantID", drmToday.variantId);
                        Crashlog.set("CL-DRM-Type", videoDrm != null ? videoDrm.toString() : null);
                        Crashlog.set("CL-DRM-Audio-Type", audioDrm != null ? drmToday.getAudioDrm().toString() : null);
                        Crashlog.set("CL-DRM-Device-Level", drmToday.getSecurityLevel().toString());
                    }
                }
                AnalyticsMetaData metaData = config.analyticsDataObject;
                if (metaData != null) {
                    setAnalyticsMetaData(metaData);
                }
                // Analytics components are collected only when no session exists yet; an existing
                // session is kept as it is.
                if (analyticsSessionRef.get() == null) {
                    sessions = new ArrayList<>();
                }
                for (PlayerComponent.Lifecycle component : components) {
                    boolean isAnalytics = component instanceof AnalyticsSession;
                    if (isAnalytics && !analyticsDisabled && sessions != null) {
                        sessions.add((AnalyticsSession) component);
                    }
                    // With analytics disabled, analytics components get no open callback at all.
                    if (isAnalytics && analyticsDisabled) {
                        continue;
                    }
                    // A failing component is logged and does not stop the open.
                    try {
                        component.onOpenState(this, config);
                    } catch (Exception e) {
                        Logger.e("PlayerController",
                                "Error while delegating open state to player controller component for "
                                + String.valueOf(component.getClass()) + ": " + e.getMessage(), e);
                    }
                }
                // Several analytics components are merged behind one proxy. seekInProgress is
                // reset so a seek started in an earlier session does not send seekEnd to the new
                // one.
                if (sessions != null && !sessions.isEmpty()) {
                    seekInProgress = false;
                    analyticsSessionRef.set(new AnalyticsSessionProxy(sessions));
                }
                analyticsSessionType = config.analyticsSessionType;
                videoFilter = config.videoFilter;
                // A size filter replaces the maximum width and height of the config's video filter
                // and turns off display limiting. Example: a 1280 by 720 size filter gives
                // maxWidth 1280 and maxHeight 720 whatever the display size.
                if (!PlayerUtils.defaultConfig.equals(config.videoSizeFilter)) {
                    Logger.d("PlayerController",
                            "Using video size filter with width = " + config.videoSizeFilter.x + " height = " + config.videoSizeFilter.y);
                    TrackLimits.TrackParametersBuilder builder = new TrackLimits.TrackParametersBuilder(videoFilter);
                    builder.setMaxWidth(config.videoSizeFilter.x);
                    builder.setMaxHeight(config.videoSizeFilter.y);
                    builder.setLimitToDisplay(false);
                    videoFilter = builder.build();
                }
                setAbrConfiguration(config.abrConfiguration);
                setBufferConfiguration(config.bufferConfiguration);
                setLiveConfiguration(config.liveConfiguration);
                setNetworkConfiguration(config.networkConfiguration);
                // The flag is set before the configuration so updateTrickplay picks the matching
                // control; without a player the selector update is skipped.
                trickplayEnabled = config.trickplayEnabled;
                setTrickplayConfiguration(config.trickplayConfiguration);
                updateDashCallbackListener(config);
                // openPlayer takes over the held lock and releases it.
                openPlayer();
                return;
            }
        }
        // Reached for a null config or a missing or empty URL; the lock is freed before throwing.
        operationLock.release();
        throw new IllegalArgumentException("Player Configuration is null or no content url has been provided");
    }

    /**
     * Attaches a new {@link RequestParamsInjector} for the given configuration and replaces
     * an already associated one.
     */
    void attachRequestParams(PlayerConfig config) {
        RequestParamsInjector injector = this.requestParamsInjector;
        if (injector != null) {
            // The previous injector is removed first, so only this config's parameters are added
            // to requests.
            removeRequestModifier(injector);
        }
        this.requestParamsInjector = new RequestParamsInjector(config);
        addRequestModifier(this.requestParamsInjector);
    }

    public void removeListener(PlayerLifecycleListener listener) {
        eventDispatcher.removeLifecycleListener(listener);
    }

    public void addListener(PlayerLifecycleListener listener) {
        eventDispatcher.addLifecycleListener(listener);
    }

    public MetricsCollector getMetricsCollector() {
        return metricsCollector;
    }

    public void removeListener(PlaybackListener listener) {
        eventDispatcher.removePlayerListener(listener);
    }

    public void removeListener(DrmDownloadListener listener) {
        eventDispatcher.removeDrmListener(listener);
    }

    public void removeListener(TransferEventListener listener) {
        eventDispatcher.removeSegmentListener(listener);
    }

    private void applySubtitleSelection(ExtendedTrackSelector trackSelector, PlayerConfig config) {
        // Group index -2 selects by preferred language; a non-negative group forces that group and
        // track; any other value clears the override. With -2 and no language the override is
        // cleared too.
        int subtitleGroup = config.subtitleTrackGroupIdx;
        if (subtitleGroup != -2) {
            if (subtitleGroup >= 0) {
                trackSelector.setPreferredTextTrackOverride(new IntPair(subtitleGroup, config.subtitleTrackIdx));
            } else {
                trackSelector.setPreferredTextTrackOverride(null);
            }
        } else {
            String language = config.preferredTextLanguage;
            if (language != null) {
                trackSelector.setPreferredTextLanguage(language);
            } else {
                trackSelector.setPreferredTextTrackOverride(null);
            }
        }
    }

    public void removeListener(AudioEventListener listener) {
        eventDispatcher.removeAudioListener(listener);
    }

    public void removeListener(BitrateListener listener) {
        eventDispatcher.removeBitrateListener(listener);
    }

    public void removeListener(DashEventListener listener) {
        eventDispatcher.removeTrackListener(listener);
    }

    public void removeListener(VideoEventListener listener) {
        eventDispatcher.removeVideoListener(listener);
    }

    public void removeRequestModifier(RequestModifier modifier) {
        requestModifiers.remove(modifier);
    }

    HttpDataSourceFactory createDataSourceFactory(int type) {
        // Wraps the shared factory so each request passes through the current modifier and
        // listener lists and network configuration; createSubtitleSources uses type 1.
        return new ModifiedDataSourceFactory(getDataSourceFactory(), type, requestModifiers, responseModifiers,
                getNetworkConfiguration());
    }

    public AnalyticsSession getAnalyticsSession() {
        return analyticsSessionRef.get();
    }

    private void onStateChanged(PlaybackState newState) {
        // Listeners hear the new state before looping may seek back, and the crash log keeps the
        // latest state.
        eventDispatcher.notifyStateChanged(newState);
        loopIfFinished(newState);
        Crashlog.set("CL-Playback-State", newState.toString());
    }

    /**
     * Applies the current position, volume and track selections to the given config.
     */
    private PlayerConfig withCurrentPlaybackState(PlayerConfig config) {
        // Used for manifest fallback restarts: keeps the new config's source but carries over the
        // position, volume, a fixed video quality and the current audio and subtitle languages.
        // Without a stored config the given config is returned unchanged.
        PlayerConfig current = getPlayerConfig();
        if (current == null) {
            Logger.e("PlayerController", "Can't apply current playback settings");
            return config;
        }
        PlayerConfig.Builder builder = new PlayerConfig.Builder(config);
        builder.setPositionToPlay(current.positionToPlay);
        builder.setAudioVolume(current.audioVolume);
        // A fixed quality is pinned as the manual ABR format so the restart keeps the same
        // rendition.
        if (getVideoQualityMode() == -2) {
            VideoTrackQuality quality = getVideoQuality();
            if (quality != null) {
                AbrConfiguration.AbrConfigurationBuilder abrBuilder = getAbrConfiguration().toBuilder();
                abrBuilder.setManualSelection(quality.toFormat());
                builder.setAbrConfiguration(abrBuilder.build());
            }
        }
        AudioTrack audio = this.audioTrack;
        String subtitleLanguage = null;
        String audioLanguage;
        if (audio != null) {
            audioLanguage = audio.getLanguage();
        } else {
            audioLanguage = null;
        }
        if (audioLanguage != null) {
            builder.setPreferredAudioLanguage(audioLanguage);
        }
        TextTrack subtitle = this.subtitleTrack;
        if (subtitle != null) {
            subtitleLanguage = subtitle.getLanguage();
        }
        if (subtitleLanguage != null) {
            builder.setPreferredTextLanguage(subtitleLanguage);
        }
        return builder.build();
    }

    /**
     * Disables or enables the video renderers and the video surface.
     */
    public void setVideoDisabled(boolean disabled) {
        ExtendedTrackSelector trackSelector = trackSelectorRef.get();
        // Acts only when the value changes and a track selector exists; otherwise the request is
        // dropped and videoDisabled keeps its old value.
        if (videoDisabled != disabled && trackSelector != null) {
            videoDisabled = disabled;
            if (disabled) {
                setRenderersEnabled(trackSelector, renderers, 2, false);
                // setSurface with null blocks until the video renderers have let go of the
                // surface.
                setSurface((Surface) null);
                // A placeholder format with -1 size and bitrate tells bitrate listeners that video
                // stopped, at the current position in milliseconds.
                com.google.android.exoplayer2.Format format = new com.google.android.exoplayer2.Format.Builder().setId("").setSampleMimeType("video/mp4")
                        .setPeakBitrate(-1).setMaxInputSize(-1).setWidth(-1).setHeight(-1).setFrameRate(-1.0F).build();
                eventDispatcher.notifyVideoBitrateChanged(format, 2, TimeUtil.usToMs(getPosition()), null);
            } else {
                setRenderersEnabled(trackSelector, renderers, 2, true);
                // Posted so that, once the re-enable is handled on the main thread, listeners
                // receive the current state again even though no state change occurs.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        com.google.android.exoplayer2.Player player = PlayerController.this.playerRef.get();
                        if (player != null) {
                            com.google.android.exoplayer2.Timeline timeline = player.getCurrentTimeline();
                            if (!timeline.isEmpty()) {
                                com.google.android.exoplayer2.Timeline.Window window = new com.google.android.exoplayer2.Timeline.Window();
                                long duration = timeline.getWindow(player.getCurrentWindowIndex(), window).getDurationUs();
                                // Duration and seek range changes have no listener to take them.
                            }
                        }
                        PlayerController controller = PlayerController.this;
                        controller.eventDispatcher.notifyStateChanged(controller.state);
                    }
                });
            }
        }
    }

    /**
     * Converts the player's absolute period index into an index inside the current window.
     * Example: a window starting at period 3 with current period 5 gives 2.
     */
    private static int getPeriodIndexInWindow(com.google.android.exoplayer2.ExoPlayer player) {
        com.google.android.exoplayer2.Timeline timeline = player.getCurrentTimeline();
        int windowIndex = player.getCurrentWindowIndex();
        com.google.android.exoplayer2.Timeline.Window window = new com.google.android.exoplayer2.Timeline.Window();
        timeline.getWindow(windowIndex, window);
        return player.getCurrentPeriodIndex() - window.firstPeriodIndex;
    }

    /**
     * Builds a config from a saved bundle, lets the modifier replace it and opens it. The pause
     * right after open sets playWhenReady false before the asynchronous build, so createPlayer
     * does not start playback.
     */
    protected void restartPlayback(Bundle bundle, ConfigurationModifier modifier) {
        PlayerConfig config = new PlayerConfig.Builder(bundle).build();
        if (modifier != null) {
            PlayerConfig modified = modifier.modifyPlayerConfig(config);
            if (modified != null) {
                Logger.d("PlayerController", "Updated config before restart");
                config = modified;
            }
        }
        open(config);
        if (config.pauseOnHdmiDisconnected) {
            Logger.d("PlayerController", "Pausing on HDM disconnected");
            pause();
        }
    }

    public void seekToMediaTime(long mediaTime) {
        // Moves the position by the distance between the target and the content position. Example:
        // content at 10,000,000, target 15,000,000 and position 40,000,000 give a seek to
        // 45,000,000.
        long offset = mediaTime - getContentPosition();
        seekTo(getPosition() + offset);
    }

    private void addSubtitleTrack(TextTrack track) {
        // Marked as side-loaded so createMediaSource and saveState treat it as an extra source.
        track.setSideloaded(true);
        tracks.addSideloadedSubtitle(track);
    }

    @SuppressWarnings("unchecked")
    public <T> T getComponent(Class<T> type) {
        // Matches on the id each component reports rather than its runtime class and returns the
        // first match, or null.
        for (PlayerComponent.Lifecycle component : components) {
            if (component.id().equals(type)) {
                return (T) component;
            }
        }
        return null;
    }

    public void addListener(PlaybackListener listener) {
        eventDispatcher.addPlayerListener(listener);
    }

    public AbrConfiguration getAbrConfiguration() {
        // A default is built once and stored, so callers get the same object until
        // setAbrConfiguration replaces it.
        AbrConfiguration configuration = abrConfigurationRef.get();
        if (configuration == null) {
            configuration = new AbrConfiguration.AbrConfigurationBuilder().build();
            abrConfigurationRef.set(configuration);
        }
        return configuration;
    }

    public void addListener(DrmDownloadListener listener) {
        eventDispatcher.addDrmListener(listener);
    }

    public void addListener(TransferEventListener listener) {
        eventDispatcher.addSegmentListener(listener);
    }

    /**
     * Before any selection the config's index stands; after one, a missing track means none was
     * chosen and gives -1. Example: config index 2 and no selection yet give 2; after a selection
     * without a track, -1.
     */
    private int trackIndexOrDefault(TrackIndex track, int fallback) {
        if (track != null) {
            return track.getTrackIndex();
        }
        if (tracksSelected) {
            return -1;
        }
        return fallback;
    }

    public void addListener(AudioEventListener listener) {
        eventDispatcher.addAudioListener(listener);
    }

    public void addListener(BitrateListener listener) {
        eventDispatcher.addBitrateListener(listener);
    }

    public void addListener(DashEventListener listener) {
        eventDispatcher.addTrackListener(listener);
    }

    public void addListener(VideoEventListener listener) {
        eventDispatcher.addVideoListener(listener);
    }

    /**
     * Saves the current player state to the given bundle.
     *
     * @return {@code true} if a state was saved
     */
    public boolean saveState(Bundle bundle) {
        // Writes the live config plus controller-only settings under INTENT_* keys that
        // open(Bundle) and PlayerConfig.Builder(bundle) read back. With nothing open the bundle is
        // untouched and false is returned.
        PlayerConfig config = getPlayerConfig();
        if (config != null) {
            config.writeToBundle(bundle);
            bundle.putInt("INTENT_HD_CONTENT_FILTER", hdContentFilter);
            bundle.putInt("INTENT_SECONDARY_DISPLAY", secondaryDisplay);
            bundle.putBoolean("INTENT_ENABLE_LOOPING", isLooping());
            bundle.putParcelable("INTENT_BUFFER_CONFIGURATION", getBufferConfiguration());
            bundle.putParcelable("INTENT_LIVE_CONFIGURATION", getLiveConfiguration());
            HttpDataSourceFactory factory = getDataSourceFactory();
            // The shared factory's request properties go into a nested bundle only when there are
            // any.
            Map<String, String> queryParameters = factory.getRequestProperties();
            if (queryParameters.size() > 0) {
                Bundle queryBundle = new Bundle();
                for (Map.Entry<String, String> entry : queryParameters.entrySet()) {
                    queryBundle.putString(entry.getKey(), entry.getValue());
                }
                bundle.putBundle("INTENT_QUERY_PARAMS_BUNDLE", queryBundle);
            }
            Map<String, String> headers = factory.getDefaultRequestProperties();
            if (headers.size() > 0) {
                Bundle headerBundle = new Bundle();
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    headerBundle.putString(entry.getKey(), entry.getValue());
                }
                bundle.putBundle("INTENT_HEADER_PARAMS_BUNDLE", headerBundle);
            }
            // Side-loaded subtitles are stored as a list of small bundles by saveSubtitles.
            saveSubtitles(bundle, tracks.getSideloadedSubtitles());
            bundle.putParcelable("INTENT_ABR_CONFIGURATION", getAbrConfiguration());
            AnalyticsMetaData data = getAnalyticsMetaData();
            if (data != null) {
                bundle.putParcelable("INTENT_ANALYTICS_DATA", data);
            }
            // Written last, so a trickplay control can overwrite values stored earlier under the
            // same keys.
            playbackControl.saveState(bundle);
            return true;
        }
        return false;
    }

    public void addRequestModifier(RequestModifier modifier) {
        requestModifiers.add(modifier);
    }

    public void setDataSourceFactory(HttpDataSourceFactory factory) {
        dataSourceFactoryRef.set(factory);
    }

    public void seekTo(long position) {
        // The ad interface may move the target first, for example to account for ads; the seek
        // then notifies analytics.
        AdPlayback adInterface = adInterfaceRef.get();
        seekTo(adInterface != null ? adInterface.adjustPosition(position) : position, true);
    }

    public void seekTo(long position, boolean notifyAnalytics) {
        // The position is in microseconds; the playback control converts it for the player.
        PlaybackState lastState = getPlayerState();
        com.google.android.exoplayer2.Player player = playerRef.get();
        if (player == null) {
            return;
        }
        Logger.i("PlayerController", "Seek to position " + position);
        seeking = true;
        eventDispatcher.notifySeek(position);
        AnalyticsSession session = analyticsSessionRef.get();
        if (notifyAnalytics && session != null) {
            session.seekStart(position);
            seekInProgress = true;
        }
        suppressStateUpdate = false;
        playbackControl.seek(position);
        // Seeking after the end starts a new analytics session: at once when the player is set to
        // play, otherwise on the next play call through type 1.
        if (lastState == PlaybackState.Finished) {
            if (player.getPlayWhenReady()) {
                analyticsSessionType = 0;
                startAnalyticsSession();
            } else {
                analyticsSessionType = 1;
            }
        }
    }

    /**
     * Sets and applies the trickplay configuration. Invalid configurations are refused.
     *
     * @return {@code true} if the configuration was applied
     */
    public boolean setTrickplayConfiguration(ManualSelection configuration) {
        // Null and invalid configurations are refused and keep the previous one; a valid one is
        // stored and applied through updateTrickplay.
        if (configuration != null && configuration.isValid()) {
            if (configuration != null) {
                trickplayConfiguration = configuration;
            }
            updateTrickplay();
            return true;
        }
        Logger.w("PlayerController", "Refusing to apply invalid ManualSelection: " + configuration);
        return false;
    }

    private void applyDownloadSelection(ExtendedTrackSelector trackSelector, PlayerConfig config) {
        // Restricts selection to what was downloaded for this content URL. For content type 3
        // (named mp4 by getContentTypeName) empty lists become null, so an empty download record
        // is not passed on as an empty restriction.
        DownloadInfo selection = DownloadInfo.load(config.contentUrl);
        int[] qualityIndices = selection.videoTracks;
        List<IntPair> trackIndices = selection.getAudioTracks();
        if (config.contentType == 3) {
            if (qualityIndices != null && qualityIndices.length == 0) {
                qualityIndices = null;
            }
            if (trackIndices != null && trackIndices.size() == 0) {
                trackIndices = null;
            }
        }
        trackSelector.setAllowedVideoTracks(qualityIndices);
        trackSelector.setAudioOverrides(trackIndices);
        trackSelector.setTextOverrides(selection.getTextTracks());
        trackSelector.setAllowedSubtitleIds(tracks.getSideloadedSubtitles());
    }

    public void setVideoFilter(TrackLimits filter, TrackLimits fallbackFilter) {
        // Null selects PlayerSDK's default display mode; both filters are pushed to a live
        // selector at once.
        videoFilter = filter == null ? PlayerSDK.defaultDisplayMode : filter;
        fallbackVideoFilter = fallbackFilter;
        ExtendedTrackSelector trackSelector = trackSelectorRef.get();
        if (trackSelector != null) {
            trackSelector.setParameters(videoFilter, fallbackFilter);
        }
    }

    public void addSubtitle(String url, String mimeType, String language, String name) {
        // Builds a side-loaded subtitle track; it only reaches playback when a media source is
        // created afterwards.
        TextTrack track = new TextTrack();
        track.setUrl(url);
        track.setMimeType(mimeType);
        track.setLanguage(language);
        track.setName(name);
        addSubtitleTrack(track);
    }

    private void applyVideoTrackGroup(ExtendedTrackSelector trackSelector, PlayerConfig config) {
        trackSelector.setPreferredVideoIndex(config.videoTrackGroupIdx);
    }

    /**
     * While an ad is tracked no position ticks are sent; AdProgressTracker reports ad positions
     * instead and restarts this timer when the ad ends.
     */
    private void updatePositionTimer(PlaybackState newState) {
        com.google.android.exoplayer2.Player player = playerRef.get();
        if (!adProgressTracker.hasActiveAd()) {
            long position = 0L;
            switch (newState) {
                case Pausing:
                case Finished:
                    // Pausing and Finished send one final position in milliseconds and do not
                    // re-post.
                    eventDispatcher.notifyPosition(player != null ? player.getCurrentPosition() : position);
                    break;
                case Playing:
                    {
                        eventDispatcher.notifyPosition(player != null ? player.getCurrentPosition() : position);
                        // Each tick calls this again with the state at that time, so the loop
                        // stops once the state leaves Playing.
                        mainHandler.postDelayed(positionUpdater, 1000L);
                        break;
                    }
                default:
                    break;
            }
        }
    }

    void onVideoFormatChanged(com.google.android.exoplayer2.Format format, int reason, long mediaTime) {
        Logger.i("PlayerController",
                "Video format change triggered: " + PlayerUtils.switchReasonName(reason) + ". New format:" + format.codecs + " " + format.width
                + "x" + format.height + " " + format.bitrate);
        // The matching quality becomes the selected one in the track model before listeners hear
        // of the change.
        VideoTrackQuality quality = tracks.selectVideoTrack(format);
        eventDispatcher.notifyVideoBitrateChanged(format, reason, mediaTime, quality);
    }

    public void setSubtitleTrack(TextTrack subtitleTrack) {
        ExtendedTrackSelector trackSelector = trackSelectorRef.get();
        // Ignored without a player or while an ad plays, so the stored track and the selector stay
        // in step.
        if (trackSelector != null && !adCallbacks.isActive()) {
            trackSelector.setPendingOverride(tracks);
            trackSelector.setPreferredTextTrack(subtitleTrack);
            this.subtitleTrack = subtitleTrack;
        }
    }

    /**
     * Rejected transitions are logged and leave the state as it was. onStateTransition runs while
     * the old state is still stored, before listeners are notified.
     */
    private void setState(PlaybackState newState) {
        PlaybackState lastState = state;
        if (lastState != newState) {
            if (isValidTransition(lastState, newState)) {
                onStateTransition(state, newState);
                Logger.d("PlayerController", "Playback state changed. Last: " + state + " New: " + newState);
                state = newState;
                // seeking survives only into Buffering; any other state clears it.
                seeking &= newState == PlaybackState.Buffering;
                onStateChanged(newState);
            } else {
                Logger.w("PlayerController",
                        "Invalid playback state transition. Last: " + state + " New: " + newState);
            }
        }
    }

    void updatePeriod(int reason) {
        com.google.android.exoplayer2.Player player = playerRef.get();
        if (player != null) {
            int periodIndex = player.getCurrentPeriodIndex();
            // Reason 0 always re-reports the current period; other reasons only when the period
            // index changed.
            if (reason == 0 || periodIndex != lastPeriodIndex) {
                lastPeriodIndex = periodIndex;
                if (!eventDispatcher.getSourceListeners().isEmpty()) {
                    com.google.android.exoplayer2.Timeline timeline = player.getCurrentTimeline();
                    if (!timeline.isEmpty()) {
                        com.google.android.exoplayer2.Timeline.Period period = new com.google.android.exoplayer2.Timeline.Period();
                        eventDispatcher.notifyPeriodChanged(timeline.getPeriod(player.getCurrentPeriodIndex(), period, true));
                    }
                }
            }
        }
    }

    public void setSubtitlesStyle(SubtitleStyle subtitlesStyle) {
        // Stored even without an observer, so createPlayer can apply it to the next player's
        // subtitle output.
        this.subtitlesStyle = subtitlesStyle;
        SubtitleStyleListener observer = this.subtitlesStyleObserver;
        if (observer != null) {
            observer.applyStyle(subtitlesStyle);
        }
    }

    public void setAudioTrack(AudioTrack audioTrack) {
        // Ignored without a player or while an ad plays.
        ExtendedTrackSelector trackSelector = trackSelectorRef.get();
        if (trackSelector != null && !adCallbacks.isActive()) {
            trackSelector.setPendingOverride(tracks);
            trackSelector.setPreferredAudioTrack(audioTrack);
            this.audioTrack = audioTrack;
        }
    }

    private void onStateTransition(PlaybackState lastState, PlaybackState newState) {
        // Preparing to Buffering is the first load of a session, so the license registration
        // thread starts once per open.
        if (lastState == PlaybackState.Preparing && newState == PlaybackState.Buffering) {
            PlayerConfig config = playerConfigRef.get();
            if (config != null) {
                new LicenseRegistrationThread(this, config).start();
                Logger.d("PlayerController", "View loader started");
            } else {
                Logger.e("PlayerController", "Cannot start view loader with invalid playback state");
            }
        }
        updatePositionTimer(newState);
        AnalyticsSession session = analyticsSessionRef.get();
        // The analytics seek ends on the first Playing or Pausing state after a seek.
        if ((newState == PlaybackState.Playing || newState == PlaybackState.Pausing) && seekInProgress && session != null) {
            seekInProgress = false;
            session.seekEnd();
        }
        // On Finished, source listeners learn that the period ended, and lastPeriodIndex resets so
        // the next discontinuity reports a period again.
        if (newState == PlaybackState.Finished && !eventDispatcher.getSourceListeners().isEmpty()) {
            lastPeriodIndex = -1;
            eventDispatcher.notifyPeriodChanged((com.google.android.exoplayer2.Timeline.Period) null);
        }
    }

    private void setSpeed(float speed) {
        // Listeners are notified only on an actual change.
        if (playbackSpeed != speed) {
            Logger.d("PlayerController", "Setting playback speed: " + speed);
            playbackSpeed = speed;
            eventDispatcher.notifyPlaybackSpeedChanged(speed);
        }
    }

    /**
     * Selects the given video quality. {@code null} restores adaptive selection.
     */
    public void setVideoQuality(VideoTrackQuality quality) {
        // Clears any kept initial selection, stores the manual format (null for adaptive) in a new
        // ABR configuration and makes the selector re-run. Ignored without a player or while an ad
        // plays.
        ExtendedTrackSelector trackSelector = trackSelectorRef.get();
        if (trackSelector != null && !adCallbacks.isActive()) {
            AbrConfiguration.AbrConfigurationBuilder builder = getAbrConfiguration().toBuilder();
            builder.setInitialTrackSelection(-1, false);
            builder.setManualSelection(quality == null ? null : quality.toFormat());
            setAbrConfiguration(builder.build());
            trackSelector.setPendingOverride(tracks);
            trackSelector.refreshSelection();
        }
    }

    public void setAbrConfiguration(AbrConfiguration configuration) {
        abrConfigurationRef.set(configuration);
    }

    /**
     * Same fallback rules as trackIndexOrDefault, applied to the adaptation group index.
     */
    private int groupIndexOrDefault(TrackIndex track, int fallback) {
        if (track != null) {
            return track.getAdaptationIndex();
        }
        if (tracksSelected) {
            return -1;
        }
        return fallback;
    }

    /**
     * Maps ExoPlayer states: READY splits into Playing or Pausing by playWhenReady, e.g. READY
     * with playWhenReady false gives Pausing; unknown values are logged and give Idle.
     */
    private static PlaybackState toState(int playbackState, boolean playWhenReady) {
        if (playbackState != com.google.android.exoplayer2.Player.STATE_IDLE) {
            if (playbackState != com.google.android.exoplayer2.Player.STATE_BUFFERING) {
                if (playbackState != com.google.android.exoplayer2.Player.STATE_READY) {
                    if (playbackState != com.google.android.exoplayer2.Player.STATE_ENDED) {
                        Logger.e("PlayerController", "Unknown ExoPlayer state: " + playbackState);
                        return PlaybackState.Idle;
                    }
                    return PlaybackState.Finished;
                }
                return playWhenReady ? PlaybackState.Playing : PlaybackState.Pausing;
            }
            return PlaybackState.Buffering;
        }
        return PlaybackState.Idle;
    }

    public void setVolume(float volume) {
        // Stored even without a player; createPlayer applies it when it differs from 1.
        this.volume = volume;
        com.google.android.exoplayer2.ExoPlayer player = playerRef.get();
        if (player != null) {
            if (audioFocusManager != null) {
                // SimpleExoPlayer sends the volume, times its focus ducking, to the audio renderers.
                ((com.google.android.exoplayer2.SimpleExoPlayer) player).setVolume(volume);
            }
        }
    }

    private com.google.android.exoplayer2.PlaybackParameters createPlaybackParameters(float speed) {
        PlayerConfig config = playerConfigRef.get();
        if (config == null) {
            // With a config present, pitch is fixed at 1 so audio pitch does not change with
            // speed.
            return new com.google.android.exoplayer2.PlaybackParameters(speed);
        }
        return new com.google.android.exoplayer2.PlaybackParameters(speed, 1.0F);
    }

    /**
     * Returns the first DrmSessionManager for the given track type or for type Other, which serves
     * any type; null when none matches.
     */
    DrmSessionHandle getDrmSessionManager(RendererFactoryProvider.TrackType type) {
        for (DrmSessionHandle manager : drmLicenseManagers) {
            if (manager instanceof DrmSessionManager) {
                RendererFactoryProvider.TrackType managerType = ((DrmSessionManager) manager).getTrackType();
                if (managerType != type && managerType != RendererFactoryProvider.TrackType.Other) {
                    continue;
                }
                return manager;
            }
        }
        return null;
    }

    protected DrmConfiguration getDrmConfiguration(PlayerConfig config) {
        return config.drmConfiguration;
    }

    public void setAnalyticsMetaData(AnalyticsMetaData data) {
        analyticsMetaData = data;
    }

    /**
     * Opens the player with a configuration stored in the given bundle.
     */
    public void open(Bundle bundle) {
        // Needs a non-empty INTENT_URL or adverts data. Components see the raw bundle before it is
        // parsed, so they can read their own keys.
        if (bundle == null
                || bundle.getString("INTENT_URL", "").isEmpty() && bundle.getParcelable("INTENT_ADVERTS_DATA") == null) {
            throw new IllegalArgumentException("Bundle is null or no content url has been provided");
        }
        for (PlayerComponent.Lifecycle component : components) {
            if (component instanceof AnalyticsSession && analyticsDisabled) {
                continue;
            }
            try {
                component.onOpenBundle(this, bundle);
            } catch (Exception e) {
                Logger.e("PlayerController",
                        "Error while delegating open bundle to player controller component for "
                        + String.valueOf(component.getClass()) + ": " + e.getMessage(), e);
            }
        }
        PlayerConfig config = new PlayerConfig.Builder(bundle).build();
        // Display and HD settings are read from the bundle before open, with the current values as
        // defaults when the keys are missing.
        setSecondaryDisplay(bundle.getInt("INTENT_SECONDARY_DISPLAY", getSecondaryDisplay()));
        setHdContentFilter(bundle.getInt("INTENT_HD_CONTENT_FILTER", hdContentFilter));
        open(config);
    }

    /**
     * Releases the player and the controller. The controller can not be used afterwards.
     */
    public synchronized void destroy() {
        // Releases the player first, then destroys the components and clears shared resources.
        // Listeners are cleared in a posted task, so events already queued on the main handler
        // still reach them.
        release();
        Logger.i("PlayerController", "Destroying controller");
        views.clear();
        notifyViewComponents();
        for (PlayerComponent.Lifecycle component : components) {
            if (component instanceof AnalyticsSession && analyticsDisabled) {
                continue;
            }
            try {
                component.onDestroy(this);
            } catch (Exception e) {
                Logger.e("PlayerController",
                        "Error while delegating onDestroy to player controller component: "
                        + String.valueOf(component.getClass()) + ": " + e.getMessage(), e);
            }
        }
        dataSourceFactoryRef.set(null);
        sslSocketFactoryRef.set(null);
        codecSelector = null;
        volume = 1.0F;
        // The display callback registered by the first open is removed here and nowhere else.
        DisplayHelper.unregisterRouteCallback(context.getApplicationContext(), displayListener);
        displayListener = null;
        fallbackPolicy = null;
        upstreamFactory = null;
        configurationModifier = null;
        trackFilters = null;
        failedDrms.clear();
        // hdmiReceiver is set to null after unregistering, so a second destroy does not unregister
        // it again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && hdmiReceiver != null) {
            context.unregisterReceiver(hdmiReceiver);
            hdmiReceiver = null;
        }
        eventDispatcher.notifyPlayerDestroyed(this);
        if (playerView != null && playerView.getPlayerController() == this) {
            playerView.setPlayerController(null);
        }
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                PlayerController.this.eventDispatcher.clearAllListeners();
            }
        });
    }

    public void setBufferConfiguration(BufferConfiguration configuration) {
        // Null falls back to the shared default; a load control of a live player is updated in
        // place.
        if (configuration == null) {
            configuration = PlayerUtils.sharedBufferConfiguration;
        }
        bufferConfiguration = configuration;
        BufferLoadControl loadControl = bufferLoadControlRef.get();
        if (loadControl != null) {
            loadControl.applyConfiguration(configuration);
        }
    }

    public void setLiveConfiguration(LiveConfiguration configuration) {
        LiveConfiguration newConfiguration = configuration == null ? PlayerUtils.defaultLiveConfiguration : configuration;
        liveConfiguration = newConfiguration;
    }

    void setNetworkConfiguration(NetworkConfiguration configuration) {
        networkConfiguration = configuration == null ? PlayerUtils.defaultNetworkConfiguration : configuration;
    }

    /**
     * Sends the surface to each video renderer through player messages. Without a player the
     * surface is parked in pendingSurface for createPlayer.
     */
    public void setSurface(Surface surface) {
        com.google.android.exoplayer2.ExoPlayer player = playerRef.get();
        this.surface = surface;
        if (player != null) {
            List<com.google.android.exoplayer2.PlayerMessage> messages = new ArrayList<>();
            for (com.google.android.exoplayer2.Renderer renderer : renderers) {
                if (renderer.getTrackType() == com.google.android.exoplayer2.C.TRACK_TYPE_VIDEO) {
                    com.google.android.exoplayer2.PlayerMessage message = player.createMessage(renderer);
                    message.setType(com.google.android.exoplayer2.Renderer.MSG_SET_VIDEO_OUTPUT);
                    message.setPayload(surface);
                    message.send();
                    messages.add(message);
                }
            }
            // For null the call blocks until delivery, so the old surface is no longer in use when
            // the caller destroys it.
            if (surface == null) {
                // Wait until the renderers released the surface
                try {
                    for (com.google.android.exoplayer2.PlayerMessage message : messages) {
                        message.blockUntilDelivered();
                    }
                } catch (InterruptedException e) {
                    // Restores the interrupt flag for the caller after giving up waiting.
                    Thread.currentThread().interrupt();
                }
            }
            pendingSurface = null;
        } else {
            pendingSurface = surface;
        }
    }

    public static boolean isAllowed(String value) {
        // Null counts as allowed; otherwise the value must not be one of the listed unsupported
        // values.
        return value == null || !UnsupportedValues.VALUES.contains(value);
    }

    public void addDrmLicenseManager(DrmSessionHandle manager) {
        // Duplicates are ignored, so a manager is closed only once on release.
        if (!drmLicenseManagers.contains(manager)) {
            drmLicenseManagers.add(manager);
        }
    }

    public long getMediaSourceTime(boolean wallClock) {
        com.google.android.exoplayer2.ExoPlayer player = playerRef.get();
        // Only live playback with a prepared media source and a non-empty timeline has a media
        // time; otherwise the unset-time value is returned.
        if (mediaSource != null && isLive() && player != null && !player.getCurrentTimeline().isEmpty()) {
            // 2.14.2's live window gives the wall-clock time, or the window start plus position.
            com.google.android.exoplayer2.Timeline.Window window = player.getCurrentTimeline().getWindow(player.getCurrentWindowIndex(), new com.google.android.exoplayer2.Timeline.Window());
            return wallClock ? window.getCurrentUnixTimeMs() : window.windowStartTimeMs + player.getCurrentPosition();
        }
        return -9223372036854775807L;
    }

    public void setView(int viewId, View view) {
        // append keeps the latest view per id; view components are re-bound at once.
        views.append(viewId, view);
        notifyViewComponents();
    }

    public View getView(int viewId) {
        return views.get(viewId);
    }

    /**
     * For every video or Other session manager, registers every key id found in the DRM init data
     * of every video quality in the selection under the selection's period id.
     */
    private void registerKeyIds(ExtendedTrackSelector.SelectionState selection) {
        for (DrmSessionHandle manager : drmLicenseManagers) {
            if (manager instanceof DrmSessionManager) {
                DrmSessionManager sessionManager = (DrmSessionManager) manager;
                if (sessionManager.getTrackType() != RendererFactoryProvider.TrackType.Video
                        && sessionManager.getTrackType() != RendererFactoryProvider.TrackType.Other) {
                    continue;
                }
                Iterator<ManifestTrack> iterator = selection.selectionData.getTrackGroupsList().iterator();
                while (iterator.hasNext()) {
                    for (VideoTrackQuality quality : iterator.next().getQualities()) {
                        if (quality.getDrmInitData() != null) {
                            for (int i = 0; i < quality.getDrmInitData().schemeDataCount; i++) {
                                com.google.android.exoplayer2.drm.DrmInitData.SchemeData schemeData = quality.getDrmInitData().get(i);
                                UUID[] keyIds = DrmUtils.getKeyIds(schemeData);
                                if (keyIds != null && keyIds.length != 0) {
                                    sessionManager.setPropertyForSchemes(selection.periodId.toString(), keyIds);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs with operationLock held. Collects the renderers, wires subtitle styling, builds and
     * configures the ExtendedTrackSelector from the config, builds the player with these fixed
     * renderers, then either prepares the content source or leaves preparation to an ad playback.
     */
    private synchronized void createPlayer(DrmPlugin plugin, List<RendererFactoryProvider.RendererHolder> holders) {
        BaseRenderer videoRenderer = null;
        for (int i = 0; i < holders.size(); i++) {
            renderers.add(holders.get(i).renderer);
            if (holders.get(i).renderer.getTrackType() == com.google.android.exoplayer2.C.TRACK_TYPE_TEXT) {
                RendererFactoryProvider.RendererHolder holder = holders.get(i);
                // A renderer that styles itself takes precedence; otherwise a SubtitleView
                // registered under the holder's index is wrapped.
                if (holder.renderer instanceof SubtitleStyleListener) {
                    subtitlesStyleObserver = (SubtitleStyleListener) holder.renderer;
                } else if (holder.index != null) {
                    View view = getView(holder.index.intValue());
                    if (view instanceof SubtitleView) {
                        subtitlesStyleObserver = new SubtitleViewStyleApplier((SubtitleView) view);
                    }
                }
            } else if (holders.get(i).renderer.getTrackType() == com.google.android.exoplayer2.C.TRACK_TYPE_VIDEO) {
                videoRenderer = holders.get(i).renderer;
            }
        }
        // Re-applies the stored style to the newly found observer.
        setSubtitlesStyle(subtitlesStyle);
        final PlayerConfig config = playerConfigRef.get();
        if (config != null) {
            VideoTrackSelection.Factory factory = new VideoTrackSelection.Factory(this, videoRenderer);
            ExtendedTrackSelector trackSelector = new ExtendedTrackSelector(factory, new ExtendedTrackSelector.DrmPeriodProvider() {
                @Override
                public int getPeriodIndex() {
                    com.google.android.exoplayer2.ExoPlayer player = PlayerController.this.playerRef.get();
                    if (player == null) {
                        return -1;
                    }
                    return PlayerController.getPeriodIndexInWindow(player);
                }

                @Override
                public LicenseState getDrmStatus(UUID keyId, int periodIndex) {
                    for (DrmSessionHandle manager : PlayerController.this.drmLicenseManagers) {
                        if (manager instanceof DrmSessionManager) {
                            DrmSessionManager sessionManager = (DrmSessionManager) manager;
                            // Only period 0 consults the key stores; any other period gives
                            // Unknown.
                            if (periodIndex == 0 && (sessionManager.getTrackType() == RendererFactoryProvider.TrackType.Video
                                    || sessionManager.getTrackType() == RendererFactoryProvider.TrackType.Other)) {
                                LicenseState status = sessionManager.getDrmKeyStoreLookup(keyId);
                                if (status != LicenseState.Unknown) {
                                    return status;
                                }
                            }
                        }
                    }
                    return LicenseState.Unknown;
                }
            }, new ExtendedTrackSelector.TrackSelectionListener() {
                @Override
                public void onSelectionActivated(ExtendedTrackSelector.SelectionState selection) {
                    // Forced selections change nothing. Key ids are registered and listeners told
                    // only when the track model actually differs.
                    if (!selection.forced) {
                        PlayerController.this.tracksSelected = true;
                        boolean changed = !PlayerController.this.tracks.equals(selection.selectionData);
                        PlayerController.this.setTracks(selection.selectionData);
                        PlayerController.this.videoTrack = selection.videoGroup;
                        PlayerController.this.audioTrack = selection.audioGroup;
                        PlayerController.this.subtitleTrack = selection.textTrack;
                        if (changed) {
                            PlayerController.this.registerKeyIds(selection);
                        }
                    }
                }

                @Override
                public void onTracksChanged() {
                }

                @Override
                public void onTracksUnavailable(int category, int reason) {
                    PlayerController.this.eventDispatcher.notifyError(
                            FilterException.create(category, reason, PlayerUtils.describeReason(reason)));
                }

                @Override
                public void onTrackTypeUnsupported(int contentType) {
                    PlayerController.this.eventDispatcher.notifyError(new BranovexPlayerException(BranovexPlayerException.SEVERITY_WARNING, BranovexPlayerException.ERROR_NO_RENDERER,
                            "No renderer found for content type: " + contentType, null,
                            "FilterException"));
                }
            }, config);
            // Stored first so setVideoFilter below reaches this selector.
            trackSelectorRef.set(trackSelector);
            trackSelector.setViewport(com.google.android.exoplayer2.util.Util.getCurrentDisplayModeSize(context));
            // Order of selector setup: download restrictions, HD permission, video group, video
            // filters, codec filters, audio and subtitle choices, then extra listeners.
            applyDownloadSelection(trackSelector, config);
            applyHdContent(trackSelector, isHdContentAllowed());
            applyVideoTrackGroup(trackSelector, config);
            setVideoFilter(videoFilter, fallbackVideoFilter);
            applyCodecSettings(trackSelector, getCodecSelector(), config);
            applyAudioSelection(trackSelector, config);
            applySubtitleSelection(trackSelector, config);
            trackSelector.addSelectionListeners((Collection) trackFilters);
            trackFilters = null;
            applySdkFlags();
            if (playerView != null) {
                playerView.refreshVideoView();
            }
            // The renderers factory ignores its outputs and returns this pre-built array, so the
            // player uses the plugin's renderers in the order of the renderers list.
            final com.google.android.exoplayer2.Renderer[] rendererArray = renderers.toArray(new com.google.android.exoplayer2.Renderer[renderers.size()]);
            com.google.android.exoplayer2.ExoPlayer player = new com.google.android.exoplayer2.SimpleExoPlayer.Builder(context,
                    (handler, videoListener, audioListener, textOutput, metadataOutput) -> rendererArray, trackSelector,
                    new com.google.android.exoplayer2.source.DefaultMediaSourceFactory(context), getBufferLoadControl(), bandwidthMeter,
                    new com.google.android.exoplayer2.analytics.AnalyticsCollector(com.google.android.exoplayer2.util.Clock.DEFAULT))
                    .setLooper(com.google.android.exoplayer2.util.Util.getCurrentOrMainLooper()).build();
            playerRef.set(player);
            // Applied again now that a player exists, so the trickplay control and selector
            // options match it.
            setTrickplayConfiguration(trickplayConfiguration);
            // Must follow building the player, because it casts playerRef to SimpleExoPlayer.
            createAudioFocusManager();
            player.addListener(playerEventListener);
            addListener(trackSelector);
            // A surface set before the player existed, or kept from the last release, is attached
            // now.
            if (pendingSurface != null) {
                setSurface(pendingSurface);
                pendingSurface = null;
            }
            if (volume != 1.0F) {
                setVolume(volume);
            }
            // Stored for comparison when a crypto error arrives.
            hdcpLevel = getHdcpLevel();
            Logger.d("PlayerController", "HDCP level is " + hdcpLevel);
            // Content without adverts data is prepared here; otherwise an ad playback takes over
            // preparing.
            if (config.advertsData == null && config.advertsData == null) {
                mediaSource = createMediaSource(plugin);
                player.prepare(mediaSource);
                // positionToPlay is in microseconds and is converted for the player.
                if (config.positionToPlay > 0L) {
                    player.seekTo(TimeUtil.usToMs(config.positionToPlay));
                }
                if (shouldStartPlaying()) {
                    play();
                }
            } else {
                // An existing ad interface is reused; otherwise the first registered factory that
                // accepts the request builds one.
                AdPlayback adInterface = adInterfaceRef.get();
                if (adInterface == null) {
                    adInterface = createAdInterface(config.advertsData);
                    adInterfaceRef.set(adInterface);
                }
                if (adInterface != null) {
                    adInterface.setPlayerController(this);
                    ViewGroup adContainer = adInterface.getAdContainer();
                    if (playerView != null && adContainer != null) {
                        playerView.getRootView().addView(adContainer);
                    }
                    try {
                        // The ad playback builds the source and prepares the player through
                        // onAdLoaded, applying the same start position and play rules as the
                        // content path.
                        adInterface.attachAdRenderer(config, plugin, new AdPlayback.AdPlaybackListener() {
                            @Override
                            public void onAdLoaded(com.google.android.exoplayer2.source.MediaSource source) {
                                com.google.android.exoplayer2.ExoPlayer currentPlayer = PlayerController.this.playerRef.get();
                                if (currentPlayer != null) {
                                    currentPlayer.prepare(source);
                                    long position = config.positionToPlay;
                                    if (position > 0L) {
                                        currentPlayer.seekTo(TimeUtil.usToMs(position));
                                    }
                                    if (PlayerController.this.shouldStartPlaying()) {
                                        PlayerController.this.play();
                                    }
                                } else {
                                    PlayerController.this.reportError(new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.TYPE_AD_REQUEST_UNSUPPORTED, "Error player is null", null, null));
                                }
                            }

                            @Override
                            public void onAdError(Exception e) {
                                PlayerController.this.reportError(new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.TYPE_AD_REQUEST_UNSUPPORTED, "Error creating media source", e, null));
                            }
                        });
                    } catch (Exception e) {
                        // Posted so that it runs after the init task has given the lock back.
                        mainHandler.post(() -> reportError(new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.TYPE_AD_REQUEST_UNSUPPORTED, "Error creating media source", e, null)));
                    }
                } else {
                    mainHandler.post(() -> reportError(new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.TYPE_AD_REQUEST_UNSUPPORTED, "Ad request is not supported", null, null)));
                }
            }
        }
    }

    protected com.google.android.exoplayer2.source.MediaSource createMediaSource(DrmPlugin plugin) {
        return createMediaSource(playerConfigRef.get(), plugin);
    }

    /**
     * Replaces the track model but keeps the side-loaded thumbnail tracks.
     */
    private void setTracks(TrackSelectionModel newTracks) {
        // Side-loaded thumbnail tracks from the old model are copied into the new one before it
        // replaces the old.
        for (ThumbnailTrack track : tracks.getThumbnailTracks()) {
            if (track.isSideloaded()) {
                newTracks.addThumbnailTrack(track);
            }
        }
        tracks = newTracks;
    }

    private void applyHdContent(ExtendedTrackSelector trackSelector, boolean allowed) {
        trackSelector.setAllowHighResolution(allowed);
    }

    private void applyCodecSettings(ExtendedTrackSelector trackSelector, com.google.android.exoplayer2.mediacodec.MediaCodecSelector selector,
            PlayerConfig config) {
        // Only the SDK's own selector accepts decoder filters; the track selector gets the filter
        // mode either way.
        if (selector instanceof PreferredCodecSelector) {
            PreferredCodecSelector codecSelector = (PreferredCodecSelector) selector;
            codecSelector.setDecoderFilterMode(config.videoCodecFilter);
            codecSelector.setDecoderOverrides(config.preferredCodecInfos);
        }
        trackSelector.setDecoderMode(config.videoCodecFilter);
    }

    private void applyAudioSelection(ExtendedTrackSelector trackSelector, PlayerConfig config) {
        // Same group index rules as subtitles, except that -2 passes the preferred language even
        // when null, and negative values other than -1 and -2 change nothing.
        int audioGroup = config.audioTrackGroupIdx;
        if (audioGroup != -2) {
            if (audioGroup >= 0) {
                trackSelector.setAudioOverride(new IntPair(audioGroup, config.audioTrackIdx));
            } else if (audioGroup == -1) {
                trackSelector.setAudioOverride(null);
            }
        } else {
            trackSelector.setPreferredAudioLanguage(config.preferredAudioLanguage);
        }
    }

    /**
     * Enables all renderers or disables the renderers of the given track type.
     */
    private void setRenderersEnabled(ExtendedTrackSelector trackSelector, List<com.google.android.exoplayer2.Renderer> rendererList,
            int trackType, boolean enabled) {
        // Disabling lists the positions of renderers of the given track type; enabling sends null,
        // which clears every disabled renderer, not only that type. Example: renderer types [2, 1,
        // 3] with track type 2 give [0].
        List<Integer> disabledRenderers;
        if (!enabled) {
            disabledRenderers = new ArrayList<>();
            for (int i = 0; i < rendererList.size(); i++) {
                if (rendererList.get(i).getTrackType() == trackType) {
                    disabledRenderers.add(Integer.valueOf(i));
                }
            }
        } else {
            disabledRenderers = null;
        }
        // The current model is handed over first so the selector has it when it applies the
        // renderer change.
        trackSelector.setPendingOverride(tracks);
        trackSelector.setDisabledRenderers(disabledRenderers);
    }

    public void setPlayerView(PlayerHost newView) {
        // Moves the ad container: attached to the new view's root when it has no parent yet, or
        // removed from the old view's root when the new view is null.
        if (adInterfaceRef.get() != null) {
            ViewGroup adContainer = adInterfaceRef.get().getAdContainer();
            if (newView != null && adContainer != null) {
                if (adContainer.getParent() == null) {
                    newView.getRootView().addView(adContainer);
                }
            } else {
                PlayerHost oldView = playerView;
                if (oldView != null) {
                    oldView.getRootView().removeView(adContainer);
                }
            }
        }
        playerView = newView;
    }

    void onAudioFormatChanged(com.google.android.exoplayer2.Format format, int reason, long mediaTime) {
        Logger.i("PlayerController",
                "Audio format changed triggered: " + PlayerUtils.switchReasonName(reason) + ". New format:" + format.codecs + " " + format.language
                + " " + format.sampleRate + " " + format.bitrate);
        eventDispatcher.notifyAudioBitrateChanged(format, reason, mediaTime);
    }

    /**
     * When the display is refused, the session is saved once, the view hidden, playback paused and
     * an error reported, which releases the player. When a permitted display arrives, the saved
     * session is reopened.
     */
    void onDisplayChanged(DisplayInfo displayInfo) {
        Logger.i("PlayerController", "Display information changed: " + displayInfo.toString());
        PlayerConfig config = playerConfigRef.get();
        if (!DisplayHelper.checkSecondaryDisplayAllowed(displayInfo, getSecondaryDisplay(), config != null ? config.drmConfiguration : null)) {
            Logger.w("PlayerController", "Secondary display not permitted");
            // Saved only once, so repeated refusals keep the first snapshot.
            if (savedDisplayState == null) {
                Logger.d("PlayerController", "Saving secondary display state");
                savedDisplayState = new Bundle();
                saveState(savedDisplayState);
            }
            PlayerHost view = playerView;
            if (view != null) {
                view.setVisible(false);
            }
            pause();
            eventDispatcher.notifyDisplayInfoChanged(displayInfo, false);
            reportError(new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.ERROR_CODE_DISPLAY_ERROR, "Secondary display not permitted", null, null));
        } else {
            eventDispatcher.notifyDisplayInfoChanged(displayInfo, true);
            PlayerHost view = playerView;
            if (view != null) {
                view.setVisible(true);
            }
            if (savedDisplayState != null) {
                try {
                    Logger.i("PlayerController", "Display state changed, resuming playback");
                    open(savedDisplayState);
                    // Cleared only after a successful open; if open throws, the snapshot stays for
                    // the next display change.
                    savedDisplayState = null;
                } catch (Exception e) {
                    Logger.e("PlayerController", "Error while resuming playback: " + e.getMessage(), e);
                }
            }
        }
    }

    void fetchLicenses(com.google.android.exoplayer2.drm.DrmInitData videoInitData, com.google.android.exoplayer2.drm.DrmInitData audioInitData)
            throws BranovexPlayerException {
        // Needs init data for at least one track type and at least one manager.
        if (videoInitData == null && audioInitData == null) {
            throw new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.TYPE_DRM_KEY_DOWNLOAD_ERROR, "No DRM init data found!", null);
        }
        if (drmLicenseManagers.isEmpty()) {
            throw new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.TYPE_DRM_KEY_DOWNLOAD_ERROR, "No DRM license managers found!", null);
        }
        // Stores offline keys in every manager; the first failure stops the loop, with
        // provisioning errors reported as their own type.
        for (DrmSessionHandle manager : drmLicenseManagers) {
            try {
                manager.storeOfflineKeys(videoInitData, audioInitData);
            } catch (ProvisioningManager.ProvisionException e) {
                throw new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.TYPE_DRM_PROVISION_ERROR, "Error during provisioning: " + e.getMessage(), e);
            } catch (Exception e) {
                throw new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.TYPE_DRM_KEY_DOWNLOAD_ERROR, "Error while fetching licenses: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Each side-loaded subtitle becomes a single-sample source of unknown duration, carrying its
     * URL and name in the format's metadata.
     */
    private List<com.google.android.exoplayer2.source.MediaSource> createSubtitleSources(List<TextTrack> subtitleTracks) {
        List<com.google.android.exoplayer2.source.MediaSource> sources = new ArrayList<>();
        for (TextTrack track : subtitleTracks) {
            com.google.android.exoplayer2.Format format = new com.google.android.exoplayer2.Format.Builder().setId(track.getId()).setSampleMimeType(track.getMimeType())
                    .setLanguage(track.getLanguage()).setMetadata(new com.google.android.exoplayer2.metadata.Metadata(new SubtitleMetadata(track.getUrl(), track.getName()))).build();
            sources.add(new com.google.android.exoplayer2.source.SingleSampleMediaSource.Factory(createDataSourceFactory(1)).createMediaSource(Uri.parse(track.getUrl()), format,
                    -9223372036854775807L));
        }
        return sources;
    }

    private void saveSubtitles(Bundle bundle, List<TextTrack> subtitleTracks) {
        // Nothing is written for an empty list, so the bundle key is absent rather than empty.
        if (subtitleTracks.size() > 0) {
            ArrayList<Bundle> trackBundles = new ArrayList<>();
            for (TextTrack track : subtitleTracks) {
                Bundle trackBundle = new Bundle();
                trackBundle.putString("INTENT_SUBTITLE_URL", track.getUrl());
                trackBundle.putString("INTENT_SUBTITLE_MIME_TYPE", track.getMimeType());
                trackBundle.putString("INTENT_SUBTITLE_LANGUAGE", track.getLanguage());
                trackBundle.putString("INTENT_SUBTITLE_NAME", track.getName());
                trackBundles.add(trackBundle);
            }
            bundle.putParcelableArrayList("INTENT_SUBTITLE_BUNDLE_ARRAYLIST", trackBundles);
        }
    }

    /**
     * The plugin's source goes first in a MergingMediaSource together with the subtitle sources,
     * and clipping then wraps the whole. Example: start unset and end 30,000,000 clip from 0 to
     * 30,000,000; start 5,000,000 with end unset clips from 5,000,000 to the end.
     */
    public com.google.android.exoplayer2.source.MediaSource createMediaSource(PlayerConfig config, DrmPlugin plugin) {
        com.google.android.exoplayer2.source.MediaSource source = plugin.createMediaSource(config, this);
        List<com.google.android.exoplayer2.source.MediaSource> sources = createSubtitleSources(tracks.getSideloadedSubtitles());
        if (!sources.isEmpty()) {
            sources.add(0, source);
            source = new MergingMediaSource(sources.toArray(new com.google.android.exoplayer2.source.MediaSource[sources.size()]));
        }
        if (config.clippingStart != -9223372036854775807L || config.clippingEnd != -9223372036854775807L) {
            long clippingStart = config.clippingStart;
            long start = clippingStart == -9223372036854775807L ? 0L : clippingStart;
            long end = config.clippingEnd;
            if (end == -9223372036854775807L) {
                // Long.MIN_VALUE is ExoPlayer's end-of-source marker, so the clip runs to the end.
                end = Long.MIN_VALUE;
            }
            Logger.d("PlayerController", "Applying ClippingMediaSource, from " + start + " until " + end);
            source = new ClippingMediaSource(source, start, end);
        }
        return source;
    }

    private AdPlayback createAdInterface(BundleHolder request) {
        // Factories are tried in registration order; the first non-null result wins, and null
        // means no factory accepts the request.
        for (int i = 0; i < AdPlaybackFactoryRegistry.getFactories().size(); i++) {
            AdPlayback adInterface = ((AdPlaybackFactory) AdPlaybackFactoryRegistry.getFactories().get(i)).createAdPlayback(request);
            if (adInterface != null) {
                return adInterface;
            }
        }
        return null;
    }

    protected DrmPlugin findPlugin(PlayerConfig config) {
        // The first plugin in registration order that supports the content type and DRM
        // configuration wins.
        for (DrmPlugin plugin : PlayerSDK.getPlayerPlugins()) {
            if (plugin.supports(config.contentType, config.drmConfiguration)) {
                return plugin;
            }
        }
        return null;
    }

    /**
     * Idle may go only to Preparing; Preparing to Idle, Buffering, Pausing or Finished; Buffering,
     * Pausing and Playing to each other, Idle or Finished; Finished to anything but Preparing.
     * Example: Playing to Preparing is rejected.
     */
    private boolean isValidTransition(PlaybackState lastState, PlaybackState newState) {
        boolean valid = false;
        switch (lastState) {
            case Idle:
                if (newState == PlaybackState.Preparing) {
                    break;
                }
                return valid;
            case Preparing:
                if (newState != PlaybackState.Idle && newState != PlaybackState.Buffering && newState != PlaybackState.Pausing
                        && newState != PlaybackState.Finished) {
                    return valid;
                }
                break;
            case Buffering:
                if (newState != PlaybackState.Idle && newState != PlaybackState.Pausing && newState != PlaybackState.Playing
                        && newState != PlaybackState.Finished) {
                    return valid;
                }
                break;
            case Pausing:
                if (newState != PlaybackState.Idle && newState != PlaybackState.Buffering && newState != PlaybackState.Playing
                        && newState != PlaybackState.Finished) {
                    return valid;
                }
                break;
            case Playing:
                if (newState != PlaybackState.Idle && newState != PlaybackState.Buffering && newState != PlaybackState.Pausing
                        && newState != PlaybackState.Finished) {
                    return valid;
                }
                break;
            case Finished:
                if (newState != PlaybackState.Idle && newState != PlaybackState.Buffering && newState != PlaybackState.Pausing
                        && newState != PlaybackState.Playing) {
                    return valid;
                }
                break;
            default:
                return valid;
        }
        return true;
    }

    private void loopIfFinished(PlaybackState newState) {
        // Seeks to 0 without analytics seek events; seekTo from Finished then restarts or defers
        // the analytics session.
        if (newState == PlaybackState.Finished && isLooping()) {
            seekTo(0L, false);
        }
    }

    private void handleError(DrmTodayException e, Throwable cause) {
        // Reports the full cause so listeners see the license server's error.
        reportError(new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.ERROR_DRMTODAY_ERROR, "An error occurred during license acquisition", cause, null));
    }

    private void handleError(ParserException e, Throwable cause) {
        reportError(new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.TYPE_MANIFEST_PARSING_FAILED, "An error occurred while parsing the Manifest", cause, null));
    }

    /**
     * Checks the cause chain in order: expired keys, provisioning, then a media DRM error that may
     * trigger a DRM fallback restart; anything else is reported as a generic DRM error.
     */
    private void handleError(DrmSession.DrmSessionException e, Throwable cause) {
        KeysExpiredException expired = ExceptionUtils.findCause(e.getCause(), KeysExpiredException.class);
        if (expired != null) {
            handleError(expired, expired);
            return;
        }
        Exception provisionException = (ProvisioningManager.ProvisionException) ExceptionUtils.findCause(e.getCause(),
                ProvisioningManager.ProvisionException.class);
        if (provisionException != null) {
            reportError(new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.TYPE_DRM_PROVISION_ERROR, "Error during provisioning: " + provisionException.getMessage(),
                    provisionException, null));
            return;
        }
        BranovexMediaDrm.BranovexMediaDrmException mediaDrmException = ExceptionUtils.findCause(e.getCause(),
                BranovexMediaDrm.BranovexMediaDrmException.class);
        if (mediaDrmException != null && tryDrmFallback(mediaDrmException)) {
            return;
        }
        reportError(new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.ERROR_CODE_DRM, "An error occurred during license acquisition", cause, null));
    }

    private void handleError(KeysExpiredException e, Throwable cause) {
        reportError(new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.ERROR_CODE_KEY_EXPIRED, "The current license key expired", cause, null));
    }

    private void handleError(BehindLiveWindowException e, Throwable cause) {
        // Reports the exception's own cause rather than the outer cause.
        reportError(new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.ERROR_CODE_BEHIND_LIVE_WINDOW, "Playback position behind live window", e.getCause(), null));
    }

    private void handleError(HttpDataSource.InvalidResponseCodeException e, Throwable cause) {
        // Converted into a download error so HTTP status details reach listeners.
        reportError(BranovexPlayerException.fromDownloadException(DownloadException.fromThrowable(cause)));
    }

    private synchronized void handleError(MediaCodec.CryptoException e, Throwable cause) {
        // With HDCP checks on and a changed HDCP level, the session is saved, a warning sent and
        // the player released; the next HDMI plug-in resumes it. If saving fails, the new level is
        // stored and a decryption error is reported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && PlayerSDK.hdcpCheckEnabled) {
            // A changed HDCP level triggers a restart once HDMI is connected again
            String newHdcpLevel = getHdcpLevel();
            if (!com.google.android.exoplayer2.util.Util.areEqual((Object) newHdcpLevel, (Object) hdcpLevel)) {
                Logger.d("PlayerController", "HDCP level changed from " + hdcpLevel + " to " + newHdcpLevel);
                hdcpResumeBundle = new Bundle();
                if (saveState(hdcpResumeBundle)) {
                    pendingHdcpResume = true;
                    eventDispatcher.notifyError(new BranovexPlayerException(BranovexPlayerException.SEVERITY_WARNING, BranovexPlayerException.ERROR_CODE_HDCP, "HDCP Connection Error: ", e));
                    releasePlayer();
                    return;
                }
                hdcpResumeBundle = null;
                hdcpLevel = newHdcpLevel;
            }
        }
        reportError(new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.ERROR_CODE_VIDEO_DECRYPTION, "Error decrypting video data", e,
                e.getMessage() + " " + e.getErrorCode()));
    }

    /**
     * Restarts the playback with a fallback DRM if possible.
     *
     * @return {@code true} if the playback was restarted
     */
    private boolean tryDrmFallback(BranovexMediaDrm.BranovexMediaDrmException e) {
        // Applies only to the DRM configuration subtype checked below when its type is
        // BestAvailable or an earlier fallback already failed. The failing video DRM joins
        // failedDrms, the best remaining type is picked for video and a matching one for audio,
        // and the session is released and reopened with them.
        if (!PlayerSDK.enableDrmFallback) {
            Logger.d("PlayerController", "DRM fallback is disabled");
            return false;
        }
        PlayerConfig config = getPlayerConfig();
        if (config != null) {
            DrmConfiguration drmConfiguration = config.drmConfiguration;
            if (drmConfiguration instanceof DrmTodayConfiguration
                    && (drmConfiguration.drmType == DrmType.BestAvailable || !failedDrms.isEmpty())) {
                DrmType videoDrm = config.drmConfiguration.getDrmType();
                DrmType audioDrm = config.drmConfiguration.getResolvedDrmType();
                // Nothing can be excluded without a resolved video type, so the error is reported
                // normally.
                if (videoDrm == null) {
                    Logger.d("PlayerController", "DRM can not be resolved");
                    return false;
                }
                failedDrms.add(videoDrm);
                DrmType videoFallback = DrmUtils.pickBestAvailable(failedDrms);
                // No DRM type remains, so the error is reported normally.
                if (videoFallback == null) {
                    Logger.d("PlayerController", "DRM fallback not available");
                    return false;
                }
                DrmConfiguration fallbackConfiguration = config.drmConfiguration;
                ConfigurationModifier modifier = this.configurationModifier;
                if (modifier != null) {
                    DrmConfiguration modified = modifier.modifyDrmConfiguration(fallbackConfiguration);
                    if (modified != null) {
                        fallbackConfiguration = modified;
                    }
                }
                DrmType audioFallback = DrmUtils.selectSchemeExcluding(videoFallback, DrmType.BestAvailable, failedDrms);
                Logger.d("PlayerController",
                        "DRM fallback video: " + videoDrm + " to " + videoFallback + ", audio: " + audioDrm + " to " + audioFallback);
                PlayerConfig.Builder builder = new PlayerConfig.Builder(config);
                DrmTodayConfiguration.Builder drmBuilder = new DrmTodayConfiguration.Builder((DrmTodayConfiguration) fallbackConfiguration);
                drmBuilder.setVideoDrm(videoFallback);
                drmBuilder.setAudioDrm(audioFallback);
                builder.setDrmConfiguration(drmBuilder.build());
                PlayerConfig newConfig = builder.build();
                // The new config is built before release, because release clears the stored config
                // that getPlayerConfig reads.
                release();
                open(newConfig);
                return true;
            }
        }
        return false;
    }

    /**
     * Parsing and Restarting failures with a manifest URL ask fallbackPolicy for a replacement
     * config; if one comes back, playback restarts from the current position, otherwise a manifest
     * loading error is reported.
     */
    private void handleError(ManifestFallbackException e, Throwable cause) {
        ManifestFallbackException.Reason reason = e.reason;
        PlayerConfig current;
        PlayerConfig fallbackConfig;
        if ((reason == ManifestFallbackException.Reason.Parsing || reason == ManifestFallbackException.Reason.Restarting)
                && e.manifestUrl != null && fallbackPolicy != null && (current = getPlayerConfig()) != null) {
            fallbackConfig = fallbackPolicy.fallbackForItem(e.manifestUrl, current);
        } else {
            fallbackConfig = null;
        }
        if (fallbackConfig != null) {
            Logger.w("PlayerController",
                    "Trying to recover by restarting the playback with manifest: " + e.manifestUrl);
            // Taken before release, because release clears the state that withCurrentPlaybackState
            // reads.
            PlayerConfig restartConfig = withCurrentPlaybackState(fallbackConfig);
            release();
            open(restartConfig);
        } else {
            reportError(new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.ERROR_CODE_MANIFEST_LOADING_FAILED, e.getMessage(), e, e.getMessage()));
        }
    }

    /**
     * Error paths end here: listeners are notified and the controller is released to Idle.
     */
    private void reportError(BranovexPlayerException e) {
        eventDispatcher.notifyError(e);
        release();
        eventDispatcher.notifyError(e);
    }

    int getInstanceType() {
        return 1;
    }

    /**
     * Runs PlayerSDK.ensureInitialized off the main thread, then builds the player in
     * onPostExecute. releasePlayer cancels through a flag that onPostExecute reads after taking
     * operationLock, so a session released meanwhile is not built.
     */
    private class SdkInitTask extends AsyncTask<Void, Void, Throwable> {
        private boolean cancelled;
        private final DrmPlugin plugin;

        SdkInitTask(DrmPlugin plugin) {
            this.plugin = plugin;
        }

        void cancel() {
            cancelled = true;
        }

        @Override
        protected Throwable doInBackground(Void... voids) {
            // Any Throwable, including errors, is returned instead of thrown, so it can be
            // reported on the main thread.
            try {
                PlayerSDK.ensureInitialized();
                return null;
            } catch (Throwable t) {
                return t;
            }
        }

        @Override
        protected void onPostExecute(Throwable t) {
            try {
                PlayerController.this.operationLock.acquire();
            } catch (InterruptedException e) {
                PlayerController.this.reportError(new BranovexPlayerException(2, 0, "Exception during opening player: " + e.getMessage(), e,
                        null));
                return;
            }
            if (cancelled) {
                Logger.d("PlayerController", "Stop opening released player");
                PlayerController.this.operationLock.release();
                return;
            }
            // Every failing branch frees the lock before reportError, because reportError releases
            // the controller, which takes the lock.
            if (t != null) {
                PlayerController.this.operationLock.release();
                PlayerController.this.reportError(new BranovexPlayerException(2, 8, "Error while initializing the SDK", t, null));
            } else {
                PlayerConfig config = PlayerController.this.playerConfigRef.get();
                if (config == null) {
                    PlayerController.this.operationLock.release();
                    PlayerController.this.reportError(new BranovexPlayerException(2, 8, "No PlayerConfig available, unable to start playback",
                            null, null));
                    return;
                }
                List<RendererFactoryProvider.RendererHolder> holders;
                try {
                    // The DRM configuration comes from getDrmConfiguration, which subclasses can
                    // override.
                    holders = plugin.createTrackBuilders(PlayerController.this, PlayerController.this.getDrmConfiguration(config));
                } catch (BranovexPlayerException e) {
                    Logger.e("PlayerController", "Error while creating renderers: " + e.getMessage());
                    PlayerController.this.operationLock.release();
                    PlayerController.this.reportError(e);
                    return;
                }
                if (PlayerController.this.displayListener == null) {
                    // The lock is released while the display listener is registered
                    PlayerController.this.operationLock.release();
                    // Registered only on the first open; later opens reuse it until destroy
                    // unregisters it.
                    DisplayHelper.DisplayRouteCallback listener = DisplayHelper.createRouteCallback(
                            PlayerController.this.getContext().getApplicationContext(), PlayerController.this);
                    DisplayHelper.registerRouteCallback(PlayerController.this.context.getApplicationContext(), listener);
                    PlayerController.this.displayListener = listener;
                    try {
                        PlayerController.this.operationLock.acquire();
                    } catch (InterruptedException e) {
                        PlayerController.this.reportError(new BranovexPlayerException(2, 0,
                                "Exception during opening player: " + e.getMessage(), e, null));
                        return;
                    }
                    // A release may have run while the lock was free, so cancellation is checked
                    // again.
                    if (cancelled) {
                        Logger.d("PlayerController", "Stop opening released player");
                        PlayerController.this.operationLock.release();
                        return;
                    }
                }
                // Preparing is set before the build, so the later Preparing to Buffering
                // transition starts license registration.
                PlayerController.this.setState(PlaybackState.Preparing);
                PlayerController.this.createPlayer(plugin, holders);
                PlayerController.this.operationLock.release();
            }
        }
    }

    /**
     * Trickplay that pauses the player and seeks frame by frame.
     */
    private final class SeekTrickplay extends AbstractPlayback {
        /**
         * Whether trickplay should be moving; the real player stays paused and this flag starts
         * and stops the seek loop.
         */
        private boolean playRequested;
        private StateListener stateListener;
        private SurfaceListener surfaceListener;
        private float speed;
        /**
         * Time of the last seek step, used to size the next step from the elapsed time.
         */
        private long lastTickNs;
        private long position;
        /**
         * True until the first Pausing state after attach, which performs a small nudge seek to
         * render a first frame.
         */
        private boolean initialSeek;
        /**
         * Minimum time between seek steps, derived from the configured maximum seek rate.
         */
        private long frameIntervalNs;
        /**
         * A step runs only when the player has paused after the last seek and a frame was rendered
         * or the wait timed out.
         */
        private boolean paused;
        private boolean frameRendered;
        private long maxFrameWaitMs;
        /**
         * Bound to the looper of the thread that creates this control.
         */
        private final Handler handler = new Handler();
        /**
         * One seek step: waits until the frame interval has passed, then moves by elapsed time
         * times speed. Example: 200 ms elapsed at speed 8 moves 1,600 ms; speed -4 from 500 ms
         * clamps at 0.
         */
        private final Runnable seekRunnable = new Runnable() {
            @Override
            public void run() {
                com.google.android.exoplayer2.Player player = PlayerController.this.playerRef.get();
                if (player != null && PlayerController.this.getPlayerState() == PlaybackState.Pausing) {
                    long nanoTime = System.nanoTime();
                    long elapsed = nanoTime - SeekTrickplay.this.lastTickNs;
                    if (elapsed < SeekTrickplay.this.frameIntervalNs) {
                        SeekTrickplay.this.handler.postDelayed(this, TimeUtil.nsToMs(SeekTrickplay.this.frameIntervalNs - elapsed));
                        return;
                    }
                    SeekTrickplay.this.lastTickNs = nanoTime;
                    long step = (long) (TimeUtil.nsToMs(elapsed) * SeekTrickplay.this.speed);
                    SeekTrickplay.this.position = player.getCurrentPosition();
                    // Zero steps and backward steps from position 0 are skipped, since they would
                    // seek to the same spot.
                    if (step != 0L && (SeekTrickplay.this.position != 0L || step > 0L)) {
                        SeekTrickplay trickplay = SeekTrickplay.this;
                        trickplay.position = trickplay.position + step;
                        if (SeekTrickplay.this.position < 0L) {
                            SeekTrickplay.this.position = 0L;
                        }
                        player.seekTo(SeekTrickplay.this.position);
                    }
                }
            }
        };
        /**
         * Treats a frame that did not arrive within maxFrameWaitMs as rendered, so the loop keeps
         * moving.
         */
        private final Runnable frameTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                SeekTrickplay.this.frameRendered = true;
                SeekTrickplay.this.scheduleSeek();
            }
        };

        SeekTrickplay(PlaybackControl previous) {
            super(previous);
        }

        @Override
        public void pause() {
            // Only stops the loop; the real player is already paused by attach.
            playRequested = false;
            stop();
        }

        @Override
        public void play() {
            playRequested = true;
            start();
        }

        /**
         * Removes pending steps and both listeners, so no further seek is scheduled.
         */
        private void stop() {
            handler.removeCallbacks(seekRunnable);
            handler.removeCallbacks(frameTimeoutRunnable);
            StateListener listener = stateListener;
            if (listener != null) {
                PlayerController.this.removeListener(listener);
                stateListener = null;
            }
            SurfaceListener surface = surfaceListener;
            if (surface != null) {
                PlayerController.this.removeListener(surface);
                surfaceListener = null;
            }
            com.google.android.exoplayer2.ExoPlayer player = PlayerController.this.playerRef.get();
            // The 2.11 fork's render loop interval (1000 ms here) has no 2.14.2 setter.
        }

        /**
         * Adds the listeners once per run, only when play was requested and a player exists; the
         * stateListener check prevents duplicates.
         */
        private void start() {
            com.google.android.exoplayer2.ExoPlayer player = PlayerController.this.playerRef.get();
            if (playRequested && stateListener == null && player != null) {
                stateListener = new StateListener();
                surfaceListener = new SurfaceListener();
                PlayerController.this.addListener(surfaceListener);
                PlayerController.this.addListener(stateListener);
                // The 2.11 fork's render loop interval (10 ms here) has no 2.14.2 setter.
            }
        }

        /**
         * Converts the microsecond target to milliseconds and restarts step timing, so the next
         * step does not jump by time spent before the seek.
         */
        @Override
        public void seek(long positionUs) {
            com.google.android.exoplayer2.Player player = PlayerController.this.playerRef.get();
            if (player != null) {
                position = positionUs / 1000L;
                player.seekTo(position);
                lastTickNs = System.nanoTime();
            }
        }

        /**
         * Takes over from normal playback: remembers whether playback was running, starts the loop
         * and pauses the real player so it advances only through seeks.
         */
        @Override
        public void attach(PlayerController controller) {
            super.attach(controller);
            playRequested = PlayerController.this.getPlayerState() == PlaybackState.Playing || PlayerController.this.shouldStartPlaying();
            initialSeek = true;
            start();
            // The resulting Pausing state triggers the initial nudge seek in StateListener.
            defaultPlayback.pause();
        }

        @Override
        public void detach(PlayerController controller, boolean released) {
            stop();
            if (released) {
                return;
            }
            if (playRequested) {
                defaultPlayback.play();
                playRequested = false;
            }
            initialSeek = true;
        }

        @Override
        public void saveState(Bundle bundle) {
            super.saveState(bundle);
            // A saved session starts playing if trickplay was running, though the real player was
            // paused.
            bundle.putBoolean("INTENT_START_PLAYING", playRequested);
        }

        /**
         * Disables audio renderers unless keepAudioEnabled, saving the track for later, and
         * derives the step pacing. Example: maxSeekFps 10 gives a frame interval of 100,000,000
         * ns, at most one step every 100 ms.
         */
        @Override
        public void applyConfiguration(ManualSelection configuration) {
            start();
            super.applyConfiguration(configuration);
            if (!configuration.keepAudioEnabled) {
                if (PlayerController.this.audioTrack != null) {
                    PlayerController controller = PlayerController.this;
                    controller.savedAudioTrack = controller.audioTrack;
                    setAudioEnabled(false);
                }
            } else if (PlayerController.this.savedAudioTrack != null) {
                PlayerController.this.savedAudioTrack = null;
                setAudioEnabled(true);
            }
            speed = configuration.speed;
            frameIntervalNs = (long) (1E09 / configuration.maxSeekFps);
            maxFrameWaitMs = configuration.seekModeFrameRenderedTimeoutMs;
            // Listeners see the trickplay speed; the player's own playback parameters are not
            // changed by this mode.
            PlayerController.this.setSpeed(speed);
        }

        /**
         * Seeks to the next frame once paused and a frame was rendered or the wait timed out.
         */
        void scheduleSeek() {
            // Called from both the pause and the render callbacks; whichever of the two arrives
            // second triggers the step.
            if (paused) {
                if (frameRendered) {
                    frameRendered = false;
                    paused = false;
                    handler.removeCallbacks(frameTimeoutRunnable);
                    handler.post(seekRunnable);
                } else {
                    // The timeout is removed once the step actually runs.
                    handler.postDelayed(frameTimeoutRunnable, maxFrameWaitMs);
                }
            }
        }

        /**
         * Reacts only to Pausing: the first one after attach nudges 100 ms forward from the
         * current position to get a frame rendered, and later ones mark the last seek as settled.
         */
        private final class StateListener extends AspectRatioListener {
            @Override
            public void onPlaybackStateChanged(PlaybackState newState) {
                com.google.android.exoplayer2.Player player = PlayerController.this.playerRef.get();
                if (newState == PlaybackState.Pausing && player != null) {
                    if (SeekTrickplay.this.initialSeek) {
                        SeekTrickplay.this.initialSeek = false;
                        SeekTrickplay.this.position = player.getCurrentPosition();
                        SeekTrickplay.this.lastTickNs = System.nanoTime();
                        player.seekTo(SeekTrickplay.this.position + 100L);
                    } else {
                        SeekTrickplay.this.paused = true;
                        SeekTrickplay.this.scheduleSeek();
                    }
                }
            }
        }

        /**
         * A rendered frame is the other condition, besides pausing, for the next step.
         */
        private final class SurfaceListener extends AbstractVideoEventListener {
            @Override
            public void onRenderedFirstFrame(Surface surface) {
                SeekTrickplay.this.frameRendered = true;
                SeekTrickplay.this.scheduleSeek();
            }
        }
    }

    private final class ExoPlayerEventListener implements com.google.android.exoplayer2.Player.EventListener {
        @Override
        public void onPlaybackParametersChanged(com.google.android.exoplayer2.PlaybackParameters parameters) {
            // Keeps playbackSpeed in step with the player, including speeds set by catch-up and
            // SpeedTrickplay.
            PlayerController.this.setSpeed(parameters.speed);
        }

        @Override
        public void onSeekProcessed() {
            AnalyticsSession session = PlayerController.this.analyticsSessionRef.get();
            if (session != null) {
                session.seekProcessed();
            }
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // The ad playback sees every raw state change, including those suppressed below.
            AdPlayback adInterface = PlayerController.this.adInterfaceRef.get();
            if (adInterface != null) {
                adInterface.onPlayerStateChanged(playWhenReady, playbackState);
            }
            com.google.android.exoplayer2.Player player = PlayerController.this.playerRef.get();
            if (player != null) {
                // While suppressStateUpdate is set, player state changes are not forwarded to
                // setState. It is set when state 4 arrives while player.isPlayingAd() holds. After
                // player.isPlayingAd() stops holding, a single seek is made and suppression ends on the next
                // state 4 or 1. Play, pause and seekTo also clear it.
                if (player.isPlayingAd() && playbackState == com.google.android.exoplayer2.Player.STATE_ENDED) {
                    PlayerController.this.suppressStateUpdate = true;
                    PlayerController.this.endSeekApplied = false;
                }
                if (PlayerController.this.suppressStateUpdate && !player.isPlayingAd()) {
                    if (!PlayerController.this.endSeekApplied) {
                        // Example: a duration of 600,000 ms seeks to 599,999 ms.
                        player.seekTo(player.getDuration() - 1L);
                        PlayerController.this.endSeekApplied = true;
                    }
                    if (playbackState == com.google.android.exoplayer2.Player.STATE_ENDED || playbackState == com.google.android.exoplayer2.Player.STATE_IDLE) {
                        PlayerController.this.suppressStateUpdate = false;
                    }
                }
            }
            if (!PlayerController.this.suppressStateUpdate) {
                PlayerController.this.setState(PlayerController.toState(playbackState, playWhenReady));
            }
        }

        @Override
        public void onTimelineChanged(com.google.android.exoplayer2.Timeline timeline, Object manifest, int reason) {
            com.google.android.exoplayer2.Player player = PlayerController.this.playerRef.get();
            if (player != null && !timeline.isEmpty()) {
                if (reason == 0 || reason == 2) {
                    PlayerController.this.lastPeriodIndex = player.getCurrentPeriodIndex();
                    if (manifest instanceof com.google.android.exoplayer2.source.dash.manifest.DashManifest) {
                        ExtendedTrackSelector.collectThumbnailTracks((com.google.android.exoplayer2.source.dash.manifest.DashManifest) manifest, timeline,
                                PlayerController.this.tracks);
                    }
                    if (!PlayerController.this.eventDispatcher.getSourceListeners().isEmpty()) {
                        PlayerController.this.eventDispatcher.notifyTimelineChanged(timeline, manifest);
                        com.google.android.exoplayer2.Timeline.Period period = new com.google.android.exoplayer2.Timeline.Period();
                        timeline.getPeriod(player.getCurrentPeriodIndex(), period, true);
                        PlayerController.this.eventDispatcher.notifyPeriodChanged(period);
                    }
                }
                com.google.android.exoplayer2.Timeline.Window window = new com.google.android.exoplayer2.Timeline.Window();
                long duration = timeline.getWindow(player.getCurrentWindowIndex(), window).getDurationUs();
                // Duration and seek range changes have no listener to take them.
                // Catchup watching starts on the first live timeline, and catchupRunning keeps it
                // to a single chain.
                if (PlayerController.this.isLive()
                        && PlayerController.this.getLiveConfiguration().catchupConfiguration.type != CatchupConfiguration.CatchupType.NONE
                        && !PlayerController.this.catchupRunning) {
                    Logger.i("PlayerController", "Start watching for catchup");
                    PlayerController.this.catchupRunning = true;
                    PlayerController.this.mainHandler.postDelayed(PlayerController.this.catchupChecker, 500L);
                }
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Throwable cause = error.getCause();
            for (DrmSessionHandle manager : PlayerController.this.drmLicenseManagers) {
                if (!(manager instanceof DrmSessionManager)) {
                    continue;
                }
                Throwable managerError = ((DrmSessionManager) manager).getSessionError();
                if (managerError != null) {
                    cause = managerError;
                    break;
                }
            }
            if (cause != null) {
                ParserException parserException = ExceptionUtils.findCause(cause, ParserException.class);
                if (parserException != null) {
                    PlayerController.this.handleError(parserException, cause);
                    return;
                }
                DrmTodayException drmTodayException = ExceptionUtils.findCause(cause, DrmTodayException.class);
                if (drmTodayException != null) {
                    PlayerController.this.handleError(drmTodayException, cause);
                    return;
                }
                DrmSession.DrmSessionException sessionException = ExceptionUtils.findCause(cause, DrmSession.DrmSessionException.class);
                if (sessionException != null) {
                    PlayerController.this.handleError(sessionException, cause);
                    return;
                }
                KeysExpiredException expiredException = ExceptionUtils.findCause(cause, KeysExpiredException.class);
                if (expiredException != null) {
                    PlayerController.this.handleError(expiredException, cause);
                    return;
                }
                ManifestFallbackException fallbackException = ExceptionUtils.findCause(cause, ManifestFallbackException.class);
                if (fallbackException != null) {
                    PlayerController.this.handleError(fallbackException, cause);
                    return;
                }
                BehindLiveWindowException behindLiveWindowException = ExceptionUtils.findCause(cause, BehindLiveWindowException.class);
                if (behindLiveWindowException != null) {
                    PlayerController.this.handleError(behindLiveWindowException, cause);
                    return;
                }
                HttpDataSource.InvalidResponseCodeException httpException = ExceptionUtils.findCause(cause,
                        HttpDataSource.InvalidResponseCodeException.class);
                if (httpException != null) {
                    PlayerController.this.handleError(httpException, cause);
                    return;
                }
                MediaCodec.CryptoException cryptoException = ExceptionUtils.findCause(cause, MediaCodec.CryptoException.class);
                if (cryptoException != null) {
                    PlayerController.this.handleError(cryptoException, cause);
                    return;
                }
                // Matched by message text only when no typed cause was found.
                if ("License Expired".equals(cause.getMessage())) {
                    PlayerController.this.reportError(new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.ERROR_CODE_KEY_EXPIRED, "The current license key expired", cause));
                    return;
                }
            }
            PlayerController.this.reportError(new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.ERROR_PLAYER, "An error occurred during playback", error));
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            PlayerController.this.updatePeriod(reason);
            // No ad playback takes position discontinuities.
        }

        @Override
        public void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {}

        @Override
        public void onIsLoadingChanged(boolean isLoading) {}
    }

    /**
     * Registers the playback with the license server and reports license errors.
     */
    private final class LicenseRegistrationThread extends Thread {
        /**
         * Filled from the config and controller on the constructing thread before the thread
         * starts.
         */
        private final String assetId;
        private final String sessionId;
        private final String userId;
        /**
         * Taken as duration at or below 0 at construction; an unknown duration is -1, so content
         * without a known duration registers as live.
         */
        private final boolean live;
        private final int contentType;
        private final PlayerController controller;
        private final DrmConfiguration drmConfiguration;

        /**
         * "true" only when an offline id is set and the key store holds a key for it.
         */
        private String getOfflineFlag(DrmConfiguration configuration) {
            return configuration != null && configuration.offlineId != null && PlayerController.getOfflineKeyStore() != null
                    && PlayerController.getOfflineKeyStore().loadKey(configuration.offlineId) != null ? "true" : "false";
        }

        /**
         * Maps the resolved DRM type to a level name; no configuration or another type gives an
         * empty string.
         */
        private String getSecurityLevel(DrmConfiguration configuration) {
            if (configuration != null) {
                switch (configuration.resolveDrmType()) {
                    case SECURE_MEDIA_PATH:
                        return "L1";
                    case ROOT_OF_TRUST:
                        return "L2";
                    case SOFTWARE:
                        return "L3";
                    default:
                        break;
                }
            }
            return "";
        }

        /**
         * "no" without DRM, one fixed name for the subtype checked here, "custom" for any other
         * configuration.
         */
        private String getDrmType(DrmConfiguration configuration) {
            if (configuration != null) {
                if (configuration instanceof DrmTodayConfiguration) {
                    return "drmtoday";
                }
                return "custom";
            }
            return "no";
        }

        @Override
        public void run() {
            LicenseLoader licenseLoader = PlayerSDK.licenseLoader;
            int errorCode = 23;
            if (licenseLoader == null) {
                reportFailure(23, "Unable to access License Loader (PlayerSDK.licenseLoader is null)");
                return;
            }
            int responseCode = 0;
            // Starts empty so the request still goes out when loading fails; the failure is
            // reported and the run continues.
            byte[] licenseData = new byte[0];
            try {
                licenseData = licenseLoader.getLicenseData();
            } catch (Exception e) {
                Logger.e("PlayerController", "Failed to load license data: " + e.getMessage(), e);
                reportFailure(23, "Failed to load license data: " + e.getMessage());
            }
            String response = null;
            InputStream inputStream = null;
            HttpURLConnection connection = null;
            try {
                // Without a content resolver no device id can be read, so registration is skipped.
                ContentResolver resolver = PlayerController.this.context.getContentResolver();
                if (resolver == null) {
                    Logger.w("PlayerController", "Skipping registration, no content resolver");
                    return;
                }
                // Ids are lower-cased with spaces turned into underscores and sorted by the
                // TreeSet. Example: ids "Foo Bar" and "abc" give "abc foo_bar".
                Set<String> plugins = new TreeSet<>();
                for (Plugin plugin : PlayerSDK.getPlugins()) {
                    if (plugin.getId() != null) {
                        plugins.add(plugin.getId().replaceAll(" ", "_").toLowerCase());
                    }
                }
                String pluginsString = StringUtil.join(plugins, " ");
                // A negative value means no tag is set yet; an existing tag is left alone.
                if (TrafficStats.getThreadStatsTag() < 0) {
                    long id = Thread.currentThread().getId();
                    // Thread ids beyond the integer range can not be used as tag
                    if (id < 2147483647L) {
                        TrafficStats.setThreadStatsTag((int) id);
                    }
                }
                String androidId = Settings.Secure.getString(resolver, "android_id");
                connection = (HttpURLConnection) new URL("https://registration.example/r/register/").openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(20000);
                connection.setRequestMethod("GET");
                connection.setRequestProperty("CL-KEY", new String(licenseData));
                connection.setRequestProperty("CL-SDK-VERSION", PlayerSDK.getVersion());
                connection.setRequestProperty("CL-USER-ID", userId);
                connection.setRequestProperty("CL-ASSET-ID", assetId);
                connection.setRequestProperty("CL-SESSION-ID", sessionId);
                connection.setRequestProperty("CL-PLAYBACK-TYPE", live ? "live" : "vod");
                connection.setRequestProperty("CL-CONTENT-TYPE", getContentTypeName(contentType));
                connection.setRequestProperty("CL-DEVICE-ID", androidId);
                connection.setRequestProperty("CL-DEVICE-BRAND", Build.MANUFACTURER);
                connection.setRequestProperty("CL-DEVICE-MODEL", Build.MODEL);
                connection.setRequestProperty("CL-OS-FAMILY", "Android");
                connection.setRequestProperty("CL-OS-VERSION", Integer.toString(Build.VERSION.SDK_INT));
                connection.setRequestProperty("CL-PLUGINS", pluginsString);
                connection.setRequestProperty("CL-DRM", getDrmType(drmConfiguration));
                connection.setRequestProperty("CL-DRM-CDM", getCdm(drmConfiguration));
                connection.setRequestProperty("CL-DRM-SEC-LEVEL", getSecurityLevel(drmConfiguration));
                connection.setRequestProperty("CL-DRM-OFFLINE", getOfflineFlag(drmConfiguration));
                connection.connect();
                responseCode = connection.getResponseCode();
                // Error replies are read from the error stream so their body can go into the
                // message.
                if (responseCode >= 400) {
                    inputStream = connection.getErrorStream();
                } else {
                    inputStream = connection.getInputStream();
                }
                response = StreamUtils.readToString(inputStream);
            } catch (FileNotFoundException e) {
                if (responseCode == 0) {
                    responseCode = 404;
                }
            } catch (Exception e) {
                Logger.i("PlayerController", "Error while registering view: " + e.getMessage(), e);
                return;
            } finally {
                if (inputStream != null) {
                    StreamUtils.closeQuietly((Closeable) inputStream);
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // A license flagged ilv skips every status check.
            if (!isIlv(licenseData)) {
                String message;
                // 403 and 404 invalidate the license, with the body added for 403; 412 requires a
                // user id; any other status is accepted.
                if (responseCode != 403 && responseCode != 404) {
                    if (responseCode != 412) {
                        return;
                    }
                    errorCode = 29;
                    message = "UserID is required for playback";
                } else {
                    message = responseCode == 404 ? "Acme Player License invalid!"
                            : "Acme Player License invalid: " + response;
                }
                reportFailure(errorCode, message);
            }
        }

        /**
         * The config's user id wins when non-empty; otherwise the DRM configuration's user id is
         * used, or an empty string without one.
         */
        private LicenseRegistrationThread(PlayerController controller, PlayerConfig config) {
            DrmConfiguration configuration = config.drmConfiguration;
            String drmUserId = "";
            if (configuration != null && configuration instanceof DrmTodayConfiguration) {
                DrmTodayConfiguration drmToday = (DrmTodayConfiguration) configuration;
                drmUserId = drmToday.userId;
                assetId = drmToday.assetId;
                sessionId = drmToday.sessionId;
            } else {
                assetId = "";
                sessionId = "";
            }
            String configUserId = config.userId;
            userId = configUserId != null && configUserId.length() > 0 ? config.userId : drmUserId;
            live = controller.getDuration() <= 0L;
            contentType = config.contentType;
            this.controller = controller;
            drmConfiguration = configuration;
        }

        /**
         * Posted to the main thread: reports the error, then destroys the controller, so a failed
         * registration ends this controller.
         */
        private void reportFailure(final int code, final String message) {
            controller.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    PlayerController.this.reportError(new BranovexPlayerException(2, code, null, null, message));
                    LicenseRegistrationThread.this.controller.destroy();
                }
            });
        }

        /**
         * Reads the license as a three-part, dot-separated token, decodes the middle part from
         * Base64 as JSON and returns its ilv boolean; any other shape or a parse error gives
         * false.
         */
        private boolean isIlv(byte[] licenseData) {
            boolean ilv = false;
            try {
                Charset charset = Charset.forName("UTF-8");
                String[] parts = new String(licenseData, charset).split("\\.");
                if (parts.length == 3) {
                    byte[] payload = Base64.decode(parts[1], 0);
                    String json = new String(payload, charset);
                    JSONObject object = new JSONObject(json);
                    if (object.has("ilv")) {
                        ilv = object.getBoolean("ilv");
                    }
                }
            } catch (Exception e) {
                Logger.e("PlayerController", "Error reading ILV : " + e.getMessage());
            }
            return ilv;
        }

        /**
         * Maps the DRM type's scheme to a short name; no configuration or an unknown scheme gives
         * an empty string.
         */
        private String getCdm(DrmConfiguration configuration) {
            if (configuration != null) {
                switch (DrmUtils.resolveScheme(configuration.getDrmType())) {
                    case Widevine:
                        return "wv";
                    case Oma:
                        return "oma";
                    case Playready:
                        return "pr";
                    default:
                        break;
                }
            }
            return "";
        }

        /**
         * Maps content types 0 to 3 to dash, hls, ss and mp4; any other value gives an empty
         * string.
         */
        private String getContentTypeName(int type) {
            if (type != 0) {
                if (type != 1) {
                    if (type != 2) {
                        if (type != 3) {
                            return "";
                        }
                        return "mp4";
                    }
                    return "ss";
                }
                return "hls";
            }
            return "dash";
        }
    }

    private final class AdClient implements com.branovex.android.ads.Marker {}

    /**
     * Ad-facing API: ad playbacks register callbacks and report ad start and stop, which drive
     * AdProgressTracker.
     */
    private final class AdCallbacks implements com.branovex.android.ads.PlaybackListener {
        @Override
        public void addCallback(com.branovex.android.ads.PlaybackListener.PlaybackCallback listener) {
            PlayerController.this.eventDispatcher.addAdListener(listener);
        }

        @Override
        public void removeCallback(com.branovex.android.ads.PlaybackListener.PlaybackCallback listener) {
            PlayerController.this.eventDispatcher.removeAdListener(listener);
        }

        @Override
        public boolean isActive() {
            // An ad counts as active only with an ad interface and the player inside an ad; track
            // and quality changes are refused meanwhile.
            com.google.android.exoplayer2.Player player = PlayerController.this.playerRef.get();
            return PlayerController.this.adInterfaceRef.get() != null && player != null && player.isPlayingAd();
        }

        @Override
        public void stop() {
            PlayerController.this.adProgressTracker.stop();
        }

        @Override
        public void start(TrackInfo ad) {
            PlayerController.this.adProgressTracker.start(ad);
        }
    }

    /**
     * Trickplay that changes the decoder playback speed.
     */
    private final class SpeedTrickplay extends AbstractPlayback {
        /**
         * 0 forces the first valid configuration to be applied.
         */
        private float lastSpeed = 0.0F;

        SpeedTrickplay(PlaybackControl previous) {
            super(previous);
        }

        @Override
        public void seek(long position) {
            defaultPlayback.seek(position);
        }

        @Override
        public void pause() {
            defaultPlayback.pause();
        }

        @Override
        public void play() {
            defaultPlayback.play();
        }

        @Override
        public void applyConfiguration(ManualSelection configuration) {
            // Non-positive speeds and repeats of the last applied speed are ignored. Without a
            // player or selector nothing is stored, so a later call applies the speed.
            super.applyConfiguration(configuration);
            float speed = configuration.speed;
            if (speed <= 0.0F) {
                Logger.w("PlayerController", "Cannot set a speed to " + speed);
                return;
            }
            if (speed == lastSpeed) {
                return;
            }
            com.google.android.exoplayer2.Player player = PlayerController.this.playerRef.get();
            ExtendedTrackSelector trackSelector = PlayerController.this.trackSelectorRef.get();
            if (player != null && trackSelector != null) {
                if (!configuration.keepAudioEnabled) {
                    if (PlayerController.this.audioTrack != null) {
                        PlayerController controller = PlayerController.this;
                        controller.savedAudioTrack = controller.audioTrack;
                        setAudioEnabled(false);
                    }
                } else if (PlayerController.this.savedAudioTrack != null) {
                    PlayerController.this.savedAudioTrack = null;
                    setAudioEnabled(true);
                }
                Logger.d("PlayerController", "Playback-Speed set to " + speed);
                player.setPlaybackParameters(PlayerController.this.createPlaybackParameters(speed));
                // On Android M (API 23) a one-millisecond seek follows the speed change, with
                // suppression cleared so the resulting states are reported.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                    PlayerController.this.suppressStateUpdate = false;
                    player.seekTo(player.getCurrentPosition() + 1L);
                }
                PlayerController.this.setSpeed(speed);
                lastSpeed = speed;
            }
        }

        @Override
        public void detach(PlayerController controller, boolean released) {}
    }

    /**
     * Base of the trickplay controls: records the video and audio group indices at attach time, so
     * saveState writes the groups in use, and offers a DefaultPlayback for delegating normal
     * actions.
     */
    private abstract class AbstractPlayback implements PlaybackControl {
        private int videoGroupIndex;
        private int audioGroupIndex;
        /**
         * A separate instance, not the control being replaced; it acts on the same player through
         * playerRef.
         */
        protected final DefaultPlayback defaultPlayback = new DefaultPlayback();

        AbstractPlayback(PlaybackControl previous) {}

        /**
         * Track type 1 is passed for the audio renderers; enabling clears every disabled renderer.
         */
        protected void setAudioEnabled(boolean enabled) {
            ExtendedTrackSelector trackSelector = PlayerController.this.trackSelectorRef.get();
            if (trackSelector != null) {
                PlayerController controller = PlayerController.this;
                controller.setRenderersEnabled(trackSelector, controller.renderers, 1, enabled);
            }
        }

        @Override
        public void attach(PlayerController controller) {
            // Needs a stored config; a selected group overrides the configured index.
            videoGroupIndex = PlayerController.this.playerConfigRef.get().videoTrackGroupIdx;
            TrackIndex video = PlayerController.this.getVideoTrack();
            if (video != null) {
                videoGroupIndex = video.getAdaptationIndex();
            }
            audioGroupIndex = PlayerController.this.playerConfigRef.get().audioTrackGroupIdx;
            TrackIndex audio = PlayerController.this.getAudioTrack();
            if (audio != null) {
                audioGroupIndex = audio.getAdaptationIndex();
            }
        }

        @Override
        public void saveState(Bundle bundle) {
            bundle.putInt("INTENT_VIDEO_TRACK_GROUP_IDX", videoGroupIndex);
            bundle.putInt("INTENT_AUDIO_TRACK_GROUP_IDX", audioGroupIndex);
        }

        @Override
        public void applyConfiguration(ManualSelection configuration) {}
    }

    private class DefaultPlayback implements PlaybackControl {
        @Override
        public void seek(long position) {
            com.google.android.exoplayer2.Player player = PlayerController.this.playerRef.get();
            if (player != null) {
                // Microseconds to milliseconds, e.g. 30,000,000 us seeks to 30,000 ms.
                player.seekTo(position / 1000L);
            }
        }

        @Override
        public void pause() {
            // Stored even without a player, so shouldStartPlaying honours it when the player is
            // built.
            PlayerController.this.playWhenReady = false;
            PlayerController.this.suppressStateUpdate = false;
            com.google.android.exoplayer2.Player player = PlayerController.this.playerRef.get();
            if (player == null) {
                return;
            }
            Logger.i("PlayerController", "Pause");
            player.setPlayWhenReady(PlayerController.this.playWhenReady.booleanValue());
        }

        @Override
        public void play() {
            PlayerController.this.playWhenReady = true;
            PlayerController.this.suppressStateUpdate = false;
            // Type 1 means analytics waited for playback to start; the first play starts the
            // session and switches to type 0.
            if (PlayerController.this.analyticsSessionType == 1) {
                PlayerController.this.analyticsSessionType = 0;
                PlayerController.this.startAnalyticsSession();
            }
            com.google.android.exoplayer2.Player player = PlayerController.this.playerRef.get();
            if (player == null) {
                return;
            }
            Logger.i("PlayerController", "Play");
            player.setPlayWhenReady(PlayerController.this.playWhenReady.booleanValue());
        }

        @Override
        public void applyConfiguration(ManualSelection configuration) {
            com.google.android.exoplayer2.Player player = PlayerController.this.playerRef.get();
            if (player != null) {
                // Back to normal speed; this is what ends a SpeedTrickplay speed when trickplay is
                // turned off.
                player.setPlaybackParameters(PlayerController.this.createPlaybackParameters(1.0F));
            }
            PlayerController.this.setSpeed(1.0F);
        }

        @Override
        public void attach(PlayerController controller) {
            // Turns audio back on if a trickplay mode disabled it.
            PlayerController.this.restoreAudio();
        }

        @Override
        public void detach(PlayerController controller, boolean released) {
            PlayerController outer = PlayerController.this;
            // Remembers the audio track when handing over to trickplay; restoreAudio later treats
            // it as the sign that audio must be re-enabled.
            outer.savedAudioTrack = outer.audioTrack;
        }

        @Override
        public void saveState(Bundle bundle) {}
    }

    /**
     * Contract of the swappable playback strategy: seek takes microseconds, attach and detach
     * bracket a control's time as the active one, and released tells detach whether the player is
     * being torn down.
     */
    private interface PlaybackControl {
        void seek(long position);

        void saveState(Bundle bundle);

        void applyConfiguration(ManualSelection configuration);

        void attach(PlayerController controller);

        void detach(PlayerController controller, boolean released);

        void pause();

        void play();
    }

    /**
     * Tracks the playback progress of the currently playing ad.
     */
    private final class AdProgressTracker {
        /**
         * The ad being tracked; non-null keeps updatePositionTimer quiet.
         */
        private TrackInfo currentAd;
        /**
         * -1 means no position has been sent for this ad, so the first valid one is always sent.
         */
        private long lastPosition = -1L;
        private final Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                AdProgressTracker.this.reportProgress();
            }
        };

        private boolean hasActiveAd() {
            return currentAd != null;
        }

        /**
         * Sends the ad position when it changed and polls again one second later while the
         * position is valid.
         */
        private void reportProgress() {
            TrackInfo ad = currentAd;
            if (ad == null) {
                return;
            }
            com.google.android.exoplayer2.Player player = PlayerController.this.playerRef.get();
            long currentPosition;
            if (player != null) {
                int streamType = ad.height;
                // Stream type 1 reports the raw player position only while player.isPlayingAd() holds. Type
                // 0 reports the position relative to the ad start, so a player at 125,000 ms with
                // startTimeMs 120,000 gives 5,000. A result of -1 ends the one-second loop.
                if (streamType == 1) {
                    if (player.isPlayingAd()) {
                        currentPosition = player.getCurrentPosition();
                    } else {
                        currentPosition = -1L;
                    }
                } else if (streamType == 0 && ad.startTime != -9223372036854775807L) {
                    currentPosition = player.getCurrentPosition() - ad.startTime;
                } else {
                    currentPosition = -1L;
                }
            } else {
                currentPosition = -1L;
            }
            if (currentPosition != -1L) {
                if (currentPosition != lastPosition) {
                    lastPosition = currentPosition;
                    PlayerController.this.eventDispatcher.notifyAdPosition(currentPosition);
                }
                PlayerController.this.mainHandler.postDelayed(progressRunnable, 1000L);
            }
        }

        /**
         * A new ad is ignored while one is tracked; stop must run first.
         */
        private void start(TrackInfo ad) {
            if (!hasActiveAd()) {
                currentAd = ad;
                lastPosition = -1L;
                if (ad != null) {
                    AnalyticsSession session = PlayerController.this.analyticsSessionRef.get();
                    if (session != null) {
                        session.adStart(ad.height, ad.width, ad.index);
                    }
                    PlayerController.this.eventDispatcher.notifyTrackChanged(ad);
                    reportProgress();
                }
            }
        }

        /**
         * Sends a last position before forgetting the ad; content position ticks resume unless the
         * ad's index was 2.
         */
        private void stop() {
            if (hasActiveAd()) {
                PlayerController.this.mainHandler.removeCallbacks(progressRunnable);
                AnalyticsSession session = PlayerController.this.analyticsSessionRef.get();
                if (session != null) {
                    session.adStop();
                }
                TrackInfo ad = currentAd;
                int postRoll = 0;
                if (ad != null) {
                    if (ad.index == 2) {
                        postRoll = 1;
                    }
                    reportProgress();
                    currentAd = null;
                }
                lastPosition = -1L;
                if (postRoll == 0) {
                    PlayerController controller = PlayerController.this;
                    controller.updatePositionTimer(controller.getPlayerState());
                }
            }
        }
    }

    /**
     * Adds the configured headers and query parameters to manifest and segment requests.
     */
    private static final class RequestParamsInjector implements RequestModifier {
        private final PlayerConfig config;

        RequestParamsInjector(PlayerConfig config) {
            this.config = config;
        }

        @Override
        public DataRequest modify(DataRequest request) {
            int type = request.type;
            Bundle headers = null;
            Bundle queryParameters;
            if (type == 0) {
                PlayerConfig current = config;
                headers = current.contentParameters;
                queryParameters = current.contentQueryParameters;
            } else if (type == 1) {
                PlayerConfig current = config;
                headers = current.segmentParameters;
                queryParameters = current.segmentQueryParameters;
            } else {
                queryParameters = null;
            }
            if (headers != null) {
                for (String key : headers.keySet()) {
                    request.headers.put(key, headers.getString(key));
                }
            }
            if (queryParameters != null) {
                // Parameters are appended to the existing query, not replacing it.
                Uri.Builder builder = request.getUri().buildUpon();
                for (String key : queryParameters.keySet()) {
                    builder.appendQueryParameter(key, queryParameters.getString(key));
                }
                request.setUri(builder.build());
            }
            return request;
        }
    }

    /**
     * Unknown until the first broadcast after registering, which is only recorded.
     */
    private enum HdmiState {
        Unknown,
        Connected,
        Disconnected
    }

    /**
     * Allowed moves between these states are defined in isValidTransition.
     */
    public enum PlaybackState {
        Idle,
        Preparing,
        Buffering,
        Pausing,
        Playing,
        Finished
    }
}
