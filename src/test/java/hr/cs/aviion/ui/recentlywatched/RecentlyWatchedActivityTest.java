/*
 * Drives the recently watched feature from the home screen and checks what it shows against the
 * history the API returns. The first test follows the home action to RecentlyWatchedActivity and
 * looks for each watched title among its rows. The second taps the home's tile and compares the
 * titles handed on to the details screen, then clears the history and checks the tile's empty
 * message. The third clears the history first and checks the screen's warning texts. Each test
 * fetches its expected list through home.getApi(), so the checks follow whatever history the
 * server currently holds.
 */
package hr.cs.aviion.ui.recentlywatched;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.playback.HomeNavigation;
import hr.cs.aviion.Finger;
import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.hajduk.tv.R;
import hr.cs.aviion.ui.common.DetailsActivity;
import hr.cs.aviion.ui.home.ActivityHome;
import hr.cs.aviion.ui.home.ActivityHomeTest;

/** Job 20: the recently watched action loads the customer's history and the phone screen shows it. */
@RunWith(RobolectricTestRunner.class)
public class RecentlyWatchedActivityTest {

    @Test
    public void recentlyWatchedScreenListsTheHistory() throws Exception {
        ActivityHome home = LoggedIn.home();
        HomeNavigation.openHomeAction(home, "action_open_recently_watched");
        LoggedIn.settle();
        Intent intent = LoggedIn.next();
        // The home only starts the screen; the test builds it itself from that intent in the next
        // step.
        assertEquals(RecentlyWatchedActivity.class.getName(), intent.getComponent().getClassName());

        RecentlyWatchedActivity screen = LoggedIn.start(RecentlyWatchedActivity.class, intent);
        List<GenericItem> watched = home.getApi().getRecentlyWatched().execute();
        // An empty history would let the loop below pass without checking anything, so a non-empty
        // one is required.
        assertFalse(watched.isEmpty());
        for (GenericItem item : watched) ActivityHomeTest.assertRowShown(screen, item.getTitle());
    }

    @Test
    public void recentlyWatchedTileOpensAWatchedItemWithTheHistoryAndIsEmptyOnceItIsCleared() throws Exception {
        LoggedIn.login();
        // The controller is kept, not just the activity, so the home's lifecycle can be driven
        // again after the history is cleared.
        ActivityController<ActivityHome> shown = Robolectric.buildActivity(ActivityHome.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityHome.class)).setup();
        LoggedIn.settle();
        ActivityHome home = shown.get();
        Intent details = ActivityHomeTest.tapTile(home, HomeItem.TileType.RECENTLY_WATCHED);
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        List<String> listed = ActivityHomeTest.handedOn();
        List<String> expected = new ArrayList<>();
        for (GenericItem item : home.getApi().getRecentlyWatched().execute()) expected.add(item.getTitle());
        assertFalse(expected.isEmpty());
        // Compared as sets, so neither the order the titles are handed on in nor repeated titles
        // change the result.
        assertEquals(new HashSet<>(expected), new HashSet<>(listed));

        // The history cleared (as settings' delete does) and the home shown again: the tile says it is empty.
        home.getApi().deleteRecentlyWatched().execute();
        // Takes the home through leaving and returning so it can redraw the tile from the now
        // empty history.
        shown.pause().stop().restart().start().resume();
        LoggedIn.settle();
        View tile = home.findViewById(R.id.home_item_recently_watched);
        TextView empty = tile.findViewById(R.id.home_box_message_holder);
        assertEquals(TranslationRegistry.translate("home.menu.recently_watched.empty_message"), empty.getText().toString());
        // The message must be visible, tall enough for all its lines (two lines at a line height
        // of 40 px need at least 80 px), and lie inside the tile's on-screen rectangle, which is
        // printed on failure.
        assertTrue(Finger.onScreen(empty).toShortString(), empty.isShown() && empty.getHeight() >= empty.getLineHeight() * empty.getLineCount()
                && Finger.onScreen(tile).contains(Finger.onScreen(empty)));
        for (String title : expected) {
            View old = LoggedIn.withText(tile, title);
            // A previously listed title may still exist among the tile's views as long as it is
            // not shown.
            assertTrue(title + " gone", old == null || !old.isShown());
        }
    }

    @Test
    public void aClearedHistorySaysInWordsThatNothingWasWatched() throws Exception {
        ActivityHome home = LoggedIn.home();
        home.getApi().deleteRecentlyWatched().execute(); // the history cleared, as settings' delete does
        HomeNavigation.openHomeAction(home, "action_open_recently_watched");
        LoggedIn.settle();
        List<String> shown = LoggedIn.texts(LoggedIn.start(RecentlyWatchedActivity.class, LoggedIn.next()));
        for (String key : new String[]{"home.warnings.no_recently_watched.title", "home.warnings.no_recently_watched.message"}) {
            // The raw key must be absent and its translation present, so the screen looked the key
            // up rather than printing it.
            assertFalse(shown.toString(), shown.contains(key));
            assertTrue(shown.toString(), shown.contains(TranslationRegistry.translate(key)));
        }
    }
}
