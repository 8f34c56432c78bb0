/*
 * Checks how QualityFilter builds its quality menu and how it saves the chosen quality.
 * filterQualities keeps one stream per bitrate, taking the higher number when two share a bitrate.
 * It orders the streams from the highest bitrate down and ends the list with null for the
 * automatic entry.
 */
package hr.cs.aviion.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import hr.cs.aviion.player.Stream;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QualityFilterTest {

    /**
     * A stream with only its bitrate and number set.
     */
    private static Stream stream(int bitrate, int number) {
        Stream s = new Stream();
        s.setBitrate(bitrate);
        s.setNumber(number);
        return s;
    }

    @Test
    public void qualityMenuOffersBestStreamPerQualityThenAuto() {
        Stream low = stream(300, 1);
        Stream mediumWorse = stream(500, 1);
        Stream mediumBetter = stream(500, 2);
        Stream high = stream(900, 1);
        ArrayList<Stream> menu = QualityFilter.filterQualities(
                new ArrayList<>(Arrays.asList(low, mediumWorse, high, mediumBetter)));

        // Of the two streams at 500, the one numbered 2 wins, so the order is 900, 500, 300, then
        // null.
        assertEquals(Arrays.asList(high, mediumBetter, low, null), menu);
        // No stream of any quality still leaves the auto entry.
        assertEquals(Arrays.asList((Stream) null), QualityFilter.filterQualities(new ArrayList<>()));
    }

    @Test
    public void savedQualityIsReadBackAndUnknownCodeFallsBackToAuto() {
        Context context = RuntimeEnvironment.getApplication();
        QualityFilter.setSelectedQuality(context, QualityFilter.Quality.MEDIUM);
        assertEquals(QualityFilter.Quality.MEDIUM, QualityFilter.getSelectedQuality(context));

        // Stores an unknown code of 42 under the selectedVideoQuality key, using commit so it is
        // written at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("selectedVideoQuality", 42).commit();
        assertEquals(QualityFilter.Quality.AUTO, QualityFilter.getSelectedQuality(context));
        // With no streams at all, selectBest returns null.
        assertNull(QualityFilter.selectBest(new ArrayList<>()));
    }
}
