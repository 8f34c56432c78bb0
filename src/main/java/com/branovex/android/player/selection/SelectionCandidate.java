/*
 * Carries one format under consideration for selection, together with its track index and adaptive
 * flag, and gathers the reason bits that filters set against it. A candidate with no bits set has
 * not been flagged by any filter.
 */
package com.branovex.android.player.selection;

import com.google.android.exoplayer2.Format;

public final class SelectionCandidate {

    private final Format format;
    private final int trackIndex;
    private final boolean adaptive;
    /**
     * Bitwise union of all reasons added; starts at 0.
     */
    private int reasonFlags;

    public SelectionCandidate(Format format, int trackIndex, Format[] selection, boolean adaptive) {
        this.format = format;
        this.reasonFlags = 0;
        this.trackIndex = trackIndex;
        this.adaptive = adaptive;
    }

    /**
     * ORs the bit in, so repeating a reason changes nothing. For example, addReason(64) twice
     * leaves 64, and a following addReason(128) gives 192.
     */
    public void addReason(int reason) {
        this.reasonFlags |= reason;
    }

    public Format getFormat() {
        return format;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public boolean isAdaptive() {
        return adaptive;
    }

    public boolean hasReasons() {
        return reasonFlags != 0;
    }

    public int getReasons() {
        return reasonFlags;
    }
}
