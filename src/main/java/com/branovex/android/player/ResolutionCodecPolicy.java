package com.branovex.android.player;

import android.util.Pair;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.MimeTypes;

/**
 * Scores video formats by resolution: below 720p as level 1, up to 1080p as level 2
 * and higher resolutions as level 4. Non-video formats get no level.
 */
public class ResolutionCodecPolicy extends CapabilityProvider {

    /**
     * Levels are distinct bits 1, 2 and 4, so getTrackSupport can OR them and isSupported can test
     * them by mask. The second value is the score.
     */
    private static final Pair<Integer, Float> LEVEL_LOW = new Pair<>(1, 0.2f);
    private static final Pair<Integer, Float> LEVEL_MID = new Pair<>(2, 0.5f);
    private static final Pair<Integer, Float> LEVEL_HIGH = new Pair<>(4, 1.0f);

    /**
     * @param format The format.
     * @return The level of the format, or 0 for non-video formats.
     */
    @Override
    public int getFormatSupport(Format format) {
        int support = 0;
        int trackType = MimeTypes.getTrackType(format.sampleMimeType);
        // track type 2 is video
        if (trackType == com.google.android.exoplayer2.C.TRACK_TYPE_VIDEO) {
            if (format.width <= 1920 && format.height <= 1080) {
                // Both sides must be strictly below for LOW. Example: 1279x719 is LOW, 1280x720
                // and 1280x700 are MID, 1920x1080 is MID, and 1921x1080 is HIGH.
                if (format.width < 1280 && format.height < 720) {
                    support = LEVEL_LOW.first;
                } else {
                    support = LEVEL_MID.first;
                }
            } else {
                support = LEVEL_HIGH.first;
            }
        }
        return support;
    }

    @Override
    public float getCapabilityScore(int support) {
        if (support == LEVEL_LOW.first) {
            return LEVEL_LOW.second;
        } else if (support == LEVEL_MID.first) {
            return LEVEL_MID.second;
        } else if (support == LEVEL_HIGH.first) {
            return LEVEL_HIGH.second;
        }
        // Any other value, including 0 and combined bits, scores 1.0, the same as HIGH.
        return 1.0f;
    }

    @Override
    public int getTrackSupport(int trackSupport, int formatSupport) {
        // Example: LOW (1) combined with MID (2) gives 3.
        return trackSupport | formatSupport;
    }

    @Override
    public boolean isSupported(final int supportBitmask, final int support) {
        // Example: a mask of 3 with a support of 4 gives false.
        return (supportBitmask & support) != 0;
    }


}
