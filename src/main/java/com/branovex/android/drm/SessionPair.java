package com.branovex.android.drm;

import com.google.android.exoplayer2.drm.e_2;

/**
 * Immutable pair of current and pending values; neither is null-checked here.
 */
public class SessionPair {
    public final e_2 current;
    public final e_2 pending;

    public SessionPair(e_2 current, e_2 pending) {
        this.current = current;
        this.pending = pending;
    }
}
