/*
 * Turns a download request for one progressive file into a Download with a single chunk. start
 * stores the caller's callback and hands this object to a DownloadCreator, which reaches it
 * through the DownloadCreator.DownloadCallback methods: createDownload builds the Download from
 * the opened source, and onDownloadSuccess or onDownloadError pass the outcome on to the stored
 * callback.
 */
package com.branovex.sdk.downloader;

import android.content.Context;
import android.os.Bundle;

import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.network.HttpDataSourceFactory;

import java.io.File;

/**
 * Download request for progressive content (content type 3): the file at INTENT_URL is fetched as
 * a single chunk, whose local file becomes the download's local URL. A single file has no tracks,
 * so the HD filter does not apply.
 */
class ProgressiveRequest extends DownloadRequest implements DownloadCreator.DownloadCallback {

    /**
     * Read from the request bundle; each is null when its key is absent.
     */
    private final String url;
    private final String downloadId;
    private final String folder;
    private final DrmConfiguration drmConfig;
    private DownloadCallback callback;

    ProgressiveRequest(Bundle bundle, boolean hdDenied) {
        super(bundle);
        this.url = bundle.getString("INTENT_URL");
        this.downloadId = bundle.getString("INTENT_DOWNLOAD_ID");
        this.folder = bundle.getString("INTENT_DOWNLOAD_FOLDER");
        this.drmConfig = bundle.getParcelable("INTENT_DRM_CONFIGURATION");
    }

    @Override
    void start(Context context, HttpDataSourceFactory client, DownloadCallback callback) {
        // The request params go onto the client before the creator gets it, so the file fetch uses
        // them.
        applyRequestParams(client);
        // Stored before enqueue so every outcome reaches this callback; until start runs, the null
        // checks below drop outcomes.
        this.callback = callback;
        new DownloadCreator(context, client, this, bundle, null).enqueue(url);
    }

    @Override
    public Download createDownload(String url, DataSourceInputStream source) {
        Download download = new Download(downloadId, url, new File(folder), false);
        download.setDrmInfo(drmConfig);
        download.setErrorReason(3);
        // The chunk's size is the length of the opened source.
        DownloadChunk chunk = DownloadChunk.fromUrl(url, 3, 4, source.getLength());
        chunk.attempts = download.nextChunkIndex();
        // The chunk's local file path becomes its content id and, on the next line, the download's
        // local URL, so the finished download plays from that file.
        chunk.contentId = DownloadChunk.resolveFile(chunk, download.getLocalBaseFolder().getAbsolutePath(), null).getAbsolutePath();
        download.setLocalUrl(chunk.contentId);
        download.setChunks(new DownloadChunk[]{chunk});
        return download;
    }

    @Override
    public void onDownloadSuccess(Download download) {
        if (callback != null) {
            // Subtitles are added to the download before the caller receives it.
            addSubtitles(download);
            callback.onSuccess(download);
        }
    }

    @Override
    public void onDownloadError(Exception e) {
        if (callback != null) {
            callback.onError(e);
        }
    }
}
