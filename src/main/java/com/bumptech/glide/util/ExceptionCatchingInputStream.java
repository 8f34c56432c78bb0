package com.bumptech.glide.util;

import com.bumptech.glide.u.k_2;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

/**
 * An {@link InputStream} that records it's most recently thrown {@link IOException} when an {@link
 * IOException} is thrown.
 */
public class ExceptionCatchingInputStream extends InputStream {
    /**
     * Shared by all threads; every access goes through a synchronized (POOL) block.
     */
    private static final Queue<ExceptionCatchingInputStream> POOL = k_2.a(0);

    private InputStream wrapped;
    private IOException exception;

    ExceptionCatchingInputStream() { }

    /**
     * Only the pool access is locked; a fresh instance is built when the pool is empty. The
     * exception field is not cleared here; pooled instances already have it null from release().
     */
    public static ExceptionCatchingInputStream obtain(InputStream toWrap) {
        ExceptionCatchingInputStream result;
        synchronized (POOL) {
            result = POOL.poll();
        }
        if (result == null) {
            result = new ExceptionCatchingInputStream();
        }
        result.setInputStream(toWrap);
        return result;
    }

    void setInputStream(InputStream toWrap) {
        this.wrapped = toWrap;
    }

    /**
     * Unlike the read and skip methods, available, close, mark and reset still throw.
     */
    @Override
    public int available() throws IOException {
        return wrapped.available();
    }

    @Override
    public void close() throws IOException {
        wrapped.close();
    }

    @Override
    public void mark(int i) {
        wrapped.mark(i);
    }

    @Override
    public boolean markSupported() {
        return wrapped.markSupported();
    }

    /**
     * An IOException is recorded instead of thrown and -1 is returned, so a failure looks like end
     * of stream; callers must check getException() to tell the two apart.
     */
    @Override
    public int read(byte[] buffer) {
        try {
            return wrapped.read(buffer);
        } catch (IOException e) {
            exception = e;
        }
        return -1;
    }

    @Override
    public synchronized void reset() throws IOException {
        wrapped.reset();
    }

    /**
     * A failed skip reports 0 bytes skipped and records the exception.
     */
    @Override
    public long skip(long count) {
        try {
            return wrapped.skip(count);
        } catch (IOException e) {
            exception = e;
        }
        return 0;
    }

    /**
     * Returns the most recently thrown exception.
     */
    public IOException getException() {
        // Null if no read or skip has failed since release(); a later failure overwrites an
        // earlier one.
        return exception;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) {
        try {
            return wrapped.read(buffer, byteOffset, byteCount);
        } catch (IOException e) {
            exception = e;
        }
        return -1;
    }

    @Override
    public int read() {
        try {
            return wrapped.read();
        } catch (IOException e) {
            exception = e;
        }
        return -1;
    }

    /**
     * Clears the current exception and wrapped {@link InputStream} and puts this stream back in a
     * pool to be reused.
     */
    public void release() {
        // Both fields are cleared before pooling so the next obtain starts clean; the caller must
        // not touch this object afterwards, since another thread may already hold it.
        exception = null;
        wrapped = null;
        synchronized (POOL) {
            POOL.offer(this);
        }
    }
}
