/*
 * Runs the download state machine on a dedicated handler thread. The send* methods only post
 * messages, and handleMessage() dispatches them one at a time on that thread, so state changes and
 * storage updates do not interleave. scheduleNext() picks the next download, marks it started and
 * applies its request parameters to the shared HTTP data source factory. It fetches a DRM license
 * first when one is needed, then hands chunk tasks to the thread-pool loader until the loader
 * refuses more. The chunk callbacks update track and storage state and post a process-next message
 * that re-enters scheduleNext(), while pendingChunks and retryScheduled decide when a download
 * whose last chunks are still loading counts as completed.
 */
package com.branovex.sdk.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Pair;

import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.PlayerSDK;
import com.branovex.android.network.NetworkConfiguration;
import com.branovex.android.network.DefaultHttpDataSourceFactory;
import com.branovex.android.player.LicenseLoader2;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.utils.Logger;
import com.branovex.utils.UrlEncoder;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.upstream.Loader;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The downloading state machine which handles downloading, queuing, pausing, stopping a download.
 */
class DownloadHandler implements Handler.Callback {

    private final DownloadStorage storage;
    private final DownloadEventDispatcher listener;
    /**
     * One callback instance serves every chunk task this handler starts.
     */
    private final Loader.Callback loadCallback = new ChunkLoadCallback();
    // The handler runs on a separate thread.
    private final HandlerThread handlerThread;
    /**
     * Bound to the handler thread's looper, so every posted message runs on that thread in order.
     */
    private final Handler handler;
    private final NetworkConfiguration config;
    /**
     * True while the queue has work; it makes the no-pending event fire once when the queue runs
     * dry.
     */
    private boolean serviceActive;
    /**
     * Its pool size and thread priority come from DownloaderPlugin settings; canStartLoading()
     * tells whether a slot is free.
     */
    private final DownloadLoader loader;
    /**
     * Timestamp of the last download progress save operation
     */
    private long lastSaveTime;

    /**
     * Timestamp of the last UI update
     */
    private long lastUiUpdateTime;
    /**
     * One factory shared by all downloads; scheduleNext() clears and reapplies its request
     * properties for each download, and every chunk's data source is created from it.
     */
    private DefaultHttpDataSourceFactory networkManager;
    /**
     * Number of chunk tasks still loading once no more chunks are left; the download
     * is marked as completed when it drops to zero.
     */
    private int pendingChunks;
    /**
     * Null when no download is active; isActiveDownload() compares against it and
     * findNextDownload() tries it first.
     */
    private volatile String activeDownloadId;
    /**
     * Set when a download has no chunks left to poll but loads are still running; completions then
     * count pendingChunks down.
     */
    private boolean retryScheduled;

    DownloadHandler(Context context, DownloadStorage storage, NetworkConfiguration config, DownloadEventDispatcher listener) {
        Logger.debug("DownloadHandler", "Created");
        this.storage = storage;
        this.listener = listener;
        networkManager = new DefaultHttpDataSourceFactory(context);
        handlerThread = new HandlerThread("Download-Handler", 4);
        handlerThread.start();
        // Each message code maps to one operation in handleMessage(); the send* methods are the
        // only producers shown.
        handler = new Handler(handlerThread.getLooper(), this);
        loader = new ThreadPoolDownloadLoader("Offline-Downloader", DownloaderPlugin.chunkCount, DownloaderPlugin.threadPriority);
        this.config = config;
    }

    /**
     * The process-next message carries no download id to report an IOException against, so the
     * error is only logged.
     */
    private void startNextSafely() {
        try {
            scheduleNext();
        } catch (IOException e) {
            Logger.error("DownloadHandler", "Error starting next download: " + e.toString());
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // Codes: 0 progress, 1 resume and 3 start (both run startDownload()), 2 delete, 4 pause, 5
        // process next, 7 shutdown, 8 set path; any other code is ignored, and true marks every
        // message as handled.
        switch (message.what) {
            case 0:
                updateProgress((String)message.obj, message.arg1 > 0, message.arg2);
                break;
            case 1:
                startDownload((String)message.obj);
                break;
            case 2:
                deleteDownload((String)message.obj);
                break;
            case 3:
                startDownload((String)message.obj);
                break;
            case 4:
                pauseDownload((String)message.obj, message.arg1 == 1, message.arg2);
                break;
            case 5:
                startNextSafely();
                break;
            case 7:
                shutdown();
                break;
            case 8:
                // The pair holds the download id first and the new path second.
                Pair<String, String> pair = (Pair<String, String>) message.obj;
                setDownloadPath(pair.first, pair.second);
            default:
                break;
        }
        return true;
    }

    private void deleteDownload(String downloadId) {
        try {
            final Download download = storage.loadDownload(downloadId);

            if (download == null) {
                Logger.warn("DownloadHandler", "Download with ID " + downloadId + " not found! Can not delete download");
                return;
            }


            // Read before the active download is reset, because the reset cancels the loader and
            // would hide that the queue needs restarting afterwards.
            boolean wasLoading = isLoadingChunk();

            // Deleting the active download clears the completion bookkeeping and cancels its chunk
            // loads before its folder is removed.
            if (isActiveDownload(download)) {
                retryScheduled = false;
                pendingChunks = 0;
                resetActiveDownload();
            }

            // Delete the folder
            UrlEncoder.deleteRecursively(download.getLocalBaseFolder());
            // Once the downloads folder is deleted we can yield it from the storage
            storage.deleteDownload(downloadId);
            // Dispatch the event
            listener.sendDeleted(downloadId);

            Logger.info("DownloadHandler", "Deleted download " + downloadId);

            // Start next download
            if (wasLoading) {
                scheduleNext();
            }
        } catch (Exception e) {
            Logger.error("DownloadHandler", "Error deleting download: " + downloadId + ", " + e.toString());
            listener.sendError(downloadId, e);
        }
    }

    /**
     * Starts the Download with the given id and sets its status eventually to pending
     * However that download is not started right away but queued again.
     *
     * @param downloadId The download id to start or queue.
     */
    private void startDownload(String downloadId) {
        try {
            final Download download = storage.loadDownload(downloadId);

            if (download == null) {
                Logger.warn("DownloadHandler", "Download with ID " + downloadId + " not found! Can not start download");
                return;
            }

            // Only paused (4) or failed (2) downloads can be started; they become queued (0) and
            // scheduleNext() decides whether one runs now. Queued, running or completed downloads
            // are only logged.
            final int state = download.getState();
            if (state == 4 || state == 2) {
                // Pending == queued
                storage.setDownloadStatus(downloadId, 0);
                if (DownloaderPlugin.verbose) {
                    Logger.info("DownloadHandler", "Queued download " + download.getId());
                }
                listener.sendStarted(downloadId);
                // Start next download
                scheduleNext();
            } else {
                Logger.warn("DownloadHandler", "Download " + downloadId + " is in state " + download.getState() + " and can not be started!");
            }
        } catch (Exception e) {
            Logger.error("DownloadHandler", "Error starting download: " + downloadId + ", " + e.toString());
            listener.sendError(downloadId, e);
        }
    }

    /**
     * Each guard returns early: no free loader slot, too little disk space for the next download,
     * an empty queue, or chunks of an earlier download still loading.
     */
    private void scheduleNext() throws IOException {
        if (!canDownload()) {
            // Wait for loader to become available
            return;
        }
        final Download download = findNextDownload(false);
        // Low disk space is reported and nothing starts; the download keeps its current state
        // until the next process-next message.
        if (download != null && !DiskSpaceChecker.hasEnoughDiskSpace(download.getLocalBaseFolder())) {
            listener.sendStorageLow(true);
            return;
        }
        // serviceActive makes the no-pending event fire once per drained queue instead of on every
        // process-next message.
        if (download == null) {
            // Notify client that there are no more downloads to process
            if (serviceActive) {
                listener.sendNoPending();
                Logger.info("DownloadHandler", "No more downloads found in queue, stopping service");
                serviceActive = false;
            }

            return;

        } else {
            serviceActive = true;
        }

        // While pendingChunks is above zero the last chunks of a download are still loading, so
        // nothing new starts until the completion callback brings the count to zero.
        if (pendingChunks > 0) {
            // Wait till all remaining chunks have been downloaded
            return;
        }

        final String downloadId = download.getId();
        // Mark Download status as started
        storage.setDownloadStatus(downloadId, 1);
        // The factory is shared, so clearing before applying keeps one download's request
        // properties from carrying over to the next.
        networkManager.clearDefaultRequestProperties();
        networkManager.clearRequestProperties();
        DownloadRequest.applyParams(networkManager, download.getRequestParams(), download.getCustomData());
        // A download with DRM info but without a license fetches the license first;
        // the download continues once the license is loaded
        final DrmConfiguration drmInfo = download.getDrmInfo();
        // On success the license callback posts a process-next message that re-enters here with
        // the license present; on error the download is marked failed.
        if (drmInfo != null && !download.hasDrmLicense()) {
            Logger.debug("DownloadHandler", "Fetching license, download id: " + download.getId());
            final LicenseLoader2.LicenseLoaderBuilder builder = new LicenseLoader2.LicenseLoaderBuilder(PlayerSDK.getContext(), download.getRemoteUrl(), drmInfo, new LicenseCallback(download.getId()));
            builder.setContentType(download.getErrorReason());
            final boolean offlineSupport = download.isPersistent();
            builder.setPersistent(offlineSupport);
            builder.setNetworkInterceptor(networkManager);
            final LicenseLoader2 licenseLoader = builder.build();
            licenseLoader.start();
        } else {
            // Start first chunk of download
            while (this.canDownload()) {
                try {
                    final DownloadChunk chunk = download.pollNextChunk(networkManager);
                    if (chunk != null) {
                        chunk.started = true;
                        final ChunkDownloadTask ct = new ChunkDownloadTask(networkManager.createDataSource(), download, chunk, this);
                        if (DownloaderPlugin.verbose) {
                            Logger.debug("DownloadHandler", "Chunk download queued: " + ct);
                        }
                        this.startChunk(ct, loadCallback);
                    } else {
                        // A null chunk means nothing is left to poll; if loads are still running
                        // their count is kept, e.g. with 3 loads running the third completion
                        // marks the download completed.
                        final int pendingChunks = loader.getPendingCount();
                        if (pendingChunks > 0) {
                            this.pendingChunks = pendingChunks;
                            retryScheduled = true;
                        } else {
                            // No more pending chunks left
                            // Download has no more pending chunks, mark it as completed
                            storage.setDownloadStatus(download.getId(), 3);
                            listener.sendCompleted(download.getId());
                            activeDownloadId = null;
                            sendProcessNext();
                        }
                        break;
                    }
                } catch (Exception e) {
                    // Any failure while polling fails the whole download (2), clears the
                    // bookkeeping, cancels its loads and moves on to the next queued download.
                    Logger.error("DownloadHandler", "Error while searching for next dynamic chunk: " + e.getMessage(), e);
                    retryScheduled = false;
                    pendingChunks = 0;
                    storage.setDownloadStatus(download.getId(), 2);
                    resetActiveDownload();
                    listener.sendError(download.getId(), e);
                    sendProcessNext();
                    break;
                }
            }
        }
    }

    /**
     * Releases the loader before quitting the thread; quit() drops any messages still queued
     * behind the shutdown message.
     */
    private void shutdown() {
        loader.release();
        handlerThread.quit();
    }

    void sendStartDownload(String downloadId) {
        // Same handling as sendResumeDownload(); both reach startDownload() and differ only in
        // message code.
        handler.obtainMessage(3, downloadId).sendToTarget();
    }

    void sendResumeDownload(String downloadId) {
        handler.obtainMessage(1, downloadId).sendToTarget();
    }

    /**
     * Acts only on queued (0) or running (1) downloads, and others get no event. newState is
     * stored as given, and the log calls 4 paused and any other value queued. With resume set,
     * scheduleNext() starts whatever is next; otherwise only a no-pending event is sent when
     * nothing is queued or running.
     */
    void pauseDownload(String downloadId, boolean resume, int newState) {
        try {
            final Download download = storage.loadDownload(downloadId);
            if (download == null) {
                Logger.warn("DownloadHandler", "Download with ID " + downloadId + " not found! Can not pause download");
                return;
            }

            if (download.getState() == 0 || download.getState() == 1) {
                if (isActiveDownload(download)) {
                    retryScheduled = false;
                    pendingChunks = 0;
                    resetActiveDownload();
                }
                storage.setDownloadStatus(downloadId, newState);
                listener.sendStopped(downloadId);
                Logger.info("DownloadHandler", (newState == 4 ? "Paused" : "Queued") + " download " + downloadId);

                if (resume) {
                    scheduleNext();
                } else {
                    // Check if there is any download queued
                    final Download nextDownload = findNextDownload(false);
                    if (nextDownload == null) {
                        listener.sendNoPending();
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("DownloadHandler", "Error pausing download: " + downloadId + ", " + e.toString());
            listener.sendError(downloadId, e);
        }
    }

    void sendShutdown() {
        handler.sendEmptyMessage(7);
    }

    /**
     * Bytes are always passed to storage, with the save flag set when saving is unthrottled
     * (timeoutMs of 0), forced, or due; e.g. with 2000 ms and a save 1500 ms ago, an unforced
     * update is not saved.
     */
    private void updateProgress(String downloadId, boolean forceSave, int bytesRead) {
        final long currentMs = System.currentTimeMillis();
        // Check if we are actually in low frequency storage mode
        boolean saveToStorage;
        final long saveInterval = DownloaderPlugin.timeoutMs;
        if (saveInterval == 0) {
            // Saving is not throttled
            saveToStorage = true;
        } else {
            saveToStorage = forceSave || currentMs - lastSaveTime >= saveInterval;
            if (saveToStorage) {
                lastSaveTime = currentMs;
            }
        }
        // The UI is told at most once per 1000 ms; the timestamp advances even when the event is
        // then skipped for a paused or failed download.
        final boolean updateUi = currentMs - lastUiUpdateTime >= 1000;
        if (updateUi) {
            lastUiUpdateTime = currentMs;
        }
        try {
            storage.addProgress(downloadId, saveToStorage, bytesRead);
        } catch (IOException e) {
            Logger.error("DownloadHandler", "Error while storing download state after progress: " + e.getMessage(), e);
        }
        try {
            final Download download = storage.loadDownload(downloadId);
            if (download != null) {
                final int state = download.getState();
                // Progress from chunks still finishing after a pause or failure is stored but
                // raises no UI event.
                if (state == 4 || state == 2) {
                    // Download is paused or failed, ignore this progress
                    return;
                }
            }
        } catch (IOException e) {
            Logger.error("DownloadHandler", "Unable to access download while checking progress: " + e.getMessage(), e);
        }
        if (updateUi) {
            listener.sendProgress(downloadId);
        }
    }

    void sendProcessNext() {
        // Any thread can call this to defer scheduling to the handler thread; repeated posts each
        // run scheduleNext(), whose guards make surplus runs return early.
        handler.sendEmptyMessage(5);
    }

    void sendDelete(String downloadId) {
        handler.obtainMessage(2, downloadId).sendToTarget();
    }

    void sendPause(String downloadId, boolean resume, int newState) {
        // resume travels in arg1 as 1 or 0 and the new state in arg2.
        handler.obtainMessage(4, resume ? 1 : 0, newState, downloadId).sendToTarget();
    }

    private boolean canDownload() {
        // A false result means every loader slot is taken, which ends the chunk loop in
        // scheduleNext().
        return loader != null && loader.canStartLoading();
    }

    private boolean isLoadingChunk() {
        return loader != null && loader.isLoading();
    }

    /**
     * Sends an download progress update to the main thread.
     * This method can be safely called from other threads.
     *
     * @param downloadId The download id to update the progress.
     * @param forceSave  If set to true, forces the writing of download status.
     * @param chunkBytes The amount of downloaded chunkBytes corresponding to a chunk do add to downloadBytes of downloadId
     */
    void sendProgress(String downloadId, int chunkBytes, boolean forceSave) {
        // forceSave goes in arg1 and the byte count in arg2, matching how handleMessage() reads
        // code 0.
        Message m = handler.obtainMessage(0, 0, chunkBytes, downloadId);
        m.arg1 = forceSave ? 1 : 0;
        m.sendToTarget();
    }

    private void resetActiveDownload() {
        // The id is cleared before cancelling, so a cancel callback arriving later no longer
        // treats this download as active.
        activeDownloadId = null;
        // Cancel any active downloads
        if (loader != null && loader.isLoading()) {
            loader.cancelLoading();
        }
    }

    /**
     * Rejects an unknown download with code -1 and a queued or running one with code -2; a
     * successful move reports 1, and an IOException from the move or save reports 0.
     */
    private void setDownloadPath(String downloadId, String path) {
        try {
            final Download download = storage.loadDownload(downloadId);

            Exception exception = null;
            int code = 0;
            if (download == null) {
                exception = new IllegalArgumentException("Error while updating download path: Download with id " + downloadId + " not found!");
                code = -1;
            } else {
                if (download.getState() == 1
                        || download.getState() == 0) {
                    exception = new IllegalStateException("Error while updating download path: Download with id " + downloadId + " is in invalid state: " + download.getState());
                    code = -2;
                }
            }

            if (exception != null) {
                Logger.error("DownloadHandler", exception.getMessage(), exception);
                listener.sendPathUpdate(downloadId, code, exception);
                return;
            }

            final File target = new File(path);

            // The download is moved first and saved afterwards, so a failed move leaves the stored
            // path unchanged.
            download.relocate(target, true);
            storage.saveDownload(download);

            Logger.info("DownloadHandler", "Download path for downloadId=" + downloadId + " set to " + target);

            listener.sendPathUpdate(downloadId, 1, null);
        } catch (IOException e) {
            e.printStackTrace();
            listener.sendPathUpdate(downloadId, 0, e);
        }
    }

    /**
     * With no free slot the loader's current loads are cancelled first, so the new task always
     * starts; its results arrive through callback, and the retry policy comes from the segment
     * retry settings.
     */
    private void startChunk(ChunkDownloadTask task, Loader.Callback callback) {
        if (!loader.canStartLoading()) {
            loader.cancelLoading();
        }
        activeDownloadId = task.getDownloadId();
        loader.startLoading(handlerThread.getLooper(), task, callback, config.segmentsRetryConfiguration.toLoadErrorPolicy());
    }

    private boolean isActiveDownload(Download download) {
        return activeDownloadId != null && activeDownloadId.equals(download.getId());
    }

    /**
     * Finds the most recent download.
     * <p/>
     * The search order is:
     * 1. Active download (if any)
     * 2. First download in downloading state
     * 3. First download in pending (queued) state
     * 4. First paused download, if {@code checkPaused} is set
     *
     * @return The first download to resume.
     * @throws IOException In case the search failed
     */
    Download findNextDownload(boolean checkPaused) throws IOException {
        // The active download is kept only while queued or running; otherwise the search falls
        // through to the state queries in the documented order.
        Download download = null;
        if (activeDownloadId != null) {
            download = storage.loadDownload(activeDownloadId);
            Assertions.checkNotNull(download);
            if (download != null
                    && download.getState() != 1
                    && download.getState() != 0) {
                download = null;
            }
        }
        if (download == null) {
            download = storage.findDownloadByState(1);
        }
        if (download == null) {
            download = storage.findDownloadByState(0);
        }
        if (download == null && checkPaused) {
            download = storage.findDownloadByState(4);
        }
        return download;
    }

    private class LicenseCallback implements LicenseLoader2.LicenseLoaderListener {
        /**
         * The id of the download the license was requested for, so an error marks that download
         * failed.
         */
        private String downloadId;

        LicenseCallback(String downloadId) {
            this.downloadId = downloadId;
        }

        @Override
        public void onLicenseError(BranovexPlayerException e) {
            // A license failure marks the download failed (2) and cancels its loads; the next
            // download is requested even if saving that state failed.
            Logger.error("DownloadHandler", "Error while fetching license: " + e.getMessage(), e);
            try {
                retryScheduled = false;
                pendingChunks = 0;
                storage.setDownloadStatus(downloadId, 2);
                resetActiveDownload();
                listener.sendError(downloadId, e);
            } catch (IOException ioException) {
                Logger.error("DownloadHandler", "Error while retrieving download by state: " + ioException.getMessage(), ioException);
            }
            sendProcessNext();
        }

        @Override
        public void onLicenseRemoved() {
            Logger.debug("DownloadHandler", "License removed");
        }

        @Override
        public void onLicenseLoaded() {
            Logger.debug("DownloadHandler", "License loaded");
            // Re-enters scheduleNext(), which now finds the license and starts polling chunks.
            sendProcessNext();
        }
    }

    // Inner types
    private class ChunkLoadCallback implements Loader.Callback {

        @Override
        public void onLoadCanceled(Loader.Loadable loadable, long elapsedRealtimeMs, long loadDurationMs,
                boolean released) {
            final ChunkDownloadTask cdt = (ChunkDownloadTask) loadable;
            // The Downloading is stopped from handler thread
            if (DownloaderPlugin.verbose) {
                Logger.info("DownloadHandler", "Chunk download canceled: " + cdt);
            }
            // The canceled chunk is handed back to its track through resetToChunk().
            if (cdt.getChunk().track != null) {
                cdt.getChunk().track.resetToChunk(cdt.getChunk());
            }
            try {
                Download download = storage.loadDownload(cdt.getDownloadId());
                // A cancel sets the download to paused (4) unless it has already failed (2).
                if (download != null && download.getState() != 2) {
                    storage.setDownloadStatus(cdt.getDownloadId(), 4);
                }

                if (download != null && isActiveDownload(download)) {
                    retryScheduled = false;
                    pendingChunks = 0;
                    resetActiveDownload();
                }
            } catch (IOException e) {
                Logger.error("DownloadHandler", "Error while saving download state: " + e.getMessage(), e);
            }
            sendProcessNext();
        }

        @Override
        public void onLoadCompleted(Loader.Loadable loadable, long elapsedRealtimeMs,
                long loadDurationMs) {
            final ChunkDownloadTask cdt = (ChunkDownloadTask) loadable;
            if (DownloaderPlugin.verbose) {
                Logger.info("DownloadHandler", "Chunk download complete: " + cdt);
            }
            if (cdt.getChunk().track != null) {
                // Pass on the loading chunk of the same group with the lowest index
                final DownloadChunk chunk = cdt.getChunk();
                DownloadChunk lowestChunk = chunk;
                // Finds, among the loader's tasks of the same track object, the chunk with the
                // lowest attempts value; e.g. with this chunk at 7 and others at 5 and 9, the
                // chunk at 5 is passed.
                for (ChunkDownloadTask other : (List<ChunkDownloadTask>) (List) loader.getLoadables()) {
                    final DownloadChunk otherChunk = other.getChunk();
                    if (lowestChunk.track == otherChunk.track && lowestChunk.attempts > otherChunk.attempts) {
                        lowestChunk = otherChunk;
                    }
                }
                cdt.getChunk().track.onChunkCompleted(cdt.getChunk(), lowestChunk);
            }

            // Chunks that reported while loading already sent their bytes, and cached chunks add
            // nothing; only the remaining case is counted here, with a forced save.
            if (!cdt.getChunk().reportProgress && !cdt.getChunk().cached) {
                // Chunks that did not report progress while loading and were not cached
                // are added to the total bytes now
                updateProgress(cdt.getDownloadId(), true, (int) cdt.getChunk().bytesLoaded);
            }
            try {
                storage.markChunkDone(cdt.getDownloadId(), cdt.getChunk().attempts);
            } catch (IOException e) {
                Logger.error("DownloadHandler", "Error while saving download state: " + e.getMessage(), e);
            }
            try {
                Download download = storage.loadDownload(cdt.getDownloadId());
                if (download != null) {
                    // Counting down happens only once a download's chunk list is exhausted; the
                    // last completion marks it completed (3).
                    if (retryScheduled) {
                        if (--pendingChunks == 0) {
                            retryScheduled = false;
                            // Download has no more pending chunks, mark it as complete
                            storage.setDownloadStatus(download.getId(), 3);
                            listener.sendCompleted(download.getId());
                            activeDownloadId = null;
                        }
                    }
                }
            } catch (IOException e) {
                Logger.error("DownloadHandler", "Unable to get download from storage!", e);
            }

            sendProcessNext();
        }

        @Override
        public Loader.LoadErrorAction onLoadError(Loader.Loadable loadable, long elapsedRealtimeMs,
                long loadDurationMs, IOException error, int errorCount) {
            final ChunkDownloadTask cdt = (ChunkDownloadTask) loadable;
            try {
                Download download = storage.loadDownload(cdt.getDownloadId());
                // A disk-full error only saves the download and cancels its loads when it is
                // active, leaving its state as it was; other errors mark it failed.
                if (DiskSpaceChecker.isDiskFullError(error)) {
                    if (cdt.getChunk().track != null) {
                        cdt.getChunk().track.resetToChunk(cdt.getChunk());
                    }

                    Logger.error("DownloadHandler", "Chunk download aborted due to low disk space!");
                    if (download != null) {
                        // Save the download state
                        storage.saveDownload(download);
                    }

                    if (download != null && isActiveDownload(download)) {
                        retryScheduled = false;
                        pendingChunks = 0;
                        resetActiveDownload();
                    }
                } else {
                    Logger.error("DownloadHandler", "Chunk download error: " + cdt
                            + ": " + error.getMessage(), error);

                    // Below maxRetries the loader reruns the same task and nothing else happens;
                    // e.g. with maxRetries 3, error counts 1 and 2 retry and the third fails the
                    // download.
                    if (errorCount < config.segmentsRetryConfiguration.maxRetries) {
                        Logger.debug("DownloadHandler", "Current attempt: " + errorCount + ", max attempts: " + config.segmentsRetryConfiguration.maxRetries);
                        return Loader.RETRY;
                    }
                    if (cdt.getChunk().track != null) {
                        cdt.getChunk().track.resetToChunk(cdt.getChunk());
                    }
                    storage.setDownloadStatus(cdt.getDownloadId(), 2);

                    if (download != null && isActiveDownload(download)) {
                        retryScheduled = false;
                        pendingChunks = 0;
                    }

                    // Other errors cancel the loader's current loads whether or not this download
                    // is the active one.
                    resetActiveDownload();

                    listener.sendError(cdt.getDownloadId(), error);
                }
            } catch (IOException e) {
                Logger.error("DownloadHandler", "Error while saving download state: " + e.getMessage(), e);
            }

            sendProcessNext();

            // Reached after a disk-full error or after retries ran out; the task is given up.
            return Loader.DONT_RETRY;
        }
    }
}
