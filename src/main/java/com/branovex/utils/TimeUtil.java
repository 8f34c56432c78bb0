package com.branovex.utils;

/**
 * Time unit conversions. C.TIME_UNSET (and other negative "unset" markers) is passed through
 * unchanged.
 */
public final class TimeUtil {

    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private TimeUtil() {
    }

    public static long usToMs(long us) {
        return us == TIME_UNSET ? us : us / 1000;
    }

    public static long msToUs(long ms) {
        return ms == TIME_UNSET ? ms : ms * 1000;
    }

    public static long nsToMs(long ns) {
        return ns / 1000000;
    }

    public static long secondsToMillis(long seconds) {
        return seconds * 1000;
    }

    public static long secondsToUs(double seconds) {
        return (long) (seconds * 1000000);
    }

    public static long toMicros(double seconds) {
        return secondsToUs(seconds);
    }
}
