/*
 * Contract that turns a manifest URL, an output file and an options Bundle into download items.
 */
package com.branovex.android.downloader;

import android.os.Bundle;

import java.io.File;

/**
 * @exclude
 */
public interface DownloadItemParser {
    DownloadItem[] parseItems(String manifestUrl, File manifestOutput, Bundle options);
}
