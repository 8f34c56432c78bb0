/*
 * Decides whether there is enough free disk space to start downloading, and whether an exception
 * means the disk is full. isDiskFullError accepts two cases: an exception carrying the shared
 * marker message, or one whose direct cause is an ErrnoException with ENOSPC. hasEnoughDiskSpace
 * reads free and total bytes for the nearest existing folder of the target. It compares the free
 * bytes with the chunk size that plugin derives from the total. The static plugin must be set
 * before that check runs, and any failure during the check counts as enough space.
 */
package com.branovex.sdk.downloader;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.system.ErrnoException;
import android.system.OsConstants;

import com.branovex.utils.Logger;
import com.branovex.utils.StringUtil;

import java.io.File;

class DiskSpaceChecker {
    /**
     * The match uses exact equals, so an exception counts as disk-full only when its message is
     * this string verbatim.
     */
    static String notEnoughSpaceMessage = "NOT_ENOUGH_DISK_SPACE_MESSAGE";
    static DownloaderPlugin plugin;

    static boolean isDiskFullError(Exception e) {

        if (e == null) return false;

        // Our custom “not enough space”
        if (e.getMessage() != null && e.getMessage().equals(notEnoughSpaceMessage)) return true;

        // Android system ENOSPC
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // Only the direct cause is inspected, so an ErrnoException wrapped more deeply is not
            // detected; below API 21 only the message check applies.
            Throwable cause = e.getCause();
            if (cause != null && cause instanceof ErrnoException) {
                return ((ErrnoException) cause).errno == OsConstants.ENOSPC;
            }
        }

        return false;
    }

    static boolean hasEnoughDiskSpace(File storage) {

        try {
            // The external storage directory serves only as a null guard; the free-space figures
            // come from the storage argument.
            File downloadsDir = Environment.getExternalStorageDirectory();
            if (downloadsDir == null) {
                return true;
            }

            // walk up to the first existing folder
            File cursor = storage;
            // StatFs needs an existing path, so for a/b/c where only a exists, a is measured; if
            // no ancestor exists the loop reaches null and the resulting exception is caught
            // below.
            while (!cursor.exists()) {
                cursor = cursor.getParentFile();
            }
            StatFs stat = new StatFs(cursor.getAbsolutePath());

            long available;
            long total;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                available = stat.getAvailableBytes();
                total = stat.getTotalBytes();
            } else {
                // The block counts are widened to long before multiplying, e.g. 3,000,000 blocks ×
                // 4096 bytes = 12,288,000,000, which is more than an int can hold.
                available = ((long) stat.getAvailableBlocks()) * stat.getBlockSize();
                total = ((long) stat.getBlockCount()) * stat.getBlockSize();
            }

            if (plugin == null) {
                String errorMessage = "Downloader Plugin is not registered! Please call PlayerSDK.register(new DownloaderPlugin()) before you initialize the SDK";
                Logger.error("DiskSpace", errorMessage);
                // This exception is caught by the handler below, so a missing plugin is logged and
                // the method still returns true.
                throw new RuntimeException(errorMessage);
            }
            long expectedAmapSpaceForChunk = plugin.computeChunkSize(total);

            if (available < expectedAmapSpaceForChunk) {
                Logger.warn("DiskSpace", "Not enough disk space to start downloads ("
                        + StringUtil.formatBytes(available) + "/" + StringUtil.formatBytes(expectedAmapSpaceForChunk) + ")");
                return false;
            }
        } catch (Exception e) {
            // Any error is logged and falls through to true, so a failed check never blocks
            // downloads.
            Logger.error("DiskSpace", "Error while checking available disk space: " + e.getMessage(), e);
        }
        return true;
    }
}
