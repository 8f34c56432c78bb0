/*
 * Opens the TV favourites screen against the ApiGateway returned by LoggedIn.tv(), drives it by
 * clicking, tapping or pressing remote keys, and then reads the saved lists back through
 * fetchChannelFavourites on that same gateway. Every test sets the api field before the screen
 * opens, so onServer queries the gateway the screen used. find searches only visible views
 * depth-first, while click falls back from the screen to its latest dialog and climbs to the first
 * clickable ancestor. The remote-driven paths, tickFirstChannelOfANewList and the reorder test,
 * turn touch mode off before opening the screen.
 */
package hr.cs.aviion.tv.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hr.cs.aviion.Finger;
import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.Remote;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.ChannelFavouriteList;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.tv.home.TvHomeActivityTest;
import hr.hajduk.tv.R;

/** TV favourites, worked with the screen's own buttons and rows: what is saved there is what FavoriteListGet returns. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class TvFavoritesActivityTest {

    /**
     * Set from LoggedIn.tv() in every test; onServer and the list-count check read what the screen
     * saved through it.
     */
    private ApiGateway api;
    private TvFavoritesActivity screen;

    private void open() throws Exception {
        api = LoggedIn.tv();
        // As the home's FAVOURITES tile opens it.
        screen = LoggedIn.start(TvFavoritesActivity.class, new Intent(RuntimeEnvironment.getApplication(), TvFavoritesActivity.class));
    }

    /**
     * Returns the first match in pre-order, and a view that is not VISIBLE hides its whole
     * subtree. With a null text any view of the type matches; otherwise the view is cast to
     * TextView, so a text may only be given with a TextView type.
     */
    private static <T extends View> T find(View v, Class<T> type, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    /** Clicks the row or button that shows the text, on the screen or else in its latest dialog. */
    private void click(String text) {
        LoggedIn.texts(screen);
        View v = find(screen.getWindow().getDecorView(), TextView.class, text);
        // Reached only when the screen lacks the text; a dialog must then have been shown, or
        // getLatestDialog gives null here.
        if (v == null) v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        // Idling the main looper runs whatever the click posted before the next step searches for
        // views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ChannelFavouriteList onServer(String name) {
        // Fetches afresh on every call and returns the first list with exactly that name, or null
        // when there is none.
        for (ChannelFavouriteList l : (ArrayList<ChannelFavouriteList>) api.fetchChannelFavourites().execute()) {
            if (name.equals(l.getName())) return l;
        }
        return null;
    }

    @Test
    public void newListIsSavedActivatedAndDeleted() throws Exception {
        open();
        // The default name a new list gets; its row shows this name with the channel count, as in
        // name + " (2)".
        String name = TranslationRegistry.translate("favorites.new_list");
        click(TranslationRegistry.translate("favorites.button.new_list"));
        click("HRT 2");
        click("RTL");
        click(TranslationRegistry.translate("common.button.save"));
        LoggedIn.settle();
        // The saved ids follow the click order: HRT 2, then RTL.
        assertEquals(Arrays.asList("hrt2", "rtl"), onServer(name).getChannelReferenceID());

        // The row label is the name with the channel count, 2 after the two channel clicks.
        click(name + " (2)");
        click(TranslationRegistry.translate("favorites.button.activate"));
        LoggedIn.settle();
        assertTrue(onServer(name).getActive());

        // Delete asks for confirmation; after yes, the list is gone from the server.
        click(TranslationRegistry.translate("common.button.delete"));
        click(TranslationRegistry.translate("common.button.yes"));
        LoggedIn.settle();
        assertNull(onServer(name));
    }

    @Test
    public void listCannotTakeAnotherListsName() throws Exception {
        open();
        click(TranslationRegistry.translate("favorites.button.new_list"));
        // The only visible EditText is the new list's name field; the error and the unchanged
        // count show that "Radio" is already a stored list's name.
        find(screen.getWindow().getDecorView(), EditText.class, null).setText("Radio");
        click(TranslationRegistry.translate("common.button.save"));
        LoggedIn.settle();

        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class,
                TranslationRegistry.translate("favorites.error.list_exists")));
        // Still 2 lists, so saving created nothing.
        assertEquals(2, api.fetchChannelFavourites().execute().size());
    }

    @Test
    public void newListTakesTheChannelsTickedInItsRows() throws Exception {
        api = LoggedIn.tv();
        screen = (TvFavoritesActivity) TvHomeActivityTest.openFromTile(HomeItem.TileType.FAVOURITES);
        View decor = screen.getWindow().getDecorView();
        assertTrue(Finger.tap(screen, find(decor, TextView.class, TranslationRegistry.translate("favorites.button.new_list"))));
        LoggedIn.settle();
        TextView rtl = find(decor, TextView.class, "RTL");
        // Here the screen comes from the home's tile and is driven by taps through Finger rather
        // than by performClick.
        assertTrue(Finger.tap(screen, rtl));
        // The row's check box shows the choice, inside the window.
        CheckBox box = find((View) rtl.getParent(), CheckBox.class, null);
        assertTrue(box.isChecked());
        // The box must have a width and lie within the decor's width, not be pushed off the right
        // edge.
        assertTrue(Finger.onScreen(box).width() > 0 && Finger.onScreen(box).right <= decor.getWidth());
        assertTrue(Finger.tap(screen, find(decor, TextView.class, TranslationRegistry.translate("common.button.save"))));
        LoggedIn.settle();
        // Only RTL was tapped, so the new list holds just rtl.
        assertEquals(Arrays.asList("rtl"), onServer(TranslationRegistry.translate("favorites.new_list")).getChannelReferenceID());
    }

    @Test
    public void backInANewListReturnsToTheListsAndKeepsTheScreen() throws Exception {
        tickFirstChannelOfANewList();
        hr.cs.aviion.Remote.press(screen, android.view.KeyEvent.KEYCODE_BACK);
        LoggedIn.settle();
        // Back leaves the unsaved new list for a stored one; the favourites screen stays open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void remoteTickShowsWholeInTheFocusedRow() throws Exception {
        tickFirstChannelOfANewList();
        // Remote.focus returns the focused view, here the row that the second OK ticked.
        View row = hr.cs.aviion.Remote.focus(screen);
        CheckBox box = find(row, CheckBox.class, null);
        assertTrue(box.isChecked());
        // The grown row's number and check box are drawn whole, not cut by the list's edges.
        for (View v : new View[] {box, find(row, TextView.class, "001")}) {
            android.graphics.Rect seen = new android.graphics.Rect();
            // getGlobalVisibleRect is false when nothing is visible, and a visible width below the
            // view's width means the list clipped it.
            assertTrue(v.getGlobalVisibleRect(seen) && seen.width() >= v.getWidth());
        }
    }

    @Test
    public void channelsMovedInAListAreNumberedInTheirNewOrder() throws Exception {
        // Touch mode is off before the screen opens, so the keys can move focus and a tap leaves
        // the button focused.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        api = LoggedIn.tv();
        screen = (TvFavoritesActivity) TvHomeActivityTest.openFromTile(HomeItem.TileType.FAVOURITES);
        View decor = screen.getWindow().getDecorView();
        // The stored list "Moji kanali" (HRT 1, Nova TV, Hajduk Radio), then its Reorder button: a tap
        // focuses it, OK presses it.
        assertTrue(Finger.tap(screen, find(decor, TextView.class, "Moji kanali (3)")));
        LoggedIn.settle();
        assertTrue(Finger.tap(screen, find(decor, TextView.class, TranslationRegistry.translate("favorites.button.reorder"))));
        LoggedIn.settle();
        Remote.press(screen, KeyEvent.KEYCODE_DPAD_CENTER);
        LoggedIn.settle();
        // OK picks up the focused first channel; two presses down carry it to the end.
        for (int key : new int[] {KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN}) {
            Remote.press(screen, key);
            LoggedIn.settle();
        }
        // Each row's number follows the new order.
        LoggedIn.texts(screen);
        ViewGroup list = screen.findViewById(R.id.channel_list);
        List<ViewGroup> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) shown.add((ViewGroup) list.getChildAt(i));
        // Sorted by top edge so the rows read in screen order rather than child index order.
        shown.sort((a, b) -> a.getTop() - b.getTop());
        List<String> rows = new ArrayList<>();
        // Relies on each row's first two children being TextViews holding the number and then the
        // name.
        for (ViewGroup row : shown) rows.add(((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText());
        assertEquals(Arrays.asList("001 Nova TV", "002 Hajduk Radio", "003 HRT 1"), rows);
    }

    /** From the home's favourites tile: OK on the focused "new list" button, then OK on the first channel, which takes the focus (and grows). */
    private void tickFirstChannelOfANewList() throws Exception {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        api = LoggedIn.tv();
        screen = (TvFavoritesActivity) TvHomeActivityTest.openFromTile(HomeItem.TileType.FAVOURITES);
        // The first OK presses the focused new list button; the second, after settling, ticks the
        // first channel.
        hr.cs.aviion.Remote.press(screen, android.view.KeyEvent.KEYCODE_DPAD_CENTER);
        LoggedIn.settle();
        hr.cs.aviion.Remote.press(screen, android.view.KeyEvent.KEYCODE_DPAD_CENTER);
        LoggedIn.settle();
    }
}
