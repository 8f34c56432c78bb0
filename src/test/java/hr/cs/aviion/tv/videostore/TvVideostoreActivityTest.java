/*
 * Robolectric tests of the TV store screen, opened from the home's store tile on a landscape
 * television configuration. The recursive texts helper collects the text of every shown, non-empty
 * TextView under a view in depth-first order. choose taps a category in the menu container and
 * returns the texts of the content container, so each category's films can be checked by title.
 * One test also checks the grid's layout and how the remote moves through it. The other checks
 * that the menu lists its categories again after the store is closed with BACK and opened once
 * more.
 */
package hr.cs.aviion.tv.videostore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hr.cs.aviion.Finger;
import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.Remote;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.tv.home.TvHomeActivityTest;
import hr.hajduk.tv.R;

/** The TV home's store tile opens the store: its side menu lists the store's categories, and each shows its own films in a grid the remote moves across. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class TvVideostoreActivityTest {

    /** The visible texts under a view. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not shown ends the walk, so nothing beneath it is collected.
        if (!view.isShown()) return texts;
        // Empty texts are skipped, so blank labels do not add "" entries that would break exact
        // list comparisons such as the menu check.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static List<String> choose(Activity store, String category) throws InterruptedException {
        // The failure message names the category whose menu entry could not be tapped.
        assertTrue(category, Finger.tap(store, LoggedIn.withText(store.findViewById(R.id.dual_fragment_menu_container), category)));
        LoggedIn.settle();
        return texts(store.findViewById(R.id.dual_fragment_content_container));
    }

    @Test
    public void eachCategoryShowsItsOwnFilms() throws Exception {
        LoggedIn.tv();
        Activity store = TvHomeActivityTest.openFromTile(HomeItem.TileType.VIDEOSTORE);
        // The comparison is exact, so the order of the categories matters and no extra text may
        // appear in the menu.
        assertEquals(Arrays.asList("Gledaj kasnije", "Filmovi", "Serije", "Za djecu"), texts(store.findViewById(R.id.dual_fragment_menu_container)));

        List<String> kids = choose(store, "Za djecu");
        assertTrue(kids.toString(), kids.contains("Mali galeb"));
        // Each category must lack the other's film, so a grid left over from the previous choice
        // fails here.
        assertFalse(kids.toString(), kids.contains("Posljednja utakmica"));
        List<String> films = choose(store, "Filmovi");
        assertTrue(films.toString(), films.contains("Posljednja utakmica"));
        assertFalse(films.toString(), films.contains("Mali galeb"));

        // The films stand four to a row (the fifth starts the second), each whole on the TV's screen with its title, and the remote moves across them.
        RecyclerView grid = store.findViewById(R.id.vertical_grid);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // With four columns and five laid-out children, the fifth child is the first of the second
        // row.
        assertEquals(5, grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            View poster = grid.getChildAt(i);
            Rect shown = new Rect();
            // The visible height must equal the full height times the grid's scaleY, less one
            // pixel for rounding; for example, a 300 px poster at scale 1 must show at least 299
            // px.
            assertTrue(texts(poster).toString(), poster.getGlobalVisibleRect(shown) && shown.height() >= poster.getHeight() * grid.getScaleY() - 1);
            assertEquals(1, texts(poster).size());
            // The first four children must share child 0's top edge, and the fifth must not.
            assertEquals(texts(poster).toString(), i < 4, poster.getTop() == grid.getChildAt(0).getTop());
        }

        // The first RIGHT leaves the side menu for the first poster, the second RIGHT moves to its
        // neighbour, and DOWN leaves the first row.
        Remote.press(store, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(Arrays.asList("Posljednja utakmica"), texts(Remote.focus(store)));
        Remote.press(store, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(Arrays.asList("Bijeli val"), texts(Remote.focus(store)));
        Remote.press(store, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(Arrays.asList("Oluja nad Jadranom"), texts(Remote.focus(store)));
    }

    @Test
    public void storeOpenedAgainListsItsCategories() throws Exception {
        LoggedIn.tv();
        Activity first = TvHomeActivityTest.openFromTile(HomeItem.TileType.VIDEOSTORE);
        // BACK must finish the first store before it is opened a second time.
        Remote.press(first, KeyEvent.KEYCODE_BACK);
        LoggedIn.settle();
        assertTrue(first.isFinishing());

        Activity store = TvHomeActivityTest.openFromTile(HomeItem.TileType.VIDEOSTORE);
        assertEquals(Arrays.asList("Gledaj kasnije", "Filmovi", "Serije", "Za djecu"), texts(store.findViewById(R.id.dual_fragment_menu_container)));
    }
}
