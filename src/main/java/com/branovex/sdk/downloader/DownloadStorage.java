/*
 * Persists downloads as one protobuf file per download, named after its id with a .dat suffix,
 * plus a storage.dat index whose downloadIds list every known id. Loaded downloads are kept in a
 * concurrent map that is checked before any file read. A fair read-write lock orders the file
 * work: lookups take the read lock, while status, progress, chunk and delete updates take the
 * write lock. The index is read from disk once and then changed in memory; persistEntry and
 * persistStorageMeta write it back. Download objects are converted to and from file entries
 * through DownloadConverter.
 */
package com.branovex.sdk.downloader;

import com.branovex.utils.StreamUtils;
import com.branovex.utils.Logger;
import com.google.protobuf.nano.MessageNano;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

class DownloadStorage {

    /**
     * Fair mode hands the lock to waiting threads roughly in arrival order, so a stream of readers
     * cannot hold off a waiting writer indefinitely.
     */
    private final ReadWriteLock rwLock = new ReentrantReadWriteLock(true);
    private final Lock readLock = rwLock.readLock();
    private final Lock writeLock = rwLock.writeLock();
    private final File directory;
    private final Map<String, Download> downloadCache;
    /**
     * In-memory copy of the storage.dat index, null until loadStorageMeta first succeeds; volatile
     * so the unlocked null check there sees a meta published by another thread.
     */
    private volatile StorageMeta storageMeta;

    DownloadStorage(File directory) {
        this.directory = directory;
        this.downloadCache = new ConcurrentHashMap<>();
    }

    /**
     * Writes the current in-memory index to storage.dat, loading it first if it was never read;
     * the file is fully overwritten each time.
     */
    private void persistStorageMeta() throws IOException {
        File file = new File(directory, "storage.dat");
        StorageMeta meta = loadStorageMeta();
        writeStorageMeta(meta, file);
    }

    /**
     * Caches first, then writes the entry file and the index; persistDownload with active true
     * takes the write lock for these writes.
     */
    void saveDownload(Download download) throws IOException {
        if (download != null) {
            downloadCache.put(download.getId(), download);
            persistDownload(download, true, true);
        } else {
            throw new NullPointerException("NULL download can not be persisted");
        }
    }

    Download loadDownload(String id) throws IOException {
        boolean locked = false;
        try {
            // Cache hits return without taking any lock.
            Download cachedDownload = downloadCache.get(id);
            if (cachedDownload != null) {
                return cachedDownload;
            }
            // The flag is set just before lock() so that finally only unlocks a lock this call
            // took.
            locked = true;
            readLock.lock();
            Download d = DownloadConverter.toDownload(readDownloadEntry(id));
            if (d != null) {
                downloadCache.put(id, d);
            }
            return d;
        } finally {
            if (locked) {
                readLock.unlock();
            }
        }
    }


    File getDownloadFile(String id) {
        return new File(directory, id + ".dat");
    }

    /**
     * Loads the meta once and keeps it. A missing file leaves an empty meta. A read error is
     * logged and thrown, and keeps no meta, so the next call reads the file again.
     */
    private StorageMeta loadStorageMeta() throws IOException {
        // Takes the read lock, which a thread already holding the write lock may also take. This
        // is why deleteDownload and persistEntry can call it while holding the write lock.
        if (storageMeta == null) {
            readLock.lock();
            try {
                synchronized (this) {
                    if (storageMeta == null) {
                        StorageMeta meta = new StorageMeta();
                        File file = new File(directory, "storage.dat");
                        if (file.exists()) {
                            try {
                                byte[] array = readFileBytes(file);
                                MessageNano.mergeFrom(meta, array);
                            } catch (IOException e) {
                                Logger.error("ContentValues", "Error while loading storage meta-data: " + e.getMessage(), e);
                                throw e;
                            }
                        }
                        this.storageMeta = meta;
                    }
                }
            } finally {
                readLock.unlock();
            }
        }
        return storageMeta;
    }

    private DownloadMetadata readDownloadEntry(String id) throws IOException {
        File file = getDownloadFile(id);
        // A missing file and a zero-length file both give null, so callers treat a broken entry
        // like an absent one.
        if (!file.exists()) {
            return null;
        }
        byte[] array = readFileBytes(file);
        if (array != null && array.length != 0) {
            return DownloadMetadata.parseFrom(array);
        }
        // broken file
        return null;
    }

    boolean deleteDownload(String id) throws IOException {
        writeLock.lock();
        boolean success = false;

        try {
            // The cache entry is dropped even if the file then fails to delete, so the next load
            // reads from disk again.
            downloadCache.remove(id);

            File file = getDownloadFile(id);
            if (file.exists()) {
                success = file.delete();
            }
            // The id leaves the index only when the file was actually deleted; a missing file
            // returns false and leaves the index unchanged.
            if (success) {
                loadStorageMeta().downloadIds = removeFromArray(loadStorageMeta().downloadIds, id);
                persistStorageMeta();
            }
        } finally {
            writeLock.unlock();
        }
        return success;
    }

    void setDownloadStatus(String id, int state) throws IOException {
        writeLock.lock();
        try {
            // A cached download is updated in place and converted. Otherwise the stored entry is
            // read, and the state is kept in its count field.
            Download d = downloadCache.get(id);
            DownloadMetadata request;
            if (d != null) {
                d.setState(state);
                request = DownloadConverter.toRequest(d);
            } else {
                request = readDownloadEntry(id);
                // No change, no persist
                if (request != null && request.count == state) {
                    return;
                }
            }
            if (request != null) {
                request.count = state;
                // active is false because the write lock is already held here; flush writes the
                // entry file and then the index.
                persistEntry(request, false, true);
            }
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Walks the index in stored order and returns the first download whose state matches, or null
     * when none does.
     */
    Download findDownloadByState(int state) throws IOException {
        readLock.lock();
        try {
            StorageMeta meta = loadStorageMeta();
            String ids [] = meta.downloadIds;
            for (String id : ids) {
                Download d = downloadCache.get(id);
                if (d != null) {
                    if (d.getState() == state) {
                        return d;
                    }
                    continue;
                }
                // Cold reads
                DownloadMetadata m = readDownloadEntry(id);
                if (m != null) {
                    if (m.count != state) {
                        continue;
                    }
                    d = DownloadConverter.toDownload(m);
                    if (d != null) {
                        downloadCache.put(id, d);
                    }
                    return d;
                }
            }
        } finally {
            readLock.unlock();
        }
        return null;
    }


    /**
     * Writes the index, then rewrites every cached download; downloads that are only on disk are
     * not touched.
     */
    void persistAll() throws IOException {
        persistStorageMeta();
        for (Download download : downloadCache.values()) {
            persistDownload(download, true, true);
        }
    }

    /**
     * Removes only the first match. Example: removing "b" from [a, b, c] gives pos 1; the copies
     * move "a" and then "c", giving [a, c]. A missing key returns the same array.
     */
    private static String[] removeFromArray(String[] array, String k) {
        int pos = -1;
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(k)) {
                pos = i;
                break;
            }
        }
        if (pos < 0) {
            return array;
        }
        String[] newArray = new String[array.length - 1];
        System.arraycopy(array, 0, newArray, 0, pos);
        System.arraycopy(array, pos+1, newArray, pos, array.length - pos - 1);
        return newArray;
    }

    /**
     * The lookup runs before any write lock, and for an id with no cached or stored download the
     * call does nothing. With active false, only the in-memory content length and the index
     * change, and no file is written.
     */
    void addProgress(String id, boolean active, int delta) throws IOException {
        boolean locked = false;
        try {
            Download download = loadDownload(id);
            if (download == null) {
                return;
            }
            if (active) {
                locked = true;
                writeLock.lock();
            }

            download.setContentLength(download.getContentLength() + delta);
            // Passes active as writeFile, and false as active, because this method already holds
            // the write lock whenever it is needed.
            persistDownload(download, false, active);
        } finally {
            if (locked) {
                writeLock.unlock();
            }
        }
    }

    /**
     * Follows index order and skips ids whose entry file is missing or empty; runs without the
     * storage lock, taking it only inside loadDownload.
     */
    List<Download> getAllDownloads() throws IOException {
        List<Download> entries = new ArrayList<>();
        StorageMeta meta = loadStorageMeta();
        for (String id : meta.downloadIds) {
            Download download = loadDownload(id);
            if (download != null) {
                entries.add(download);
            }
        }
        return entries;
    }

    void markChunkDone(String downloadName, int index) throws IOException {
        writeLock.lock();
        try {
            Download download = downloadCache.get(downloadName);
            DownloadMetadata metadata;
            if (download != null) {
                if (index >= 0 && download.getChunks() != null
                        && index < download.getChunks().length) {
                    download.getChunks()[index].isFailed = true;
                }
                metadata = DownloadConverter.toRequest(download);
            } else {
                metadata = readDownloadEntry(downloadName);
            }

            // The chunk index is range-checked against the entry's own chunk array before it is
            // marked complete, and the entry is then written to disk with the index.
            if (metadata != null) {
                if (index >= 0 && index < metadata.chunks.length) {
                    metadata.chunks[index].complete = true;
                }
                persistEntry(metadata, false, true);
            }

        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Converts and writes the entry file first, then caches the download and adds its id to the
     * index. When active, each of the two steps takes the write lock separately.
     */
    private void persistDownload(Download download, boolean active, boolean writeFile) throws IOException {
        if (writeFile) {
            DownloadMetadata me = DownloadConverter.toRequest(download);
            persistEntry(me, active, true);
        }

        if (active) {
            writeLock.lock();
        }

        downloadCache.put(download.getId(), download);
        try {
            loadStorageMeta().downloadIds = addToArray(loadStorageMeta().downloadIds, download.getId());
        } finally {
            if (active) {
                writeLock.unlock();
            }
        }
    }

    private byte[] readFileBytes(File file) throws IOException {
        return StreamUtils.readFully(new BufferedInputStream(new FileInputStream(file)));
    }

    private void writeStorageMeta(MessageNano meta, File file) throws IOException {
        byte[] data = MessageNano.toByteArray(meta);
        // Used for both the index and the per-download files; FileOutputStream truncates, so an
        // existing file is replaced, not appended to.
        OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
        try {
            os.write(data);
            // Closing inside the try lets a failed flush throw; closeQuietly in finally only
            // closes the stream if writing failed first.
            os.close();
        } finally {
            StreamUtils.closeQuietly(os);
        }
    }

    /**
     * Adds the entry's name to the index in memory; the name is also the id its file is named
     * after. Only with flush are the entry file and then storage.dat written, in that order.
     */
    private void persistEntry(DownloadMetadata me, boolean active, boolean flush) throws IOException {
        if (active) {
            writeLock.lock();
        }
        try {
            // cache meta update
            loadStorageMeta().downloadIds = addToArray(loadStorageMeta().downloadIds, me.name);
            if (flush) {
                // Now persist to file
                File file = getDownloadFile(me.name);
                writeStorageMeta(me, file);
                // global meta
                persistStorageMeta();
            }
        } finally {
            if (active) {
                writeLock.unlock();
            }
        }
    }

    /**
     * Leaves the array unchanged if the key is already present, so the index never holds an id
     * twice. Otherwise it appends: adding "b" to [a] gives [a, b].
     */
    private static String[] addToArray(String[] array, String k) {
        int pos = -1;
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(k)) {
                pos = i;
                break;
            }
        }
        if (pos >= 0) {
            return array;
        }
        String[] newArray = new String[array.length + 1];
        System.arraycopy(array, 0, newArray, 0, array.length);
        newArray[newArray.length - 1] = k;
        return newArray;
    }


}
