package com.branovex.sdk.downloader;

import android.os.Looper;

import com.google.android.exoplayer2.upstream.Loader;

import java.util.List;

/**
 * General purpose chunk downloader (loader).
 */
interface DownloadLoader {

    void startLoading(Looper looper, Loader.Loadable loadable, Loader.Callback callback, com.branovex.android.network.RetryPolicy retryInfo);

    boolean isLoading();

    /**
     * Returns the number of currently pending chunks.
     *
     * @return The number of currently pending chunks.
     */
    int getPendingCount();

    List<Loader.Loadable> getLoadables();

    void cancelLoading();

    void release();

    /**
     * DownloadHandler polls a new chunk only while this returns true, so this bounds how many
     * chunks load at once.
     */
    boolean canStartLoading();
}
