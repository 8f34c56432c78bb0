/*
 * Adapts an ExoPlayer DataSource to an InputStream and counts each byte it returns, so after a
 * parser has consumed the stream getBytesRead gives the amount read. The length given to the
 * constructor is only stored and returned.
 */
package com.branovex.sdk.downloader;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.io.InputStream;

class DataSourceInputStream extends InputStream {

    private final DataSource source;
    private long bytesRead;
    private byte[] singleByte;
    private final long length;

    DataSourceInputStream(DataSource source) {
        this(source, -1);
    }

    public long getLength() {
        return length;
    }

    DataSourceInputStream(DataSource source, long length) {
        this.source = source;
        this.length = length;
    }

    public long getBytesRead() {
        return bytesRead;
    }

    @Override
    public void close() throws IOException {
        source.close();
        super.close();
    }

    /**
     * Reuses a one-byte buffer allocated on first use; masking with 255 turns a signed byte such
     * as -1 into 255, so data is not confused with the -1 end marker.
     */
    @Override
    public int read() throws IOException {
        if (singleByte == null) {
            singleByte = new byte[1];
        }
        int numBytes = source.read(singleByte, 0, 1);
        if (numBytes <= 0) {
            return -1;
        } else {
            bytesRead += 1;
            return singleByte[0] & 255;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int numBytes = source.read(buffer, offset, length);
        // Any non-positive count from the source is returned as -1 and adds nothing to bytesRead.
        if (numBytes <= 0) {
            return -1;
        } else {
            bytesRead += numBytes;
            return numBytes;
        }
    }
}
