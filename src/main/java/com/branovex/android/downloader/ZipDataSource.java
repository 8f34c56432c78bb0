/*
 * Serves the bytes of one zip entry as an ExoPlayer DataSource. open splits the URI into archive
 * path and entry through ZipPathResolver, borrows a ZipFile from a static map shared by all
 * instances, skips to the requested position and sets how many bytes may be read; read hands out
 * at most that many and reports them to listeners; close ends the stream and returns the borrowed
 * archive. Calls go open, then read, then close, one entry at a time per instance.
 */
package com.branovex.android.downloader;

import android.net.Uri;
import android.util.Pair;

import com.branovex.utils.StreamUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads entries of a zip archive addressed by a path of the form /path/to/archive.zip/entry_path.
 * Opened archives are shared and reference counted.
 */

public class ZipDataSource implements DataSource {

    public static class ZipDataSourceException extends IOException {
        public ZipDataSourceException(IOException e) {
            super(e);
        }
    }

    private final List<TransferListener> listeners;

    private DataSpec dataSpec;

    private InputStream inputStream;
    /**
     * Counts down as read delivers bytes; 0 makes read report end of input.
     */
    private long bytesRemaining;

    private boolean opened;

    private String zipPath;
    private Uri uri;

    /**
     * Keyed by archive path and guarded by synchronizing on the map itself, so instances on
     * different threads share one ZipFile per archive.
     */
    private static final Map<String, ZipFileHandle> openZipFiles = new HashMap<String, ZipFileHandle>();

    public ZipDataSource(TransferListener listener) {
        this.listeners = new ArrayList<TransferListener>();
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * skip may move less than asked, so the loop continues until the offset dataSpec.position is reached.
     * A zero return while bytes remain is treated as failure; otherwise the loop could spin
     * forever.
     */
    private void skipFully(DataSpec dataSpec) throws IOException {
        long bytesToSkip = dataSpec.position;
        while (bytesToSkip > 0) {
            long skipped = inputStream.skip(bytesToSkip);
            bytesToSkip -= skipped;
            if (skipped == 0 && bytesToSkip > 0) {
                throw new IOException("Unable to seek to position in " + uri);
            }
        }
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return Collections.emptyMap();
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close()
            throws ZipDataSourceException {
        uri = null;
        try {
            if (inputStream != null) {
                inputStream.close();
            }
            // With zipPath still null, as when open never ran, the map lookup finds nothing and
            // the release does nothing.
            releaseZipFile(zipPath);
        } catch (IOException e) {
            throw new ZipDataSourceException(e);
        } finally {
            zipPath = null;
            inputStream = null;
            // onTransferEnd fires only after a successful open, pairing with the onTransferStart
            // sent there; a failed open sends neither.
            if (opened) {
                opened = false;
                for (TransferListener listener : listeners) {
                    listener.onTransferEnd(this, dataSpec, false);
                }
            }
        }
        dataSpec = null;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength)
            throws ZipDataSourceException {
        // End of input comes once the requested length is used up, even if the entry holds more
        // bytes.
        if (bytesRemaining == 0) {
            return C.RESULT_END_OF_INPUT;
        } else {
            int bytesRead;
            try {
                // The cast cannot overflow because the minimum is at most readLength; with 10
                // bytes left and readLength 4096 only 10 are requested. A -1 from the stream is
                // returned as is, the same value as C.RESULT_END_OF_INPUT.
                bytesRead = inputStream.read(buffer, offset, (int) Math.min(bytesRemaining, readLength));
            } catch (IOException e) {
                throw new ZipDataSourceException(e);
            }

            if (bytesRead > 0) {
                bytesRemaining -= bytesRead;
                for (TransferListener listener : listeners) {
                    listener.onBytesTransferred(this, dataSpec, false, bytesRead);
                }
            }

            return bytesRead;
        }
    }

    @Override
    public void addTransferListener(TransferListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public long open(DataSpec dataSpec)
            throws ZipDataSourceException {
        try {
            this.dataSpec = dataSpec;

            uri = dataSpec.uri;
            final Pair<String, String> zipEntry = ZipPathResolver.resolveZipEntry(uri);
            if (zipEntry == null) {
                throw new FileNotFoundException("Zip file " + uri + " not found!");
            }

            // zipPath is set before openZipFile so the catch block can return the reference; if
            // openZipFile itself throws, no handle was stored and the release finds none.
            zipPath = zipEntry.first;
            ZipFile zipFile = openZipFile(zipEntry.first);
            ZipEntry entry = zipFile.getEntry(zipEntry.second);

            if (entry == null) {
                throw new FileNotFoundException("Entry " + zipEntry.second + " not found in " + uri.getPath());
            }

            inputStream = zipFile.getInputStream(entry);
            skipFully(dataSpec);

            // With unset length the rest of the entry is used: size 1000 and position 200 give
            // 800. A given length is taken as is. A position past the entry's end makes the value
            // negative and open fails with EOFException.
            bytesRemaining = dataSpec.length == C.LENGTH_UNSET ? entry.getSize() - dataSpec.position : dataSpec.length;
            if (bytesRemaining < 0) {
                throw new EOFException();
            }
        } catch (IOException e) {
            // A failure after the archive was borrowed closes the stream and drops the reference
            // just taken, keeping the shared counts balanced.
            StreamUtils.closeQuietly(inputStream);

            inputStream = null;
            releaseZipFile(zipPath);
            zipPath = null;

            throw new ZipDataSourceException(e);
        }

        opened = true;
        for (TransferListener listener : listeners) {
            listener.onTransferStart(this, dataSpec, false);
        }

        return bytesRemaining;
    }

    /**
     * refCount starts at 1 for the instance that opened the archive.
     */
    private static class ZipFileHandle {
        ZipFile zipFile;
        int refCount;

        public ZipFileHandle(ZipFile zipFile) {
            this.zipFile = zipFile;
            refCount = 1;
        }
    }

    /**
     * Two sources opening the same path share one ZipFile: the first creates it with count 1, the
     * second raises it to 2.
     */
    private static ZipFile openZipFile(String path) throws IOException {
        synchronized (openZipFiles) {
            ZipFileHandle handle = openZipFiles.get(path);
            if (handle != null) {
                handle.refCount++;
                return handle.zipFile;
            } else {
                ZipFile zipFile = new ZipFile(path);
                openZipFiles.put(path, new ZipFileHandle(zipFile));
                return zipFile;
            }
        }
    }

    /**
     * Each call lowers the count, and the ZipFile is closed and removed only at 0, so with count 2
     * the first release leaves it open; an unknown or null path is ignored.
     */
    private static void releaseZipFile(String path) {
        synchronized (openZipFiles) {
            ZipFileHandle handle = openZipFiles.get(path);
            if (handle == null) {
                return;
            }
            handle.refCount--;
            if (handle.refCount <= 0) {
                try {
                    // A close failure is ignored and the entry is still removed, so the next open
                    // creates a fresh ZipFile.
                    handle.zipFile.close();
                } catch (IOException e) {
                }
                openZipFiles.remove(path);
            }
        }
    }
}
