/*
 * Plain mutable holder for one downloadable item's URI, name, type and size.
 */
package com.branovex.android.downloader;

import android.net.Uri;

/**
 * @exclude
 */
public class DownloadItem {
    public Uri uri;
    public String name;
    public int type;
    public long size;
}
