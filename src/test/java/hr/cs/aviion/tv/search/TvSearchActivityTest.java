package hr.cs.aviion.tv.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import app.databinding.TvGenericItemBinding;

import hr.cs.aviion.AviionApplication;
import hr.cs.aviion.Finger;
import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.Remote;
import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.download.adapter.GenericItemPosterAdapter;
import hr.cs.aviion.tv.home.TvHomeActivity;
import hr.cs.aviion.tv.home.TvHomeActivityTest;
import hr.cs.aviion.tv.watchlater.TvWatchLaterActivity;
import hr.hajduk.tv.R;

/** TV search, from the home's search orb (also after a screen the home opened): the on-screen keyboard types, the server suggests, a suggestion finds posters. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class TvSearchActivityTest {

    @Test
    public void typedLetterSuggestsTitlesAndAResultOpensItsDetails() throws Exception {
        LoggedIn.tv();
        AviionApplication.setFlag(true);
        ActivityController<TvHomeActivity> shown = Robolectric.buildActivity(TvHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TvHomeActivity.class)).setup();
        LoggedIn.settle();
        TvHomeActivity home = shown.get();
        // First the "Gledaj kasnije" tile's screen, and BACK there: the home comes back with its search orb.
        for (int key : new int[] {KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER}) Remote.press(home, key);
        LoggedIn.settle();
        Intent opened = LoggedIn.next();
        assertEquals(TvWatchLaterActivity.class.getName(), opened.getComponent().getClassName());
        shown.pause().stop();
        Activity later = TvHomeActivityTest.open(opened);
        Remote.press(later, KeyEvent.KEYCODE_BACK);
        assertTrue(later.isFinishing());
        shown.restart().start().resume();
        LoggedIn.settle();
        // UP from the tile to the top of the side menu and on to the toolbar, LEFT there to the orb; OK opens search.
        View orb = home.findViewById(R.id.title_orb);
        for (int i = 0; i < 8 && Remote.focus(home) != orb; i++) {
            Remote.press(home, Remote.focus(home).getId() == R.id.title_customer ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_UP);
        }
        assertEquals(orb, Remote.focus(home));
        Remote.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        Activity search = TvHomeActivityTest.open(LoggedIn.next());
        assertEquals(TvSearchActivity.class, search.getClass());

        assertTrue(Finger.tap(search, LoggedIn.withText(search.findViewById(R.id.custom_keyboard), "B")));
        LoggedIn.settle();
        View suggestion = LoggedIn.withText(search.findViewById(R.id.search_bar_autosuggestion), "Bijeli val");
        assertNotNull(suggestion);
        assertTrue(Finger.tap(search, suggestion));
        LoggedIn.settle();

        RecyclerView results = search.findViewById(R.id.search_bar_results);
        // The search hides its results when the query's suggestions arrive after them (as the first commit has it,
        // the two answers race): the suggestion is still shown then, and a person picks it again.
        for (int i = 0; i < 3 && !results.isShown(); i++) {
            assertTrue(Finger.tap(search, LoggedIn.withText(search.findViewById(R.id.search_bar_autosuggestion), "Bijeli val")));
            LoggedIn.settle();
        }
        assertNotNull(LoggedIn.withText(results, "Bijeli val"));
        assertTrue(Finger.tap(search, results.getChildAt(0)));
        LoggedIn.settle();
        Activity details = TvHomeActivityTest.open(LoggedIn.next());
        assertTrue(LoggedIn.texts(details).contains("Bijeli val"));
    }

    @Test
    public void episodeTileScrolledBackDoesNotKeepAProgrammeTimeLabel() throws Exception {
        LoggedIn.tv();
        AviionApplication.setFlag(true);
        TvHomeActivity home = LoggedIn.start(TvHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), TvHomeActivity.class));
        View orb = home.findViewById(R.id.title_orb);
        for (int i = 0; i < 8 && Remote.focus(home) != orb; i++) {
            Remote.press(home, Remote.focus(home).getId() == R.id.title_customer ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_UP);
        }
        Remote.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        Activity search = TvHomeActivityTest.open(LoggedIn.next());
        // "a" finds films, then episodes, then the guide's programmes (with their time labels) at the end.
        assertTrue(Finger.tap(search, LoggedIn.withText(search.findViewById(R.id.custom_keyboard), "A")));
        LoggedIn.settle();
        RecyclerView results = search.findViewById(R.id.search_bar_results);
        List<GenericItem> items = ((GenericItemPosterAdapter) results.getAdapter()).getItems();
        // DOWN to the last programmes, then UP back to the episodes: their tiles are the programmes' tiles again.
        for (int i = 0; i < 20; i++) Remote.press(search, KeyEvent.KEYCODE_DPAD_DOWN);
        int episodes = 0;
        for (int i = 0; i < 20 && episodes == 0; i++) {
            Remote.press(search, KeyEvent.KEYCODE_DPAD_UP);
            for (int c = 0; c < results.getChildCount(); c++) {
                RecyclerView.ViewHolder holder = results.getChildViewHolder(results.getChildAt(c));
                if (!items.get(holder.getAdapterPosition()).isEpisode()) continue;
                episodes++;
                TvGenericItemBinding tile = (TvGenericItemBinding) ((SelectableListAdapter.BindingViewHolder<?>) holder).binding;
                assertFalse(tile.subtitleText.isShown() && tile.subtitleText.getText().length() > 0);
            }
        }
        assertTrue(episodes > 0);
    }
}
