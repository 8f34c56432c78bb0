package com.branovex.android.downloader;

import android.net.Uri;
import android.util.Pair;

import com.branovex.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ZipPathResolver {

    /**
     * Resolves a zip file and sub entry path in the given uri. It starts with the whole
     * path and then iteratively removes the last path segment of the uri. If a file
     * exists that corresponds to the partial path it is assumed that this is the path
     * to the zip file and all the removed path segments from the uri are then assumed
     * to be the path within the zip file.
     *
     * @param uri the full path
     * @return the zip file path and the entry path, or null if no such file exists
     */
    static public Pair<String, String> resolveZipEntry(Uri uri) {
        // Tests the full path first, then ever shorter prefixes, so the longest existing prefix
        // wins. exists() is also true for directories. For example, /sdcard/a.zip/dash/m.mpd, with
        // only /sdcard/a.zip existing, gives ("/sdcard/a.zip", "dash/m.mpd"). If the full path
        // exists, the entry path is "". The root path itself is never tested.
        List<String> pathSegments = new ArrayList<String>(uri.getPathSegments());
        List<String> zipEntryPathSegments = new ArrayList<String>();

        for (int i = pathSegments.size() - 1; i >= 0; i--) {
            final File tmpFile = new File("/", StringUtil.join(pathSegments, "/"));
            if (tmpFile.exists()) {
                final String zipFile = tmpFile.getAbsolutePath();
                final String zipEntryPath = StringUtil.join(zipEntryPathSegments, "/");
                return new Pair<>(zipFile, zipEntryPath);
            } else {
                zipEntryPathSegments.add(0, pathSegments.remove(i));
            }
        }
        return null;
    }
}
