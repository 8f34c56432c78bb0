package hr.cs.aviion.ui.recentlywatched;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.playback.HomeNavigation;
import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.ui.home.ActivityHome;

/** Job 20: the recently watched action loads the customer's history and the phone screen shows it. */
@RunWith(RobolectricTestRunner.class)
public class RecentlyWatchedActivityTest {

    @Test
    public void recentlyWatchedScreenListsTheHistory() throws Exception {
        ActivityHome home = LoggedIn.home();
        HomeNavigation.openHomeAction(home, "action_open_recently_watched");
        LoggedIn.settle();
        Intent intent = LoggedIn.next();
        assertEquals(RecentlyWatchedActivity.class.getName(), intent.getComponent().getClassName());

        List<String> shown = LoggedIn.texts(LoggedIn.start(RecentlyWatchedActivity.class, intent));
        List<GenericItem> watched = home.getApi().getRecentlyWatched().execute();
        assertFalse(watched.isEmpty());
        for (GenericItem item : watched) assertTrue(item.getTitle() + " in " + shown, shown.contains(item.getTitle()));
    }
}
