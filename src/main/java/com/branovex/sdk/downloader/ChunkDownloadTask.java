/*
 * Downloads one chunk of a download into a sibling ".tmp" file and acts as a task for the download
 * loader. load() skips the network when the target file already exists. Otherwise downloadTo()
 * streams the data source into the temp file with progress, cancel, interrupt and disk-space
 * checks, and load() then renames the temp file under the task's own lock. cancelLoad() takes the
 * same lock to set the cancel flag and close the streams, so a read or the final rename never
 * overlaps a cancel. Progress goes back to the download handler in batches, and a finished chunk
 * of media type 3 also saves the download's track info.
 */
package com.branovex.sdk.downloader;

import com.branovex.android.downloader.DownloadInfo;
import com.branovex.android.player.tracks.TextTrack;
import com.branovex.android.player.tracks.TrackIndex;
import com.branovex.utils.Logger;
import com.branovex.utils.StreamUtils;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.Loader;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.util.LinkedList;
import java.util.List;

/**
 * One instance per chunk attempt; the handler creates it with a fresh data source and passes it to
 * the loader, which calls load() and possibly cancelLoad() from different threads.
 */
class ChunkDownloadTask implements Loader.Loadable {

    /**
     * Static, so directory creation is serialized across every task instance in the process, not
     * only within one task.
     */
    private static final Object FOLDER_LOCK = new Object();

    private final String downloadId;
    private final File targetFile;
    private final DataSource dataSource;
    private final DownloadChunk chunk;
    private final DownloadHandler downloadHandler;
    /**
     * Set by cancelLoad() from another thread and polled in the read loop after each read;
     * volatile so the loop sees the change even outside the lock.
     */
    private volatile boolean canceled;
    private final Download download;
    /**
     * Kept as fields rather than locals so cancelLoad() can close them from another thread; both
     * stay null until downloadTo() opens them.
     */
    private DataSourceInputStream inputStream;
    private RandomAccessFile outputFile;

    ChunkDownloadTask(DataSource dataSource, Download download, DownloadChunk chunk, DownloadHandler downloadHandler) {
        this.dataSource = dataSource;
        this.downloadId = download.getId();
        this.download = download;
        this.chunk = chunk;
        // The final chunk path; its presence on disk is what load() treats as an already
        // downloaded chunk.
        targetFile = new File(chunk.path);
        this.downloadHandler = downloadHandler;
    }

    /**
     * Creates the target's parent folder when it is absent; a false result from mkdirs() becomes
     * an IOException, which stops the download before the data source is opened.
     */
    private void ensureParentDirectory() throws IOException {
        final File parentFolder = targetFile.getParentFile();
        // Synchronizing the folder creation, chunks in the same folder have the same parent
        // while we are using mkdirs() which is not atomic, hence multiple threads trying
        // to create the same folder would fail
        synchronized (FOLDER_LOCK) {
            if (!parentFolder.exists()) {
                if (!parentFolder.mkdirs()) {
                    throw new IOException("Unable to create folder: " + parentFolder.getAbsolutePath());
                }
            }
        }

    }

    /**
     * Thread.interrupted() clears the interrupt flag while testing it, so the interruption is
     * carried on as an exception; the chunk is first flagged as no longer started.
     */
    private void throwIfInterrupted() throws InterruptedException {
        if (Thread.interrupted()) {
            if (chunk != null) {
                chunk.started = false;
            }
            throw new InterruptedException();
        }
    }

    @Override
    public void load() throws IOException {
        // An existing target means the chunk finished earlier: its file length becomes the loaded
        // byte count and it is flagged finished and cached, so the completion callback does not
        // add its bytes to progress a second time.
        if (targetFile.exists()) {
            chunk.bytesLoaded = targetFile.length();
            chunk.started = false;
            chunk.isFinished = true;
            chunk.cached = true;
        } else {
            // Data goes to the temp file so the target path appears only once the chunk is
            // complete, which keeps the existence check above meaningful.
            final File tmpChunkFile = new File(chunk.path + ".tmp");
            final long start = System.currentTimeMillis();
            try {
                downloadTo(tmpChunkFile);
            } catch (IOException | InterruptedException e) {
                // The data source is closed so its connection is released; a failure to close is
                // only logged so the original error still propagates.
                try {
                    dataSource.close();
                } catch (IOException ex) {
                    Logger.error("ChunkLoadable", "Error while trying to safely close data source: " + ex.getMessage());
                }
                // load() may throw only IOException, so a cancel or interruption leaves as
                // InterruptedIOException.
                throw e instanceof IOException ? (IOException) e : new InterruptedIOException();
            }

            // Only rename the temporary chunk if the task has not been cancelled in the mean time
            // Moving the file needs to be synchronized with the scenario where a cancelling
            // happened while a rename is ongoing
            synchronized (this) {
                // If cancelLoad() took the lock first, the temp file is not renamed; if the rename
                // came first, cancelLoad() afterwards finds and deletes the renamed target.
                if (!canceled) {
                    // The chunk download has completed, thus we rename the temporary file to the target file
                    if (!tmpChunkFile.renameTo(targetFile)) {
                        // Something went wrong, moving the temporary chunk file to the target file
                        throw new IOException(
                                "Cannot rename " + tmpChunkFile.getAbsolutePath() + " to " + targetFile.getAbsolutePath()
                                        + ", source: exists = " + tmpChunkFile.exists() + " canonical path = " + tmpChunkFile.getCanonicalPath() + " length = " + tmpChunkFile.length() + " modified = " + tmpChunkFile.lastModified()
                                        + ", target: exists = " + targetFile.exists() + " canonical path = " + targetFile.getCanonicalPath() + " length = " + targetFile.length() + " modified ms = " + targetFile.lastModified() + ", now ms = " + System.currentTimeMillis()
                                        + " chunk: started = " + chunk.started + ", bytes read = " + chunk.bytesLoaded + ", finished = " + chunk.isFinished + ", cached = " + chunk.cached + ", created ms = " + start + ", length = " + chunk.length);
                    }
                } else {
                    Logger.debug("ChunkLoadable", "Chunk download is canceled, dropping tmp file");
                }
            }
        }
    }

    @Override
    public void cancelLoad() {
        synchronized (this) {
            canceled = true;
            StreamUtils.closeQuietly(inputStream);
            StreamUtils.closeQuietly(outputFile);
        }
        // Deletion happens outside the lock; the target exists here only if the chunk was cached
        // or its rename finished before the cancel.
        if (targetFile.exists()) {
            boolean deleted = targetFile.delete();
            if (!deleted) {
                Logger.error("ChunkLoadable", "Cannot delete the chunk upon cancel: " + targetFile.toString());
            }

        }
    }

    public DownloadChunk getChunk() {
        return this.chunk;
    }

    public String getDownloadId() {
        return downloadId;
    }

    @Override
    public String toString() {
        // Used in log lines as "id::attempts".
        return downloadId + "::" + chunk.attempts;
    }

    /**
     * Streams the chunk's data spec into out, starting at the spec's position, and on every exit
     * clears chunk.started and closes both streams.
     */
    private void downloadTo(File out) throws IOException, InterruptedException {
        // Reset so the finally block and cancelLoad() deal only with the streams this call opens.
        inputStream = null;
        outputFile = null;
        try {
            ensureParentDirectory();

            final DataSpec dataSpec = chunk.toDataSpec();
            try {
                // An open failure is logged with the spec and rethrown unchanged, so load() still
                // closes the data source.
                dataSource.open(dataSpec);
            } catch (IOException ioe) {
                Logger.error("ChunkLoadable", "Error while opening " + dataSpec + ": " + ioe.getMessage());
                throw ioe;
            }

            // Get data source as input stream
            inputStream = new DataSourceInputStream(dataSource);

            // Each read fills at most 4096 bytes, which sets the pace of the progress and
            // disk-space checks below.
            byte[] buffer = new byte[4096];
            int bytesSinceLastUpdate = 0;
            // Bytes written since the last disk space check
            int bytesSinceDiskCheck = 0;
            // Writing begins at the spec's position, so a spec starting at byte 1000 puts its
            // first byte at offset 1000 of the temp file.
            long offset = dataSpec.position;
            int count;

            // Create output file and set write position
            outputFile = new RandomAccessFile(out, "rw");
            outputFile.seek(offset);

            // Read input stream into output file
            do {
                try {
                    // Synchronizing reading with canceling
                    synchronized (this) {
                        // Reading under the lock keeps cancelLoad() from closing the stream in the
                        // middle of this read.
                        count = inputStream.read(buffer);
                    }

                    // read() returns -1 at end of data; only positive counts are written and
                    // counted, and the loop condition stops on any count that is not positive.
                    if (count > 0) {
                        outputFile.write(buffer, 0, count);
                        bytesSinceLastUpdate += count;
                        bytesSinceDiskCheck += count;
                        chunk.bytesLoaded += count;

                        if (chunk.reportProgress && chunk.track != null) {
                            chunk.track.bytesLoaded += count;
                        }
                    }
                } catch (IOException e) {
                    // Before a read or write error is rethrown, bytes not yet reported are sent
                    // with a forced save so stored progress matches what was written.
                    if (chunk.reportProgress) {
                        if (bytesSinceLastUpdate > 0) {
                            downloadHandler.sendProgress(downloadId, bytesSinceLastUpdate, true);
                        }
                    }
                    throw e;
                }

                // To minimize notifications, we only notify every 512k
                if (chunk.reportProgress && bytesSinceLastUpdate >= 512 * 1024) {
                    downloadHandler.sendProgress(downloadId, bytesSinceLastUpdate, false);
                    bytesSinceLastUpdate = 0;
                }

                // A cancel seen here ends the loop as an interruption after flushing unreported
                // bytes; load() then turns it into InterruptedIOException.
                if (canceled) {
                    if (chunk.reportProgress) {
                        if (bytesSinceLastUpdate > 0) {
                            downloadHandler.sendProgress(downloadId, bytesSinceLastUpdate, true);
                        }
                    }
                    throw new InterruptedException();
                }

                try {
                    // An interrupt of the loading thread is handled like a cancel: pending bytes
                    // are flushed with a forced save before rethrowing.
                    throwIfInterrupted();
                } catch (InterruptedException e) {
                    if (chunk.reportProgress) {
                        if (bytesSinceLastUpdate > 0) {
                            downloadHandler.sendProgress(downloadId, bytesSinceLastUpdate, true);
                        }
                    }
                    throw e;
                }

                // every 5 MB written
                final int fiveMb = 5 * 1024 * 1024;
                // After 5242880 bytes (1280 full reads) the free space of the output folder is
                // checked; too little space flushes progress and fails with DiskSpaceChecker's
                // not-enough-space message.
                if (bytesSinceDiskCheck >= fiveMb) {
                    final File folder = out.getParentFile();
                    final boolean hasEnoughSpace = DiskSpaceChecker.hasEnoughDiskSpace(folder);
                    if (!hasEnoughSpace) {

                        if (chunk.reportProgress) {
                            if (bytesSinceLastUpdate > 0) {
                                downloadHandler.sendProgress(downloadId, bytesSinceLastUpdate, true);
                            }
                        }
                        throw new IOException(DiskSpaceChecker.notEnoughSpaceMessage);
                    }
                    bytesSinceDiskCheck = 0;
                }

            } while (count > 0);

            // Chunk download has finished
            chunk.isFinished = true;
            if (chunk.reportProgress) {
                if (bytesSinceLastUpdate > 0) {
                    downloadHandler.sendProgress(downloadId, bytesSinceLastUpdate, true);
                }
            }

            // We are saving the download info only after a text chunk was downloaded
            if (chunk.mediaType == 3) {
                TrackIndex[] textTracks = download.getTextChunks();
                TrackIndex[] forcedTextTracks = null;
                if (textTracks != null && textTracks.length > 0) {
                    List<TrackIndex> list = new LinkedList<>();
                    List<TrackIndex> forcedList = new LinkedList<>();
                    for (TrackIndex textTrack : textTracks) {
                        if (textTrack instanceof TextTrack) {
                            if (!((TextTrack) textTrack).isForced()) {
                                list.add(textTrack);
                            } else {
                                forcedList.add(textTrack);
                            }
                        }
                    }
                    textTracks = new TrackIndex[list.size()];
                    list.toArray(textTracks);
                    forcedTextTracks = new TrackIndex[forcedList.size()];
                    forcedList.toArray(forcedTextTracks);
                }
                int videoTrackId = download.getVideoTrackId();
                // A video track id of -1 is saved as a null array instead of a one-element array.
                int[] videoTracks = videoTrackId != -1 ? new int[]{videoTrackId} : null;
                // The info is saved against the temp file's path, before load() renames the file.
                DownloadInfo.save(out.getAbsolutePath(), videoTracks, download.getAudioChunks(), textTracks, forcedTextTracks);
            }
        } finally {
            // Runs on every exit, including cancels and errors, so the chunk is never left flagged
            // as started and both streams are closed under the same lock cancelLoad() uses.
            chunk.started = false;
            synchronized (this) {
                StreamUtils.closeQuietly(outputFile);
                StreamUtils.closeQuietly(inputStream);
            }
        }
    }

}
