package com.branovex.ads.ima;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.branovex.android.PlayerSDK;
import com.branovex.android.ads.AdPlayback;
import com.branovex.android.ads.TrackInfo;
import com.branovex.android.player.DrmPlugin;
import com.branovex.android.player.PlayerConfig;
import com.branovex.android.player.PlayerController;
import com.branovex.utils.Logger;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.v;
import com.google.android.exoplayer2.w0.a.c;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

final class ImaAdHandler implements AdPlayback {
    private final AdsLoaderImpl loader;
    private final AdsLoader.AdViewProvider adContainerProvider;
    private PlayerController playerController;

    /**
     * Passing true makes the first request build the ads manager directly from the URL instead of
     * downloading the response first.
     */
    ImaAdHandler(AdConfig initialAd, ImaSdkSettings settings) {
        this.loader = new AdsLoaderImpl(settings);
        this.adContainerProvider = new AdContainerProvider(AdHelper.createAdContainer());
        requestAds(initialAd, true);
    }

    /**
     * A null config or URL requests nothing. With no ads manager, a later start() publishes an
     * empty ad playback instead.
     */
    private void requestAds(AdConfig config, boolean realtime) {
        if (config != null && config.url != null) {
            loader.requestAds(config, realtime);
        }
    }

    @Override
    public ViewGroup getAdContainer() {
        return adContainerProvider.getAdViewGroup();
    }

    @Override
    public void release() {
        loader.releaseAdsManager();
    }

    @Override
    public void setPlayerController(PlayerController playerController) {
        // Re-setting the same controller is a no-op, so no finished event is sent for it.
        if (this.playerController == playerController) {
            return;
        }
        // Tells the outgoing controller the ad is finished so its callbacks are not left in the
        // middle of an ad when it is swapped out.
        if (this.playerController != null && getCurrentAd() != null) {
            this.playerController.getAdCallbacks().onAdPlaybackFinished();
        }
        this.playerController = playerController;
        loader.setPlayer(playerController != null ? playerController.getPlayer() : null);
    }

    public TrackInfo getCurrentAd() {
        return loader.getCurrentAdInfo();
    }

    @Override
    public void attachAdRenderer(
            PlayerConfig config,
            DrmPlugin drmPlugin,
            AdPlaybackListener listener) {
        // Reports the missing controller through the listener instead of throwing, so the caller's
        // error path handles it.
        if (playerController == null) {
            listener.onAdError(new IllegalArgumentException("PlayerController is null"));
            return;
        }
        AdsMediaSource mediaSource =
                new AdsMediaSource(playerController.createMediaSource(config, drmPlugin),
                        playerController.getDataSourceFactory(), loader, adContainerProvider);
        // b(true) is called only when the player config carries an ad schedule.
        if (config.adSchedule != null) {
            mediaSource.b(true);
        }
        listener.onAdLoaded(mediaSource);
    }


    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Sending a signal to app so that advert playback experience is
        // established.
        Player player = playerController != null ? playerController.getPlayer() : null;
        if (player == null) {
            return;
        }
        // While a() is true, state 3 reports the current ad as loaded and state 4 reports it
        // finished. Otherwise, states 2 and 3 report the ad finished.
        if (player.isPlayingAd()) {
            if (playbackState == 3) {
                final TrackInfo currentAd = getCurrentAd();
                if (currentAd != null) {
                    playerController.getAdCallbacks().onAdLoaded(currentAd);
                } else {
                    Logger.error("ImaAdsLoader", "Unexpected nulled ad, not sending ad started event");
                }
            } else if (playbackState == 4) {
                playerController.getAdCallbacks().onAdPlaybackFinished();
            }
        } else {
            if (playbackState == 3 || playbackState == 2) {
                playerController.getAdCallbacks().onAdPlaybackFinished();
            }
        }
    }

    @Override
    public void setAdMode(int mode) {
        // Only mode 3 with an attached controller and player has any effect; all other modes are
        // ignored.
        if (mode == 3 && playerController != null) {
            Player player = playerController.getPlayer();
            if (player != null) {
                if (player.isPlayingAd()) {
                    final TrackInfo currentAd = getCurrentAd();
                    if (currentAd != null) {
                        playerController.getAdCallbacks().onAdLoaded(currentAd);
                    } else {
                        Logger.error("ImaAdsLoader", "Unexpected nulled ad, not sending ad started event");
                    }
                } else {
                    playerController.getAdCallbacks().onAdPlaybackFinished();
                }
            }
        }
    }

    @Override
    public long adjustPosition(long streamTimeUs) {
        // NOP
        return streamTimeUs;
    }

    private final class AdContainerProvider implements AdsLoader.AdViewProvider {
        final ViewGroup adContainer;

        AdContainerProvider(ViewGroup adContainer) {
            this.adContainer = adContainer;
        }

        @Override
        public ViewGroup getAdViewGroup() {
            return adContainer;
        }

        @Override
        public View[] getAdOverlayViews() {
            return new View[0];
        }
    }

    private static final class VastDownloader implements Loader.Loadable {
        private final AdConfig config;
        private String response;
        private boolean cancelled;

        VastDownloader(AdConfig config) {
            this.config = config;
            this.response = null;
        }

        @Override
        public void load() throws IOException, InterruptedException {
            // Reads in 4096-byte chunks until read returns 0 or less, or until cancelLoad is
            // called. The response stays null when cancelled, and the stream is closed even if
            // reading throws.
            URL url = new URL(config.url);
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            InputStream stream = null;
            try {
                stream = url.openConnection().getInputStream();
                int len;
                while (!cancelled) {
                    len = stream.read(buffer);
                    if (len > 0) {
                        ba.write(buffer, 0, len);
                    } else {
                        break;
                    }
                }
                if (!cancelled) {
                    // Decoded with the platform default charset.
                    response = ba.toString();
                }
            } finally {
                if (stream != null) {
                    stream.close();
                }
            }
        }

        @Override
        public void cancelLoad() {
            this.cancelled = true;
        }

        AdConfig getConfig() {
            return config;
        }

        String getResponse() {
            return response;
        }
    }

    private final class AdsLoaderImpl implements AdsLoader, Loader.Callback<VastDownloader> {
        private final Loader loader;
        private final ImaSdkSettings settings;

        private c adsManager;
        private Player player;
        private AdsLoader.EventListener eventListener;
        private AdsLoader.AdViewProvider adViewProvider;
        private int[] adTypes;
        /**
         * True while a response download is pending; it keeps publishEmptyAdPlayback from
         * reporting no ads before the download ends.
         */
        boolean loading;

        private AdsLoaderImpl(ImaSdkSettings settings) {
            loading = false;
            this.settings = settings;
            this.loader = new Loader("Loader:AdsLoaderImpl");
        }

        private void requestAds(AdConfig config, boolean realtime) {
            if (realtime) {
                startAdsManager(config, null);
            } else {
                loading = true;
                loader.startLoading(new VastDownloader(config), this, v.j);
            }
        }

        private void startAdsManager(AdConfig config, String adsResponse) {
            // An existing manager is stopped and d() is called on it before it is replaced, so two
            // managers never serve the same loader.
            if (adsManager != null) {
                adsManager.stop();
                adsManager.d();
            }

            final c.c_2 builder =
                    new c.c_2(PlayerSDK.getContext());
            if (settings != null) {
                builder.a(settings);
            }
            // The schedule delay is applied only when set; the stall timeout is always applied.
            if (config.scheduleDelayMs != C.TIME_UNSET) {
                builder.a(config.scheduleDelayMs);
            }
            builder.a(config.stallTimeout);

            // A downloaded response takes precedence over the config URL.
            if (adsResponse != null) {
                // will use this and not the url
                this.adsManager = builder.a(adsResponse);
            } else {
                this.adsManager = builder.a(Uri.parse(config.url));
            }

            // The saved content types, player and listener are re-applied because start() or
            // setPlayer() may have run before this manager existed.
            if (adTypes != null) {
                adsManager.setSupportedContentTypes(adTypes);
            }
            adsManager.a(player);
            if (eventListener != null && adViewProvider != null) {
                start(eventListener, adViewProvider);
            }
        }

        @Override
        public void setSupportedContentTypes(int... adTypes) {
            this.adTypes = adTypes;
            if (adsManager != null) {
                adsManager.setSupportedContentTypes(adTypes);
            }
        }

        @Override
        public synchronized void start(AdsLoader.EventListener eventListener, AdsLoader.AdViewProvider adViewProvider) {
            // The listener and provider are stored before the player check so a later
            // startAdsManager can start with them once a player is set.
            this.eventListener = eventListener;
            this.adViewProvider = adViewProvider;
            if (player == null) {
                Logger.debug("ImaAdsLoader",
                        "Starting ImaAdsLoader without Player. Dropping request.");
                return;
            }
            if (adsManager != null) {
                adsManager.start(eventListener, adViewProvider);
            } else {
                publishEmptyAdPlayback();
            }
        }

        @Override
        public void stop() {
            eventListener = null;
            adViewProvider = null;
            if (adsManager != null) {
                adsManager.stop();
            }
        }


        private void publishEmptyAdPlayback() {
            // Skipped while a download is pending or before start() has supplied a listener.
            if (!loading && eventListener != null) {
                eventListener.a(AdsMediaSource.t);
            }
        }

        private TrackInfo getCurrentAdInfo() {
            if (adsManager == null) {
                return null;
            }
            // Pod index is fixed at 1 and the end position is unset.
            return AdHelper.createAdInfo(adsManager.c(), 1, C.TIME_UNSET);
        }

        public synchronized void setPlayer(Player player) {
            this.player = player;
            if (adsManager != null) {
                adsManager.a(player);
            }
        }

        public void releaseAdsManager() {
            if (adsManager != null) {
                adsManager.d();
            }
        }

        @Override
        public void handlePrepareError(int adGroupIndex, int adIndexInAdGroup, IOException exception) {
            if (adsManager != null) {
                adsManager.handlePrepareError(adGroupIndex, adIndexInAdGroup, exception);
            }
        }

        @Override
        public void a(VastDownloader loadable, long elapsedRealtimeMs,
                      long loadDurationMs, v loadDataSpec) {
            try {
                final XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(new StringReader(loadable.getResponse()));
                // Only the first parse event is checked. A root tag whose name ends in VAST, in
                // any case, starts the manager; any other content is ignored.
                int eventType = parser.next();
                if (eventType == XmlPullParser.START_TAG) {
                    if (parser.getName().toUpperCase().endsWith("VAST")) {
                        Logger.info("ImaAdsLoader", "Ad load completed, creating ads loader");
                        startAdsManager(loadable.getConfig(), loadable.getResponse());
                    } else {
                        Logger.info("ImaAdsLoader", "Ad load completed, not a VAST. Ignoring ad response.");
                    }
                }
            } catch (Exception e) {
                // Parse failures, including a null response, are logged and not rethrown.
                Logger.error("ImaAdsLoader", "Error while parsing ad: ", e);

            }
            // Cleared on every completion path so a later start() can publish an empty playback.
            loading = false;
        }

        @Override
        public void a(VastDownloader loadable, long elapsedRealtimeMs,
                      long loadDurationMs, boolean released, v loadDataSpec) {
            Logger.debug("ImaAdsLoader", "Ad load canceled");
            // A cancelled or failed download publishes an empty ad playback so playback does not
            // wait on ads.
            loading = false;
            publishEmptyAdPlayback();
        }

        @Override
        public Loader.LoadErrorAction a(VastDownloader loadable,
                                        long elapsedRealtimeMs, long loadDurationMs, IOException error, v loadDataSpec) {
            Logger.error("ImaAdsLoader", "Ad load error", error);
            loading = false;
            publishEmptyAdPlayback();
            return null;
        }
    }
}
