/*
 * Describes one piece of a download: its URI, media and chunk types, byte position and length,
 * plus mutable progress and status fields that download tasks update. Factory methods build a
 * chunk from a plain URL or a player Chunk. compareTo orders chunks for fetching, toDataSpec turns
 * a chunk into a request that resumes after the bytes already loaded, and resolveFile maps a chunk
 * to a file under a base folder.
 */
package com.branovex.sdk.downloader;

import android.annotation.SuppressLint;
import android.net.Uri;

import com.branovex.utils.UrlEncoder;
import com.google.android.exoplayer2.source.chunk.Chunk;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.File;

class DownloadChunk implements Comparable<DownloadChunk> {
    final Uri uri;
    final int mediaType;
    final int chunkType;
    final long position;
    /**
     * -1 means unknown, as fromMediaChunk sets it.
     */
    long length;
    /**
     * Volatile so a reader on another thread sees the latest count.
     */
    volatile long bytesLoaded;

    long rangeStart;
    long rangeEnd;

    /**
     * Volatile status flags; pollNextChunk skips a chunk once isFailed or isCancelled is set.
     */
    volatile boolean isFailed;
    volatile boolean isCancelled;
    volatile boolean isFinished;

    String contentId;
    int trackIndex = -1;

    int attempts;
    boolean isRequested;

    TrackDownload track;

    // Set while a download task works on the chunk.
    String path;
    volatile boolean started;
    volatile boolean cached;
    boolean reportProgress;
    boolean ranged;
    long startTime;
    int status;

    DownloadChunk(final Uri uri, final int mediaType, final int chunkType, final long rangeStart, final long rangeEnd,
                  final long position, final long length) {
        this.uri = uri;
        this.mediaType = mediaType;
        this.chunkType = chunkType;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.position = position;
        this.length = length;
    }


    DataSpec toDataSpec() {
        // Resumes where loading stopped: position 1000 with 400 bytes loaded requests from byte
        // 1400, and a length of -1 leaves the end open.
        return new DataSpec(this.uri, this.position + this.bytesLoaded, -1L, null);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (DownloadChunk.class != o.getClass())) {
            return false;
        }

        final DownloadChunk that = (DownloadChunk) o;

        if (this.mediaType != that.mediaType) {
            return false;
        }
        if (this.chunkType != that.chunkType) {
            return false;
        }
        if (this.rangeStart != that.rangeStart) {
            return false;
        }
        if (this.rangeEnd != that.rangeEnd) {
            return false;
        }
        if (this.position != that.position) {
            return false;
        }
        if (this.length != that.length) {
            return false;
        }
        if (this.bytesLoaded != that.bytesLoaded) {
            return false;
        }
        return this.uri.equals(that.uri);
    }

    @Override
    public int hashCode() {
        int result = this.uri.hashCode();
        result = 31 * result + this.mediaType;
        result = 31 * result + this.chunkType;
        // Each long is folded into an int by XOR of its high and low halves.
        result = 31 * result + (int) (this.rangeStart ^ (this.rangeStart >>> 32));
        result = 31 * result + (int) (this.rangeEnd ^ (this.rangeEnd >>> 32));
        result = 31 * result + (int) (this.position ^ (this.position >>> 32));
        result = 31 * result + (int) (this.length ^ (this.length >>> 32));
        result = 31 * result + (int) (this.bytesLoaded ^ (this.bytesLoaded >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "DownloadChunk{" +
                "uri=" + this.uri +
                ", position=" + this.position +
                ", length=" + this.length +
                ", mediaType=" + this.mediaType +
                ", chunkType=" + this.chunkType +
                '}';
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public int compareTo(final DownloadChunk other) {
        if (this.mediaType != other.mediaType) {
            // Chunks of media type 3 sort first
            switch (this.mediaType) {
                case 3:
                    return -1;
                default:
                    if (other.mediaType == 3) {
                        return 1;
                    }
                    return this.mediaType - other.mediaType;
            }
        }

        //Then by chunk type (descending) and position
        final int chunkDiff = other.chunkType - this.chunkType;
        if (chunkDiff != 0) {
            return chunkDiff;
        }
        return Long.compare(this.position, other.position);
    }


    /**
     * @return a {@link DownloadChunk} based on the given url
     */
    static DownloadChunk fromUrl(final String url, final int mediaType, final int chunkType, final long length) {
        // A whole-resource chunk: no range (-1, -1) and position 0.
        return new DownloadChunk(Uri.parse(url), mediaType, chunkType, -1L, -1L, 0, length);
    }

    static DownloadChunk fromMediaChunk(final int mediaType, final Chunk chunk) {
        long rangeStart = -1L;
        long rangeEnd = -1L;
        // Only chunks of type MediaChunk carry a byte range; all others keep -1 for both ends.
        if (chunk instanceof MediaChunk) {
            final MediaChunk mediaChunk = (MediaChunk) chunk;
            rangeStart = mediaChunk.startTimeUs;
            rangeEnd = mediaChunk.endTimeUs;
        }

        // Length -1 marks it as unknown, and getSelectedSize skips such lengths.
        return new DownloadChunk(chunk.dataSpec.uri, mediaType, chunk.type, rangeStart, rangeEnd, 0, -1L);
    }

    /**
     * Without a prefix, the last path segment is used, e.g. ".../seg/c5.m4s" gives "c5.m4s", so
     * URIs that share that segment map to one file. A URI with no segment uses its string hash in
     * decimal, which may carry a minus sign. With a prefix, the encoded URI is used, with that
     * prefix removed when it is present.
     */
    static File resolveFile(final DownloadChunk chunk, final String baseFolder, final String urlPrefix) {
        String filename;
        if (urlPrefix == null) {
            filename = chunk.uri.getLastPathSegment();
            if ((filename == null) || filename.isEmpty()) {
                filename = Integer.toString(chunk.uri.toString().hashCode());
            }
        } else {
            filename = UrlEncoder.encode(chunk.uri);
            if (!urlPrefix.isEmpty() && filename.startsWith(urlPrefix)) {
                filename = filename.substring(urlPrefix.length());
            }
        }
        return new File(baseFolder, filename);
    }
}
