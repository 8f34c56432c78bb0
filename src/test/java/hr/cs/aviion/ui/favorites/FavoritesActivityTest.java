/*
 * These Robolectric tests drive FavoritesActivity through its own methods, taps and toolbar menu,
 * then check the result against the lists the server returns. Each test first assigns api, from
 * LoggedIn.as or from the home screen's gateway, and onServer reads through that field, so it must
 * not be called before the assignment. Every action is followed by LoggedIn.settle before the
 * server or ChannelManager is queried. overflowButton searches a toolbar's views for its overflow
 * button when a menu item isn't laid out as its own view.
 */
package hr.cs.aviion.ui.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import hr.cs.aviion.Finger;
import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.ChannelFavouriteList;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.ui.home.ActivityHome;
import hr.cs.aviion.ui.home.ActivityHomeTest;
import hr.hajduk.tv.R;

/** The FAVOURITES tile's screen: a list created, renamed, activated and deleted there is seen so by FavoriteListGet. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {

    /**
     * Assigned at the start of each test method; JUnit builds a new instance per test, so no value
     * carries over between tests.
     */
    private ApiGateway api;

    /**
     * Fetches every list the server holds and returns the first whose name equals the given name
     * exactly, or null when none does; the assertNull checks after a rename and a delete rely on
     * that null.
     */
    private ChannelFavouriteList onServer(String name) {
        for (ChannelFavouriteList l : (ArrayList<ChannelFavouriteList>) api.fetchChannelFavourites().execute()) {
            if (name.equals(l.getName())) return l;
        }
        return null;
    }

    @Test
    public void createRenameActivateDelete() throws Exception {
        // The login comes before the activity is built, so the screen starts with this account's
        // lists.
        api = LoggedIn.as("marko", "marko123");
        FavoritesActivity activity = Robolectric.buildActivity(FavoritesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FavoritesActivity.class)).setup().get();
        LoggedIn.settle();

        ChannelFavouriteList created = new ChannelFavouriteList();
        created.setVisibleOnAllDevices(true); // as openHome starts a new list
        created.setDeleteEnabledByCustomer(true);
        created.setName("Sport");
        created.setChannelReferenceID(new ArrayList<>(Arrays.asList("hrt1", "nova")));
        // The same object is passed as both arguments here, while the rename below passes the
        // saved list followed by its edited copy.
        activity.saveList(created, created);
        LoggedIn.settle();
        // assertEquals on lists compares order too, so the server must keep the channels in the
        // order they were set.
        assertEquals(Arrays.asList("hrt1", "nova"), onServer("Sport").getChannelReferenceID());

        ChannelFavouriteList renamed = new ChannelFavouriteList();
        // The copy takes the reference ID that created holds after the save, so the server can
        // match the rename to that list; the check below expects the old name to be gone rather
        // than a second list beside it.
        renamed.setReferenceID(created.getReferenceID());
        renamed.setVisibleOnAllDevices(true);
        renamed.setDeleteEnabledByCustomer(true);
        renamed.setName("Sport i film");
        renamed.setChannelReferenceID(created.getChannelReferenceID());
        activity.saveList(created, renamed);
        LoggedIn.settle();
        assertNull(onServer("Sport"));
        assertNotNull(onServer("Sport i film"));

        // activateList takes a position in ChannelManager's lists, found by indexOf through
        // equals; if created weren't held there, indexOf would give -1.
        activity.activateList(ChannelManager.getInstance().getFavouriteLists().indexOf(created));
        LoggedIn.settle();
        assertTrue(onServer("Sport i film").getActive());

        activity.deleteList(created);
        LoggedIn.settle();
        assertNull(onServer("Sport i film"));
        // The delete must reach both the server and ChannelManager's local lists.
        assertTrue(!ChannelManager.getInstance().getFavouriteLists().contains(created));
    }

    @Test
    public void listsOpenFromTheHomeTileAndAListIsReorderedFromTheToolbar() throws Exception {
        ActivityHome home = LoggedIn.home();
        // The gateway comes from the home screen so that onServer queries the same session that
        // opened the tile.
        api = home.getApi();
        Intent intent = ActivityHomeTest.tapTile(home, HomeItem.TileType.FAVOURITES);
        assertEquals(FavoritesActivity.class.getName(), intent.getComponent().getClassName());
        FavoritesActivity activity = LoggedIn.start(FavoritesActivity.class, intent);
        assertNotNull(activity.getSupportActionBar());

        ChannelFavouriteList editable = null;
        // Every server list must appear as a shown row; the last one the customer may delete
        // becomes editable, and at least one must exist.
        for (ChannelFavouriteList l : (ArrayList<ChannelFavouriteList>) api.fetchChannelFavourites().execute()) {
            ActivityHomeTest.assertRowShown(activity, l.getName());
            if (l.getDeleteEnabledByCustomer()) editable = l;
        }
        assertNotNull(editable);

        // A list swiped away (the swipe hands its row to removeDelayed) shows an undo badge in a word; the finger on
        // it keeps the list.
        androidx.recyclerview.widget.RecyclerView lists = activity.findViewById(R.id.favorites_lists_recycler);
        // The climb ends at the recycler's direct child, the item view that
        // getChildAdapterPosition needs.
        View swiped = LoggedIn.withText(lists, editable.getName());
        while (swiped.getParent() != lists) swiped = (View) swiped.getParent();
        int position = lists.getChildAdapterPosition(swiped);
        ((FavoritesListsAdapter) lists.getAdapter()).removeDelayed(position);
        // One second lets the row switch to its undo badge before the finger looks for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View undo = LoggedIn.withText(lists.findViewHolderForAdapterPosition(position).itemView, activity.getString(R.string.favorites_undo));
        assertTrue(Finger.tap(activity, undo));
        // Four more seconds let the removal delay run out, so the server check below shows whether
        // the undo tap kept the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        LoggedIn.settle();
        assertNotNull(onServer(editable.getName()));

        // The finger opens the kept list by its name; the reorder item below is looked up on the
        // screen this tap leads to.
        assertTrue(Finger.tap(activity, LoggedIn.withText(activity.getWindow().getDecorView(), editable.getName())));
        LoggedIn.settle();

        // on a phone's toolbar the reorder item sits in the overflow menu: the finger opens it, then picks the item
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        View reorder = activity.findViewById(R.id.menu_reorder);
        if (reorder == null) {
            assertTrue(Finger.tap(activity, overflowButton(toolbar)));
            // The item must be visible in the opened menu before it is triggered.
            assertTrue(toolbar.getMenu().findItem(R.id.menu_reorder).isVisible());
            toolbar.getMenu().performIdentifierAction(R.id.menu_reorder, 0);
        } else {
            assertTrue(Finger.tap(activity, reorder));
        }
        LoggedIn.settle();
        View handle = activity.findViewById(R.id.favorites_channel_reorder_icon);
        // The handle must be visible, have a size, and keep its right edge within the window's
        // width, where a finger can reach it.
        assertTrue(handle.isShown() && handle.getWidth() > 0 && handle.getHeight() > 0
                && Finger.onScreen(handle).right <= activity.getWindow().getDecorView().getWidth());
    }

    @Test
    public void aNewListHoldsTheChannelsWhoseBoxesAFingerTicked() throws Exception {
        api = LoggedIn.as("marko", "marko123");
        FavoritesActivity activity = LoggedIn.start(FavoritesActivity.class, new Intent(RuntimeEnvironment.getApplication(), FavoritesActivity.class));
        assertTrue(Finger.tap(activity, activity.findViewById(R.id.favorites_lists_fab)));
        LoggedIn.settle();
        // The name is read after the tap and settle, and the saved list is looked up under it
        // below.
        String name = ChannelManager.getInstance().generateNewListName();
        View channels = activity.findViewById(R.id.favorites_list_details_recycler);
        // The boxes are ticked in this order, and the expected reference IDs follow the same
        // order.
        for (String channel : new String[]{"HRT 1", "RTL"}) {
            View row = LoggedIn.withText(channels, channel);
            while (row.getParent() != channels) row = (View) row.getParent();
            assertTrue(Finger.tap(activity, row.findViewById(R.id.favorites_channel_checkbox)));
        }
        assertTrue(Finger.tap(activity, LoggedIn.withText(activity.getWindow().getDecorView(), TranslationRegistry.translate("common.button.save"))));
        LoggedIn.settle();
        assertEquals(Arrays.asList("hrt1", "rtl"), onServer(name).getChannelReferenceID());
    }

    @Test
    public void aReorderedListKeepsItsOrderWhenRenamed() throws Exception {
        api = LoggedIn.as("marko", "marko123");
        FavoritesActivity activity = LoggedIn.start(FavoritesActivity.class, new Intent(RuntimeEnvironment.getApplication(), FavoritesActivity.class));
        // The Radio list is opened by tapping its name.
        assertTrue(Finger.tap(activity, LoggedIn.withText(activity.getWindow().getDecorView(), "Radio")));
        LoggedIn.settle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        String save = TranslationRegistry.translate("common.button.save");
        assertTrue(Finger.tap(activity, overflowButton(toolbar)));
        toolbar.getMenu().performIdentifierAction(R.id.menu_reorder, 0);
        LoggedIn.settle();
        // the drag of the first row below the second hands them on so (ItemTouchHelper's onMove)
        ((ChannelListAdapter) ((androidx.recyclerview.widget.RecyclerView) activity.findViewById(R.id.favorites_list_details_recycler)).getAdapter()).moveItem(0, 1);
        assertTrue(Finger.tap(activity, LoggedIn.withText(activity.getWindow().getDecorView(), save)));
        LoggedIn.settle();
        assertEquals(Arrays.asList("hradio", "rsplit"), onServer("Radio").getChannelReferenceID());

        assertTrue(Finger.tap(activity, overflowButton(toolbar)));
        toolbar.getMenu().performIdentifierAction(R.id.menu_edit, 0);
        LoggedIn.settle();
        // The name field is taken as the first child of the view that holds the details recycler.
        android.widget.EditText name = (android.widget.EditText) ((ViewGroup) activity.findViewById(R.id.favorites_list_details_recycler).getParent()).getChildAt(0);
        assertTrue(Finger.tap(activity, name));
        name.setText("Radio Dalmacija");
        assertTrue(Finger.tap(activity, LoggedIn.withText(activity.getWindow().getDecorView(), save)));
        LoggedIn.settle();
        // After the rename the channel order must stay as it was saved after the move.
        assertEquals(Arrays.asList("hradio", "rsplit"), onServer("Radio Dalmacija").getChannelReferenceID());
    }

    /**
     * A depth-first search that matches on the class's simple name and returns the first match in
     * child order, or null when the tree holds none.
     */
    private static View overflowButton(View view) {
        if (view.getClass().getSimpleName().equals("OverflowMenuButton")) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = overflowButton(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
