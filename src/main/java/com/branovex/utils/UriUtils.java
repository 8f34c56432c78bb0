package com.branovex.utils;

import android.net.Uri;

import java.net.URI;

/**
 * URI normalisation and relative paths between URIs.
 */
public final class UriUtils {

    private UriUtils() {
    }

    public static Uri normalize(Uri uri) {
        return Uri.parse(URI.create(uri.toString()).normalize().toString());
    }

    /** {@code target} relative to the folder of {@code base}; target itself when it lies elsewhere. */
    public static Uri relativize(Uri base, Uri target) {
        String baseString = base.toString();
        int slash = baseString.lastIndexOf('/');
        URI folder = URI.create(slash >= 0 ? baseString.substring(0, slash + 1) : baseString);
        return Uri.parse(folder.relativize(URI.create(target.toString())).toString());
    }
}
