package com.branovex.android.player.selection;

import com.google.android.exoplayer2.c0;

/**
 * Holds one track format with a bitmask of reasons added by filters. Reasons only accumulate and
 * are never cleared.
 */
public final class SelectionCandidate {

    private final c0 format;
    private final int trackIndex;
    private final boolean adaptive;
    private int reasonFlags;

    public SelectionCandidate(c0 format, int trackIndex, c0[] selection, boolean adaptive) {
        this.format = format;
        this.reasonFlags = 0;
        this.trackIndex = trackIndex;
        this.adaptive = adaptive;
    }

    /**
     * Flags are ORed in, so adding 32 and then 64 leaves 96. Adding the same flag twice or adding
     * 0 changes nothing.
     */
    public void addReason(int reason) {
        this.reasonFlags |= reason;
    }

    public c0 getFormat() {
        return format;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public boolean isAdaptive() {
        return adaptive;
    }

    /**
     * True once any nonzero flag has been added.
     */
    public boolean hasReasons() {
        return reasonFlags != 0;
    }

    public int getReasons() {
        return reasonFlags;
    }
}
