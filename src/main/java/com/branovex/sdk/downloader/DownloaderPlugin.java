/*
 * Plugin that holds the downloader settings in static fields, so the most recently constructed
 * instance sets them for all downloader code. Registration logs the settings and hands the
 * instance to DiskSpaceChecker.
 */
package com.branovex.sdk.downloader;

import com.branovex.android.Plugin;
import com.branovex.utils.Logger;

public class DownloaderPlugin extends Plugin {

    static DownloadNotification notificationHandler = null;
    static int chunkCount = 10;
    static long timeoutMs = 10000;
    static int threadPriority = Thread.NORM_PRIORITY;
    static int lowStorageMode = 1;
    static boolean registered = false;
    public static boolean verbose = false;
    /**
     * Percentage of how much of the total media size will be used in order to
     * compute the chunk size
     */
    private int chunkPercent = 5;
    private long maxChunkBytes = 500 * 1024 * 1024;

    public DownloaderPlugin(DownloadNotification notificationHandler, int parallelChunks, int whenLowOnSpace) {
        DownloaderPlugin.notificationHandler = notificationHandler;
        // Values below 1 are raised to 1, so 0 or -3 parallel chunks still give one.
        DownloaderPlugin.chunkCount = Math.max(1, parallelChunks);
        DownloaderPlugin.lowStorageMode = whenLowOnSpace;
    }

    /**
     * Takes chunkPercent of the size, capped at 524,288,000 bytes. Example: 1,000,000,000 gives
     * 10,000,000 × 5 = 50,000,000. Integer division gives 0 for sizes under 100.
     */
    public long computeChunkSize(long mediaSize) {
        long p = ((mediaSize / 100) * chunkPercent);
        return Math.min(p, maxChunkBytes);
    }

    @Override
    public String getId() {
        return "plugin_downloader";
    }

    @Override
    protected void onRegister() {
        Logger.info("DownloaderPlugin", "Plugin registered. Parallel Chunk Downloads: " +
                chunkCount + ". Priority of download threads: " +
                threadPriority + ". Storage-Low Mode: " +
                ((lowStorageMode == 1) ? "Pause" : "Queue"));
        DiskSpaceChecker.plugin = this;
        registered = true;
    }
}
