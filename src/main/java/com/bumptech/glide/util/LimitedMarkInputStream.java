package com.bumptech.glide.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps an input stream and, after {@link java.io.InputStream#mark(int)}, lets at most the given
 * read limit of bytes be read or skipped until {@link java.io.InputStream#reset()} is called;
 * beyond that limit reads report the end of the stream.
 */
public class LimitedMarkInputStream extends FilterInputStream {
    /**
     * Integer.MIN_VALUE means no mark is active, so reads and skips pass through unlimited.
     */
    private int remaining = Integer.MIN_VALUE;

    public LimitedMarkInputStream(InputStream toWrap) {
        super(toWrap);
    }

    /**
     * Returns -1 once the budget is spent, otherwise the request clamped to it: remaining 3 and
     * request 10 give 3. With no mark the request passes unchanged.
     */
    private long bytesAllowed(long bytesRequested) {
        long toReturn = bytesRequested;
        if (remaining == 0) {
            toReturn = -1;
        } else if (remaining != Integer.MIN_VALUE) {
            if (bytesRequested > remaining) {
                toReturn = remaining;
            }
        }
        return toReturn;
    }

    /**
     * An end-of-stream result of -1 does not use up budget.
     */
    private void updateRemaining(long bytesRead) {
        if (remaining != Integer.MIN_VALUE && bytesRead != -1) {
            remaining -= bytesRead;
        }
    }

    @Override
    public int available() throws IOException {
        if (remaining == Integer.MIN_VALUE) {
            return super.available();
        } else {
            // While a mark is active, never report more than the budget left.
            return Math.min(remaining, super.available());
        }
    }

    @Override
    public synchronized void mark(int readlimit) {
        super.mark(readlimit);
        // Each mark starts a fresh budget of readlimit bytes.
        remaining = readlimit;
    }

    @Override
    public int read() throws IOException {
        long bytesAllowed = bytesAllowed(1);
        if (bytesAllowed == -1) {
            return -1;
        }
        int result = super.read();
        updateRemaining(1);
        return result;
    }

    @Override
    public synchronized void reset() throws IOException {
        super.reset();
        // Reset lifts the limit until the next mark.
        remaining = Integer.MIN_VALUE;
    }

    @Override
    public long skip(long n) throws IOException {
        long bytesAllowed = bytesAllowed(n);
        if (bytesAllowed == -1) {
            // skip reports 0 rather than -1 when the budget is spent, since it returns a count.
            return 0;
        }
        long result = super.skip(bytesAllowed);
        updateRemaining(result);
        return result;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        // The cast cannot overflow: the allowed count is either -1 or no larger than byteCount.
        int bytesAllowed = (int) bytesAllowed(byteCount);
        if (bytesAllowed == -1) {
            return -1;
        }
        int result = super.read(buffer, byteOffset, bytesAllowed);
        updateRemaining(result);
        return result;
    }
}
