/*
 * Keeps up to ten subtitle images keyed by id and draws them onto the current subtitle canvas.
 * Images come in directly as base64 text, bytes or entries passed to addImage, or by URI. For a
 * URI, a download task starts and the id stays in pendingDownloadURLs until addImage stores the
 * result and removes it. The store methods return the bitmap size as a Point, or null while no
 * bitmap is available. Map reads and writes synchronize on the instance, and drawing does nothing
 * until setCanvas has supplied a canvas.
 */
package com.branovex.sdk.subtitles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.branovex.utils.Logger;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class ImagePool {
    private static final String TAG = "ImagePool";

    private static final int IMAGE_POOL_SIZE = 10;
    private static final Paint IMAGE_PAINT = new Paint();


    /**
     * The map keeps insertion order, and removeEldestEntry drops the oldest insertion once the
     * size passes IMAGE_POOL_SIZE, so the eleventh put evicts the first. Reads do not refresh an
     * entry's place in that order.
     */
    private final Map<String, ImageEntry> imagePool = new LinkedHashMap<String, ImageEntry>(IMAGE_POOL_SIZE) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, ImageEntry> eldest) {
            return size() > IMAGE_POOL_SIZE;
        }
    };

    private Canvas subtitlesCanvas;
    /**
     * Used as a set: each value is the same string as its key.
     */
    private ConcurrentHashMap<String, String> pendingDownloadURLs = new ConcurrentHashMap<String, String>();

    private boolean addImageFromURI(String imageId) {
        synchronized (this) {
            // An id that is already pending or already stored starts no new download, and the
            // method reports true in every case.
            if (pendingDownloadURLs.containsKey(imageId) || imagePool.containsKey(imageId)) {
                return true;
            }
        }

        pendingDownloadURLs.put(imageId, imageId);

        synchronized (this) {
            new ImageDownloadTask(this).execute(imageId);
        }
        return true;
    }

    private void drawImageFromId(String id, int left, int top, int right, int bottom) {
        ImageEntry entry;
        synchronized (this) {
            entry = imagePool.get(id);
        }
        if (entry != null) {
            renderImage(left, top, right, bottom, entry);
        }
    }

    private void drawImageFromURI(String imageId, int left, int top, int right, int bottom) {
        ImageEntry entry;
        synchronized (this) {
            entry = imagePool.get(imageId);
        }
        if (entry != null) {
            renderImage(left, top, right, bottom, entry);
        }
    }

    private void renderImage(int left, int top, int right, int bottom, ImageEntry entry) {
        if (subtitlesCanvas != null && entry != null && entry.getBitmap() != null) {
            // The source rectangle covers the whole bitmap and is scaled into the destination; a
            // 200x50 bitmap drawn into a 400x100 rectangle is doubled in both directions.
            Rect src = new Rect(0, 0, entry.getBitmap().getWidth(), entry.getBitmap().getHeight());
            Rect dst = new Rect(left, top, right, bottom);
            subtitlesCanvas.drawBitmap(entry.getBitmap(), src, dst, IMAGE_PAINT);
        }
    }

    private Point storeImage(String id, ImageEntry imageEntry) {
        ImageEntry entry;
        synchronized (this) {
            entry = imagePool.get(id);
        }

        // A new entry replaces the stored one unless the two are equal; an equal entry leaves the
        // map untouched and reports the stored bitmap's size. A failure while storing or reading
        // the new bitmap is logged and gives null.
        if (entry == null || !entry.equals(imageEntry)) {
            try {
                addImage(id, imageEntry);
                if (imageEntry.getBitmap() != null) {
                    return new Point(imageEntry.getBitmap().getWidth(), imageEntry.getBitmap().getHeight());
                }
            } catch (Exception e) {
                Logger.error(TAG, "Error while decoding embedded image " + id + ": " + e.getMessage(), e);
            }
        } else if (entry.getBitmap() != null) {
            return new Point(entry.getBitmap().getWidth(), entry.getBitmap().getHeight());
        }
        return null;
    }

    private Point storeImageFromBase64Data(String id, String base64Data) {
        return storeImage(id, new ImageEntry(base64Data));
    }

    private Point storeImageFromBinaryData(String id, byte[] data) {
        return storeImage(id, new ImageEntry(data));
    }

    private Point storeImageFromURI(String uri) {
        ImageEntry entry;
        synchronized (this) {
            entry = imagePool.get(uri);
        }
        // The first request only starts a download and returns null; later calls report the size
        // once addImage has stored the image.
        if (entry == null) {
            addImageFromURI(uri);
            return null;
        } else {
            Bitmap bm = entry.getBitmap();
            if (bm == null) {
                return null;
            }
            return new Point(bm.getWidth(), bm.getHeight());
        }
    }

    void addImage(String id, ImageEntry entry) {
        // Clearing the pending mark means that, once this entry has been evicted,
        // storeImageFromURI can start a new download for the same id.
        pendingDownloadURLs.remove(id);
        synchronized (this) {
            imagePool.put(id, entry);
        }
    }

    void clear() {
        synchronized (this) {
            imagePool.clear();
        }
    }

    void setCanvas(Canvas canvas) {
        this.subtitlesCanvas = canvas;
    }
}
