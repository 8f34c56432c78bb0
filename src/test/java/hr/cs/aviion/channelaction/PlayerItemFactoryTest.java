/*
 * Checks how PlayerItemFactory maps an Asset and an offline ProgramEntry onto MediaItem getters.
 * Time locators of type IntroIn, IntroOut and Binge come out as rank, intro end and binge delay.
 * The entry's name, short name, country and position come out as key, code, title and duration.
 */
package hr.cs.aviion.channelaction;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import hr.cs.aviion.core.model.Asset;
import hr.cs.aviion.core.model.TimeLocators;
import hr.cs.aviion.database.model.ProgramEntry;
import hr.cs.aviion.playback.BingeManager;
import hr.cs.aviion.player.item.MediaItem;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerItemFactoryTest {

    /**
     * Builds a TimeLocators entry of the given type whose location is a count of seconds.
     */
    private static TimeLocators locator(String type, int seconds) {
        TimeLocators locator = new TimeLocators();
        locator.setType(type);
        locator.setLocation(seconds);
        return locator;
    }

    /** The asset's time locators reach the skip-intro window and the binge prompt delay. */
    @Test
    public void assetLocatorsFeedSkipIntroAndBingeDelay() {
        Context context = RuntimeEnvironment.getApplication();
        Asset asset = new Asset();
        asset.setReferenceID("a-1");
        asset.setAOD(false);
        asset.setIsSVOD(true);
        asset.setGeoblocked(false);
        asset.setWatchLater(false);
        asset.setWatched(false);
        asset.setTimeLocators(new ArrayList<>(Arrays.asList(
                locator("IntroIn", 30), locator("IntroOut", 95), locator("Binge", 1200))));

        MediaItem item = PlayerItemFactory.createAssetItem(asset, context);

        // The IntroIn location of 30 is read back through getRank.
        assertEquals(30, item.getRank());
        assertEquals(95, item.getIntroEndSeconds());
        // A Binge location of 1200 seconds gives 1200 × 1000 = 1,200,000 milliseconds.
        assertEquals(1_200_000, BingeManager.getDelayMillis(item, context));
    }

    /** An offline record plays under its reference id, title, content type and bookmark. */
    @Test
    public void downloadItemReadsTheOfflineRecordColumns() {
        // The builder's setter names do not match their meaning here: name becomes the key,
        // shortName the code, country the title and position the duration.
        ProgramEntry entry = new ProgramEntry.Builder().setName("a-1").setShortName("Film").setCountry("SVOD").setPosition(42).build();

        MediaItem item = PlayerItemFactory.createDownloadItem(entry);

        assertEquals("a-1", item.getKey());
        assertEquals("Film", item.getCode());
        assertEquals("SVOD", item.getTitle());
        assertEquals(42, item.getDuration());
    }
}
