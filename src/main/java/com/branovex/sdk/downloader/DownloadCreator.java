/*
 * Prepares downloads off the main thread. enqueue posts a URL to a worker looper, where
 * prepareDownload makes sure the SDK is initialized, opens the URL through the network client to
 * learn its length, and passes a DataSourceInputStream over it to DownloadCallback.createDownload.
 * Items parsed by the downloader plugins are then added to the new Download as chunks. The result,
 * either the Download or an exception, is delivered to the callback on the main looper. After
 * that, a worker thread created here is quit, and the opened source is closed.
 */
package com.branovex.sdk.downloader;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.branovex.android.PlayerSDK;
import com.branovex.android.downloader.DownloadItem;
import com.branovex.android.downloader.DownloadItemParser;
import com.branovex.android.network.HttpDataSourceFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates new download objects in a background thread.
 */
class DownloadCreator implements Handler.Callback {
    private final HttpDataSourceFactory networkClient;
    private final Handler workerHandler;
    private final Handler mainHandler;
    private final HandlerThread workerThread;
    private final DownloadCallback callback;
    private final Bundle extras;

    DownloadCreator(Context context, HttpDataSourceFactory networkClient, DownloadCallback callback, Bundle extras, Looper workerLooper) {
        context = context.getApplicationContext();
        this.extras = extras;
        // Without a supplied looper, a dedicated HandlerThread is started and owned here. A
        // supplied looper is only borrowed, so quitWorker leaves it running.
        if (workerLooper == null) {
            workerThread = new HandlerThread("downloads", 4);
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper(), this);
        } else {
            workerThread = null;
            workerHandler = new Handler(workerLooper, this);
        }
        this.networkClient = networkClient;
        this.callback = callback;
        // Results are posted through this handler so that onDownloadSuccess and onDownloadError
        // run on the main thread, not on the worker.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Code 0 is the only code enqueue sends. Any other code is still reported as handled,
        // because the method returns true.
        if (msg.what == 0) {
            prepareDownload((String) msg.obj);
        }
        return true;
    }

    public interface DownloadCallback {
        Download createDownload(String url, DataSourceInputStream source) throws IOException, InterruptedException;

        void onDownloadSuccess(Download download);

        void onDownloadError(Exception e);
    }

    /**
     * Only queues the URL. All network and parsing work happens later on the worker looper, in the
     * order the URLs were enqueued.
     */
    void enqueue(String url) {
        Message message = workerHandler.obtainMessage(0);
        message.obj = url;
        message.sendToTarget();
    }

    private void prepareDownload(String url) {
        com.google.android.exoplayer2.upstream.DataSource source = null;
        try {
            // Make sure the SDK is initialized
            PlayerSDK.ensureInitialized();
            source = networkClient.createDataSource();
            Uri uri = Uri.parse(url);
            // open issues the request. The length it returns is handed to the stream together with
            // the opened source.
            long fileLength = source.open(new com.google.android.exoplayer2.upstream.DataSpec(uri));
            DataSourceInputStream sourceReader = new DataSourceInputStream(source, fileLength);
            Download download = callback.createDownload(url, sourceReader);
            DownloadChunk[] chunks = resolveStreams(download);
            if (chunks != null) {
                download.addChunks(chunks);
            }
            notifySuccess(download);
        } catch (Exception e) {
            notifyError(e);
        } catch (Throwable e) {
            notifyError(new RuntimeException("Unable to initialize SDK!", e));
        } finally {
            // The source is closed on every path, including after createDownload has returned, so
            // the Download cannot go on reading from the stream it was given.
            closeSource(source);
        }
    }

    private void quitWorker() {
        if (workerThread != null) {
            workerThread.quit();
        }
    }

    /**
     * Asks each registered downloader plugin to parse the download's remote URL into items under
     * its local base folder, and turns each item into a chunk. Returns null rather than an empty
     * array when no plugin yields anything; prepareDownload checks for null before calling
     * addChunks.
     */
    private DownloadChunk[] resolveStreams(Download download) {
        List<DownloadChunk> parsedItems = new ArrayList<>();
        for (DownloadItemParser parser : PlayerSDK.getDownloaderPlugins()) {
            DownloadItem[] downloadItems = parser.parseItems(download.getRemoteUrl(), download.getLocalBaseFolder(), extras);
            if (downloadItems != null) {
                for (DownloadItem di : downloadItems) {
                    DownloadChunk chunk = new DownloadChunk(di.uri, 4, di.type, -1, -1, 0L, di.size);
                    chunk.attempts = download.nextChunkIndex();
                    chunk.contentId = di.name;
                    parsedItems.add(chunk);
                }
            }
        }
        DownloadChunk downloadChunks[] = null;
        if (parsedItems.size() != 0) {
            // We have chunks so lets return them
            downloadChunks = new DownloadChunk[parsedItems.size()];
            parsedItems.toArray(downloadChunks);
        }
        return downloadChunks;
    }

    private void notifySuccess(final Download download) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onDownloadSuccess(download);
            }
        });
        // The quit runs right after the post, so an owned worker thread stops once this single
        // result is queued for the main thread.
        quitWorker();
    }

    private void notifyError(final Exception error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onDownloadError(error);
            }
        });
        quitWorker();
    }

    private void closeSource(com.google.android.exoplayer2.upstream.DataSource source) {
        if (source != null) {
            try {
                source.close();
            } catch (IOException ignored) {
                //  ignore this error as we tried
            }
        }
    }
}
