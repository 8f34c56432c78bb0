package hr.cs.aviion.ui.watchlater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.ui.home.ActivityHome;
import hr.cs.aviion.ui.videostore.VideoStoreActivityTest;

/** Job 19: the home's watch-later tile opens the customer's list and the phone screen shows it. */
@RunWith(RobolectricTestRunner.class)
public class WatchLaterActivityTest {

    @Test
    public void watchLaterScreenListsTheSavedItems() throws Exception {
        ActivityHome home = LoggedIn.home();
        VideoStoreActivityTest.tap(home, home.getWindow().getDecorView(), TranslationRegistry.translate("home.menu.watch_later"));
        Intent intent = LoggedIn.next();
        assertEquals(WatchLaterActivity.class.getName(), intent.getComponent().getClassName());

        List<String> shown = LoggedIn.texts(LoggedIn.start(WatchLaterActivity.class, intent));
        List<VideoStoreItem> saved = home.getApi().getWatchLater().execute().getVideoStoreItems();
        assertFalse(saved.isEmpty());
        for (VideoStoreItem item : saved) assertTrue(item.getTitle() + " in " + shown, shown.contains(item.getTitle()));
    }
}
