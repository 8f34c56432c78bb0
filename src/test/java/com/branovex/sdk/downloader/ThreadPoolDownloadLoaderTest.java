package com.branovex.sdk.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.branovex.android.network.RetryPolicy;
import com.google.android.exoplayer2.upstream.Loader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ThreadPoolDownloadLoaderTest {

    @Test
    public void failedChunkLoadIsRetriedUntilItCompletes() throws Exception {
        assertRetriedOnceThenCompleted(new IOException("connection reset"));
    }

    @Test
    public void chunkLoadThatTimesOutIsRetriedUntilItCompletes() throws Exception {
        assertRetriedOnceThenCompleted(new SocketTimeoutException("Read timed out"));
    }

    /** The first load throws the given failure, the second succeeds: one error, then completed, and the loader idle. */
    private static void assertRetriedOnceThenCompleted(final IOException firstFailure) throws Exception {
        ThreadPoolDownloadLoader loader = new ThreadPoolDownloadLoader("test", 1, Thread.NORM_PRIORITY);
        final AtomicInteger runs = new AtomicInteger();
        Loader.Loadable loadable = new Loader.Loadable() {
            @Override
            public void cancelLoad() {
            }

            @Override
            public void load() throws IOException {
                if (runs.incrementAndGet() == 1) {
                    throw firstFailure;
                }
            }
        };
        final List<String> events = new ArrayList<>();
        Loader.Callback<Loader.Loadable> callback = new Loader.Callback<Loader.Loadable>() {
            @Override
            public void onLoadCompleted(Loader.Loadable l, long elapsedRealtimeMs, long loadDurationMs) {
                events.add("completed");
            }

            @Override
            public void onLoadCanceled(Loader.Loadable l, long elapsedRealtimeMs, long loadDurationMs, boolean released) {
                events.add("canceled");
            }

            @Override
            public Loader.LoadErrorAction onLoadError(Loader.Loadable l, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
                events.add("error");
                return Loader.RETRY;
            }
        };

        loader.startLoading(Looper.getMainLooper(), loadable, callback, new RetryPolicy(3, 0, 1f, 0f, 1000));
        for (int i = 0; i < 300 && loader.isLoading(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertFalse(loader.isLoading());
        assertEquals(Arrays.asList("error", "completed"), events);
        assertEquals(2, runs.get());
        loader.release();
    }
}
