package com.branovex.android.player.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.branovex.android.player.TrackLimits;
import com.google.android.exoplayer2.Format;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConstraintFilterTest {

    private static Format video(int width, int height, int bitrate) {
        return new Format.Builder().setSampleMimeType("video/avc").setWidth(width).setHeight(height)
                .setAverageBitrate(bitrate).setFrameRate(25f).build();
    }

    @Test
    public void candidatesOutsideTheLimitsGetTheirReason() {
        TrackLimits defaults = new TrackLimits.TrackParametersBuilder().setMaxHeight(720).build();
        TrackLimits overrides = new TrackLimits.TrackParametersBuilder().setMaxWidth(1280).build();
        ConstraintFilter filter = new ConstraintFilter(defaults, overrides);

        SelectionCandidate fullHd = new SelectionCandidate(video(1920, 1080, 5_000_000), 0, null, false);
        filter.filter(fullHd);
        assertEquals(128, fullHd.getReasons());

        SelectionCandidate hd = new SelectionCandidate(video(1280, 720, 3_000_000), 0, null, false);
        filter.filter(hd);
        assertFalse(hd.hasReasons());

        // Adaptive candidates are held to the override limits: too wide, not too high.
        SelectionCandidate adaptive = new SelectionCandidate(video(1920, 1080, 5_000_000), 0, null, true);
        filter.filter(adaptive);
        assertEquals(64, adaptive.getReasons());
    }
}
