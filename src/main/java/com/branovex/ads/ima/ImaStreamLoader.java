/*
 * Connects the IMA dynamic ad insertion SDK to the player. attachAdRenderer sends a live or VOD
 * stream request. IMA answers through the anonymous VideoStreamPlayer with a stream URL, which
 * becomes a MediaSource for the load listener; on an IMA error, a fallback URL is tried instead.
 * Break start sets a flag that the next ad event turns into an ad start on the player's ad API,
 * and break end stops it. Seeks pass through adjustPosition, which can redirect them to an
 * unplayed break and keep a snap back target that is sought when that break ends.
 */
package com.branovex.ads.ima;

import android.view.ViewGroup;

import com.branovex.android.PlayerSDK;
import com.branovex.android.ads.AdPlayback;
import com.branovex.android.ads.TrackInfo;
import com.branovex.android.player.DashEventListener;
import com.branovex.android.player.DrmPlugin;
import com.branovex.android.player.PlayerConfig;
import com.branovex.android.player.PlayerController;
import com.branovex.utils.Logger;
import com.branovex.utils.TimeUtil;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.CuePoint;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.StreamDisplayContainer;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.google.ads.interactivemedia.v3.api.StreamRequest;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class ImaStreamLoader implements AdPlayback, AdEvent.AdEventListener, AdErrorEvent
        .AdErrorListener, AdsLoader.AdsLoadedListener, DashEventListener {
    private static final String LOG_TAG = "ImaStreamLoader";
    private StreamDisplayContainer displayContainer;
    private PlayerController playerController;
    private ImaSdkFactory sdkFactory;
    private AdsLoader adsLoader;
    private StreamManager streamManager;
    /**
     * IMA callbacks registered through the stream player; onEvents forwards each TXXX text frame
     * to all of them.
     */
    private List<VideoStreamPlayer.VideoStreamPlayerCallback> callbacks;
    /**
     * Set when IMA reports a break start. Cleared once onAdEvent starts the ad on the player, when
     * the break ends, or on release.
     */
    private boolean adBreakActive;
    private StreamParams streamParams;
    // -9223372036854775807L marks an unset position
    private long snapBackPosition = C.TIME_UNSET;
    /**
     * True from the moment adjustPosition redirects a seek to an unplayed break until that break
     * ends; while set, further seeks pass through unchanged.
     */
    private boolean snapBackPending;
    private AdPlayback.AdPlaybackListener loadCallback;
    private PlayerConfig config;
    private DrmPlugin drmPlugin;

    /**
     * The display container gets this loader's stream player and an ad container before the
     * AdsLoader is created against it. A null settings argument falls back to default IMA
     * settings.
     */
    ImaStreamLoader(StreamParams streamParams, ImaSdkSettings settings) {
        Logger.debug(LOG_TAG, "Create");
        this.callbacks = new ArrayList<>();
        this.sdkFactory = ImaSdkFactory.getInstance();
        this.displayContainer = this.sdkFactory.createStreamDisplayContainer();
        this.displayContainer.setVideoStreamPlayer(this.createStreamPlayer());
        this.displayContainer.setAdContainer(AdHelper.createAdContainer());
        if (settings == null) {
            Logger.warn(LOG_TAG, "Using default IMA settings");
            settings = this.sdkFactory.createImaSdkSettings();
        }

        this.adsLoader = this.sdkFactory.createAdsLoader(PlayerSDK.getContext(), settings, this
                .displayContainer);
        this.adsLoader.addAdErrorListener(this);
        this.adsLoader.addAdsLoadedListener(this);
        this.streamParams = streamParams;
    }

    @Override
    public ViewGroup getAdContainer() {
        return this.displayContainer != null ? this.displayContainer.getAdContainer() : null;
    }

    @Override
    public void onAdError(AdErrorEvent event) {
        // Without a fallback URL, the IMA error goes straight to the listener. With one, the
        // fallback stream is loaded instead, and an error is reported only if no media source can
        // be built for it.
        if (this.streamParams.fallbackUrl == null) {
            if (this.loadCallback != null) {
                this.loadCallback.onAdError(event.getError());
            }

            return;
        }
        if (this.loadCallback != null) {
            MediaSource src = this.createSourceForUrl(this.streamParams.fallbackUrl);
            if (src != null) {
                this.loadCallback.onAdLoaded(src);
            } else {
                this.loadCallback.onAdError(new Exception("Error using fallback url: " +
                        this.streamParams.fallbackUrl));
            }
        }
    }

    @Override
    public void onAdEvent(AdEvent event) {
        // Any ad event during a break starts the current ad on the player, and clearing the flag
        // stops later events in the same break from starting it again. If getCurrentAd yields
        // null, the flag stays set so a later event can try again.
        if (this.adBreakActive && this.playerController != null) {
            TrackInfo adInfo = this.getCurrentAd();
            if (adInfo != null) {
                Logger.debug(LOG_TAG, "Ad started: id = " + adInfo.mimeType + ", type = " +
                        adInfo.index + ", duration ms = " + TimeUtil.usToMs(adInfo.startTime));
                this.playerController.getAdApi().start(adInfo);
                this.adBreakActive = false;
            }
        }
    }

    @Override
    public void setAdMode(int adMode) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent event) {
        this.streamManager = event.getStreamManager();
        // Error and event listeners are registered on the stream manager before init() is called.
        this.streamManager.addAdErrorListener(this);
        this.streamManager.addAdEventListener(this);
        this.streamManager.init();
    }

    @Override
    public void release() {
        // Destroys and nulls the stream manager and display container, so getAdContainer and
        // getCurrentAd return null afterwards.
        Logger.debug(LOG_TAG, "Release");
        if (this.streamManager != null) {
            this.streamManager.destroy();
            this.streamManager = null;
        }

        if (this.displayContainer != null) {
            this.displayContainer.destroy();
            this.displayContainer = null;
        }

        this.adBreakActive = false;
    }

    @Override
    public void setPlayerController(PlayerController playerController) {
        // Swapping controllers moves the running ad and this loader's listener: the ad is stopped
        // on the old controller and restarted on the new one. Passing the same controller does
        // nothing, and passing null only detaches.
        if (this.playerController != playerController) {
            if (this.playerController != null) {
                TrackInfo adInfo = this.getCurrentAd();
                if (adInfo != null) {
                    this.playerController.getAdApi().stop();
                }

                this.playerController.removeListener(this);
            }

            this.playerController = playerController;
            if (this.playerController != null) {
                this.playerController.addListener(this);
                TrackInfo adInfo = this.getCurrentAd();
                if (adInfo != null) {
                    this.playerController.getAdApi().start(adInfo);
                }
            }

        }
    }

    /**
     * IMA drives playback through this player. It supplies the stream URL, reports break
     * boundaries, and reads content position and volume from whichever controller is current at
     * call time.
     */
    private VideoStreamPlayer createStreamPlayer() {
        return new VideoStreamPlayer() {
            @Override
            public void loadUrl(String url, List<HashMap<String, String>> subtitles) {
                // Nothing is loaded until attachAdRenderer has stored a listener; the subtitle
                // list is not used.
                if (ImaStreamLoader.this.loadCallback != null) {
                    MediaSource src = ImaStreamLoader.this.createSourceForUrl(url);
                    if (src != null) {
                        ImaStreamLoader.this.loadCallback.onAdLoaded(src);
                    } else {
                        ImaStreamLoader.this.loadCallback.onAdError(new Exception("Error " +
                                "loading url: " + url));
                    }
                }

            }

            @Override
            public void addCallback(VideoStreamPlayer.VideoStreamPlayerCallback callback) {
                ImaStreamLoader.this.callbacks.add(callback);
            }

            @Override
            public void onAdBreakStarted() {
                Logger.debug(LOG_TAG, "onAdBreakStarted");
                ImaStreamLoader.this.adBreakActive = true;
            }

            @Override
            public void onAdBreakEnded() {
                Logger.debug(LOG_TAG, "onAdBreakEnded");
                ImaStreamLoader.this.adBreakActive = false;
                if (ImaStreamLoader.this.playerController != null) {
                    Logger.debug(LOG_TAG, "Ad completed");
                    ImaStreamLoader.this.playerController.getAdApi().stop();
                }

                // After a redirected break ends, the original seek target is sought. If the seek
                // had landed inside the break, no target was kept and playback just continues. The
                // pending state is cleared either way so the next seek can be adjusted again.
                if (ImaStreamLoader.this.snapBackPending) {
                    if (ImaStreamLoader.this.playerController != null && ImaStreamLoader
                            .this.snapBackPosition != C.TIME_UNSET) {
                        Logger.debug(LOG_TAG, "Snap back to content at " + ImaStreamLoader.this
                                .snapBackPosition);
                        ImaStreamLoader.this.playerController.seekTo(ImaStreamLoader.this
                                .snapBackPosition);
                    }

                    snapBackPosition = C.TIME_UNSET;
                    snapBackPending = false;
                }

            }

            @Override
            public void onAdPeriodStarted() {
                Logger.debug(LOG_TAG, "onAdPeriodStarted");
            }

            @Override
            public void onAdPeriodEnded() {
                Logger.debug(LOG_TAG, "onAdPeriodEnded");
            }

            @Override
            public VideoProgressUpdate getContentProgress() {
                // The player reports microseconds and IMA takes milliseconds, so position and
                // duration are converted. With no controller, IMA is told the time is not ready.
                return ImaStreamLoader.this.playerController == null ? VideoProgressUpdate
                        .VIDEO_TIME_NOT_READY : new VideoProgressUpdate(TimeUtil.usToMs
                        (ImaStreamLoader.this.playerController.getPosition()), TimeUtil.usToMs
                        (ImaStreamLoader.this.playerController.getDuration()));
            }

            @Override
            public int getVolume() {
                // Scales the player's float volume by 100 and rounds it, e.g. 0.5 becomes 50; with
                // no controller, 0 is reported.
                float volume = ImaStreamLoader.this.playerController != null ? ImaStreamLoader
                        .this.playerController.getVolume() : 0.0F;
                return Math.round(100.0F * volume);
            }

            @Override
            public void seek(long ms) {
                Logger.debug(LOG_TAG, "Content seek to ms " + ms);
                if (ImaStreamLoader.this.playerController != null) {
                    // IMA seeks in milliseconds; the player seeks in microseconds.
                    ImaStreamLoader.this.playerController.seekTo(TimeUtil.msToUs(ms));
                }

            }

            @Override
            public void pause() {
            }

            @Override
            public void resume() {
            }

            @Override
            public void removeCallback(VideoStreamPlayer.VideoStreamPlayerCallback callback) {
                ImaStreamLoader.this.callbacks.remove(callback);
            }
        };
    }

    @Override
    public void onEvents(List<com.google.android.exoplayer2.metadata.Metadata.Entry> entries) {
        // Only ID3 TXXX text frames are relayed as user text; other entry types and frame IDs are
        // skipped.
        for (com.google.android.exoplayer2.metadata.Metadata.Entry entry : entries) {
            if (entry instanceof TextInformationFrame) {
                TextInformationFrame textFrameEntry = (TextInformationFrame) entry;
                if ("TXXX".equals(textFrameEntry.id)) {
                    Logger.debug(LOG_TAG, "Metadata: " + textFrameEntry.value);
                    for (VideoStreamPlayer.VideoStreamPlayerCallback callback : this.callbacks) {
                        callback.onUserTextReceived(textFrameEntry.value);
                    }
                }
            }
        }

    }

    public TrackInfo getCurrentAd() {
        // Returns null unless both a stream manager and a controller exist. The ad info is built
        // with index 0 and the live edge position converted to milliseconds.
        return this.streamManager != null && this.playerController != null ? AdHelper
                .createAdInfo(this.streamManager.getCurrentAd(), 0, TimeUtil.usToMs(this
                        .playerController.getLiveEdgePosition())) : null;
    }

    @Override
    public void attachAdRenderer(PlayerConfig config, DrmPlugin drmPlugin, AdPlayback.AdPlaybackListener
            loadCallback) {
        // Stores the config, DRM plugin and listener that createSourceForUrl and loadUrl depend
        // on, then requests the stream. An unknown content type throws IllegalArgumentException
        // before any request is sent.
        this.config = config;
        this.drmPlugin = drmPlugin;
        this.loadCallback = loadCallback;
        StreamRequest request = this.createStreamRequest(config, this.streamParams);
        this.adsLoader.requestStream(request);
    }

    // Moves a seek that jumps over an unplayed ad break to the break's start and
    // remembers the original target for the snap back after the break.
    @Override
    public long adjustPosition(long position) {
        long adjustedPosition = position;
        // A seek is adjusted only with snap back enabled, no redirect already pending, and both
        // stream manager and controller present; otherwise the position is returned unchanged.
        if (this.streamParams.adSnapback && !this.snapBackPending && this.streamManager != null && this.playerController != null) {
            double seconds = microsToSeconds(position);
            // The cue point lookup works in stream seconds, so e.g. 95,000,000 us is passed as
            // 95.0.
            CuePoint cuePoint = this.streamManager.getPreviousCuePointForStreamTime(seconds);
            if (cuePoint != null && !cuePoint.isPlayed()) {
                Logger.debug(LOG_TAG, "Skipped ad from " + cuePoint.getStartTime() + " to " + cuePoint.getEndTime() +
                        ", seek position " + position);
                // For a found break spanning 60 to 90 s, a seek to 120,000,000 us is kept as the
                // snap back target and 60,000,000 us is returned. If the target is at or before
                // the break's end, no target is kept, but the seek still goes to the break start.
                if (position > TimeUtil.secondsToUs(cuePoint.getEndTime())) {
                    this.snapBackPosition = position;
                } else {
                    this.snapBackPosition = C.TIME_UNSET;
                }

                this.snapBackPending = true;
                adjustedPosition = TimeUtil.secondsToUs(cuePoint.getStartTime());
                Logger.debug(LOG_TAG, "Playback skipped ads at time us " + adjustedPosition);
            }
        }

        return adjustedPosition;
    }

    private StreamRequest createStreamRequest(PlayerConfig config, StreamParams params) {
        StreamRequest request;
        // Live requests use the asset key, VOD requests use the content source and video IDs; both
        // carry the API key.
        if (params.isLive) {
            request = this.sdkFactory.createLiveStreamRequest(params.assetKey, params.apiKey);
        } else {
            request = this.sdkFactory.createVodStreamRequest(params.contentSourceId, params.videoId, params.apiKey);
        }

        // Content type 0 selects DASH and 1 selects HLS; any other value throws.
        switch (config.contentType) {
            case 0:
                request.setFormat(StreamRequest.StreamFormat.DASH);
                break;
            case 1:
                request.setFormat(StreamRequest.StreamFormat.HLS);
                break;
            default:
                throw new IllegalArgumentException("Unknown content type : " + config.contentType);
        }

        return request;
    }

    private MediaSource createSourceForUrl(String url) {
        // Copies the stored config with only the content URL replaced and lets the controller
        // build the source with the stored DRM plugin. Returns null if the config, controller or
        // DRM plugin is missing; callers report that as an error.
        if (this.config != null && this.playerController != null && this.drmPlugin != null) {
            PlayerConfig.Builder builder = new PlayerConfig.Builder(this.config);
            builder.setContentUrl(url);
            PlayerConfig targetConfig = builder.build();
            return this.playerController.createMediaSource(targetConfig, this.drmPlugin);
        } else {
            return null;
        }
    }

    private static double microsToSeconds(long micros) {
        // E.g. 1,500,000 us becomes 1.5 s.
        return (double) micros / 1000000D;
    }
}
