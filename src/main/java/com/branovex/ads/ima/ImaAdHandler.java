/*
 * Connects the player's ad playback interface to ExoPlayer's IMA ads loader. The constructor
 * builds an AdsLoaderImpl and a full-size ad container, then asks for the initial ad in realtime
 * mode, which builds an ImaAdsLoader straight from the tag URL. The other mode first downloads the
 * tag with a Loader and builds the manager from the response. setPlayerController has to run
 * before attachAdRenderer, which wraps the controller's content source in an AdsMediaSource driven
 * by AdsLoaderImpl. After that, player state and ad mode changes become start and stop calls on
 * the controller's ad API.
 */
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
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.AdOverlayInfo;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

final class ImaAdHandler implements AdPlayback {
    /**
     * This one object serves as both the AdsLoader and the ads id of every AdsMediaSource built
     * here, and it keeps its state across manager rebuilds.
     */
    private final AdsLoaderImpl loader;
    private final AdViewProvider adContainerProvider;
    /**
     * Null until setPlayerController runs; attachAdRenderer reports an error and the state
     * callbacks do nothing while it is null.
     */
    private PlayerController playerController;

    ImaAdHandler(AdConfig initialAd, ImaSdkSettings settings) {
        this.loader = new AdsLoaderImpl(settings);
        this.adContainerProvider = new AdContainerProvider(AdHelper.createAdContainer());
        // Realtime mode builds the IMA manager at once from config.url, with no download step.
        requestAds(initialAd, true);
    }

    private void requestAds(AdConfig config, boolean realtime) {
        // A null config or URL builds no manager, so a later start() publishes an empty
        // AdPlaybackState and content plays without ads.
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
        // Returns early for the same controller so the loader's player is not reset and no stop is
        // sent.
        if (this.playerController == playerController) {
            return;
        }
        // Stops the ad on the outgoing controller when an ad is current, so that controller does
        // not stay in the ad state.
        if (this.playerController != null && getCurrentAd() != null) {
            this.playerController.getAdApi().stop();
        }
        this.playerController = playerController;
        // A null player makes AdsLoaderImpl.start drop its request until a player is set.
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
        if (playerController == null) {
            listener.onAdError(new IllegalArgumentException("PlayerController is null"));
            return;
        }
        // The content source comes from the controller, and ad media uses its data source factory.
        // The empty DataSpec is only passed through to the loader, which loads from its own
        // config.
        AdsMediaSource mediaSource =
                new AdsMediaSource(playerController.createMediaSource(config, drmPlugin), new DataSpec(Uri.EMPTY), loader,
                        new DefaultMediaSourceFactory(playerController.getDataSourceFactory()), loader, adContainerProvider);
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
        // While isPlayingAd() is true, state 3 reports the current ad as loaded and state 4 reports it
        // finished. Otherwise, states 2 and 3 report the ad finished.
        if (player.isPlayingAd()) {
            if (playbackState == Player.STATE_READY) {
                final TrackInfo currentAd = getCurrentAd();
                if (currentAd != null) {
                    playerController.getAdApi().start(currentAd);
                } else {
                    Logger.error("ImaAdsLoader", "Unexpected nulled ad, not sending ad started event");
                }
            } else if (playbackState == Player.STATE_ENDED) {
                playerController.getAdApi().stop();
            }
        } else {
            // Outside an ad, buffering or ready means content has resumed, so the ad API is told
            // the ad stopped.
            if (playbackState == Player.STATE_READY || playbackState == Player.STATE_BUFFERING) {
                playerController.getAdApi().stop();
            }
        }
    }

    @Override
    public void setAdMode(int mode) {
        // Only mode 3 is handled. It re-sends start or stop to match whether the player is in an
        // ad right now, and every other mode is ignored.
        if (mode == 3 && playerController != null) {
            Player player = playerController.getPlayer();
            if (player != null) {
                if (player.isPlayingAd()) {
                    final TrackInfo currentAd = getCurrentAd();
                    if (currentAd != null) {
                        playerController.getAdApi().start(currentAd);
                    } else {
                        Logger.error("ImaAdsLoader", "Unexpected nulled ad, not sending ad started event");
                    }
                } else {
                    playerController.getAdApi().stop();
                }
            }
        }
    }

    @Override
    public long adjustPosition(long streamTimeUs) {
        // NOP
        return streamTimeUs;
    }

    /**
     * Returns the same container for every request and reports no overlay views.
     */
    private final class AdContainerProvider implements AdViewProvider {
        final ViewGroup adContainer;

        AdContainerProvider(ViewGroup adContainer) {
            this.adContainer = adContainer;
        }

        @Override
        public ViewGroup getAdViewGroup() {
            return adContainer;
        }

        @Override
        public List<AdOverlayInfo> getAdOverlayInfos() {
            return Collections.emptyList();
        }
    }

    /**
     * Loadable that reads the whole tag URL body into a string on the Loader's thread, for later
     * parsing in onLoadCompleted.
     */
    private static final class VastDownloader implements Loader.Loadable {
        private final AdConfig config;
        private String response;
        /**
         * Set by cancelLoad and checked only between reads, so a cancel takes effect once the
         * current blocking read returns.
         */
        private boolean cancelled;

        VastDownloader(AdConfig config) {
            this.config = config;
            this.response = null;
        }

        @Override
        public void load() throws IOException {
            // A malformed URL raises MalformedURLException, an IOException, which reaches
            // onLoadError.
            URL url = new URL(config.url);
            ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            InputStream stream = null;
            try {
                stream = url.openConnection().getInputStream();
                int len;
                while (!cancelled) {
                    len = stream.read(buffer);
                    // Any non-positive count ends the loop; read returns -1 at end of stream.
                    if (len > 0) {
                        responseBytes.write(buffer, 0, len);
                    } else {
                        break;
                    }
                }
                // A cancelled load leaves response null.
                if (!cancelled) {
                    // ByteArrayOutputStream.toString decodes with the platform default charset.
                    response = responseBytes.toString();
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

    /**
     * Wraps a replaceable ImaAdsLoader. It keeps the player, content types and the last start()
     * arguments so that each new manager is wired up the same way as the one it replaces.
     */
    private final class AdsLoaderImpl implements AdsLoader, Loader.Callback<VastDownloader> {
        private final Loader loader;
        private final ImaSdkSettings settings;

        private ImaAdsLoader adsManager;
        private Player player;
        private AdsMediaSource adsMediaSource;
        private DataSpec adTagDataSpec;
        private Object adsId;
        private AdsLoader.EventListener eventListener;
        private AdViewProvider adViewProvider;
        private int[] adTypes;
        /**
         * True while a download is pending. It stops publishEmptyAdPlayback from telling the
         * source there are no ads before the response arrives.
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
                // The retry count passed here has no effect in practice, because onLoadError
                // returns DONT_RETRY.
                loader.startLoading(new VastDownloader(config), this, DefaultLoadErrorHandlingPolicy.DEFAULT_MIN_LOADABLE_RETRY_COUNT);
            }
        }

        private void startAdsManager(AdConfig config, String adsResponse) {
            // An existing manager is stopped and released before it is replaced, so two
            // managers never serve the same loader.
            if (adsManager != null) {
                adsManager.stop(adsMediaSource, eventListener);
                adsManager.release();
            }

            final ImaAdsLoader.Builder builder =
                    new ImaAdsLoader.Builder(PlayerSDK.getContext());
            if (settings != null) {
                builder.setImaSdkSettings(settings);
            }
            // C.TIME_UNSET leaves the IMA builder's own default delay; the AdConfig builder
            // default is 1500.
            if (config.scheduleDelayMs != C.TIME_UNSET) {
                builder.setAdScheduleDelayMs(config.scheduleDelayMs);
            }
            // Always applied; the AdConfig builder default is 3000 ms.
            builder.setMediaLoadTimeoutMs(config.stallTimeout);

            // A downloaded response takes priority, and the tag URL is then ignored.
            if (adsResponse != null) {
                // will use this and not the url
                this.adsManager = builder.buildForAdsResponse(adsResponse);
            } else {
                this.adsManager = builder.buildForAdTag(Uri.parse(config.url));
            }

            // Applies content types stored earlier, so a manager built later still honours
            // setSupportedContentTypes.
            if (adTypes != null) {
                adsManager.setSupportedContentTypes(adTypes);
            }
            adsManager.setPlayer(player);
            // Replays start with the stored arguments only if start ran earlier and stop has not
            // cleared them since. Example: a download that completes after attachAdRenderer hands
            // the new manager straight to the waiting AdsMediaSource.
            if (eventListener != null && adViewProvider != null) {
                start(adsMediaSource, adTagDataSpec, adsId, adViewProvider, eventListener);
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
        public synchronized void start(AdsMediaSource adsMediaSource, DataSpec adTagDataSpec, Object adsId,
                                       AdViewProvider adViewProvider, AdsLoader.EventListener eventListener) {
            // The arguments are stored before the player check, so a request dropped here can
            // still be replayed by startAdsManager.
            this.adsMediaSource = adsMediaSource;
            this.adTagDataSpec = adTagDataSpec;
            this.adsId = adsId;
            this.eventListener = eventListener;
            this.adViewProvider = adViewProvider;
            if (player == null) {
                Logger.debug("ImaAdsLoader",
                        "Starting ImaAdsLoader without Player. Dropping request.");
                return;
            }
            if (adsManager != null) {
                adsManager.start(adsMediaSource, adTagDataSpec, adsId, adViewProvider, eventListener);
            } else {
                // With no manager, the source gets an empty playback state and content can go on,
                // unless a download is still in flight.
                publishEmptyAdPlayback();
            }
        }

        @Override
        public void stop(AdsMediaSource source, AdsLoader.EventListener listener) {
            // Clearing these stops a later startAdsManager from restarting a source that has been
            // stopped.
            eventListener = null;
            adViewProvider = null;
            if (adsManager != null) {
                adsManager.stop(source, listener);
            }
        }


        private void publishEmptyAdPlayback() {
            if (!loading && eventListener != null) {
                // The AdPlaybackState holds only the ads id and no ad groups.
                eventListener.onAdPlaybackState(new AdPlaybackState(adsId));
            }
        }

        private TrackInfo getCurrentAdInfo() {
            if (adsManager == null) {
                return null;
            }
            // The pod index is fixed at 1 and the end time is unset.
            return AdHelper.createAdInfo(adsManager.getCurrentAd(), 1, C.TIME_UNSET);
        }

        /**
         * Synchronized with start, so a player change and a start request never overlap.
         */
        public synchronized void setPlayer(Player player) {
            this.player = player;
            if (adsManager != null) {
                adsManager.setPlayer(player);
            }
        }

        @Override
        public void release() {
            releaseAdsManager();
        }

        @Override
        public void handlePrepareComplete(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup) {
            if (adsManager != null) {
                adsManager.handlePrepareComplete(adsMediaSource, adGroupIndex, adIndexInAdGroup);
            }
        }

        public void releaseAdsManager() {
            if (adsManager != null) {
                adsManager.release();
            }
        }

        @Override
        public void handlePrepareError(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup, IOException exception) {
            if (adsManager != null) {
                adsManager.handlePrepareError(adsMediaSource, adGroupIndex, adIndexInAdGroup, exception);
            }
        }

        @Override
        public void onLoadCompleted(VastDownloader loadable, long elapsedRealtimeMs,
                      long loadDurationMs) {
            try {
                // Parses only the first event from the downloaded text to decide whether it is a
                // VAST document.
                final XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(new StringReader(loadable.getResponse()));
                int eventType = parser.next();
                if (eventType == XmlPullParser.START_TAG) {
                    // Matching is case-insensitive on the name's end. For example "vast" becomes
                    // "VAST" and matches, while a "VMAP" root is ignored.
                    if (parser.getName().toUpperCase().endsWith("VAST")) {
                        Logger.info("ImaAdsLoader", "Ad load completed, creating ads loader");
                        startAdsManager(loadable.getConfig(), loadable.getResponse());
                    } else {
                        Logger.info("ImaAdsLoader", "Ad load completed, not a VAST. Ignoring ad response.");
                    }
                }
            } catch (Exception e) {
                Logger.error("ImaAdsLoader", "Error while parsing ad: ", e);

            }
            // Cleared on every outcome, including a non-VAST response or a parse error.
            loading = false;
        }

        @Override
        public void onLoadCanceled(VastDownloader loadable, long elapsedRealtimeMs,
                      long loadDurationMs, boolean released) {
            Logger.debug("ImaAdsLoader", "Ad load canceled");
            loading = false;
            // On cancel, an empty state is sent to a waiting source so that content is not held
            // up.
            publishEmptyAdPlayback();
        }

        @Override
        public Loader.LoadErrorAction onLoadError(VastDownloader loadable,
                                        long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
            Logger.error("ImaAdsLoader", "Ad load error", error);
            loading = false;
            publishEmptyAdPlayback();
            // Tag download errors are never retried, and the empty state sent above lets content
            // play.
            return Loader.DONT_RETRY;
        }
    }
}
