package com.branovex.ads.ima;

import android.os.Bundle;

import com.branovex.android.ads.BundleHolder;
import com.google.android.exoplayer2.util.Util;

/**
 * The configuration class to define the params for ad playback.
 * <p>
 * <br/>
 * <p>
 * Note that all possible parameters are stored within a {@link Bundle} object, therefore keys should follow the
 * rules pointed out by {@link android.os.BaseBundle} documentation.
 */
public final class AdConfig {
    /**
     * Defaults used when the builder or the plugin bundle gives no value: a 3000 stall timeout and
     * a 1500 ms schedule delay.
     */
    private static final int OLD_DEFAULT_STALL_TIMEOUT = 3000;
    private static final long OLD_DEFAULT_SCHEDULE_DELAY_MS = 1500;

    /**
     * These keys are shared by toPluginParams and fromPluginParams; renaming one stops a stored
     * bundle from reading back into the same config.
     */
    private static final String TAG_URL_KEY = "TAG_URL_KEY";
    private static final String TAG_STALL_TIMEOUT_KEY = "TAG_STALL_TIMEOUT_KEY";
    private static final String SCHEDULE_DELAY_MS_KEY = "SCHEDULE_DELAY_MS_KEY";

    /**
     * The URL to use for the ads tag.
     */
    public final String url;

    /**
     * The stall timeout passed to the ads loader.
     */
    public final int stallTimeout;

    /**
     * How long the ad should wait to start, in milliseconds.
     */
    public final long scheduleDelayMs;

    /**
     * Writes all three fields, so a config written here and read back with fromPluginParams
     * compares equal to the original.
     */
    public BundleHolder toPluginParams() {
        final Bundle params = new Bundle();
        params.putString(TAG_URL_KEY, url);
        params.putInt(TAG_STALL_TIMEOUT_KEY, stallTimeout);
        params.putLong(SCHEDULE_DELAY_MS_KEY, scheduleDelayMs);
        return new BundleHolder(params);
    }

    /**
     * A null holder or null bundle gives an all-default config with a null URL. Each missing key
     * falls back to the builder default, so a bundle holding only the URL still gets the 3000
     * timeout and 1500 ms delay.
     */
    static AdConfig fromPluginParams(BundleHolder pluginParams) {
        final Builder builder = new Builder();
        if (pluginParams != null && pluginParams.bundle != null) {
            final Bundle params = pluginParams.bundle;
            builder.setUrl(params.getString(TAG_URL_KEY, builder.url));
            builder.setStallTimeout(params.getInt(TAG_STALL_TIMEOUT_KEY, builder.stallTimeout));
            builder.setScheduleDelayMs(params.getLong(SCHEDULE_DELAY_MS_KEY, builder.scheduleDelayMs));
        }
        return builder.build();
    }

    private AdConfig(Builder builder) {
        url = builder.url;
        stallTimeout = builder.stallTimeout;
        scheduleDelayMs = builder.scheduleDelayMs;
    }

    /**
     * Compares the same three fields that hashCode mixes, keeping equal configs in the same hash
     * bucket.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AdConfig adConfig = (AdConfig) o;

        if (!Util.areEqual(url, adConfig.url)) return false;
        if (stallTimeout != adConfig.stallTimeout) return false;
        return scheduleDelayMs == adConfig.scheduleDelayMs;

    }

    @Override
    public int hashCode() {
        // A null URL contributes 0, so configs without a URL still hash consistently.
        int result = 0;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + Integer.valueOf(stallTimeout).hashCode();
        result = 31 * result + Long.valueOf(scheduleDelayMs).hashCode();
        return result;
    }

    /**
     * Creates a new instance with the default values and given URL.
     *
     * @param url the ad resource URI.
     */
    public AdConfig(String url) {
        // Only the URL is set; the stall timeout and schedule delay keep the builder defaults.
        this(new Builder().setUrl(url));
    }

    public static final class Builder {
        private String url;
        private int stallTimeout;
        private long scheduleDelayMs;

        /**
         * Starts with no URL. ImaAdHandler requests no ads for a config whose URL is still null.
         */
        public Builder() {
            url = null;
            stallTimeout = OLD_DEFAULT_STALL_TIMEOUT;
            scheduleDelayMs = OLD_DEFAULT_SCHEDULE_DELAY_MS;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setStallTimeout(int stallTimeout) {
            this.stallTimeout = stallTimeout;
            return this;
        }

        public Builder setScheduleDelayMs(long scheduleDelayMs) {
            this.scheduleDelayMs = scheduleDelayMs;
            return this;
        }

        public AdConfig build() {
            return new AdConfig(this);
        }

    }
}
