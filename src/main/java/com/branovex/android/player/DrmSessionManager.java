/*
 * Manages MediaDrm sessions for one DRM scheme UUID on behalf of a player. It picks a license
 * callback from the configuration and opens or reuses sessions keyed by DrmInitData, building
 * scheme init data by converting between scheme headers where the media lacks it. It also sends
 * key requests, applies their responses, and can store, restore and remove offline licenses. Work
 * crosses threads: license calls run on a private HandlerThread through LicenseRequestHandler, and
 * results, provisioning outcomes and forwarded MediaDrm events come back to handlers on the single
 * bound playback looper. Shared mutable state includes the primary and secondary session ids,
 * keySetId, the open-reference count and the last session error; teardown is deferred as
 * pendingRelease until the next acquire or close().
 */
package com.branovex.android.player;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.media.DeniedByServerException;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaCryptoException;
import android.media.MediaDrm;
import android.media.NotProvisionedException;
import android.media.UnsupportedSchemeException;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.branovex.android.PlayerUtils;
import com.branovex.android.PlayerSDK;
import com.branovex.android.drm.BranovexDrmCallback;
import com.branovex.android.drm.BranovexMediaDrm;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmEventListener;
import com.branovex.android.drm.DrmKeyStore;
import com.branovex.android.drm.DrmSessionHandle;
import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.android.drm.DrmTodayException;
import com.branovex.android.drm.DrmUtils;
import com.branovex.android.drm.LicenseState;
import com.branovex.android.drm.ProvisioningManager;
import com.branovex.android.drm.ExpiryProvider;
import com.branovex.android.network.NetworkConfiguration;
import com.branovex.android.network.RetryConfiguration;
import com.branovex.android.player.RendererFactoryProvider.TrackType;
import com.branovex.android.player.exceptions.DownloadException;
import com.branovex.android.util.SslSocketFactories;
import com.branovex.utils.ExceptionUtils;
import com.branovex.utils.Logger;
import com.branovex.utils.TimeUtil;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.ExoMediaCrypto;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.KeysExpiredException;
import com.branovex.android.drm.MediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.drm.UnsupportedMediaCrypto;
import com.google.android.exoplayer2.extractor.mp4.PsshAtomUtil;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLSocketFactory;

/**
 * Implements the player's DrmSessionHandle on top of a BranovexMediaDrm instance; the API 18
 * target matches where android.media.MediaDrm becomes available.
 */
@TargetApi(value = Build.VERSION_CODES.JELLY_BEAN_MR2)
class DrmSessionManager implements DrmSessionHandle {

    /**
     * Every ManagedSession handed out, keyed by the DrmInitData it was first acquired with.
     * Lookups try exact equality, then compatibility, then key-id matching. Only
     * closeSessionManager empties it. The MediaDrm event listener iterates it without taking the
     * manager's lock.
     */
    private final ConcurrentHashMap<DrmInitData, ManagedSession> sessionsByInitData;
    /**
     * Performs key and provisioning requests. It is null when no DrmConfiguration was given; then
     * LicenseRequestHandler drops posted requests, and storeOfflineKeys and loadLicense return
     * early.
     */
    final MediaDrmCallback licenseCallback;
    /**
     * Retry and backoff state shared by all license requests: reset after each success, and asked
     * for the next delay after each failure.
     */
    private final com.branovex.android.network.RetryPolicy loadErrorHandling;
    private final HashMap<String, String> optionalParams;
    private final PlayerController player;
    /**
     * Per-manager record of key statuses per MediaDrm session id. It is built in single-session
     * mode when forceSingleSession is set or the track type is Other.
     */
    private final KeyMetadataStore keyStore;
    /**
     * Decides which failed license requests are retried, by HTTP-style status code found in the
     * cause chain or by exception type.
     */
    private final RetryConfiguration retryPolicy;
    private final TrackType trackType;
    /**
     * Created on the first fresh session open; closeSessionManager quits it and sets it to null,
     * and the next fresh open starts a new one.
     */
    private HandlerThread requestThread;
    /**
     * Set once by the first fresh acquire and never cleared, so every later acquire must pass the
     * same looper or the assertion in acquireSession fails.
     */
    private Looper playbackLooper;
    private BranovexMediaDrm mediaDrm;
    /**
     * Set when the last reference is released. The teardown itself (closeSessionManager) runs on
     * the next acquire that finds no reusable session, or in close(). Reusing a live session
     * cancels it.
     */
    private boolean pendingRelease;
    /**
     * Holds a MediaDrm session id, not a stored key set: the session whose keys queryKeyStatus
     * reads, and the target of offline key requests and restores. It follows the primary session,
     * or a live rotated secondary once its keys arrive.
     */
    private byte[] keySetId;
    /**
     * Starts from the PlayerSDK flag and is forced off for non-Widevine DrmToday configurations.
     * When true, key statuses come from KeyChangeListener; otherwise they come from license
     * responses.
     */
    private boolean useKeyChangeListener;
    /**
     * Starts as true and is recomputed only below API 23. When false, a normal acquire replaces
     * the primary session instead of opening an extra one.
     */
    private boolean sessionSharingEnabled = true;
    /**
     * Total of acquire() calls minus releases across all ManagedSessions. Zero sets
     * pendingRelease, and SessionEventHandler ignores MediaDrm events while it is zero.
     */
    private int openSessionCount = 0;
    /**
     * MediaDrm sessions opened minus closed; it appears only in log lines.
     */
    private int activeSessionCount = 0;
    /**
     * The session opened first, or the one that replaced it when sessions cannot be shared.
     * closeSessionManager closes it last.
     */
    private byte[] primarySessionKey;
    /**
     * The newest key-rotation session whose license arrived. The previous secondary is closed when
     * a live one replaces it.
     */
    private byte[] secondarySessionKey;
    private DrmTodayConfiguration branovexDrmConfig;
    private DrmConfiguration drmConfiguration;
    final UUID drmUuid;
    private Handler requestHandler;
    /**
     * Both handlers run on playbackLooper and are created together with it.
     */
    SessionEventHandler sessionEventHandler;
    ResponseHandler responseHandler;
    /**
     * Offline id whose stored keys were restored into keySetId during this run. Later sessions for
     * the same id are marked as having keys without another restore. Teardown clears it.
     */
    private String activeOfflineId;
    /**
     * Session built from empty DrmInitData for formats without DRM data. It is cached until its
     * MediaDrm session is closed.
     */
    private DrmSession placeholderSession;
    /**
     * Last session error, shared by every ManagedSession through getError(); it is read and
     * written under the manager's lock.
     */
    private DrmSession.DrmSessionException sessionError;

    /**
     * Chooses the license callback from the configuration type and scheme UUID, reads the retry
     * settings, creates the MediaDrm and registers listeners. Any MediaDrm creation failure
     * becomes UnsupportedDrmException: UnsupportedSchemeException maps to
     * REASON_UNSUPPORTED_SCHEME, everything else to REASON_INSTANTIATION_ERROR. Registration with
     * the player through addDrmLicenseManager happens before any check that can throw.
     */
    public DrmSessionManager(UUID uuid, PlayerController player, DrmConfiguration drmConfiguration, HashMap<String, String> optionalParams, TrackType trackType) throws UnsupportedDrmException {
        drmUuid = uuid;
        this.player = player;
        this.drmConfiguration = drmConfiguration;
        this.trackType = trackType;
        useKeyChangeListener = PlayerSDK.useKeyChangeListener;
        sessionsByInitData = new ConcurrentHashMap<>();
        // Single-session key tracking matches acquireSession, which shares one session for all
        // init data in the same two cases.
        keyStore = new KeyMetadataStore(PlayerSDK.forceSingleSession || trackType == TrackType.Other, player.getEventDispatcher());
        player.addDrmLicenseManager(this);
        if (drmConfiguration != null) {
            // One socket factory from the player is handed to whichever callback is built below.
            SSLSocketFactory socketFactory = SslSocketFactories.getSocketFactory(player);
            if (drmConfiguration instanceof DrmTodayConfiguration) {
                branovexDrmConfig = (DrmTodayConfiguration) drmConfiguration;
                // Widevine gets DrmTodayCallback and keeps the key-change listener setting.
                // Wiseplay and any other UUID get their own callback types and turn the listener
                // off, so their key statuses are taken from license responses instead.
                if (PlayerUtils.widevineUuid.equals(uuid)) {
                    NetworkConfiguration networkConfiguration = player.getNetworkConfiguration();
                    licenseCallback = new DrmTodayCallback(branovexDrmConfig, player.getRequestModifiers(), player.getResponseModifiers(),
                            networkConfiguration.drmConnectionTimeoutMs,
                            networkConfiguration.drmReadTimeoutMs,
                            networkConfiguration.drmAcquisitionTimeoutMs,
                            socketFactory);
                } else if (PlayerUtils.wiseplayUuid.equals(uuid)) {
                    NetworkConfiguration networkConfiguration = player.getNetworkConfiguration();
                    licenseCallback = new DrmTodayCallback2(branovexDrmConfig, player.getRequestModifiers(), player.getResponseModifiers(),
                            networkConfiguration.drmConnectionTimeoutMs,
                            networkConfiguration.drmReadTimeoutMs,
                            networkConfiguration.drmAcquisitionTimeoutMs,
                            socketFactory);
                    useKeyChangeListener = false;
                } else {
                    NetworkConfiguration networkConfiguration = player.getNetworkConfiguration();
                    licenseCallback = new DrmTodayCallback3(branovexDrmConfig, player.getRequestModifiers(), player.getResponseModifiers(),
                            networkConfiguration.drmConnectionTimeoutMs,
                            networkConfiguration.drmReadTimeoutMs,
                            networkConfiguration.drmAcquisitionTimeoutMs,
                            socketFactory);
                    useKeyChangeListener = false;
                }

                // With renewal configured, construction fails in two cases. One is a non-empty
                // configProvider while the player has no configuration modifier, which
                // startRenewal needs. The other is a null or empty offlineId.
                if (branovexDrmConfig.renewalThresholdMs != C.TIME_UNSET) {
                    if (branovexDrmConfig.configProvider != null && !branovexDrmConfig.configProvider.isEmpty() &&
                            !player.hasConfigurationModifier()) {
                        throw new UnsupportedDrmException(UnsupportedDrmException.REASON_INSTANTIATION_ERROR, new Exception
                                ("DRM configuration provider is missing and shall be installed via PlayerController.setDrmConfigurationProvider"));
                    }
                    if (branovexDrmConfig.offlineId == null || branovexDrmConfig.offlineId.isEmpty()) {
                        throw new UnsupportedDrmException(UnsupportedDrmException.REASON_INSTANTIATION_ERROR, new Exception
                                ("DRM renewal is configured but offlineId can not be null or empty"));
                    }

                }
            } else {
                // Configurations that are not DrmTodayConfiguration use BranovexDrmCallback for
                // every UUID.
                NetworkConfiguration networkConfiguration = player.getNetworkConfiguration();
                licenseCallback = new BranovexDrmCallback(drmConfiguration, player.getRequestModifiers(), player.getResponseModifiers(),
                        networkConfiguration.drmConnectionTimeoutMs,
                        networkConfiguration.drmReadTimeoutMs,
                        networkConfiguration.drmAcquisitionTimeoutMs,
                        socketFactory);
            }
        } else {
            licenseCallback = null;
        }
        this.optionalParams = optionalParams;
        retryPolicy = player.getNetworkConfiguration().drmRetryConfiguration;
        // Derived once from the retry configuration, so all sessions of this manager share one
        // backoff sequence.
        loadErrorHandling = retryPolicy.toLoadErrorPolicy();

        try {
            // The offline flag passed to createMediaDrm is true only when a configuration exists
            // and requests offline use.
            this.mediaDrm = DrmUtils.createMediaDrm(uuid, drmConfiguration != null && this
                    .drmConfiguration.offline);
            // Below API 23, session sharing stays off unless key rotation is configured or forced.
            // It is switched on through the sessionSharing property, which needs API 19. On API 23
            // and above the field keeps its initial true.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                sessionSharingEnabled = (this.drmConfiguration != null && this.drmConfiguration.keyRotationEnabled) ||
                        PlayerSDK.forceKeyRotationSupport;
                if (sessionSharingEnabled) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mediaDrm.setPropertyString("sessionSharing", "enable");
                        Logger.i("DrmSessionManager", "Enabled Key-Rotation via session " +
                                "sharing");
                    } else {
                        Logger.w("DrmSessionManager", "Unable to enable session sharing on API < 19! Key-Rotation is not supported" +
                                " on this device!");
                    }
                } else {
                    Logger.i("DrmSessionManager", "Key-Rotation support not enabled");
                }
            }
        } catch (UnsupportedSchemeException e) {
            throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME,
                    e);
        } catch (Exception e) {
            throw new UnsupportedDrmException(UnsupportedDrmException.REASON_INSTANTIATION_ERROR, e);
        }
        // Expiry and other DRM events always flow through MediaDrmEventListener; per-key status
        // callbacks are added only when useKeyChangeListener survived the checks above.
        this.mediaDrm.addEventListener(new MediaDrmEventListener());
        if (useKeyChangeListener) {
            this.mediaDrm.addSessionListener(new KeyChangeListener());
        }
        // Unlike the later listener notifications, an exception from onSessionOpened is not caught
        // here and leaves the constructor.
        for (DrmEventListener listener : PlayerSDK.getCryptoFactories()) {
            listener.onSessionOpened(this, this.drmConfiguration, player);
        }
    }

    /**
     * Each factory passes null optional parameters, so key requests carry no extra parameters.
     */
    public static DrmSessionManager createPlayReady(PlayerController controller, DrmConfiguration drmConfiguration, TrackType trackType) throws UnsupportedDrmException {
        return new DrmSessionManager(PlayerUtils.playreadyUuid, controller, drmConfiguration, null, trackType);
    }

    public static DrmSessionManager createWidevine(PlayerController controller, DrmConfiguration drmConfiguration, TrackType trackType) throws UnsupportedDrmException {
        return new DrmSessionManager(PlayerUtils.widevineUuid, controller, drmConfiguration, null, trackType);
    }

    public static DrmSessionManager createWiseplay(PlayerController controller, DrmConfiguration drmConfiguration, TrackType trackType) throws UnsupportedDrmException {
        return new DrmSessionManager(PlayerUtils.wiseplayUuid, controller, drmConfiguration, null, trackType);
    }

    /**
     * Called from ManagedSession.acquire. Locking on the manager keeps the count consistent with
     * releaseSession and acquireSession, which use the same lock.
     */
    private synchronized void incrementOpenSessionCount(DrmSession session) {
        openSessionCount++;
    }

    void setPropertyForSchemes(String key, UUID... uuids) {
        keyStore.addKeys(key, uuids);
    }

    /**
     * Runs the full teardown only if references remain or a teardown is pending. It then releases
     * the MediaDrm and sets it to null; handleKeyResponse and CLOSE_SESSION check for null, so
     * late responses are dropped. Listeners are notified even when nothing was open.
     */
    @Override
    public synchronized void close() {
        if (openSessionCount > 0 || pendingRelease) {
            openSessionCount = 0;
            pendingRelease = false;
            closeSessionManager();
        }
        if (mediaDrm != null) {
            mediaDrm.release();
            mediaDrm = null;
        }
        notifySessionClosed();
    }

    /**
     * Releases a stored offline license: it loads the record, sends a KEY_TYPE_RELEASE request
     * built from the stored key set id, and gives the reply to MediaDrm. Only an empty array from
     * provideKeyResponse counts as removal and deletes the record from both the session key store
     * and the SDK store.
     */
    @Override
    public synchronized void remove() throws Exception {
        if (drmConfiguration == null || drmConfiguration.offlineId == null) {
            throw new IllegalStateException("DrmConfiguration must be set and contain a non-null offline " +
                    "id in order to remove a license.");
        }

        DrmKeyStorage keyRecord = getKeyRecord();

        if (keyRecord == null || keyRecord.keySetId == null) {
            throw new IllegalStateException("Cannot find the key for offlineId " + drmConfiguration.offlineId + " in the KeyStore");
        }
        ExoMediaDrm.KeyRequest keyRequest = mediaDrm.getKeyRequest(keyRecord.keySetId, null, MediaDrm
                .KEY_TYPE_RELEASE, optionalParams);
        byte[] returnedData = licenseCallback.executeKeyRequest(drmUuid, keyRequest);
        byte[] response = mediaDrm.provideKeyResponse(keyRecord.keySetId, returnedData);
        if (response.length == 0) {
            // The offline license has been removed. Remove it from the keyStore as well
            keyStore.removeKeys(keyRecord.keySetId);
            PlayerSDK.drmManager.removeKey(drmConfiguration.offlineId);
        }

    }

    private DrmKeyStorage getKeyRecord() {
        return getKeyStore().loadKey(drmConfiguration.offlineId);
    }

    /**
     * Accepts init data when scheme data for this UUID exists or can be derived by
     * getSchemeInitData. With neither, init data holding exactly one common-PSSH entry is still
     * accepted. Scheme type then decides: null or cenc pass, and cbc1, cbcs and cens need API 24.
     * For example, cbcs on API 23 returns false.
     */
    public synchronized boolean canAcquireSession(DrmInitData drmInitData) {
        DrmInitData.SchemeData schemeData = DrmUtils.getSchemeData(drmInitData, drmUuid);
        if (schemeData == null && getSchemeInitData(drmInitData) == null) {
            if (drmInitData.schemeDataCount == 1 && drmInitData.get(0).matches(C.COMMON_PSSH_UUID)) {
                Logger.w("DrmSessionManager", "CENC init data is present only, assume supported");
                return true;
            }
            return false;
        }
        String schemeType = drmInitData.schemeType;
        if (schemeType == null || "cenc".equals(schemeType)) {
            return true;
        } else if ("cbc1".equals(schemeType) || "cbcs".equals(schemeType) ||
                "cens".equals(schemeType)) {
            return Util.SDK_INT >= Build.VERSION_CODES.N;
        }
        // Unknown scheme types are assumed to be supported
        return true;
    }

    @Override
    public Class<? extends ExoMediaCrypto> getExoMediaCryptoType(Format format) {
        // Clear formats need no crypto. Protected ones get FrameworkMediaCrypto when
        // canAcquireSession accepts the init data, and UnsupportedMediaCrypto otherwise.
        if (format.drmInitData == null) {
            return null;
        }
        return this.canAcquireSession(format.drmInitData) ? FrameworkMediaCrypto.class : UnsupportedMediaCrypto.class;
    }

    @Override
    public DrmSession acquireSession(Looper looper, DrmSessionEventListener.EventDispatcher eventDispatcher, Format format) {
        // Formats without init data get the placeholder session, if any. The session is handed
        // out acquired, and the caller releases it.
        DrmSession session = format.drmInitData == null ? acquirePlaceholderSession(looper, com.google.android.exoplayer2.util.MimeTypes.getTrackType(format.sampleMimeType))
                : acquireSession(looper, format.drmInitData, false, false);
        // A null placeholder result returns no session. ErrorSession.acquire does nothing, so
        // error sessions never change openSessionCount.
        if (session != null) {
            session.acquire(eventDispatcher);
        }
        return session;
    }

    @Override
    public boolean isSessionSharingEnabled() {
        return sessionSharingEnabled;
    }

    /**
     * Downloads licenses outside playback. If keySetId is null, it opens a MediaDrm session into
     * it, provisioning once when opening reports NotProvisionedException and then opening again.
     * Any failure during that provisioning is wrapped in ProvisioningManager.ProvisionException.
     */
    @Override
    public synchronized void storeOfflineKeys(DrmInitData videoFormat,
                                              DrmInitData audioFormat) throws Exception {
        if (licenseCallback == null) {
            Logger.e("DrmSessionManager", "Unable to store offline key: no loader callback " +
                    "specified!");
            return;
        }
        if (keySetId == null) {
            try {
                keySetId = openDrmSession();
            } catch (NotProvisionedException e) {
                try {
                    ExoMediaDrm.ProvisionRequest request = mediaDrm
                            .getProvisionRequest();
                    byte[] returnedData = licenseCallback.executeProvisionRequest(drmUuid, request);
                    // update mediaDrm
                    mediaDrm.provideProvisionResponse(returnedData);
                    keySetId = openDrmSession();
                } catch (Exception e2) {
                    throw new ProvisioningManager.ProvisionException(e2);
                }
            }
        }
        // The key type is offline only when an offline id and the SDK key store are both present;
        // otherwise licenses are fetched as streaming and not persisted.
        final boolean offline = isOfflineStorageAvailable();
        final int keyType = offline ? MediaDrm.KEY_TYPE_OFFLINE : MediaDrm.KEY_TYPE_STREAMING;
        Logger.d("DrmSessionManager", "License request key type: " + (offline ? "offline" : "streaming"));
        boolean keyLoaded = false;
        // A manager for Audio tracks loads only audio data and other track types load only video
        // data; a null track type loads both. For example, trackType Video given both formats
        // loads only the video license.
        if (videoFormat != null && (trackType == null || trackType != TrackType.Audio)) {
            Logger.i("DrmSessionManager", "Load license with video init data");
            keyLoaded |= loadLicense(videoFormat, keyType);
        }
        if (audioFormat != null && (trackType == null || trackType == TrackType.Audio)) {
            Logger.i("DrmSessionManager", "Load license with audio init data");
            keyLoaded |= loadLicense(audioFormat, keyType);
        }
        // Audio-only content: with no video data and no license loaded yet (because a non-audio
        // track type skipped audio, or the audio load returned false), the audio data is loaded
        // anyway.
        if (!keyLoaded && videoFormat == null && audioFormat != null) {
            Logger.i("DrmSessionManager", "Load license with audio-only init data");
            keyLoaded = loadLicense(audioFormat, keyType);
        }
        if (keyLoaded) {
            Logger.i("DrmSessionManager", "License data loaded");
        }

    }

    /**
     * A placeholder exists only when key rotation support is forced and the device does not need
     * keys to configure the codec. It is created once from empty DrmInitData and cached. Otherwise
     * this returns null.
     */
    public DrmSession acquirePlaceholderSession(Looper playbackLooper, int trackType) {
        if (PlayerSDK.forceKeyRotationSupport && !FrameworkMediaCrypto.WORKAROUND_DEVICE_NEEDS_KEYS_TO_CONFIGURE_CODEC && placeholderSession == null) {
            placeholderSession = acquireSession(playbackLooper, new DrmInitData(), false, true);
        }
        return placeholderSession;
    }

    /**
     * No work here: setup happens lazily in acquireSession and teardown in close().
     */
    @Override
    public void prepare() {
    }

    @Override
    public void release() {
    }

    /**
     * Synchronized core of acquisition. First it reuses a live matching session, cancelling any
     * pending teardown. Otherwise, while references exist, it adds or shares a session. With no
     * references it runs the deferred teardown, binds the looper, starts the request thread and
     * opens a fresh session that may trigger provisioning. Failures return an ErrorSession rather
     * than throwing.
     */
    private synchronized DrmSession acquireSession(Looper playbackLooper,
                                                            DrmInitData initData,
                                                            boolean prefetch, boolean placeholder) {
        Logger.d("DrmSessionManager", "Session " + (prefetch ? "prefetch" : "acquire") +
                ", placeholder is " + placeholder);
        Assertions.checkState(this.playbackLooper == null || this.playbackLooper == playbackLooper);
        ManagedSession existing = findReusableSession(initData, prefetch);
        if (existing != null) {
            Logger.d("DrmSessionManager", "Reusing session ref count is " + existing.refCount +
                    ", session id = " + DrmUtils.toHex(existing.request.sessionId));
            // A real acquire of a session that was only prefetched clears its prefetch flag.
            // handleKeyResponse will then treat the rotated session as live and point keySetId at
            // it.
            if (!prefetch && existing.request.prefetch.compareAndSet(true, false)) {
                Logger.d("DrmSessionManager", "Setting prefetch to false for already ongoing request");
            }
            // The reused session is live again, so the deferred teardown must not close it.
            if (pendingRelease) {
                Logger.d("DrmSessionManager", "Cancel pending release");
                pendingRelease = false;
            }
            return existing;
        }
        Logger.d("DrmSessionManager", "Adding session, current open count is " + openSessionCount);
        // Sessions are already referenced. In multi-session mode createOrReuseSession adds one
        // with provisioning disallowed. In single-session mode, the first stored session is
        // returned for any init data.
        if (openSessionCount != 0) {
            if (!PlayerSDK.forceSingleSession && trackType != TrackType.Other) {
                DrmSession session = createOrReuseSession(initData, prefetch, placeholder);
                if (session instanceof ErrorSession) {
                    Logger.e("DrmSessionManager", "Error adding session, open count is " + openSessionCount);
                }
                return session;
            }
            // With nothing stored there is no session to share, so an error session is returned.
            if (sessionsByInitData.size() != 0) {
                return sessionsByInitData.entrySet().iterator().next().getValue();
            }
            Logger.e("DrmSessionManager", "Error adding session, open count is " + openSessionCount);
            return createErrorSession(new IllegalStateException("Forced single drm session which is null"));
        }
        // No references remain, so the deferred teardown runs now. The new session then starts
        // with empty maps, a cleared key store and no primary or secondary id.
        if (pendingRelease) {
            pendingRelease = false;
            Logger.d("DrmSessionManager", "Processing pending release");
            closeSessionManager();
        }
        // The playback handlers are made once, along with the looper binding, and survive later
        // teardowns.
        if (this.playbackLooper == null) {
            this.playbackLooper = playbackLooper;
            sessionEventHandler = new SessionEventHandler(playbackLooper);
            responseHandler = new ResponseHandler(playbackLooper);
        }
        // closeSessionManager quits the request thread and sets the handler to null, so each fresh
        // start after a teardown gets a new thread.
        if (requestHandler == null) {
            requestThread = new HandlerThread("DrmRequestHandler");
            requestThread.start();
            requestHandler = new LicenseRequestHandler(requestThread.getLooper());
        }
        DrmInitData.SchemeData schemeInitData = getSchemeInitData(initData);
        // A placeholder may proceed without scheme data; any other session records the error as
        // the shared session error and returns an ErrorSession.
        if (schemeInitData == null && !placeholder) {
            IllegalStateException cause = new IllegalStateException("Error finding scheme data for uuid: " + drmUuid);
            setSessionError(cause);
            Logger.e("DrmSessionManager", "Error adding session, open count is " + openSessionCount);
            return createErrorSession(cause);
        }
        final UUID[] defaultKeyIds = getDefaultKeyIds(initData);
        ManagedSession session = createSession(new SessionRequest(schemeInitData, prefetch), defaultKeyIds, placeholder);
        Logger.d("DrmSessionManager", "Created session, default key ids count is " +
                (defaultKeyIds != null ? defaultKeyIds.length : 0));
        // This first-session path allows provisioning and is the only path that reports
        // onSessionAcquired to listeners.
        sessionsByInitData.put(initData, session);
        openSession(true, session);
        notifySessionAcquired(initData);
        return session;
    }

    /**
     * Drops one reference. Reaching zero only marks pendingRelease, so MediaDrm sessions stay open
     * for a quick reacquire. Listeners are told on every call, even when the count was already
     * zero.
     */
    private synchronized void releaseSession(DrmSession session) {
        if (openSessionCount > 0) {
            openSessionCount--;
            Logger.d("DrmSessionManager", "Release session, open count changed from " +
                    (openSessionCount + 1) + " to " + openSessionCount);
            if (openSessionCount == 0) {
                pendingRelease = true;
                Logger.d("DrmSessionManager", "Session open count is 0, setting pending release");
            }
        }
        notifySessionReleased(session);
    }

    /**
     * Reads the MediaDrm hdcpLevel property. Any failure, including a call after close() set
     * mediaDrm to null, yields null.
     */
    public String getHdcpLevel() {
        try {
            return mediaDrm.getPropertyString("hdcpLevel");
        } catch (Exception e) {
            Logger.w("DrmSessionManager", "Unknown HDCP level");
            return null;
        }
    }

    public TrackType getTrackType() {
        return trackType;
    }

    public DrmSession.DrmSessionException getSessionError() {
        synchronized (this) {
            return sessionError;
        }
    }

    /**
     * Persists the offline key set returned by provideKeyResponse. It refuses null input, missing
     * offline storage, and Widevine licenses whose PersistAllowed status is present but not True
     * (ignoring case); an absent entry counts as allowed. Status is queried on keySetId, not on
     * the returned key set.
     */
    private boolean storeOfflineKey(byte[] response) {
        if (response == null) {
            Logger.e("DrmSessionManager", "Unable to store offline key: no keySetID");
            return false;
        }

        if (!isOfflineStorageAvailable()) {
            //If offline storage is not enabled stop here
            Logger.e("DrmSessionManager", "Unable to store offline key: no offline storage " +
                    "supported! Offline ID: " + ((drmConfiguration != null && drmConfiguration.offlineId != null) ? drmConfiguration.offlineId : "<not-specified>") +
                    " KeyStore: " + ((getKeyStore() != null) ? "yes" : "no"));
            return false;
        }

        boolean persistAllowed = true;
        if (PlayerUtils.widevineUuid.equals(drmUuid)) {
            Map<String, String> keyStatus = mediaDrm.queryKeyStatus(keySetId);
            persistAllowed = !keyStatus.containsKey("PersistAllowed") ||
                    keyStatus.get("PersistAllowed").equalsIgnoreCase("True");

        }
        if (!persistAllowed) {
            Logger.e("DrmSessionManager", "Unable to store offline key: Widevine license does " +
                    "not permit storage!");
            return false;
        } else {
            // The record carries expiry timing when the callback can supply a server time;
            // otherwise it holds the key set id alone.
            DrmKeyStorage licensePersistence = queryKeyStatusFor(response);
            storeKeySetId(licensePersistence);
            //Dump the current License State
            final Map<String, String> queryKeyStatus = queryKeyStatus();
            for (Map.Entry<String, String> entry : queryKeyStatus.entrySet()) {
                Logger.i("DrmSessionManager", "License Key Status for stored License: " + entry
                        .getKey() + " -> " + entry.getValue());
            }
            return true;
        }
    }

    /**
     * Wraps the cause in DrmSessionException; the Sync variant below stores an existing exception
     * as it is.
     */
    private void setSessionError(Exception e) {
        synchronized (this) {
            this.sessionError = new DrmSession.DrmSessionException(e);
        }
    }

    private void setSessionErrorSync(DrmSession.DrmSessionException e) {
        synchronized (this) {
            this.sessionError = e;
        }
    }

    /**
     * Full teardown, called only from close() and acquireSession, which both hold the manager
     * lock. It drops every pending handler message, so responses already queued are discarded, and
     * stops the request thread. It closes extra sessions asynchronously, clears the key store,
     * session map and shared error, and closes secondary then primary. A DrmSchemeProvider
     * callback then gets initialize(). playbackLooper and both playback handlers are kept.
     */
    private void closeSessionManager() {
        Logger.d("DrmSessionManager", "Close DRM session manager");
        if (sessionEventHandler != null) {
            sessionEventHandler.removeCallbacksAndMessages(null);
        }

        if (responseHandler != null) {
            responseHandler.removeCallbacksAndMessages(null);
        }
        if (requestHandler != null) {
            requestHandler.removeCallbacksAndMessages(null);
            requestHandler = null;
        }
        if (requestThread != null) {
            requestThread.quit();
            requestThread = null;
        }

        //Ensure to close all active sessions
        for (Map.Entry<DrmInitData, ManagedSession> entry : sessionsByInitData.entrySet()) {
            final SessionRequest managedSession = entry.getValue().request;
            // The primary and secondary ids are skipped by reference here and closed below after
            // the maps are cleared. Released sessions are skipped because they are already
            // closed.
            if (managedSession.sessionId != null && managedSession.sessionId != secondarySessionKey &&
                    managedSession.sessionId != primarySessionKey) {
                if (managedSession.state == SessionRequest.STATE_RELEASED) {
                    continue;
                }
                Logger.d("DrmSessionManager", "Closing additional session " + DrmUtils.toHex(managedSession
                        .sessionId));
                closeDrmSessionKey(managedSession.sessionId, false);
            }
        }

        // Clearing happens after the loop above, which reads the map's sessions, and before the
        // primary and secondary are closed.
        keyStore.clear();
        sessionsByInitData.clear();
        sessionError = null;

        // Close primary and secondary session
        if (secondarySessionKey != null) {
            Logger.d("DrmSessionManager", "Closing secondary session " + DrmUtils.toHex(secondarySessionKey));
            closeDrmSessionKey(secondarySessionKey, false);
            secondarySessionKey = null;
        }

        if (primarySessionKey != null) {
            Logger.d("DrmSessionManager", "Closing Primary session " + DrmUtils.toHex(primarySessionKey));
            closeDrmSessionKey(primarySessionKey, false);
            primarySessionKey = null;
        }

        // Callbacks that report key ids are given initialize(), so ids from an earlier license are
        // not carried into the next session.
        if (licenseCallback != null && licenseCallback instanceof DrmSchemeProvider) {
            ((DrmSchemeProvider) licenseCallback).initialize();
        }

        activeOfflineId = null;
    }

    /**
     * Calls onReady on each registered listener; an exception from one is logged and skipped, so
     * the rest still run and close() completes.
     */
    private void notifySessionClosed() {
        for (DrmEventListener listener : PlayerSDK.getCryptoFactories()) {
            try {
                listener.onReady();
            } catch (Exception e2) {
                Logger.w("DrmSessionManager", "sessionClosed exception for " + listener.getClass
                        ().getName() + ": " + e2);
            }
        }
    }

    /**
     * Used while other sessions are referenced. Placeholders skip reuse. A new session is stored
     * and opened with provisioning disallowed, so NotProvisionedException sets STATE_ERROR instead
     * of starting provisioning. No acquisition notification is sent on this path.
     */
    private DrmSession createOrReuseSession(DrmInitData initData, boolean prefetch,
                                                                  boolean placeholder) {

        DrmSession session = null;

        if (!placeholder) {
            session = findReusableSession(initData, prefetch);
        }
        if (session == null) {
            DrmInitData.SchemeData schemeInitData = this.getSchemeInitData(initData);
            if (schemeInitData == null && !placeholder) {
                IllegalStateException cause = new IllegalStateException("Media does not support " +
                        "uuid: " + drmUuid);
                setSessionError(cause);
                session = createErrorSession(cause);
            } else {
                final UUID[] defaultKeyIds = getDefaultKeyIds(initData);
                ManagedSession managedSession = createSession(new SessionRequest(schemeInitData, prefetch),
                        defaultKeyIds, placeholder);
                session = managedSession;
                sessionsByInitData.put(initData, managedSession);
                openSession(false, managedSession);
            }

        }
        return session;
    }

    private ErrorSession createErrorSession(Exception e) {
        return new ErrorSession(e);
    }

    /**
     * A RenewableSession is chosen when the configuration sets renewalThresholdMs; it is always
     * built as a non-placeholder.
     */
    private ManagedSession createSession(SessionRequest request, UUID[] defaultKeyIds,
                                         boolean placeholder) {
        if (drmConfiguration == null || drmConfiguration.renewalThresholdMs == C.TIME_UNSET) {
            return new ManagedSession(request, defaultKeyIds, placeholder);
        } else {
            return new RenewableSession(request, defaultKeyIds);
        }
    }

    /**
     * Two passes. First, an exact or compatible init-data match is returned if it is neither
     * released nor errored. Second, any live non-placeholder session whose key ids contain the key
     * id parsed from this init data is returned. A prefetch never changes which session is
     * primary.
     */
    private ManagedSession findReusableSession(DrmInitData initData, boolean prefetch) {
        ManagedSession match = findExistingSession(initData);
        if (match != null) {
            if (match.request.state != SessionRequest.STATE_RELEASED &&
                    match.request.state != SessionRequest.STATE_ERROR) {
                // We already have a session, reusing it
                Logger.d("DrmSessionManager", "Reuse existing session with id " + DrmUtils.toHex(match
                        .request.sessionId) + ", state is " + match.request.state);
                if (prefetch) {
                    Logger.d("DrmSessionManager", "Ignoring requested prefetch as session exists" +
                            " and is valid");
                } else if (
                        match.request.sessionId != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !sessionSharingEnabled && primarySessionKey != null &&
                                !Arrays.equals(match.request.sessionId, primarySessionKey)) {
                    // Below API 23 without sharing, a normal reuse makes the matched session
                    // primary. The old primary is first marked released so later lookups and
                    // teardown skip it, then closed synchronously; keySetId follows the new
                    // primary.
                    for (ManagedSession s : sessionsByInitData.values()) {
                        if (Arrays.equals(s.request.sessionId, primarySessionKey)) {
                            s.setState(SessionRequest.STATE_RELEASED);
                            break;
                        }
                    }
                    closeDrmSessionKey(primarySessionKey, true);
                    primarySessionKey = match.request.sessionId;
                    keySetId = primarySessionKey;
                    if (Arrays.equals(primarySessionKey, secondarySessionKey)) {
                        secondarySessionKey = null;
                    }
                    // Clearing the flag keeps the new primary open on paths that close only
                    // rotation sessions: CLOSE_SESSION messages and tryRestoreOfflineKeys.
                    match.request.keyRotation = false;
                }
                return match;
            }

        }

        // Seek for a match within any session (we might reuse unrelated sessions)
        for (ManagedSession entry : sessionsByInitData.values()) {
            // Key-id matching lets one session serve different init data carrying the same key,
            // e.g. separate audio and video PSSH boxes.
            final SessionRequest request = entry.request;
            int state = request.state;
            if (state != SessionRequest.STATE_RELEASED && state != SessionRequest.STATE_ERROR &&
                    !entry.isPlaceholder() && request.matchesInitData(initData)) {
                Logger.d("DrmSessionManager", "Reuse supported session");
                return entry;
            }
        }
        Logger.d("DrmSessionManager", "No session to reuse");
        return null;
    }

    private ManagedSession findExistingSession(DrmInitData initData) {
        // Exact DrmInitData equality is tried first. Otherwise the first stored key for which
        // DrmUtils.isCompatible(key, initData) holds is used.
        ManagedSession match = sessionsByInitData.get(initData);
        if (match == null) {
            for (Map.Entry<DrmInitData, ManagedSession> entry : sessionsByInitData
                    .entrySet()) {
                if (DrmUtils.isCompatible(entry.getKey(), initData)) {
                    match = entry.getValue();
                    Logger.d("DrmSessionManager", "Found existing session, matching DRM init data");
                    break;
                }
            }
        } else {
            Logger.d("DrmSessionManager", "Found existing session, equal DRM init data");
        }
        return match;
    }

    /**
     * Returns scheme data for this manager's UUID, building it when the media lacks it. Widevine
     * data is built from a PlayReady key id. PlayReady or Wiseplay headers are converted from
     * Widevine data. Data carrying only key ids gets a generated Widevine PSSH. Per-device
     * reshaping follows and the Widevine key id is logged. Null is returned when nothing usable
     * results.
     */
    private DrmInitData.SchemeData getSchemeInitData(DrmInitData initData) {
        DrmInitData.SchemeData schemeInitData = DrmUtils.getSchemeData(initData, drmUuid);
        if (schemeInitData == null && drmUuid.equals(PlayerUtils.widevineUuid)) {
            Logger.d("DrmSessionManager", "Scheme init data is null");
            DrmInitData.SchemeData playreadyData = DrmUtils.getSchemeData(initData, PlayerUtils.playreadyUuid);
            if (playreadyData != null && playreadyData.data != null) {
                // parseSchemeSpecificData yields null when the bytes are not a PSSH atom for that
                // UUID; the raw bytes are then taken as the header itself.
                byte[] availableData = PsshAtomUtil.parseSchemeSpecificData(playreadyData.data, PlayerUtils.playreadyUuid);
                if (availableData == null) {
                    availableData = playreadyData.data;
                }
                UUID keyId = DrmUtils.extractPlayReadyKeyId(availableData);
                Logger.i("DrmSessionManager", "Using PlayReady data to generate Widevine Header for key id: " + keyId);
                if (keyId != null) {
                    // With a configuration, the generated header gets the key id bytes, the
                    // configured contentId and "default"; without one, it gets empty bytes and
                    // empty strings.
                    byte[] widevineData = branovexDrmConfig != null ? DrmUtils.createPssh(keyId,
                            DrmUtils.uuidToBytes(keyId),
                            branovexDrmConfig.contentId, "default") : DrmUtils.createPssh(keyId, new byte[0], "", "");
                    byte[] data = PsshAtomUtil.buildPsshAtom(PlayerUtils.widevineUuid, widevineData);

                    schemeInitData = new DrmInitData.SchemeData(drmUuid, playreadyData
                            .mimeType, data);
                }
            }
        } else if (schemeInitData == null && drmUuid.equals(PlayerUtils.playreadyUuid)) {
            DrmInitData.SchemeData widevineData = DrmUtils.getSchemeData(initData, PlayerUtils.widevineUuid);
            if (widevineData != null && widevineData.data != null) {
                Logger.i("DrmSessionManager", "Using Widevine data to generate Playready header");
                byte[] wvData = PsshAtomUtil.parseSchemeSpecificData(widevineData.data, PlayerUtils.widevineUuid);
                if (wvData == null) {
                    wvData = widevineData.data;
                }
                // The converter also receives the configured customData; a null result leaves
                // schemeInitData null, and the method then returns null.
                wvData = DrmUtils.convertToPlayReady(wvData, drmConfiguration.customData);
                if (wvData == null) {
                    Logger.w("DrmSessionManager", "Unable to create Playready header from Widevine data!");
                } else {
                    byte[] data = PsshAtomUtil.buildPsshAtom(PlayerUtils.playreadyUuid, wvData);

                    schemeInitData = new DrmInitData.SchemeData(drmUuid, widevineData
                            .mimeType, data);
                }
            }
        } else if (schemeInitData == null && drmUuid.equals(PlayerUtils.wiseplayUuid)) {
            DrmInitData.SchemeData widevineData = DrmUtils.getSchemeData(initData, PlayerUtils.widevineUuid);
            if (widevineData != null && widevineData.data != null) {
                Logger.i("DrmSessionManager", "Using Widevine data to generate Wiseplay header");
                byte[] wvData = PsshAtomUtil.parseSchemeSpecificData(widevineData.data, PlayerUtils.widevineUuid);
                if (wvData == null) {
                    wvData = widevineData.data;
                }
                wvData = DrmUtils.buildWiseplayHeader(wvData, drmConfiguration.customData);
                if (wvData == null) {
                    Logger.w("DrmSessionManager", "Unable to create Wiseplay header from Widevine data!");
                } else {
                    byte[] data = PsshAtomUtil.buildPsshAtom(PlayerUtils.wiseplayUuid, wvData);

                    schemeInitData = new DrmInitData.SchemeData(drmUuid, widevineData
                            .mimeType, data);
                }
            }
        }

        if (schemeInitData == null) {
            Logger.d("DrmSessionManager", "Unable to prepare scheme init data as it is null");
            return null;
        }

        final UUID[] schemeKeyIds = DrmUtils.getKeyIds(schemeInitData);
        // Scheme data that has key ids but no bytes gets a generated Widevine PSSH for the first
        // key id. It is labelled with this manager's UUID and video/mp4, and all original key ids
        // are kept.
        if (schemeInitData.data == null && schemeKeyIds != null && schemeKeyIds.length > 0) {
            Logger.i("DrmSessionManager", "Generating Widevine Header for KID: " + schemeKeyIds[0]);
            byte[] wvHeader;
            if (branovexDrmConfig != null) {
                wvHeader = DrmUtils.createPssh(schemeKeyIds[0], DrmUtils.uuidToBytes(schemeKeyIds[0])
                        , branovexDrmConfig.contentId, "default");
            } else {
                wvHeader = DrmUtils.createPssh(schemeKeyIds[0], new byte[0], "", "");
            }
            byte[] psshAtom = PsshAtomUtil.buildPsshAtom(PlayerUtils.widevineUuid, wvHeader);

            schemeInitData = DrmUtils.withKeyIds(new DrmInitData.SchemeData(drmUuid, null, "video/mp4",
                    psshAtom), schemeKeyIds);
        }

        if (schemeInitData.data == null) {
            Logger.d("DrmSessionManager", "Unable to prepare scheme init data as its data is null");
            return null;
        }
        // Below API 21, Widevine receives the bare scheme-specific payload instead of the whole
        // PSSH atom; if the data is not such an atom it is left as is.
        if (Util.SDK_INT < Build.VERSION_CODES.LOLLIPOP && PlayerUtils.widevineUuid.equals(drmUuid)) {
            byte[] data = PsshAtomUtil.parseSchemeSpecificData(schemeInitData.data, PlayerUtils.widevineUuid);
            if (data != null) {
                schemeInitData = new DrmInitData.SchemeData(drmUuid, schemeInitData.mimeType, data);
            }
        }
        // PlayReady on devices matching this manufacturer and model-prefix check likewise receives
        // the bare scheme-specific payload.
        if (PlayerUtils.playreadyUuid.equals(drmUuid) && Build.MANUFACTURER.equals("Amazon") && Build.MODEL.startsWith("AFT")) {
            byte[] data = PsshAtomUtil.parseSchemeSpecificData(schemeInitData.data, PlayerUtils.playreadyUuid);
            if (data != null) {
                schemeInitData = new DrmInitData.SchemeData(drmUuid, schemeInitData.mimeType, data);
            }
        }

        // The key id is extracted for logging only; any failure is caught so it never stops
        // session setup.
        if (PlayerUtils.widevineUuid.equals(drmUuid) && schemeInitData.data != null) {

            byte[] psshData = PsshAtomUtil.parseSchemeSpecificData(schemeInitData.data, PlayerUtils.widevineUuid);
            if (psshData == null) {
                psshData = schemeInitData.data;
            }
            try {
                UUID uuid = DrmUtils.extractWidevineKeyId(psshData);
                if (uuid == null) {
                    Logger.w("DrmSessionManager", "Unable to extract KID from Widevine header!");
                } else {
                    Logger.i("DrmSessionManager", "Widevine KID: " + uuid.toString());
                }
            } catch (Exception e) {
                Logger.w("DrmSessionManager", "Unable to read Widevine KID: " + e.getMessage());
            }
        }
        return schemeInitData;

    }

    /**
     * Takes key ids from the first scheme entry that has any, whatever its UUID; null when no
     * entry carries key ids.
     */
    private UUID[] getDefaultKeyIds(DrmInitData initData) {
        for (int i = 0; i < initData.schemeDataCount; i++) {
            final UUID[] defaultKeyIds = DrmUtils.getKeyIds(initData.get(i));
            if (defaultKeyIds != null) {
                return defaultKeyIds;
            }
        }
        return null;
    }

    /**
     * Listener exceptions are logged and skipped here and in notifySessionReleased, so one failing
     * listener cannot break acquisition or release.
     */
    private void notifySessionAcquired(DrmInitData initData) {
        for (DrmEventListener listener : PlayerSDK.getCryptoFactories()) {
            try {
                listener.onSessionAcquired(initData);
            } catch (Exception e2) {
                Logger.w("DrmSessionManager", "sessionAcquired exception for " + listener.getClass
                        ().getName() + ": " + e2);
            }
        }
    }

    private void notifySessionReleased(DrmSession session) {
        for (DrmEventListener listener : PlayerSDK.getCryptoFactories()) {
            try {
                listener.onSessionChanged(session);
            } catch (Exception e2) {
                Logger.w("DrmSessionManager", "sessionReleased exception for " + listener.getClass
                        ().getName() + ": " + e2);
            }
        }
    }

    /**
     * Offline use needs a configuration with a non-empty offlineId and an SDK-wide key store; all
     * three are re-checked on every call.
     */
    private boolean isOfflineStorageAvailable() {
        return drmConfiguration != null
                && drmConfiguration.offlineId != null
                && !drmConfiguration.offlineId.isEmpty()
                && getKeyStore() != null;

    }

    /**
     * The SDK-wide persistent store for offline records, distinct from the per-manager keyStore
     * field.
     */
    private DrmKeyStore getKeyStore() {
        return PlayerSDK.drmManager;
    }

    /**
     * Replaces the configuration and passes it on to a DrmConfigAware callback, so the next key
     * request uses it; RenewableSession calls this before opening a renewal.
     */
    void setDrmConfiguration(DrmConfiguration config) {
        drmConfiguration = config;
        if (licenseCallback instanceof DrmConfigAware) {
            ((DrmConfigAware) licenseCallback).setDrmConfig(drmConfiguration);
        }
    }

    LicenseState getDrmKeyStoreLookup(UUID keyId) {
        return keyStore.getStatus(keyId);
    }

    /**
     * NotProvisionedException is rethrown unchanged so callers can start provisioning; any other
     * open failure is wrapped with code 0.
     */
    private byte[] openDrmSession() throws NotProvisionedException, BranovexMediaDrm
            .BranovexMediaDrmException {
        activeSessionCount++;
        byte[] sessionId;

        try {
            sessionId = this.mediaDrm.openSession();
        } catch (Exception e) {
            if (e instanceof NotProvisionedException) {
                throw (NotProvisionedException) e;
            }
            throw new BranovexMediaDrm.BranovexMediaDrmException(0, e);
        }

        Logger.d("DrmSessionManager", "Opened DRM session " + DrmUtils.toHex(sessionId) + " Open sessions: " + activeSessionCount);
        return sessionId;
    }

    /**
     * Turns forwarded MediaDrm events into actions on the playback looper, and ignores all of them
     * while no session is referenced.
     */
    @SuppressLint("HandlerLeak")
    private class SessionEventHandler extends Handler {

        public SessionEventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (openSessionCount == 0) {
                return;
            }
            switch (msg.what) {
                case MediaDrm.EVENT_PROVISION_REQUIRED:
                    requestProvisioning();
                    break;
                case MediaDrm.EVENT_KEY_REQUIRED:
                    // Do not renew a Wiseplay license that does not allow renewal
                    if (PlayerUtils.wiseplayUuid.equals(drmUuid)) {
                        final Map<String, String> keyStatus = queryKeyStatus();
                        if ("False".equals(keyStatus.get("RenewAllowed"))) {
                            return;
                        }
                    }
                    // Both sessions missing keys and sessions already holding keys are
                    // re-requested, so a key-required event also renews existing licenses.
                    requestLicensesForSessions();
                    break;
                case MediaDrm.EVENT_KEY_EXPIRED:
                    // Records KeysExpiredException as the shared error, which every ManagedSession
                    // then reports.
                    setSessionError(new KeysExpiredException());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens a MediaDrm session for the ManagedSession and starts its license request.
     * NotProvisionedException starts provisioning only when allowed; otherwise, and for any other
     * failure, the session enters STATE_ERROR and the shared error is set.
     */
    private void openSession(boolean allowProvisioning, ManagedSession session) {
        Logger.d("DrmSessionManager", "Opening session, allow provisioning is " + allowProvisioning);
        try {
            Logger.d("DrmSessionManager", "Primary session id is " + (primarySessionKey != null ?
                    DrmUtils.toHex(primarySessionKey) : " not yet created"));
            byte[] sessionId;
            // A new primary is opened when none exists, or when sharing is off, the session is not
            // a prefetch, and the configuration is not multi-session. Otherwise an extra session
            // is opened and marked for key rotation. For example, sharing off with a primary
            // present: a normal acquire replaces the primary, while a prefetch opens an extra
            // rotation session.
            if (primarySessionKey == null || (!sessionSharingEnabled && !session.request.prefetch.get()
                    && !drmConfiguration.isMultiSessionEnabled())) {

                // The old primary is marked released before being closed synchronously, so its
                // ManagedSession is skipped by reuse lookups and by teardown.
                if (primarySessionKey != null) {
                    Logger.d("DrmSessionManager", "Closing primary session as not using key rotation");
                    for (ManagedSession s : sessionsByInitData.values()) {
                        if (Arrays.equals(s.request.sessionId, primarySessionKey)) {
                            s.setState(SessionRequest.STATE_RELEASED);
                            break;
                        }
                    }
                    closeDrmSessionKey(primarySessionKey, true);
                }

                sessionId = primarySessionKey = openDrmSession();
                keySetId = primarySessionKey;
            } else {
                sessionId = openDrmSession();
                session.request.keyRotation = true;
            }

            session.request.sessionId = sessionId;
            // The crypto session exists before any keys arrive, and the state moves from
            // MISSING_KEYS to OPENING.
            session.cryptoSession = mediaDrm.createCryptoSession(sessionId);
            session.setState(SessionRequest.STATE_OPENING);

            // Registering the default key ids lets the key store report per-key status for this
            // session before the license returns.
            if (session.request.sessionId != null && session.defaultKeyIds != null) {
                keyStore.onSessionCreated(session.request.sessionId, session.defaultKeyIds);
            }

            // session.rotation is passed as skipOfflineRestore, so renewal sessions always ask the
            // server instead of restoring stored keys.
            requestLicense(session, optionalParams, session.rotation);

        } catch (NotProvisionedException e) {
            if (allowProvisioning) {
                session.setState(SessionRequest.STATE_MISSING_KEYS);
                requestProvisioning();
            } else {
                session.setState(SessionRequest.STATE_ERROR);
                setSessionError(e);
            }
        } catch (Exception e) {
            session.setState(SessionRequest.STATE_ERROR);
            setSessionError(e);
        }
    }

    /**
     * Re-drives every stored session after provisioning or EVENT_KEY_REQUIRED. Sessions missing
     * keys, and sessions that already hold keys (after their supported key ids are cleared), are
     * opened if they have no MediaDrm session yet and are otherwise re-requested. Opening, errored
     * and released sessions are skipped.
     */
    private void requestLicensesForSessions() {
        for (ManagedSession session : this.sessionsByInitData.values()) {
            final SessionRequest request = session.request;
            if (request.state == SessionRequest.STATE_MISSING_KEYS) {
                if (request.sessionId == null) {
                    this.openSession(false, session);
                } else {
                    requestLicense(session, this.optionalParams, session.rotation);
                }
            } else if (request.state == SessionRequest.STATE_OPENED_WITH_KEYS) {
                // Renewal, we will need to reload the keys
                Logger.i("DrmSessionManager", "Requesting license after license renewal");
                if (session.request.supportedKeyIds != null) {
                    Logger.d("DrmSessionManager", "Clear supported KIDs for existing session");
                    session.request.supportedKeyIds.clear();
                }
                if (session.request.sessionId == null) {
                    this.openSession(false, session);
                } else {
                    requestLicense(session, this.optionalParams, session.rotation);
                }
            }
        }
    }

    private void requestProvisioning() {
        ProvisioningManager.requestProvisioning(drmUuid, this.mediaDrm,
                this.licenseCallback, new ProvisioningManager.ProvisionCallback() {
                    @Override
                    public void onProvisionError(ProvisioningManager.ProvisionException e) {
                        // Results are dropped once the playback thread has died, so nothing is
                        // posted to a dead looper; success and failure use the same
                        // PROVISION_RESULT message.
                        if (DrmSessionManager.this.playbackLooper.getThread().isAlive()) {
                            Message msg = responseHandler.obtainMessage(ResponseHandler.PROVISION_RESULT, e);
                            responseHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onProvisionSuccess(Object response) {
                        if (DrmSessionManager.this.playbackLooper.getThread().isAlive()) {
                            Message msg = responseHandler.obtainMessage(ResponseHandler.PROVISION_RESULT, response);
                            responseHandler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * Synchronous license download for storeOfflineKeys, on the caller's thread and against
     * keySetId. It tracks key ids around the request, applies the response, updates key statuses
     * when no key-change listener is used, and tries to persist. It returns true once the response
     * is applied even if persisting fails; request and MediaDrm errors propagate.
     */
    private boolean loadLicense(DrmInitData pFormat, int keyType) throws Exception {
        if (licenseCallback == null) {
            Logger.e("DrmSessionManager", "Unable to store offline key: no loader callback " +
                    "specified!");
            return false;
        }

        final DrmInitData.SchemeData schemeInitData = getSchemeInitData(pFormat);
        if (schemeInitData == null) {
            Logger.e("DrmSessionManager", "Unable to store offline key: no init data found!");
            return false;
        }

        final UUID[] originalKeyIds = getDefaultKeyIds(pFormat);

        //Create the license request
        List<DrmInitData.SchemeData> schemeData = new ArrayList<>();
        schemeData.add(schemeInitData);
        ExoMediaDrm.KeyRequest request = mediaDrm.getKeyRequest(keySetId,
                schemeData, keyType, optionalParams);
        // The key store is told about the session and then about the request, in the same order
        // openSession and requestLicense use for playback sessions.
        if (originalKeyIds != null) {
            keyStore.onSessionCreated(keySetId, originalKeyIds);
        }

        //Fire the license request
        byte[] response = licenseCallback.executeKeyRequest(drmUuid, request);

        if (originalKeyIds != null) {
            keyStore.onKeyRequestWithKeys(keySetId, originalKeyIds);
        }

        //Update & persist the keys ...
        byte[] persistentKeys = mediaDrm.provideKeyResponse(keySetId, response);

        // Make sure we have an updated metric builder
        this.player.getMetricsCollector().update();

        // Enqueue available key ids
        if (!useKeyChangeListener) {
            // Without a key-change listener, available keys come from the callback's key id list
            // when it is a DrmSchemeProvider; otherwise the key store is told that a response
            // arrived without key details.
            if (licenseCallback instanceof DrmSchemeProvider) {
                List<UUID> availableKeys = ((DrmSchemeProvider) licenseCallback).getUuids();
                keyStore.onKeyResponseWithKeys(keySetId, availableKeys);
            } else {
                keyStore.onKeyResponseWithNoInfo(keySetId);
            }
        }
        // storeOfflineKey re-checks offline storage, so streaming licenses reach here and just log
        // the failure.
        if (!storeOfflineKey(persistentKeys)) {
            Logger.e("DrmSessionManager", "Failed to store license");
        }
        return true;

    }

    /**
     * Runs on the playback looper. A null result goes straight to re-requesting licenses, and an
     * Exception becomes the shared error. A byte array is given to MediaDrm before every session
     * is re-driven; a server denial is wrapped as ProvisionException.
     */
    private void handleProvisionResult(Object result) {
        if (result == null) {
            requestLicensesForSessions();
        } else if (result instanceof Exception) {
            setSessionError((Exception) result);
        } else {
            try {
                mediaDrm.provideProvisionResponse((byte[]) result);
                requestLicensesForSessions();
            } catch (DeniedByServerException e) {
                setSessionError(new ProvisioningManager.ProvisionException(e));
            }
        }
    }

    /**
     * Playback-looper side of the request pipeline: it applies provisioning results and license
     * responses. CLOSE_SESSION closes only rotation sessions, synchronously, and only while the
     * MediaDrm exists.
     */
    @SuppressLint("HandlerLeak")
    private class ResponseHandler extends Handler {

        /**
         * KEY_RESPONSE is also the code posted to the request thread; LicenseRequestHandler sends
         * its result back with the same code.
         */
        public static final int PROVISION_RESULT = 0;
        public static final int KEY_RESPONSE = 1;
        private static final int CLOSE_SESSION = 2;

        public ResponseHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PROVISION_RESULT:
                    handleProvisionResult(msg.obj);
                    break;
                case KEY_RESPONSE:
                    LicenseRequest response = (LicenseRequest) msg.obj;
                    handleKeyResponse(response);
                    break;
                case CLOSE_SESSION:
                    SessionRequest request = (SessionRequest) msg.obj;
                    if (mediaDrm != null) {
                        if (request.sessionId != null && request.keyRotation) {
                            Logger.d("DrmSessionManager", "Closing stale DRM session");
                            closeDrmSessionKey(request.sessionId, true);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Carries a key request to the request thread and brings back the outcome in result: response
     * bytes or the Exception that ended the request.
     */
    private static class LicenseRequest {

        final ManagedSession session;
        Object result;
        final ExoMediaDrm.KeyRequest keyRequest;

        private LicenseRequest(ExoMediaDrm.KeyRequest keyRequest, ManagedSession session, HashMap<String,
                String> optionalParams, int keyType) {
            this.keyRequest = keyRequest;
            this.session = session;
        }

        /**
         * Builds the key request for the session's own MediaDrm session and its single scheme
         * data; NotProvisionedException propagates to requestLicense.
         */
        static LicenseRequest createLicenseRequest(BranovexMediaDrm drm, ManagedSession session, int keyType, HashMap<String,
                String> optionalParams) throws NotProvisionedException {
            final List<DrmInitData.SchemeData> schemeDatas = new ArrayList<>();
            schemeDatas.add(session.request.initData);
            ExoMediaDrm.KeyRequest request = drm.getKeyRequest(session.request.sessionId, schemeDatas, keyType,
                    optionalParams);
            return new LicenseRequest(request, session, optionalParams, keyType);
        }
    }

    /**
     * Three cases. If keys for the current offlineId were already restored this run, the session
     * is marked as having keys, and a rotation session's own MediaDrm session is closed. Without
     * offline storage it returns false. Otherwise the stored record is restored into keySetId; a
     * missing record or a restore failure returns false, so a server license is requested.
     */
    private boolean tryRestoreOfflineKeys(ManagedSession session) {
        if (isOfflineStorageAvailable() && activeOfflineId != null && activeOfflineId.equals
                (drmConfiguration.offlineId)) {
            // Mark the renewed session as open and skip further processing
            session.setState(SessionRequest.STATE_OPENED_WITH_KEYS);
            final SessionRequest r = session.request;
            if (r.keyRotation) {
                closeDrmSessionKey(r.sessionId, false);
            }
            return true;
        } else if (!isOfflineStorageAvailable()) {
            return false;
        } else {
            final DrmKeyStorage keyRecord = getKeyStore().loadKey(drmConfiguration
                    .offlineId);
            if (keyRecord == null) {
                return false;
            }
            try {
                // Keys are restored into keySetId, not into the session's own id; the key store is
                // told keys arrived without details, and activeOfflineId lets later sessions skip
                // this step.
                mediaDrm.restoreKeys(keySetId, keyRecord.keySetId);
                session.setState(SessionRequest.STATE_OPENED_WITH_KEYS);
                keyStore.onKeyResponseWithNoInfo(keySetId);
                activeOfflineId = drmConfiguration.offlineId;
                Logger.d("DrmSessionManager", "Restored keys for " + drmConfiguration.offlineId);
                Map<String, String> keyStatus = queryKeyStatus();
                for (Map.Entry<String, String> entry : keyStatus.entrySet()) {
                    Logger.i("DrmSessionManager", "License Key Status for restored Offline " +
                            "License: " + entry.getKey() + " -> " + entry
                            .getValue());
                }
                // Make sure we have an updated metric builder
                player.getMetricsCollector().update();
                return true;
            } catch (Exception e) {
                Logger.e("DrmSessionManager",
                        "Error while restoring Keys. Trying to send a new key request!", e);
                return false;
            }
        }
    }

    /**
     * Placeholders never request. Unless skipOfflineRestore is set, stored offline keys are tried
     * first. Otherwise the request is built with the offline key type when storage is available
     * and posted to the request thread. The default key ids are recorded as requested right after
     * posting.
     */
    private void requestLicense(ManagedSession session, HashMap<String, String> optionalParams,
                                boolean skipOfflineRestore) {
        if (session.isPlaceholder()) {
            return;
        }
        try {
            if (!skipOfflineRestore && tryRestoreOfflineKeys(session)) {
                // Return immediately, no need to request a server license here
                return;
            }

            final boolean offline = isOfflineStorageAvailable();
            final int keyType = offline ? MediaDrm.KEY_TYPE_OFFLINE : MediaDrm.KEY_TYPE_STREAMING;
            LicenseRequest request = LicenseRequest.createLicenseRequest(mediaDrm, session,
                    keyType, optionalParams);

            requestHandler.obtainMessage(ResponseHandler.KEY_RESPONSE, request).sendToTarget();
            if (session.defaultKeyIds != null && session.request.sessionId != null) {
                keyStore.onKeyRequestWithKeys(session.request.sessionId, session.defaultKeyIds);
            }
        } catch (NotProvisionedException e) {
            handleSessionError(e, session);
        }
    }

    /**
     * NotProvisionedException moves the session back to MISSING_KEYS and starts provisioning, so
     * requestLicensesForSessions retries it afterwards; any other failure leaves it in STATE_ERROR
     * with the shared error set.
     */
    private void handleSessionError(Exception e, ManagedSession sessionRequest) {
        if (e instanceof NotProvisionedException) {
            sessionRequest.setState(SessionRequest.STATE_MISSING_KEYS);
            requestProvisioning();
        } else {
            sessionRequest.setState(SessionRequest.STATE_ERROR);
            setSessionError(e);
        }
    }

    /**
     * Runs on the playback looper and drops responses after close() sets mediaDrm to null. A
     * failed request goes to handleSessionError. Otherwise the response is applied, optionally
     * persisted, the session marked as having keys, rotation bookkeeping done, and key statuses
     * updated; any exception along the way also goes to handleSessionError.
     */
    private void handleKeyResponse(LicenseRequest request) {
        if (mediaDrm == null) {
            return;
        }
        if (request.result instanceof Exception) {
            handleSessionError((Exception) request.result, request.session);
        } else {
            try {
                Logger.d("DrmSessionManager", "Received Key-Response for session " + DrmUtils.toHex(request.session.request.sessionId));
                byte[] keys = mediaDrm.provideKeyResponse(request.session.request.sessionId, (byte[]) request.result);
                if (isOfflineStorageAvailable()) {
                    Logger.i("DrmSessionManager", "Offline storage requested. Trying to store license.");

                    if (!storeOfflineKey(keys)) {
                        Logger.e("DrmSessionManager", "Failed to store license");
                    }
                }

                request.session.setState(SessionRequest.STATE_OPENED_WITH_KEYS);

                // Replace the secondary session with the rotated one
                if (request.session.request.keyRotation) {
                    // getAndSet both reads and clears the prefetch flag. A live rotation session
                    // releases and closes the old secondary, then also becomes keySetId. A
                    // prefetched one only becomes secondary. For example, with secondary S1, a
                    // live response for S2 closes S1 and sets both secondary and keySetId to S2.
                    final boolean justPrefetch = request.session.request.prefetch.getAndSet(false);
                    if (!justPrefetch && secondarySessionKey != null) {
                        // Get rid of stale key
                        for (ManagedSession session : sessionsByInitData.values()) {
                            if (Arrays.equals(session.request.sessionId, secondarySessionKey)) {
                                session.setState(SessionRequest.STATE_RELEASED);
                                closeDrmSessionKey(secondarySessionKey, false);
                                break;
                            }
                        }
                    }
                    secondarySessionKey = request.session.request.sessionId;
                    if (!justPrefetch) {
                        keySetId = secondarySessionKey;
                    }

                }

                // Status is read for keySetId; if that is still null, queryKeyStatus throws and
                // the catch below turns it into a session error.
                Map<String, String> queryKeyStatus = queryKeyStatus();
                for (Map.Entry<String, String> entry : queryKeyStatus.entrySet()) {
                    Logger.i("DrmSessionManager", "License Key Status: " + entry.getKey() + " -> "
                            + entry.getValue());
                }

                // Make sure we have an updated metric builder
                player.getMetricsCollector().update();
                // Save available keys
                if (!useKeyChangeListener && request.session.request.sessionId != null) {
                    // supportedKeyIds was filled on the request thread from the callback just
                    // before this response was posted.
                    if (licenseCallback instanceof DrmSchemeProvider) {
                        keyStore.onKeyResponseWithKeys(request.session.request.sessionId, request.session.request.supportedKeyIds);
                    } else {
                        keyStore.onKeyResponseWithNoInfo(request.session.request.sessionId);
                    }
                }
            } catch (Exception e) {
                handleSessionError(e, request.session);
            }
        }
    }

    private void storeKeySetId(DrmKeyStorage persistence) {
        Logger.d("DrmSessionManager", "Storing key set ID for " + drmConfiguration.offlineId);
        getKeyStore().storeKey(drmConfiguration.offlineId, persistence);
    }

    /**
     * Status always comes from keySetId; calling before any session exists throws
     * IllegalStateException.
     */
    private Map<String, String> queryKeyStatus() {
        if (keySetId != null) {
            return mediaDrm.queryKeyStatus(keySetId);
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Builds the persisted record. A positive getExpiry() is treated as server time in ms: the
     * record stores now minus that time, an expiry of that time plus LicenseDurationRemaining
     * seconds, and both local clocks. For example, server time 1,000,000 ms with 3,600 s remaining
     * gives expiry 4,600,000. A missing or unparsable duration, or no server time, keeps only the
     * key set id.
     */
    private DrmKeyStorage queryKeyStatusFor(byte[] response) {
        if (licenseCallback instanceof ExpiryProvider) {
            final ExpiryProvider metaData = (ExpiryProvider) licenseCallback;
            final long serverDate = metaData.getExpiry();
            if (serverDate > 0) {
                final long now = System.currentTimeMillis();
                final long nowElapsedTime = SystemClock.elapsedRealtime();
                long serverToLocalOffset = now - serverDate;
                Logger.i("DrmSessionManager", "serverToLocalOffset: " + serverToLocalOffset);

                // Use query license duration to obtain expiry time
                final Map<String, String> status = queryKeyStatus();
                final String durationRemainingVal = status.get("LicenseDurationRemaining");
                if (durationRemainingVal != null) {
                    try {
                        long durationRemaining = adjustLicenseDuration(Long.parseLong(durationRemainingVal), status);

                        long expiryTicks;
                        // Very large durations, including the Long.MAX_VALUE set by
                        // adjustLicenseDuration, take the else branch and store Long.MAX_VALUE.
                        if (durationRemaining < Long.MAX_VALUE / 1000 + serverDate) {
                            expiryTicks = serverDate + durationRemaining * 1000;
                        } else {
                            // integer overflow, use MAX_VALUE as expiry
                            expiryTicks = Long.MAX_VALUE;
                        }

                        return new DrmKeyStorage(response, serverToLocalOffset, expiryTicks, now, nowElapsedTime, (byte) 0);
                    } catch (NumberFormatException e) {
                        Logger.w("DrmSessionManager", "Could not parse LicenseDurationRemaining, " + e);
                    }
                }

            } else {
                Logger.i("DrmSessionManager", "Can't save key timing info, server date: " + serverDate);
            }
        }
        return DrmKeyStorage.fromKeySetId(response);
    }

    /**
     * Boolean.parseBoolean accepts true in any letter case. A missing PlayAllowed, or a
     * LicenseType other than Offline, keeps zero. C.TIME_UNSET passed from
     * getLicenseDurationRemaining is returned unchanged.
     */
    private long adjustLicenseDuration(long durationRemaining, Map<String, String> keyStatus) {
        if (durationRemaining == 0 && "Offline".equals(keyStatus.get("LicenseType"))) {
            // A zero remaining duration of a playable offline license is treated as unlimited
            final String available = keyStatus.get("PlayAllowed");
            if (available != null && Boolean.parseBoolean(available)) {
                durationRemaining = Long.MAX_VALUE;

                Logger.w("DrmSessionManager", "Updated license duration remaining to " + Long.MAX_VALUE);
            }
        }
        return durationRemaining;
    }

    /**
     * Does not touch sessionsByInitData, so callers mark session states themselves. If the id
     * belongs to the placeholder, the cache is cleared so acquirePlaceholderSession builds a new
     * one. The MediaDrm close is synchronous or asynchronous as requested.
     */
    private void closeDrmSessionKey(byte[] sessionId, boolean synchronous) {
        activeSessionCount--;
        DrmSession placeholder = this.placeholderSession;
        if (placeholder instanceof ManagedSession && Arrays.equals(sessionId,
                ((ManagedSession) placeholder).request.sessionId)) {
            Logger.d("DrmSessionManager", "Release placeholder session");
            this.placeholderSession = null;
        }
        if (synchronous) {
            mediaDrm.closeSession(sessionId);
            Logger.d("DrmSessionManager", "Closed (sync) DRM session " + DrmUtils.toHex(sessionId) + " Open sessions: " +
                    activeSessionCount);
        } else {
            mediaDrm.closeSessionAsync(sessionId);
            Logger.d("DrmSessionManager", "Closing (Async) DRM session " + DrmUtils.toHex(sessionId) + " Open sessions: " +
                    activeSessionCount);
        }
    }

    /**
     * Passes per-key status changes straight to the key store; it is registered only when
     * useKeyChangeListener stayed true.
     */
    private class KeyChangeListener implements ExoMediaDrm.OnKeyStatusChangeListener {
        @Override
        public void onKeyStatusChange(ExoMediaDrm drm, byte[] drmSessionId,
                                      List<ExoMediaDrm.KeyStatus> list, boolean hasNewUsableKey) {
            keyStore.onKeyResponseWithKeyInfo(drmSessionId, list);
        }
    }

    private class MediaDrmEventListener implements ExoMediaDrm.OnEventListener {
        @Override
        public void onEvent(ExoMediaDrm drm, byte[] drmSessionId, int
                event, int extra, byte[] data) {
            // Key expiry is handled on the callback thread itself, not forwarded. Each session
            // with that id gets onKeysExpired: RenewableSession ignores it and plain sessions set
            // KeysExpiredException.
            if (event == MediaDrm.EVENT_KEY_EXPIRED) {
                // Notify the sessions whose keys expired
                for (final ManagedSession session : sessionsByInitData.values()) {
                    if (Arrays.equals(drmSessionId, session.request.sessionId)) {
                        session.onKeysExpired();
                    }
                }
            } else {
                // Other events reach SessionEventHandler only after a playback looper is bound and
                // while its thread is alive; before that they are logged and dropped.
                if (playbackLooper != null && sessionEventHandler != null && playbackLooper.getThread().isAlive()) {
                    sessionEventHandler.sendEmptyMessage(event);
                } else if (event == MediaDrm.EVENT_PROVISION_REQUIRED) {
                    Logger.i("DrmSessionManager", "Ignoring EVENT_PROVISION_REQUIRED event in " +
                            "MediaDrmEventListener");
                } else {
                    Logger.w("DrmSessionManager", "Unexpected event in MediaDrmEventListener: " + event);
                }
            }
        }
    }

    /**
     * Lets RenewableSession watch the state changes of its renewal session.
     */
    interface StateCallback {
        void onStateChanged(int state);
    }

    /**
     * Mutable state of one DRM session request, kept separate from the ManagedSession that wraps
     * it. Requests start in MISSING_KEYS and move through OPENING to OPENED_WITH_KEYS, or end in
     * ERROR or RELEASED; reuse lookups treat the last two as dead.
     */
    class SessionRequest {

        static final int STATE_RELEASED = 0;
        static final int STATE_ERROR = 1;
        static final int STATE_MISSING_KEYS = 2;
        static final int STATE_OPENING = 3;
        static final int STATE_OPENED_WITH_KEYS = 4;

        final DrmInitData.SchemeData initData;
        int state;
        byte[] sessionId;
        /**
         * True for sessions opened beside the primary. Only these are closed by CLOSE_SESSION and
         * by the restored-offline shortcut in tryRestoreOfflineKeys.
         */
        boolean keyRotation;
        /**
         * Atomic because the acquire path clears it and handleKeyResponse reads and clears it with
         * getAndSet; openSession also reads it to choose primary or extra.
         */
        final AtomicBoolean prefetch;
        /**
         * Filled from a DrmSchemeProvider callback on the request thread after each license call,
         * and cleared when a renewal re-request starts.
         */
        List<UUID> supportedKeyIds;

        SessionRequest(DrmInitData.SchemeData initData, boolean prefetch) {
            this.initData = initData;
            this.state = STATE_MISSING_KEYS;
            this.prefetch = new AtomicBoolean(prefetch);
        }

        /**
         * Checks the key ids from the license response first, then those in the scheme data; a
         * null uuid never matches.
         */
        public boolean containsUuid(UUID uuid) {
            if (uuid == null) {
                return false;
            }
            // Look up the supported key IDs
            if (supportedKeyIds != null) {
                for (UUID id : supportedKeyIds) {
                    if (uuid.equals(id)) {
                        return true;
                    }
                }
            }
            // Look up the key IDs of the scheme data
            final UUID[] ids = DrmUtils.getKeyIds(initData);
            if (ids != null) {
                for (UUID id : ids) {
                    if (uuid.equals(id)) {
                        return true;
                    }
                }
            }
            return false;
        }

        public boolean matchesInitData(DrmInitData data) {
            return matchesSchemeData(DrmUtils.getSchemeData(data, drmUuid));
        }

        /**
         * Needs known key ids on this request. It extracts one key id from the other data's
         * Widevine or PlayReady header; for any other scheme UUID no key id is extracted, so it
         * never matches.
         */
        public boolean matchesSchemeData(DrmInitData.SchemeData data) {
            if (data == null || (supportedKeyIds == null && DrmUtils.getKeyIds(initData) == null)) {
                return false;
            }
            UUID uuid = null;
            if (drmUuid.equals(PlayerUtils.widevineUuid)) {
                byte[] adapted = DrmUtils.adaptInitData(PlayerUtils.widevineUuid, data.data);
                if (adapted != null) {
                    uuid = DrmUtils.extractWidevineKeyId(adapted);
                }
            } else if (drmUuid.equals(PlayerUtils.playreadyUuid)) {
                byte[] adapted = DrmUtils.adaptInitData(PlayerUtils.playreadyUuid, data.data);
                if (adapted != null) {
                    uuid = DrmUtils.extractPlayReadyKeyId(adapted);
                }
            }
            return containsUuid(uuid);
        }
    }

    /**
     * Runs on the request thread and executes key requests as blocking calls. Retryable failures
     * are re-posted with a delay, and the final result is handed to responseHandler.
     */
    @SuppressLint("HandlerLeak")
    private class LicenseRequestHandler extends Handler {
        public LicenseRequestHandler(Looper looper) {
            super(looper);
        }

        /**
         * A retryable status code anywhere in the cause chain, or a retryable exception type,
         * allows another attempt.
         */
        private boolean shouldRetry(Exception e) {
            final DrmTodayException cause = ExceptionUtils.findCause(e, DrmTodayException.class);
            if (cause != null && retryPolicy.isRetryableStatusCode(cause.getStatusCode())) {
                Logger.d("DrmSessionManager", "Retry matched by error code");
                return true;
            }
            if (retryPolicy.isRetryableException(e)) {
                Logger.d("DrmSessionManager", "Retry matched by Exception");
                return true;
            }
            return false;
        }

        @Override
        public void handleMessage(Message msg) {
            // Without a callback the request is dropped, so the session stays in OPENING.
            if (licenseCallback == null) {
                return;
            }

            LicenseRequest request = (LicenseRequest) msg.obj;
            Object result;
            try {
                switch (msg.what) {
                    case ResponseHandler.KEY_RESPONSE:
                        result = licenseCallback.executeKeyRequest(drmUuid, request.keyRequest);
                        // Resetting after success means the next failure starts the backoff
                        // sequence from the beginning.
                        DrmSessionManager.this.loadErrorHandling.reset();
                        break;
                    default:
                        // Any other message code fails like a request, through the catch below.
                        throw new RuntimeException();
                }
            } catch (Exception e) {
                result = e;
                // Every failed attempt is reported with the current attempt number and the retry
                // limit, including attempts that will be retried.
                player.getMetricsCollector().onDrmRequestFailed(DrmSessionManager.this.loadErrorHandling.getAttempt(), DrmSessionManager.this
                        .loadErrorHandling.maxRetries, DownloadException.getErrorType(e));
                if (shouldRetry(e)) {
                    long delay = DrmSessionManager.this.loadErrorHandling.nextDelayMs();
                    // A delay of -1 ends retrying; the exception then falls through and is
                    // delivered as the result.
                    if (delay != -1L) {
                        Logger.d("DrmSessionManager", "Next attempt in " + delay + " ms");
                        Message m = obtainMessage(msg.what, request);
                        sendMessageDelayed(m, delay);
                        return;
                    }
                }
            }
            // Results go back only while the playback thread lives. Key ids are taken from a
            // DrmSchemeProvider callback even when the request failed.
            if (DrmSessionManager.this.playbackLooper.getThread().isAlive()) {
                request.result = result;
                if (licenseCallback instanceof DrmSchemeProvider) {
                    request.session.request.supportedKeyIds = ((DrmSchemeProvider) licenseCallback).getUuids();
                }
                responseHandler.obtainMessage(msg.what, request).sendToTarget();
            }

        }
    }

    /**
     * DrmSession handed to renderers. State lives in its SessionRequest, errors are the
     * manager-wide sessionError, and refCount feeds the manager's openSessionCount.
     */
    class ManagedSession implements DrmSession {

        final UUID[] defaultKeyIds;
        final SessionRequest request;
        final boolean placeholder;
        FrameworkMediaCrypto cryptoSession;
        StateCallback stateCallback;
        /**
         * This session's acquire calls minus releases; release never lets it drop below zero.
         */
        private int refCount;
        /**
         * Passed to requestLicense as skipOfflineRestore; renewal sessions set both flags.
         */
        boolean rotation;
        boolean renewal;

        ManagedSession(DrmSessionManager.SessionRequest request, UUID[] defaultKeyIds, boolean placeholder) {
            this(request, defaultKeyIds, null, placeholder);
        }

        ManagedSession(DrmSessionManager.SessionRequest request, UUID[] defaultKeyIds, StateCallback stateCallback, boolean placeholder) {
            this.request = request;
            this.stateCallback = stateCallback;
            this.defaultKeyIds = defaultKeyIds;
            this.placeholder = placeholder;
        }

        boolean isPlaceholder() {
            return placeholder;
        }

        @Override
        public FrameworkMediaCrypto getMediaCrypto() {
            return cryptoSession;
        }

        @Override
        public DrmSession.DrmSessionException getError() {
            // The error is manager-wide, so a failure in any session is reported by every session,
            // including ones holding keys.
            return getSessionError();
        }

        @Override
        public UUID getSchemeUuid() {
            return drmUuid;
        }

        @Override
        public Map<String, String> queryKeyStatus() {
            // Null until a MediaDrm session has been opened for this request.
            return request.sessionId == null ? null : mediaDrm.queryKeyStatus(request.sessionId);
        }

        /**
         * Offline key sets are kept in the SDK's key store (storeOfflineKeys), not per session.
         */
        @Override
        public byte[] getOfflineLicenseKeySetId() {
            return null;
        }

        /**
         * Only Other and Video tracks with an open session report codec crypto errors.
         * ERROR_NO_KEY marks the key NotFound and ERROR_KEY_EXPIRED marks it Invalid; the key
         * store's return value is passed back, and false otherwise.
         */
        public boolean onCryptoError(MediaCodec.CryptoException e, byte[] keyId) {
            if ((trackType == TrackType.Other || trackType == TrackType.Video) && request.sessionId != null) {
                if (e.getErrorCode() == MediaCodec.CryptoException.ERROR_NO_KEY) {
                    return keyStore.onKeyStatusChangedForSession(request.sessionId, keyId, LicenseState.NotFound);
                } else if (e.getErrorCode() == MediaCodec.CryptoException.ERROR_KEY_EXPIRED) {
                    return keyStore.onKeyStatusChangedForSession(request.sessionId, keyId, LicenseState.Invalid);
                }
            }
            return false;
        }

        /**
         * Reports the key store's per-key status unless no key id is given or the session has
         * errored. Usable maps to 4 (STATE_OPENED_WITH_KEYS) and Waiting to 3 (STATE_OPENING).
         * Invalid, OutputNotAllowed and NotFound map to 6, 7 and 5, outside SessionRequest's
         * constants. Other statuses return the session state.
         */
        public synchronized int getStateForKey(byte[] keyId) {
            int state = getState();
            if (keyId != null && state != SessionRequest.STATE_ERROR) {
                // Map the key state to a session state
                switch (keyStore.getStatusByKeyId(keyId)) {
                    case Usable:
                        return 4;
                    case Waiting:
                        return 3;
                    case Invalid:
                        return 6;
                    case OutputNotAllowed:
                        return 7;
                    case NotFound:
                        return 5;
                    default:
                        return state;
                }
            }
            return state;
        }

        @Override
        public int getState() {
            return request.state;
        }

        /**
         * Each acquire also increments openSessionCount, so every acquire must be matched by one
         * release.
         */
        @Override
        public void acquire(DrmSessionEventListener.EventDispatcher eventDispatcher) {
            refCount++;
            incrementOpenSessionCount(this);

            Logger.d("DrmSessionManager", "Session acquired, ref count is " + refCount);
        }

        @Override
        public void release(DrmSessionEventListener.EventDispatcher eventDispatcher) {
            if (refCount > 0) {
                refCount--;
                releaseSession(this);
            } else {
                Logger.i("DrmSessionManager", "Releasing session " + DrmUtils.toHex(keySetId) + " with " +
                        "ref count 0. Ignoring.");
            }
        }

        /**
         * Same as isPlaceholder().
         */
        public boolean g() {
            return isPlaceholder();
        }

        /**
         * Setting the current state again does nothing, so the key store and callback see only
         * real transitions. ERROR marks the session's keys NotFound and RELEASED marks them
         * Unknown, before stateCallback runs.
         */
        void setState(int state) {
            if (request.state == state) {
                return;
            }
            request.state = state;
            switch (state) {
                case SessionRequest.STATE_ERROR:
                    keyStore.onKeyStatusChangedInSession(request.sessionId, LicenseState.NotFound);
                    break;
                case SessionRequest.STATE_RELEASED:
                    keyStore.onKeyStatusChangedInSession(request.sessionId, LicenseState.Unknown);
                    break;
            }
            if (stateCallback != null) {
                stateCallback.onStateChanged(state);
            }
        }

        /**
         * The source's crypto is taken only when present; otherwise this session keeps its own.
         */
        void copyCryptoFrom(ManagedSession session) throws MediaCryptoException {
            // ExoPlayer 2.14's renderer makes the MediaCrypto from the session's crypto, so the
            // renewal session serves the current crypto until its own DRM session is open.
            FrameworkMediaCrypto src = session.getMediaCrypto();
            if (src != null) {
                cryptoSession = src;
            }
        }

        /**
         * Throws the manager-wide error when the effective state is STATE_ERROR.
         */
        void throwIfFailed() throws DrmSession.DrmSessionException {
            if (getState() == SessionRequest.STATE_ERROR) {
                throw getError();
            }
        }

        void onKeysExpired() {
            setSessionError(new KeysExpiredException());
        }

        /**
         * Returns the smaller of LicenseDurationRemaining and PlaybackDurationRemaining (seconds,
         * converted by the caller), or the one that parses, or C.TIME_UNSET. For example, license
         * 3600 and playback 1800 give 1800; a missing license value with playback 1800 also gives
         * 1800.
         */
        long getLicenseDurationRemaining() {
            final Map<String, String> keyStatus = mediaDrm.queryKeyStatus(request.sessionId);
            long licenseDuration = C.TIME_UNSET;
            String durationRemainingVal = keyStatus.get("LicenseDurationRemaining");
            if (durationRemainingVal != null) {
                try {
                    licenseDuration = Long.parseLong(durationRemainingVal);
                } catch (NumberFormatException e) {
                    Logger.w("DrmSessionManager", "Could not parse LicenseDurationRemaining, " + e);
                }
            }
            licenseDuration = adjustLicenseDuration(licenseDuration, keyStatus);
            String pad = keyStatus.get("PlaybackDurationRemaining");
            long playbackDuration = C.TIME_UNSET;
            if (pad != null) {
                try {
                    playbackDuration = Long.parseLong(pad);
                } catch (NumberFormatException e) {
                    Logger.w("DrmSessionManager", "Could not parse PlaybackDurationRemaining, " + e);
                }
            }
            long duration;

            if (licenseDuration != C.TIME_UNSET && playbackDuration != C.TIME_UNSET) {
                duration = Math.min(licenseDuration, playbackDuration);
            } else if (licenseDuration != C.TIME_UNSET) {
                duration = licenseDuration;
            } else if (playbackDuration != C.TIME_UNSET) {
                duration = playbackDuration;
            } else {
                duration = C.TIME_UNSET;
            }
            return duration;
        }
    }

    /**
     * Session returned when setup fails: always STATE_ERROR with no crypto, and acquire and
     * release do nothing, so it never affects reference counts.
     */
    final class ErrorSession implements DrmSession {

        final DrmSession.DrmSessionException error;

        ErrorSession(Exception e) {
            this.error = new DrmSession.DrmSessionException(e);
        }

        @Override
        public int getState() {
            return SessionRequest.STATE_ERROR;
        }

        @Override
        public FrameworkMediaCrypto getMediaCrypto() {
            return null;
        }

        @Override
        public DrmSession.DrmSessionException getError() {
            return error;
        }

        @Override
        public UUID getSchemeUuid() {
            return drmUuid;
        }

        @Override
        public Map<String, String> queryKeyStatus() {
            return null;
        }

        @Override
        public byte[] getOfflineLicenseKeySetId() {
            return null;
        }

        public int getStateForKey(byte[] keyId) {
            return getState();
        }

        @Override
        public void acquire(DrmSessionEventListener.EventDispatcher eventDispatcher) {
        }

        @Override
        public void release(DrmSessionEventListener.EventDispatcher eventDispatcher) {
        }

        public boolean onCryptoError(MediaCodec.CryptoException e, byte[] drmSessionId) {
            return false;
        }
    }

    /**
     * Used when renewalThresholdMs is set. Once keys arrive it records the remaining license time.
     * When key state is polled past the threshold it opens a renewal ManagedSession for the same
     * scheme data. When the renewal gets keys it becomes previousSession, whose crypto and state
     * then stand in for this session's.
     */
    class RenewableSession extends ManagedSession {

        /**
         * Remaining license time in ms, counted from remainingDurationSetAt on the elapsedRealtime
         * clock.
         */
        private long remainingDuration = C.TIME_UNSET;
        private long remainingDurationSetAt = C.TIME_UNSET;
        private ManagedSession previousSession;
        private ManagedSession renewalSession;

        RenewableSession(SessionRequest request, UUID[] defaultKeyIds) {
            super(request, defaultKeyIds, false);
        }

        /**
         * Runs for this session through the setState override and for the renewal session through
         * its StateCallback. On keys arriving it reads the newest session's duration, converts
         * seconds to ms (3,600 becomes 3,600,000), restarts the clock and swaps.
         */
        private void onRenewalStateChanged(int state) {
            if (state == SessionRequest.STATE_OPENED_WITH_KEYS) {
                // Initialize remaining duration
                final long durationRemaining = renewalSession == null ? getLicenseDurationRemaining() : renewalSession.getLicenseDurationRemaining();
                remainingDuration = (durationRemaining == C.TIME_UNSET) ? C.TIME_UNSET : TimeUtil.secondsToMillis(durationRemaining);
                remainingDurationSetAt = SystemClock.elapsedRealtime();
                Logger.d("DrmSessionManager", "Setup initial remaining duration of session with " +
                        "id " + (renewalSession != null ? DrmUtils.toHex(renewalSession.request.sessionId)
                        : DrmUtils.toHex(request.sessionId)) + " to : " + remainingDuration + " ms");
                swapRenewalSession();

            }
        }

        @Override
        public synchronized int getState() {
            return getEffectiveState();
        }

        @Override
        public synchronized int getStateForKey(byte[] keyId) {
            startRenewal();
            return getEffectiveState();
        }

        @Override
        synchronized void setState(int state) {
            super.setState(state);
            onRenewalStateChanged(state);
        }

        private int getEffectiveState() {
            // From 5 ms before the recorded duration runs out, a pending renewal's state is
            // reported; before that it is the previous renewed session's state, else this
            // session's own. For example, 60,000 ms recorded at t=0 switches at t=59,995.
            if (renewalSession != null && SystemClock.elapsedRealtime() - remainingDurationSetAt >= remainingDuration - 5) {
                return renewalSession.getState();
            } else if (previousSession != null) {
                return previousSession.getState();
            }
            return super.getState();
        }

        /**
         * Acts only once the renewal holds keys. The session it replaced is closed synchronously,
         * the renewal becomes previousSession, and the shared error is stored again if the new
         * effective state is STATE_ERROR.
         */
        private void swapRenewalSession() {
            if (this.renewalSession != null && this.renewalSession.request.state == SessionRequest.STATE_OPENED_WITH_KEYS) {
                if (previousSession != null) {
                    closeDrmSessionKey(previousSession.request.sessionId, true);
                    previousSession = null;
                }
                previousSession = this.renewalSession;
                this.renewalSession = null;
                try {
                    throwIfFailed();
                } catch (DrmSession.DrmSessionException e) {
                    setSessionErrorSync(e);
                }
            }
        }

        private void startRenewal() {

            if (this.renewalSession != null) {
                return;
            }
            // Renewal starts only after a duration is known, and only once the elapsed time
            // reaches the remaining duration minus renewalThresholdMs. For example, 60,000 ms
            // remaining with a 10,000 ms threshold starts renewal 50,000 ms after the duration was
            // recorded. It is checked only when key state is polled through getStateForKey(byte[]).
            final boolean renewalTime = remainingDuration != C.TIME_UNSET && SystemClock.elapsedRealtime() - remainingDurationSetAt >= remainingDuration - drmConfiguration.renewalThresholdMs;
            if (!renewalTime) {
                return;
            }

            // Routes the renewal session's state changes into onRenewalStateChanged, so its keys
            // arriving triggers the swap.
            StateCallback stateCallback = new StateCallback() {
                @Override
                public void onStateChanged(int state) {
                    RenewableSession.this.onRenewalStateChanged(state);
                }
            };
            Logger.d("DrmSessionManager", "Start session renewal");
            this.renewalSession = new ManagedSession(new SessionRequest(request.initData, false),
                    defaultKeyIds, stateCallback, false);
            // rotation makes requestLicense skip offline restore. openSession then follows the
            // same primary-or-extra rule as other sessions, with provisioning disallowed.
            this.renewalSession.rotation = true;
            this.renewalSession.renewal = true;
            // The configuration is refreshed before opening, so the renewal's license request uses
            // the modified settings.
            updateRenewalKeys();
            try {
                // The renewal serves this session's crypto until its own MediaDrm session exists.
                this.renewalSession.copyCryptoFrom(this);
            } catch (MediaCryptoException e) {
                setSessionError(e);
            }
            openSession(false, renewalSession);
        }

        /**
         * Asks the player's configuration modifier for an updated configuration; a missing
         * modifier or a null result keeps the current one.
         */
        private void updateRenewalKeys() {
            final ConfigurationModifier transformer = player.getConfigurationModifier();
            if (transformer != null) {
                final DrmConfiguration newConfig = transformer.modifyDrmConfiguration(drmConfiguration);
                if (newConfig != null) {
                    setDrmConfiguration(newConfig);
                }
            }
        }

        /**
         * After a renewal, the renewed session's crypto replaces this session's own.
         */
        @Override
        public FrameworkMediaCrypto getMediaCrypto() {
            if (previousSession != null) {
                return previousSession.getMediaCrypto();
            } else {
                return cryptoSession;
            }
        }

        /**
         * Below API 23 it behaves like getMediaCrypto; from API 23 on it always returns this
         * session's own crypto.
         */
        public FrameworkMediaCrypto e() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return previousSession != null ? previousSession.getMediaCrypto() : cryptoSession;
            } else {
                return cryptoSession;
            }
        }

        /**
         * Expiry events neither set the shared error nor change state here; replacement relies on
         * the renewal started from getStateForKey.
         */
        @Override
        synchronized void onKeysExpired() {
            Logger.d("DrmSessionManager", "Ignoring EVENT_KEY_EXPIRED sessionId = " + DrmUtils.toHex(request.sessionId));
        }
    }
}
