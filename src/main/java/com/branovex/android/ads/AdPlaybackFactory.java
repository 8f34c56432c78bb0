package com.branovex.android.ads;

/**
 * Used to instantiate an instance of {@link com.branovex.android.ads.AdPlayback}.
 *
 * @exclude
 */
public interface AdPlaybackFactory {

    /**
     * Builds an AdPlayback from the options carried in the given bundle holder.
     */
    AdPlayback createAdPlayback(BundleHolder bundle);
}
