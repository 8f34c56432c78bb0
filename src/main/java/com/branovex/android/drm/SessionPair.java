/*
 * Holds a current and a pending DrmInitData as two final fields; the constructor accepts either
 * one as null.
 */
package com.branovex.android.drm;

import com.google.android.exoplayer2.drm.DrmInitData;

public class SessionPair {
    public final DrmInitData current;
    public final DrmInitData pending;

    public SessionPair(DrmInitData current, DrmInitData pending) {
        this.current = current;
        this.pending = pending;
    }
}
