/*
 * Opens the watch-later screen from the home tile and checks that every item the API returns as
 * saved appears among the screen's texts. It then deletes the first item through a long press, the
 * action bar's delete button and a confirm dialog. The screen is started from the intent the
 * tile's tap fires, and the final count is read again from the API, so the last check is on the
 * server's list rather than the screen.
 */
package hr.cs.aviion.ui.watchlater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.Finger;
import hr.cs.aviion.LoggedIn;
import hr.hajduk.tv.R;
import hr.cs.aviion.ui.home.ActivityHome;
import hr.cs.aviion.ui.videostore.VideoStoreActivityTest;

/** Job 19: the home's watch-later tile opens the customer's list and the phone screen shows it; a long press and delete remove one. */
@RunWith(RobolectricTestRunner.class)
public class WatchLaterActivityTest {

    @Test
    public void watchLaterScreenListsTheSavedItems() throws Exception {
        ActivityHome home = LoggedIn.home();
        VideoStoreActivityTest.tap(home, home.getWindow().getDecorView(), TranslationRegistry.translate("home.menu.watch_later"));
        Intent intent = LoggedIn.next();
        assertEquals(WatchLaterActivity.class.getName(), intent.getComponent().getClassName());

        WatchLaterActivity screen = LoggedIn.start(WatchLaterActivity.class, intent);
        List<String> shown = LoggedIn.texts(screen);
        List<VideoStoreItem> saved = home.getApi().getWatchLater().execute().getVideoStoreItems();
        // The list must hold at least one item, both so the check below means something and so
        // saved.get(0) exists for the delete.
        assertFalse(saved.isEmpty());
        // The message names the missing title together with every text the screen showed.
        for (VideoStoreItem item : saved) assertTrue(item.getTitle() + " in " + shown, shown.contains(item.getTitle()));

        // A long press selects the first one; the action bar's delete says so in a word, and deletes it once confirmed.
        View first = LoggedIn.withText(screen.getWindow().getDecorView(), saved.get(0).getTitle());
        while (!(first.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) first = (View) first.getParent();
        // The climb above stops at the RecyclerView's direct child, the row itself, because the
        // long press that selects an item has to reach the row.
        first.performLongClick();
        LoggedIn.settle();
        TextView delete = screen.findViewById(R.id.action_delete);
        assertEquals(TranslationRegistry.translate("common.button.delete"), delete.getText().toString());
        // The delete button's text is checked first, so the test also covers its translated label.
        assertTrue(Finger.tap(screen, delete));
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Finger.tap(confirm, confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE)));
        LoggedIn.settle();
        // The list has to shrink by exactly one; a delete that removed nothing, or more than one
        // item, fails here.
        assertEquals(saved.size() - 1, home.getApi().getWatchLater().execute().getVideoStoreItems().size());
    }
}
