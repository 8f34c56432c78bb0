/*
 * These tests check that the home screen shows a tile for each TILE-type home item from login and
 * that a finger can open each tile's screen. collect walks the window's views and gathers each
 * HomeTile that carries an item; tile picks one by type and scrolls it into the middle of its
 * ScrollView, and tapTile taps it and reads the started intent through LoggedIn.next. If no intent
 * is there yet, tapTile settles and answers a PIN dialog before trying again. Other screens' tests
 * reuse the public static helpers, such as answerPin, assertRowShown and handedOn.
 */
package hr.cs.aviion.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import hr.cs.aviion.Finger;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.VideoStoreHelper;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.model.WeatherCity;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.core.ui.PosterView;
import hr.cs.aviion.playback.LoginHelper;
import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.ui.common.DetailsActivity;
import hr.cs.aviion.ui.grid.EpgGridActivity;
import hr.cs.aviion.ui.notification.ActivityNotification;
import hr.cs.aviion.ui.offline.ActivityOfflineCatalogue;
import hr.cs.aviion.ui.ugc.SendContentActivity;
import hr.hajduk.tv.R;

/** Job 9: the phone home shows a tile for each home item the server lays out, and a finger opens each tile's screen. */
@RunWith(RobolectricTestRunner.class)
public class ActivityHomeTest {

    @Test
    public void homeShowsTheServerTilesAndEachTileOpensItsScreen() throws Exception {
        LoggedIn.login();
        ActivityHome home = LoggedIn.start(ActivityHome.class, new Intent(RuntimeEnvironment.getApplication(), ActivityHome.class));

        List<HomeTile> tiles = new ArrayList<>();
        // Tiles are gathered from the whole window, so tiles outside the visible area count too.
        collect(home.getWindow().getDecorView(), tiles);
        List<HomeItem.TileType> shown = new ArrayList<>();
        for (HomeTile tile : tiles) shown.add(tile.item.getTileType());
        // Only types are compared, so two items of the same type are satisfied by a single shown
        // tile.
        for (HomeItem item : LoginHelper.homeItems) {
            if (item.getHomepageType() == HomeItem.HomepageType.TILE) {
                assertTrue(item.getTileType() + " shown in " + shown, shown.contains(item.getTileType()));
            }
        }
        // the recordings and messages tiles say what they open
        assertTrue(LoggedIn.withText(tile(home, HomeItem.TileType.RECORDINGS), TranslationRegistry.translate("home.tile.recordings.title")).isShown());
        assertTrue(LoggedIn.withText(tile(home, HomeItem.TileType.MESSAGES), TranslationRegistry.translate("home.tile.messages.title")).isShown());

        List<String> opened = new ArrayList<>();
        // Each tile is scrolled to and tapped, a PIN is answered if one is asked, and every intent
        // started since is drained until LoggedIn.next returns null; intents without a component
        // are skipped.
        for (HomeTile tile : tiles) {
            scrollTo(tile);
            assertTrue(tile.item.getTileType() + " reached by a finger", Finger.tap(home, tile));
            answerPin(home);
            for (Intent next = LoggedIn.next(); next != null; next = LoggedIn.next()) {
                if (next.getComponent() != null) opened.add(next.getComponent().getClassName());
            }
        }
        // These four screens must be among those opened; other screens may be opened as well.
        assertTrue(opened.toString(), opened.contains(EpgGridActivity.class.getName()));
        assertTrue(opened.toString(), opened.contains(ActivityOfflineCatalogue.class.getName()));
        assertTrue(opened.toString(), opened.contains(ActivityNotification.class.getName()));
        assertTrue(opened.toString(), opened.contains(SendContentActivity.class.getName()));
    }

    @Test
    public void weatherTileShowsTheServersWeatherAndMarketingTileItsZonesImage() throws Exception {
        ActivityHome home = LoggedIn.home();
        List<WeatherCity> cities = home.getApi().getWeather().execute();
        HomeTile weather = tile(home, HomeItem.TileType.WEATHER);
        // With three cities and city 2 shown, a tap must show (2 + 1) % 3 = 0, wrapping to the
        // first.
        int city = shownCity(weather, cities);
        // A temperature of 18 must show as "18°C".
        assertTrue(LoggedIn.withText(weather, cities.get(city).getTemperature() + "\u00B0C").isShown());
        assertTrue(LoggedIn.withText(weather, TranslationRegistry.translate(cities.get(city).getWeatherKey())).isShown());
        // a finger moves the tile to the next city
        assertTrue(Finger.tap(home, weather));
        assertEquals((city + 1) % cities.size(), shownCity(weather, cities));

        HomeTile marketing = tile(home, HomeItem.TileType.MARKETING);
        // The marketing image is checked only after LoggedIn.settle.
        LoggedIn.settle();
        // one of the zone's images, drawn by the stand-in, shows in the tile
        Drawable image = ((PosterView) marketing.findViewById(R.id.marketingImage)).getPosterView().getDrawable();
        assertTrue(String.valueOf(image), image != null && image.getIntrinsicWidth() > 0 && image.getIntrinsicHeight() > 0);
        assertTrue(marketing.isShown() && marketing.getHeight() > 0);
    }

    @Test
    public void promoTileOpensItsFilmsDetails() throws Exception {
        ActivityHome home = LoggedIn.home();
        List<String> films = new ArrayList<>();
        for (VideoStoreItem film : tile(home, HomeItem.TileType.PROMO).item.getContents()) films.add(film.getName());
        Intent intent = tapTile(home, HomeItem.TileType.PROMO);
        assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
        List<String> texts = LoggedIn.texts(LoggedIn.start(DetailsActivity.class, intent));
        // The test passes when at least one of the promo tile's film names is among the details
        // screen's texts.
        assertFalse(films + " in " + texts, Collections.disjoint(films, texts));
    }

    /**
     * Returns the index of the first city whose name view exists, is shown and has a height, so
     * names that are laid out but collapsed don't count; it fails when none qualifies.
     */
    private static int shownCity(HomeTile weather, List<WeatherCity> cities) {
        for (int i = 0; i < cities.size(); i++) {
            View name = LoggedIn.withText(weather, cities.get(i).getCityName());
            if (name != null && name.isShown() && name.getHeight() > 0) return i;
        }
        throw new AssertionError("no city shown");
    }

    /** The home tile of the given type, scrolled to. */
    public static HomeTile tile(ActivityHome home, HomeItem.TileType type) {
        // Returns the first tile of the type in view-tree order, scrolled to, and fails when no
        // tile of that type carries an item.
        List<HomeTile> tiles = new ArrayList<>();
        collect(home.getWindow().getDecorView(), tiles);
        for (HomeTile tile : tiles) {
            if (tile.item.getTileType() == type) {
                scrollTo(tile);
                return tile;
            }
        }
        throw new AssertionError(type + " tile not shown");
    }

    /** Taps the home tile of the given type (scrolled to first) and returns the screen it starts. */
    public static Intent tapTile(ActivityHome home, HomeItem.TileType type) throws InterruptedException {
        assertTrue(type + " reached by a finger", Finger.tap(home, tile(home, type)));
        Intent next = LoggedIn.next();
        // When the tap started nothing, the tap's work is settled and any PIN asked for is
        // answered; the second read may still give null.
        if (next == null) {
            // some tiles load their screen's items from the server first
            LoggedIn.settle();
            answerPin(home);
            next = LoggedIn.next();
        }
        return next;
    }

    /** A rated film first asks the parental PIN: the customer types it on the dialog's pad and confirms. */
    public static void answerPin(Activity activity) throws InterruptedException {
        // Idling the main looper lets a dialog posted by the tap appear before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Without a showing dialog that holds the key pad there is nothing to answer, and the
        // method returns at once.
        View pad = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.amazon_keyboard);
        if (pad == null) return;
        // Each digit's text is found on the pad, then the climb reaches the nearest clickable
        // ancestor, since the text view itself may not take the tap.
        for (char key : "1234".toCharArray()) {
            View button = LoggedIn.withText(pad, String.valueOf(key));
            while (!button.isClickable()) button = (View) button.getParent();
            assertTrue(Finger.tap(activity, button));
        }
        assertTrue(Finger.tap(activity, ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)));
        LoggedIn.settle();
    }

    /** The titles of the list a screen handed on to the details it opened. */
    public static List<String> handedOn() {
        List<String> titles = new ArrayList<>();
        // Every stored result is cast to GenericItem, so any other type fails with a
        // ClassCastException.
        for (Object item : VideoStoreHelper.getVideoStoreResults()) titles.add(((GenericItem) item).getTitle());
        return titles;
    }

    /** The row, scrolled to, lies in the window with a height, where a finger can reach it. */
    public static void assertRowShown(Activity activity, String title) {
        View row = LoggedIn.withText(activity.getWindow().getDecorView(), title);
        assertTrue(title + " shown", row != null && row.isShown());
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        // a finger scrolls the list until the row's top is at the list's top
        RecyclerView list = (RecyclerView) row.getParent();
        // A row whose top is at 900 in a list whose top is at 200 scrolls the list by 700.
        list.scrollBy(0, Finger.onScreen(row).top - Finger.onScreen(list).top);
        Rect r = Finger.onScreen(row);
        // The row needs a size and its centre above the window's bottom edge.
        assertTrue(title + " row at " + r.toShortString(), r.height() > 0 && r.width() > 0
                && r.centerY() < activity.getWindow().getDecorView().getHeight());
    }

    /** Scrolls what holds the view until the view's centre is in the middle of it, as a finger would. */
    public static void scrollTo(View view) {
        // The walk stops at the first ancestor held directly by a ScrollView; if there is none,
        // nothing scrolls.
        for (View p = view; p.getParent() instanceof View; p = (View) p.getParent()) {
            if (p.getParent() instanceof ScrollView) {
                ScrollView scroll = (ScrollView) p.getParent();
                int[] at = new int[2], in = new int[2];
                view.getLocationInWindow(at);
                scroll.getLocationInWindow(in);
                // A view at y 1500, 200 high, in a ScrollView at y 100 and 1000 high scrolls by
                // 1500 + 100 − 100 − 500 = 1000.
                scroll.scrollBy(0, at[1] + view.getHeight() / 2 - in[1] - scroll.getHeight() / 2);
                return;
            }
        }
    }

    private static void collect(View view, List<HomeTile> into) {
        // A tile with an item is added without searching inside it, while a HomeTile without an
        // item is searched like any other group.
        if (view instanceof HomeTile && ((HomeTile) view).item != null) {
            into.add((HomeTile) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), into);
        }
    }
}
