package com.branovex.utils;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * String helpers of the SDK: joining and the formats used in its log lines.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static String format(Locale locale, String format, Object... args) {
        return String.format(locale, format, args);
    }

    public static String join(Iterable<?> parts, String separator) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(part);
        }
        return sb.toString();
    }

    public static String join(Object[] parts, String separator) {
        return join(java.util.Arrays.asList(parts), separator);
    }

    /** Bits per second as "N bps", "N.NN kbps" or "N.NN Mbps". */
    public static String formatBitrate(long bitsPerSecond) {
        if (bitsPerSecond < 1000) {
            return bitsPerSecond + " bps";
        } else if (bitsPerSecond < 1000000) {
            return String.format(Locale.ENGLISH, "%.2f kbps", bitsPerSecond / 1000.0);
        }
        return String.format(Locale.ENGLISH, "%.2f Mbps", bitsPerSecond / 1000000.0);
    }

    /** Byte counts as "N B", "N.NN KB", "N.NN MB" or "N.NN GB" (1024 steps). */
    public static String formatBytes(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.ENGLISH, "%.2f %s", value, units[unit]);
    }

    /** A duration in the given unit as seconds with milliseconds, e.g. "12.345s". */
    public static String formatDuration(long duration, TimeUnit unit) {
        long ms = unit.toMillis(duration);
        return String.format(Locale.ENGLISH, "%d.%03ds", ms / 1000, Math.abs(ms % 1000));
    }

    /** A point in time in the given unit as h:mm:ss.SSS. */
    public static String formatTime(long time, TimeUnit unit) {
        long ms = unit.toMillis(time);
        String sign = ms < 0 ? "-" : "";
        ms = Math.abs(ms);
        return String.format(Locale.ENGLISH, "%s%d:%02d:%02d.%03d", sign, ms / 3600000, (ms / 60000) % 60,
                (ms / 1000) % 60, ms % 1000);
    }
}
