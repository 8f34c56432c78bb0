/*
 * Holds one image as a Base64 string, raw bytes or a Bitmap, and converts it lazily toward a
 * Bitmap. getData decodes the string to bytes and drops the string; getBitmap decodes the bytes
 * and then drops them. The hash of each form is cached before that form is discarded, so equals
 * can still compare entries after conversion. It compares string hashes first, then byte hashes,
 * and finally falls back to Bitmap.sameAs.
 */
package com.branovex.sdk.subtitles;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.branovex.utils.Logger;

import java.util.Arrays;

final class ImageEntry {

    private Bitmap bitmap;
    private String encodedData;
    private byte[] data;

    private boolean urlHashed;
    private int urlHash;
    private boolean dataHashed;
    private int dataHash;

    public ImageEntry(String encodedData) {
        this.encodedData = encodedData;
        this.data = null;
        this.urlHashed = false;
        this.dataHashed = false;
    }

    public ImageEntry(byte[] data) {
        this.encodedData = null;
        this.data = data;
        this.urlHashed = false;
        this.dataHashed = false;
    }

    public ImageEntry(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.encodedData = null;
        this.data = null;
        this.urlHashed = false;
        this.dataHashed = false;
    }

    /**
     * Computes the string hash once and caches it. Returns null if none was cached and the string
     * is gone or was never set, as for entries built from bytes or a Bitmap.
     */
    private Integer urlHashCode() {
        if (!urlHashed) {
            if (this.encodedData == null) {
                return null;
            }
            this.urlHashed = true;
            this.urlHash = this.encodedData.hashCode();
        }
        return this.urlHash;
    }

    /**
     * Hashes the byte content, decoding the string first if needed, and caches the result. Returns
     * null when there are no bytes, e.g. for an entry built from a Bitmap.
     */
    private Integer dataHashCode() {
        if (!dataHashed) {
            if (this.data==null) {
                getData();
            }
            if (this.data == null) {
                return null;
            }
            this.dataHash = Arrays.hashCode(getData());
            this.dataHashed = true;
        }
        return this.dataHash;
    }

    public Bitmap getBitmap() {
        if (this.bitmap == null) {
            getData();
            this.bitmap = BitmapFactory.decodeByteArray(this.data, 0, this.data.length);
            if (this.bitmap==null) {
                Logger.error("ImageEntry", "getBitmap() - Image is null after decode!!");
            }
            // Caches the byte hash before the bytes are dropped below, so equals still works
            // afterwards.
            dataHashCode();
            if (this.bitmap != null) {
                this.data = null;
            }
        }
        return this.bitmap;
    }

    byte[] getData() {
        if (this.data == null) {
            if (this.encodedData == null) {
                return null;
            }
            this.data = Base64.decode(encodedData, Base64.DEFAULT);
            // The string hash has to be cached now, because the next line clears the string and
            // the hash could not be computed later.
            urlHashCode();
            this.encodedData = null;
        }
        return this.data;
    }

    @Override
    public boolean equals(Object obj) {
        if (this==obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }

        if (ImageEntry.class != obj.getClass()) {
            return false;
        }

        ImageEntry rhs = (ImageEntry) obj;

        if (this.urlHashCode() != null && rhs.urlHashCode() != null) {
            return this.urlHashCode().equals(rhs.urlHashCode());
        }
        if (this.dataHashCode() != null && rhs.dataHashCode() !=null) {
            return this.dataHashCode().equals(rhs.dataHashCode());
        }
        return bitmap.sameAs(rhs.bitmap);
    }
}
