package hr.cs.aviion.tv.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.databinding.PosterItemBinding;
import hr.cs.aviion.AviionApplication;
import hr.cs.aviion.Finger;
import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.Remote;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.tv.details.TvSeriesDetailsActivity;
import hr.cs.aviion.tv.grid.TvEpgGridActivity;
import hr.cs.aviion.tv.home.tiles.HomeTileViewHolder;
import hr.cs.aviion.tv.recommendations.TvRecommendationsActivity;
import hr.cs.aviion.tv.videostore.TvVideostoreActivity;
import hr.hajduk.tv.R;

/** TV home: the server's home layout as tiles, each opening its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class TvHomeActivityTest {

    private TvHomeActivity home;

    private TvHomeActivity openHome() throws Exception {
        // The login's result handler asks the home to fetch its layout before opening it.
        AviionApplication.setFlag(true);
        home = LoggedIn.start(TvHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), TvHomeActivity.class));
        return home;
    }

    private static HomeTileViewHolder<?> tile(RecyclerView grid, HomeItem.TileType type) {
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            HomeTileViewHolder<?> holder = (HomeTileViewHolder<?>) grid.findViewHolderForAdapterPosition(i);
            if (holder.getItem().getTileType() == type) return holder;
        }
        throw new AssertionError("no " + type + " tile");
    }

    /** Opens the TV home (a 960x540 dp screen), presses the tile of this type and starts the screen it opens. */
    public static Activity openFromTile(HomeItem.TileType type) throws Exception {
        AviionApplication.setFlag(true);
        TvHomeActivity home = LoggedIn.start(TvHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), TvHomeActivity.class));
        assertTrue(Finger.tap(home, tile(home.findViewById(R.id.vertical_grid), type).itemView));
        LoggedIn.settle();
        return open(LoggedIn.next());
    }

    /** Starts the screen an intent names, as the system would. */
    public static Activity open(Intent intent) throws Exception {
        return LoggedIn.start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** On the parental PIN dialog: the profile's PIN, then Enter; gives the screen it opens. */
    private static Intent pin() throws Exception {
        View pin = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (int key : new int[] {KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_ENTER}) Remote.press(pin, key);
        LoggedIn.settle();
        return LoggedIn.next();
    }

    private static List<String> titles(List<GenericItem> items) {
        List<String> titles = new ArrayList<>();
        for (GenericItem item : items) titles.add(item.getTitle());
        return titles;
    }

    /** The titles of the items the screen's poster grid holds. */
    private static List<String> shown(Activity screen) {
        List<String> titles = new ArrayList<>();
        for (Object item : ((SelectableListAdapter<?, ?>) ((RecyclerView) screen.findViewById(R.id.vertical_grid)).getAdapter()).getItems()) {
            titles.add(item instanceof VideoStoreItem ? ((VideoStoreItem) item).getName()
                    : item instanceof Emission ? ((Emission) item).getTitle() : ((GenericItem) item).getTitle());
        }
        return titles;
    }

    /** Presses the grid's poster at this index: its details open and show the poster's title. */
    private static void posterOpensDetails(Activity screen, int index) throws Exception {
        View poster = ((RecyclerView) screen.findViewById(R.id.vertical_grid)).getChildAt(index);
        String title = ((TextView) poster.findViewById(R.id.generic_item_title)).getText().toString();
        assertTrue(Finger.tap(screen, poster));
        LoggedIn.settle();
        Activity details = open(LoggedIn.next());
        assertTrue(details.getClass().getSimpleName(), details.getClass().getSimpleName().matches("Tv.*DetailsActivity"));
        assertTrue(title, LoggedIn.texts(details).contains(title));
    }

    @Test
    public void recentlyWatchedAndRecommendationsOpenWithTheServersItems() throws Exception {
        ApiGateway api = LoggedIn.tv();
        // The recently watched tile opens the details of the item it shows (it turns to the next every 7 seconds):
        // its episode "Dolazak" is rated 12, so OK asks for the parental PIN before its series' details open.
        HomeTileViewHolder<?> tile = tile(openHome().findViewById(R.id.vertical_grid), HomeItem.TileType.RECENTLY_WATCHED);
        // Right along the first row to the tile's column, then down to it.
        for (int i = 0; i < 10 && Remote.focus(home) != tile.itemView; i++) {
            Remote.press(home, Remote.focus(home).getLeft() == tile.itemView.getLeft() ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        TextView shown = ((PosterItemBinding) ((SelectableListAdapter.BindingViewHolder<?>) tile).binding).subtitleText;
        for (int i = 0; i < 40 && !"Dolazak".contentEquals(shown.getText()); i++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Remote.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        LoggedIn.settle();
        assertNull(LoggedIn.next());
        Activity recent = open(pin());
        assertEquals(TvSeriesDetailsActivity.class, recent.getClass());
        assertFalse(Collections.disjoint(titles(api.getRecentlyWatched().execute()), LoggedIn.texts(recent)));

        // The server recommends the programmes starting in the next hours: the screen's list is the one before or after it opened.
        List<String> before = titles(api.getRecommendations().execute());
        Activity recommended = openFromTile(HomeItem.TileType.RECOMMENDATIONS);
        assertEquals(TvRecommendationsActivity.class, recommended.getClass());
        List<String> after = titles(api.getRecommendations().execute());
        assertTrue(shown(recommended) + " " + after, shown(recommended).equals(before) || shown(recommended).equals(after));

        // A poster rated for all ages opens its details (a rated one first asks for the PIN).
        posterOpensDetails(recommended, shown(recommended).indexOf("Bijeli val"));
    }

    @Test
    public void watchLaterAndRecordingsListTheServersItemsAndAPosterOpensDetails() throws Exception {
        ApiGateway api = LoggedIn.tv();
        Activity later = openFromTile(HomeItem.TileType.WATCH_LATER);
        List<String> names = new ArrayList<>();
        for (VideoStoreItem item : api.getWatchLater().execute().getVideoStoreItems()) names.add(item.getName());
        assertEquals(names, shown(later));
        posterOpensDetails(later, 0);

        Activity recordings = openFromTile(HomeItem.TileType.RECORDINGS);
        // The side menu's labels show whole, with their counts: "Spremljeno (2)".
        RecyclerView menu = recordings.findViewById(R.id.side_menu_list);
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView label = (TextView) menu.getChildAt(i);
            assertTrue(label.getText().toString(), label.getText().toString().matches(".+ \\(\\d+\\)"));
            assertEquals(1, label.getLineCount());
            assertTrue(label.getWidth() >= label.getPaint().measureText(label.getText().toString()));
        }
        posterOpensDetails(recordings, 0);
    }

    @Test
    public void showsTheServersTilesAndOpensWhatTheyStandFor() throws Exception {
        ApiGateway api = LoggedIn.tv();
        openHome();
        List<String> texts = LoggedIn.texts(home);
        RecyclerView grid = home.findViewById(R.id.vertical_grid);

        List<HomeItem.TileType> served = new ArrayList<>(), shown = new ArrayList<>();
        for (HomeItem item : api.getHomeItems().execute()) {
            if (item.getHomepageType() == HomeItem.HomepageType.TILE) served.add(item.getTileType());
        }
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            shown.add(((HomeTileViewHolder<?>) grid.findViewHolderForAdapterPosition(i)).getItem().getTileType());
        }
        assertEquals(served, shown);
        // The phone's tiles (downloads, notifications, sending content) are not on the TV's home.
        assertTrue(shown.toString(), Collections.disjoint(shown, Arrays.asList(HomeItem.TileType.OFFLINE_CATALOGUE,
                HomeItem.TileType.NOTIFICATION, HomeItem.TileType.SEND_CONTENT)));
        // "Serije" and "Preporučeno" show an item of their catalogue, not the empty message.
        for (HomeItem.TileType type : Arrays.asList(HomeItem.TileType.CUSTOM_CATALOGUE, HomeItem.TileType.RECOMMENDATIONS)) {
            HomeTileViewHolder<?> holder = tile(grid, type);
            List<String> names = new ArrayList<>();
            for (VideoStoreItem item : api.getCatalogueItems(holder.getItem().getContentIdentifier(), 1).execute().getVideoStoreItems()) names.add(item.getName());
            TextView item = ((PosterItemBinding) ((SelectableListAdapter.BindingViewHolder<?>) holder).binding).subtitleText;
            assertTrue(item.getText() + " of " + names, item.isShown() && names.contains(item.getText().toString()));
        }

        // The editors' choice tile holds the editors' picks, not its empty message.
        assertFalse(((PosterItemBinding) ((SelectableListAdapter.BindingViewHolder<?>) tile(grid, HomeItem.TileType.EDITORS_CHOICE)).binding).infoLayout.isShown());

        // The catalogue tile carries the name of the server's catalogue and opens that catalogue.
        HomeTileViewHolder<?> catalogue = tile(grid, HomeItem.TileType.CUSTOM_CATALOGUE);
        String id = catalogue.getItem().getContentIdentifier();
        assertTrue(texts.contains(api.getCatalogueItems(id, 1).execute().getName()));
        catalogue.itemView.performClick();
        Intent opened = LoggedIn.next();
        assertEquals(TvVideostoreActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(id, opened.getStringExtra("catalogReferenceId"));

        // The now-on-TV tile shows a programme on air, by the server's EPG, on one of the channels it names.
        List<String> onAir = new ArrayList<>();
        Date now = new Date();
        for (String channel : tile(grid, HomeItem.TileType.NOW_ON_TV).getItem().getContentIdentifier().split(",")) {
            for (Emission e : ChannelManager.getInstance().getChannelById(channel).getEpgList()) {
                if (!e.getTimeStart().after(now) && e.getTimeEnd().after(now)) onAir.add(e.getTitle());
            }
        }
        assertFalse(Collections.disjoint(onAir, texts));

        tile(grid, HomeItem.TileType.GUIDE).itemView.performClick();
        assertEquals(TvEpgGridActivity.class.getName(), LoggedIn.next().getComponent().getClassName());
    }

    @Test
    public void theEditorsChoiceTileShowsAPickAndOkOpensItsDetails() throws Exception {
        ApiGateway api = LoggedIn.tv();
        openHome();
        HomeTileViewHolder<?> editors = tile(home.findViewById(R.id.vertical_grid), HomeItem.TileType.EDITORS_CHOICE);
        for (int i = 0; i < 10 && Remote.focus(home) != editors.itemView; i++) Remote.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(editors.itemView, Remote.focus(home));
        // The tile shows one of the editors' picks (it turns to the next every 7 seconds); OK opens that pick's details.
        shadowOf(Looper.getMainLooper()).idle();
        TextView shown = ((PosterItemBinding) ((SelectableListAdapter.BindingViewHolder<?>) editors).binding).subtitleText;
        String title = shown.getText().toString();
        assertTrue(title, shown.isShown() && titles(api.getEditorsChoice().execute()).contains(title));
        Remote.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        LoggedIn.settle();
        Intent opened = LoggedIn.next();
        // A pick rated above all ages asks for the parental PIN first.
        if (opened == null) opened = pin();
        Activity details = open(opened);
        assertTrue(details.getClass().getSimpleName(), details.getClass().getSimpleName().matches("Tv.*DetailsActivity"));
        assertTrue(title, LoggedIn.texts(details).contains(title));
    }

    @Test
    public void thePromoTileOpensTheLinkOfThePictureItShows() throws Exception {
        LoggedIn.tv();
        AviionApplication.setFlag(true);
        home = Robolectric.buildActivity(TvHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), TvHomeActivity.class)).setup().get();
        // The promo tile shows its first picture (the sport package) as it appears, then turns to the next every 7 seconds.
        RecyclerView grid = null;
        for (int i = 0; i < 100 && (grid == null || grid.getChildCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            grid = home.findViewById(R.id.vertical_grid);
        }
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        HomeTileViewHolder<?> promo = tile(grid, HomeItem.TileType.PROMO);
        for (int i = 0; i < 20 && Remote.focus(home) != promo.itemView; i++) {
            Remote.press(home, Remote.focus(home).getLeft() == promo.itemView.getLeft() ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        Remote.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent link = LoggedIn.next();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString(), link.getData().getPath().endsWith("/selfcare/sport"));
    }

    @Test
    public void backAsksBeforeLeavingTheHome() throws Exception {
        LoggedIn.tv();
        openHome().onBackPressed();
        assertFalse(home.isFinishing());

        // The TV dialog lays out its own buttons: the one that says "exit".
        LoggedIn.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TranslationRegistry.translate("common.exit")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
