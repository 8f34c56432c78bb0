/*
 * Fetches offline DRM licenses on a dedicated background thread. LicenseLoaderBuilder validates
 * the configuration, picks the first registered plugin that supports the content type, and creates
 * a PlayerController. start() builds the plugin's track builders on the caller's thread, then
 * posts MSG_START. The handler thread then creates the session pair and calls fetchLicenses on the
 * player. Every outcome reaches the listener. The player is then destroyed and the thread told to
 * quit, so a loader serves a single operation.
 */
package com.branovex.android.player;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.branovex.android.PlayerSDK;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.SessionPair;
import com.branovex.android.network.HttpDataSourceFactory;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.utils.Logger;

public class LicenseLoader2 {

    private final PlayerController player;
    private final String contentUrl;
    private final DrmConfiguration drmConfig;
    private final boolean persistent;
    private final LicenseLoaderListener listener;
    private final DrmPlugin plugin;
    private final BaseUrlErrorPolicy.Factory dataSourceFactory;
    private final RequestTransformer2 requestTransformer;
    /**
     * Started in the constructor and quit from its own looper when MSG_QUIT is handled.
     */
    private HandlerThread handlerThread;
    private final Handler handler;

    private LicenseLoader2(DrmPlugin plugin, PlayerController player, final String contentUrl, final boolean persistent, final DrmConfiguration drmConfig, final LicenseLoaderListener listener,
                           final RequestTransformer2 transformer,
                           final BaseUrlErrorPolicy.Factory dataSourceFactory) {
        this.plugin = plugin;
        this.player = player;
        this.contentUrl = contentUrl;
        this.persistent = persistent;
        this.drmConfig = drmConfig;
        this.listener = listener;
        // The thread starts at construction, so a built loader that is never started keeps the
        // thread alive until MSG_QUIT arrives.
        this.handlerThread = new HandlerThread("license-loader");
        this.handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper(), new LicenseHandlerCallback());
        this.requestTransformer = transformer;
        // A null factory falls back to the SDK-wide default.
        if (dataSourceFactory != null) {
            this.dataSourceFactory = dataSourceFactory;
        } else {
            this.dataSourceFactory = PlayerSDK.defaultAllocator;
        }

        // Player errors go to the listener and also end the handler thread.
        player.addListener(new AspectRatioListener() {
            @Override
            public void onError(BranovexPlayerException e) {
                listener.onLicenseError(e);
                postQuit();
            }
        });
    }

    private void postQuit() {
        // Quitting is delivered as a message, so it runs on the handler thread after any messages
        // queued before it.
        handler.obtainMessage(MSG_QUIT).sendToTarget();

    }

    private class LicenseHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_START:
                    fetchLicense();
                    return true;
                case MSG_QUIT:
                    handlerThread.quit();
                    return true;
                case MSG_RELEASE:
                    releaseLicense();
                    return true;

            }
            // Returning false for unknown codes lets Handler fall back to its own handleMessage.
            return false;
        }
    }

    private void releaseLicense() {
        try {
            player.removeLicenses();
            listener.onLicenseRemoved();
        } catch (Exception e) {
            listener.onLicenseError(new BranovexPlayerException(2,
                    19,
                    "Error while removing license", e));
        } finally {
            // Runs whether removal succeeded or not, so the player and thread never outlive this
            // message.
            player.destroy();
            postQuit();
        }
    }

    private void fetchLicense() {
        try {
            // A null factory is allowed; fetchLicenses then receives null for both current and
            // pending init data.
            DrmPlugin.DrmSessionFactory sessionFactory = plugin.createSessionFactory(requestTransformer);

            com.google.android.exoplayer2.drm.DrmInitData current = null;
            com.google.android.exoplayer2.drm.DrmInitData pending = null;

            if (sessionFactory != null) {
                // The player's data source factory carries any network interceptor set through the
                // builder.
                SessionPair sessionPair = sessionFactory.createSession(contentUrl, persistent, player.getDataSourceFactory(), dataSourceFactory);
                current = sessionPair.current;
                pending = sessionPair.pending;
            }

            // Failures go to onLicenseError: BranovexPlayerException as is, anything else wrapped
            // with codes 2 and 19.
            player.fetchLicenses(current, pending);
            listener.onLicenseLoaded();
        } catch (final BranovexPlayerException e) {
            listener.onLicenseError(e);
        } catch (Exception e) {
            listener.onLicenseError(new BranovexPlayerException(2,
                    19,
                    "Error while fetching license", e));
        } finally {
            // Runs on every outcome, so the loader cannot be started again after one fetch.
            player.destroy();
            postQuit();
        }
    }

    private static DrmPlugin findPlugin(final int contentType, final DrmConfiguration drmConfig) {
        // The order of the plugin list decides which plugin wins when several support the same
        // content.
        for (DrmPlugin drmPlugin : PlayerSDK.getPlayerPlugins()) {
            if (drmPlugin.supports(contentType, drmConfig)) {
                return drmPlugin;
            }
        }
        return null;
    }

    public static class LicenseLoaderBuilder {

        /**
         * -1 means not set, and build() then guesses the type from the content URL.
         */
        private int contentType;
        private final String contentUrl;
        private final DrmConfiguration drmConfig;
        private final LicenseLoaderListener listener;
        private final PlayerController player;
        private boolean persistent;
        private RequestTransformer2 requestTransformer;
        private BaseUrlErrorPolicy.Factory dataSourceFactory;

        public LicenseLoaderBuilder(final Context context, final String contentUrl, final DrmConfiguration drmConfig, final LicenseLoaderListener listener) {
            this.contentUrl = contentUrl;
            this.drmConfig = drmConfig;
            this.listener = listener;
            this.contentType = -1;
            // Defaults to the SDK-wide persistentLicenses setting until setPersistent overrides
            // it.
            this.persistent = PlayerSDK.persistentLicenses;
            // The player is created here, before build validates anything. Once built, the loader
            // owns it and destroys it.
            this.player = new PlayerController(context);
        }

        public LicenseLoaderBuilder setContentType(final int contentType) {
            this.contentType = contentType;
            return this;
        }

        public LicenseLoaderBuilder setPersistent(final boolean persistent) {
            this.persistent = persistent;
            return this;
        }

        public LicenseLoaderBuilder setNetworkInterceptor(final HttpDataSourceFactory interceptor) {
            // Stored on the player, where fetchLicense later reads it through
            // getDataSourceFactory.
            player.setDataSourceFactory(interceptor);
            return this;
        }

        public LicenseLoader2 build() throws IllegalArgumentException, NullPointerException {
            // Checks run in order: missing configuration, missing offlineId, then plugin lookup. A
            // null contentUrl is only rejected later, in start().
            if (drmConfig == null) {
                throw new NullPointerException("No DRM configuration specified");
            }

            if (drmConfig.offlineId == null) {
                throw new IllegalArgumentException("No offline ID specified in DRM configuration");
            }

            if (contentType == -1) {
                contentType = PlayerConfig.guessFormat(contentUrl);
            }

            DrmPlugin plugin = findPlugin(contentType, drmConfig);

            if (plugin != null) {
                return new LicenseLoader2(plugin, player, contentUrl, persistent, drmConfig, listener, requestTransformer, dataSourceFactory);
            } else {
                throw new IllegalArgumentException("No plugin found for " +
                        " DRM configuration = " + drmConfig + ", URL content = " + contentUrl + ", content type = " + contentType);
            }
        }

    }

    public void start() {
        // A null URL destroys the player and quits the thread before throwing, so the loader is
        // unusable afterwards.
        if (contentUrl == null) {
            player.destroy();
            postQuit();
            throw new NullPointerException("No URL to content specified");
        }

        try {
            // A BranovexPlayerException here is only logged, and the fetch is still posted.
            plugin.createTrackBuilders(player, drmConfig);
        } catch (final BranovexPlayerException e) {
            Logger.error("DrmLicenseLoader", "Error while creating renderers: " + e.getMessage());
        }

        handler.obtainMessage(MSG_START).sendToTarget();
    }

    public interface LicenseLoaderListener {

        void onLicenseLoaded();

        void onLicenseError(final BranovexPlayerException e);

        void onLicenseRemoved();
    }

    /**
     * MSG_RELEASE runs releaseLicense, MSG_START runs fetchLicense and MSG_QUIT quits the handler
     * thread.
     */
    private static final int MSG_RELEASE = 2;
    private static final int MSG_START = 1;
    private static final int MSG_QUIT = 0;
}
