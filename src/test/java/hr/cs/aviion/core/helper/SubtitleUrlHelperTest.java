/*
 * Checks that buildSubtitleUrl takes the stream URL's path query parameter, drops any extension,
 * turns the SLO suffix into SLV and adds the chosen format's extension under the subtitle base. A
 * stream URL with no path parameter gives null.
 */
package hr.cs.aviion.core.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.cs.aviion.core.helper.SubtitleUrlHelper.SubtitleFormat;

@RunWith(RobolectricTestRunner.class)
public class SubtitleUrlHelperTest {

    @Test
    public void subtitleUrlIsBuiltFromThePathParameter() {
        assertEquals("http://subs/media/film_SLV.vtt", SubtitleUrlHelper.buildSubtitleUrl("http://subs",
                "http://cdn/play.m3u8?path=/media/film_SLO.xml", SubtitleFormat.VTT));
        assertEquals("http://subs/media/film_SLV.srt", SubtitleUrlHelper.buildSubtitleUrl("http://subs",
                "http://cdn/play.m3u8?path=/media/film_SLO", SubtitleFormat.SRT));
        assertNull(SubtitleUrlHelper.buildSubtitleUrl("http://subs", "http://cdn/play.m3u8", SubtitleFormat.VTT));
    }
}
