/*
 * Turns HTTP date strings (weekday, date, time, zone, with US English names) into epoch
 * milliseconds. Any failure, including null input, is logged and yields -1.
 */
package com.branovex.android.util;

import com.google.android.exoplayer2.util.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class HttpDateParser {

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);

    /**
     * SimpleDateFormat keeps mutable parse state, so the shared instance is used only under the
     * class lock.
     */
    public static synchronized long parse(String input) {
        try {
            return dateFormat.parse(input).getTime();
        } catch (Exception e) {
            Log.d("DateUtils", "Could not parse origin Date: " + e);
            return -1;
        }
    }
}
