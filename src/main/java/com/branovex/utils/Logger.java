/*
 * Thin wrappers over android.util.Log. Each short method (verbose, d, i, w, e) calls Log once. The
 * long names (debug, log, info, warn, warning, error, logThrowable) call the short method of the
 * same level, so changing a short method changes all of its aliases. Only verbose has neither a
 * Throwable form nor an alias.
 */
package com.branovex.utils;

import android.util.Log;

/**
 * The SDK's logger. Messages go to android.util.Log under the given tag; the short names
 * (d, i, w, e) and the long names log the same way.
 */
public final class Logger {

    private Logger() {
    }

    public static void verbose(String tag, String message) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.v(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        d(tag, message);
    }

    /**
     * log is a debug-level alias.
     */
    public static void log(String tag, String message) {
        d(tag, message);
    }

    public static void d(String tag, String message, Throwable error) {
        Log.d(tag, String.valueOf(message), error);
    }

    public static void debug(String tag, String message, Throwable error) {
        d(tag, message, error);
    }

    public static void i(String tag, String message, Throwable error) {
        Log.i(tag, String.valueOf(message), error);
    }

    public static void info(String tag, String message, Throwable error) {
        i(tag, message, error);
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void w(String tag, String message, Throwable error) {
        Log.w(tag, String.valueOf(message), error);
    }

    public static void warn(String tag, String message) {
        w(tag, message);
    }

    public static void warn(String tag, String message, Throwable error) {
        w(tag, message, error);
    }

    public static void warning(String tag, String message) {
        w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable error) {
        Log.e(tag, String.valueOf(message), error);
    }

    public static void error(String tag, String message) {
        e(tag, message);
    }

    public static void error(String tag, String message, Throwable error) {
        e(tag, message, error);
    }

    /**
     * Logs at error level, the same as error with a throwable.
     */
    public static void logThrowable(String tag, String message, Throwable error) {
        e(tag, message, error);
    }
}
