/*
 * Checks a video candidate's format against ranges for frame rate, size, pixel aspect ratio and
 * bitrate, and tags the candidate with a bit flag for the first range it breaks. Two limit sets
 * are held: default limits for non-adaptive candidates and override limits for adaptive ones.
 * Either set may be swapped through its setter between calls. getLimits offers callers the same
 * choice, but falls back to the defaults when no override is set.
 */
package com.branovex.android.player.selection;

import com.branovex.android.player.TrackLimits;
import com.google.android.exoplayer2.Format;

public class ConstraintFilter implements CandidateFilter {

    private TrackLimits defaultLimits;
    private TrackLimits overrideLimits;

    public ConstraintFilter(TrackLimits defaultLimits, TrackLimits overrideLimits) {
        this.defaultLimits = defaultLimits;
        this.overrideLimits = overrideLimits;
    }

    public void setOverrideLimits(TrackLimits overrideLimits) {
        this.overrideLimits = overrideLimits;
    }

    public void setDefaultLimits(TrackLimits defaultLimits) {
        this.defaultLimits = defaultLimits;
    }

    public TrackLimits getOverrideLimits() {
        return overrideLimits;
    }

    public TrackLimits getDefaultLimits() {
        return defaultLimits;
    }

    /**
     * Returns the override limits when they are asked for and present, else the defaults. For
     * example, getLimits(true) with no override set gives the default limits, which may themselves
     * be null.
     */
    public TrackLimits getLimits(boolean applyOverrides) {
        if (applyOverrides && this.overrideLimits != null) {
            return this.overrideLimits;
        }
        return this.defaultLimits;
    }

    /**
     * Candidates at other track indexes, and candidates whose chosen limit set is null, pass with
     * no flag added.
     */
    @Override
    public void filter(SelectionCandidate candidate) {
        // Only candidates of track index 0 are checked
        if (candidate.getTrackIndex() != 0) {
            return;
        }

        TrackLimits limits;
        // Adaptive candidates are held to the override limits alone. Unlike getLimits there is no
        // fallback to the defaults, so a null override lets an adaptive candidate through.
        if (candidate.isAdaptive()) {
            limits = overrideLimits;
        } else {
            limits = defaultLimits;
        }

        if (limits == null) {
            return;
        }

        // The first violated limit adds its reason flag and stops the check
        Format format = candidate.getFormat();
        // A value of -1 marks a format field as unknown, so its check is skipped rather than
        // failed.
        float frameRate = format.frameRate;
        // Each breach adds a distinct bit: 32 for frame rate, 64 for width, 128 for height, 256
        // for pixel ratio and 512 for bitrate. For example, a format 1920 wide with maxWidth 1280
        // gets 64, and its height is then not checked.
        if (frameRate != -1 && (frameRate < limits.minFrameRate || frameRate > limits.maxFrameRate)) {
            candidate.addReason(32);
            return;
        }

        int width = format.width;
        if (width != -1 && (width < limits.minWidth || width > limits.maxWidth)) {
            candidate.addReason(64);
            return;
        }

        int height = format.height;
        // When ignoreMaxSize is set only the lower height bound applies, while the maximum width
        // above is still enforced.
        if (height != -1 && (height < limits.minHeight || (!limits.ignoreMaxSize && height > limits.maxHeight))) {
            candidate.addReason(128);
            return;
        }

        float pixelWidthHeightRatio = format.pixelWidthHeightRatio;
        // Same shape as the height check: the maximum ratio is skipped when ignoreMaxSize is set.
        if (pixelWidthHeightRatio != -1 && (pixelWidthHeightRatio < limits.minPixelWidthHeightRatio
                || (!limits.ignoreMaxSize && pixelWidthHeightRatio > limits.maxPixelWidthHeightRatio))) {
            candidate.addReason(256);
            return;
        }

        int bitrate = format.bitrate;
        if (bitrate != -1) {
            // The int bitrate is widened to long before it is compared with the limits.
            long value = bitrate;
            // This is the last check, so no early return is needed after flagging.
            if (value < limits.minBitrate || value > limits.maxBitrate) {
                candidate.addReason(512);
            }
        }
    }
}
