/*
 * Mutable description of one track (index, time range, MIME type, language, width and height)
 * whose equality compares all seven fields and treats two null strings as equal.
 */
package com.branovex.android.ads;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Util;

/**
 * @exclude
 */
public class TrackInfo {
    public int index;
    // -9223372036854775807L marks an unset time
    public long startTime = C.TIME_UNSET;
    public long endTime = C.TIME_UNSET;
    public String mimeType;
    public String language;
    public int width;
    public int height;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && TrackInfo.class == o.getClass()) {
            TrackInfo other = (TrackInfo) o;
            return index == other.index
                    && startTime == other.startTime
                    && endTime == other.endTime
                    && Util.areEqual(mimeType, other.mimeType)
                    && Util.areEqual(language, other.language)
                    && width == other.width
                    && height == other.height;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes each field in with a factor of 31; the long times are boxed as Double, so equal
        // longs still give equal hashes and hashCode stays consistent with equals, while a null
        // string adds 0.
        int result = Integer.valueOf(index).hashCode();
        result = result * 31 + Double.valueOf(startTime).hashCode();
        result = result * 31 + Double.valueOf(endTime).hashCode();
        result = result * 31 + (mimeType != null ? mimeType.hashCode() : 0);
        result = result * 31 + (language != null ? language.hashCode() : 0);
        result = result * 31 + Integer.valueOf(width).hashCode();
        result = result * 31 + Integer.valueOf(height).hashCode();
        return result;
    }
}
