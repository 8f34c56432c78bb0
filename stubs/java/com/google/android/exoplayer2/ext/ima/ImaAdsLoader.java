// Stand-in for ExoPlayer's IMA extension (not served): no ad service exists here, so every ad request fails with an ad load error and an empty ad playback state lets the content play.
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import android.net.Uri;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

public final class ImaAdsLoader implements AdsLoader {

    /** Load timeout shared by all loaders, in milliseconds, or {@link C#TIME_UNSET}. */
    public static long loadTimeoutMs = C.TIME_UNSET;

    public static final class Builder {
        private final Context context;
        private ImaSdkSettings imaSdkSettings;
        private long adScheduleDelayMs = C.TIME_UNSET;
        private int mediaLoadTimeoutMs = C.LENGTH_UNSET;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setImaSdkSettings(ImaSdkSettings imaSdkSettings) {
            this.imaSdkSettings = imaSdkSettings;
            return this;
        }

        public Builder setAdScheduleDelayMs(long adScheduleDelayMs) {
            this.adScheduleDelayMs = adScheduleDelayMs;
            return this;
        }

        public Builder setMediaLoadTimeoutMs(int mediaLoadTimeoutMs) {
            this.mediaLoadTimeoutMs = mediaLoadTimeoutMs;
            return this;
        }

        public ImaAdsLoader buildForAdTag(Uri adTagUri) {
            return new ImaAdsLoader(adTagUri.toString());
        }

        public ImaAdsLoader buildForAdsResponse(String adsResponse) {
            return new ImaAdsLoader(adsResponse);
        }
    }

    private final String adRequest;
    private Player player;
    private boolean released;

    private ImaAdsLoader(String adRequest) {
        this.adRequest = adRequest;
    }

    /** The ad now playing; none is ever loaded here. */
    public Ad getCurrentAd() {
        return null;
    }

    @Override
    public void setPlayer(Player player) {
        this.player = player;
    }

    @Override
    public void release() {
        released = true;
        player = null;
    }

    @Override
    public void setSupportedContentTypes(int... contentTypes) {
    }

    @Override
    public void start(AdsMediaSource adsMediaSource, DataSpec adTagDataSpec, Object adsId,
                      AdViewProvider adViewProvider, EventListener eventListener) {
        // No IMA SDK to ask: the request fails and the content plays without ad groups.
        eventListener.onAdLoadError(AdsMediaSource.AdLoadException.createForAllAds(
                new IOException(released ? "Ads loader released" : "IMA not available, no ads for " + adRequest)),
                adTagDataSpec);
        eventListener.onAdPlaybackState(new AdPlaybackState(adsId));
    }

    @Override
    public void stop(AdsMediaSource adsMediaSource, EventListener eventListener) {
    }

    @Override
    public void handlePrepareComplete(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup) {
    }

    @Override
    public void handlePrepareError(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup,
                                   IOException exception) {
    }
}
