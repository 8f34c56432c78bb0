package com.branovex.utils;

import java.util.Locale;

/**
 * Builds a Locale from a language tag such as "en", "en-US" or "en_US".
 */
public final class LocaleUtils {

    private LocaleUtils() {
    }

    public static Locale toLocale(String tag) {
        if (tag == null || tag.isEmpty()) {
            return null;
        }
        String[] parts = tag.replace('_', '-').split("-");
        if (parts.length == 1) {
            return new Locale(parts[0]);
        }
        return new Locale(parts[0], parts[1]);
    }
}
