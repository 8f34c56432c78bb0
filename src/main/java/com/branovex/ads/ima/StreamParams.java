/*
 * Holds the IDs, keys, fallback URL and flags that ImaStreamLoader uses to build its stream
 * request and to decide on fallback and seek snap back. fromBundleHolder reads them from a bundle.
 * equals and hashCode cover all seven fields, so holders with the same values compare equal.
 */
package com.branovex.ads.ima;

import android.os.Bundle;

import com.branovex.android.ads.BundleHolder;
import com.google.android.exoplayer2.util.Util;

public final class StreamParams {
    public final String contentSourceId;
    public final String videoId;
    public final String apiKey;
    public final String assetKey;
    public final String fallbackUrl;
    /**
     * Selects a live request by asset key over a VOD request by content source and video ID.
     */
    boolean isLive;
    /**
     * Enables redirecting seeks that jump over an unplayed ad break in
     * ImaStreamLoader.adjustPosition.
     */
    public final boolean adSnapback;

    private StreamParams(String contentSourceId, String videoId, String apiKey, String assetKey, String
            fallbackUrl, boolean isLive, boolean adSnapback) {
        this.contentSourceId = contentSourceId;
        this.videoId = videoId;
        this.apiKey = apiKey;
        this.assetKey = assetKey;
        this.fallbackUrl = fallbackUrl;
        this.isLive = isLive;
        this.adSnapback = adSnapback;
    }

    /**
     * Returns null when the bundle is absent or lacks any of the seven keys, so a partial bundle
     * never yields params. A key that is present may still map to a null string, which is stored
     * as is.
     */
    static StreamParams fromBundleHolder(BundleHolder bundleHolder) {
        Bundle bundle = bundleHolder.bundle;
        if (bundle == null) {
            return null;
        } else if (bundle.containsKey("CONTENT_SOURCE_ID_KEY") && bundle.containsKey("VIDEO_ID_KEY") && bundle
                .containsKey("API_KEY_KEY") && bundle.containsKey("ASSET_KEY_KEY") && bundle.containsKey
                ("FALLBACK_URL_KEY") && bundle.containsKey("AD_SNAPBACK_KEY") && bundle.containsKey
                ("IS_LIVE_KEY")) {
            return new StreamParams(bundle.getString("CONTENT_SOURCE_ID_KEY"), bundle.getString
                    ("VIDEO_ID_KEY"), bundle.getString("API_KEY_KEY"), bundle.getString
                    ("ASSET_KEY_KEY"), bundle.getString("FALLBACK_URL_KEY"), bundle.getBoolean
                    ("IS_LIVE_KEY"), bundle.getBoolean("AD_SNAPBACK_KEY"));
        } else {
            return null;
        }
    }

    @Override
    public boolean equals(Object other) {
        // Strings are compared with null-aware equality, so two null IDs count as equal.
        if (this == other) {
            return true;
        } else if (other != null && this.getClass() == other.getClass()) {
            StreamParams that = (StreamParams) other;
            if (!Util.areEqual(this.contentSourceId, that.contentSourceId)) {
                return false;
            } else if (!Util.areEqual(this.videoId, that.videoId)) {
                return false;
            } else if (!Util.areEqual(this.apiKey, that.apiKey)) {
                return false;
            } else if (!Util.areEqual(this.assetKey, that.assetKey)) {
                return false;
            } else if (!Util.areEqual(this.fallbackUrl, that.fallbackUrl)) {
                return false;
            } else if (this.isLive != that.isLive) {
                return false;
            } else {
                return this.adSnapback == that.adSnapback;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Folds the same fields that equals compares with the multiplier 31, each null string
        // adding 0. This keeps equal instances on equal hash codes.
        int result = 0;
        result = 31 * result + (this.contentSourceId != null ? this.contentSourceId.hashCode() : 0);
        result = 31 * result + (this.videoId != null ? this.videoId.hashCode() : 0);
        result = 31 * result + (this.apiKey != null ? this.apiKey.hashCode() : 0);
        result = 31 * result + (this.assetKey != null ? this.assetKey.hashCode() : 0);
        result = 31 * result + (this.fallbackUrl != null ? this.fallbackUrl.hashCode() : 0);
        result = 31 * result + (Boolean.valueOf(this.isLive)).hashCode();
        result = 31 * result + (Boolean.valueOf(this.adSnapback)).hashCode();
        return result;
    }
}
