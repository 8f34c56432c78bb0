package hr.cs.aviion.tv.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.Remote;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.tv.home.TvHomeActivityTest;
import hr.cs.aviion.ui.common.RatingTracker;

/**
 * A series from the store's "Serije": the remote moves from its details down to the seasons and episodes and chooses an episode.
 * A film from "Filmovi": its details show again after the player, and its player's watch later button shows the film in watch later and takes OK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class TvSeriesDetailsActivityTest {

    /** Presses the keys in the window whose decor view is given, and answers the texts of the view that then has the focus. */
    private static String press(View window, int... keys) throws Exception {
        for (int key : keys) Remote.press(window, key);
        return text(window.findFocus());
    }

    /** The last text shown under the view. */
    private static String text(View view) {
        String text = view instanceof TextView && view.isShown() ? ((TextView) view).getText().toString() : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String inner = text(((ViewGroup) view).getChildAt(i));
            if (!inner.isEmpty()) text = inner;
        }
        return text;
    }

    @Test
    public void theRemoteReachesTheSeasonsAndChoosesAnEpisode() throws Exception {
        LoggedIn.tv();
        RatingTracker.setRating(0); // nothing unlocked yet, as on a fresh start
        Activity store = TvHomeActivityTest.openFromTile(HomeItem.TileType.VIDEOSTORE);
        View window = store.getWindow().getDecorView();
        for (int i = 0; i < 4 && !"Serije".equals(press(window, KeyEvent.KEYCODE_DPAD_DOWN)); i++) ;
        press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        LoggedIn.settle();
        assertEquals("Kuća na rivi", press(window, KeyEvent.KEYCODE_DPAD_RIGHT));
        press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        LoggedIn.settle();

        // The series is rated 12: the remote types the parental PIN and moves down to "U redu".
        View pin = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        press(pin, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4);
        assertEquals("U redu", press(pin, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        press(pin, KeyEvent.KEYCODE_DPAD_CENTER);
        LoggedIn.settle();
        Activity details = TvHomeActivityTest.open(LoggedIn.next());
        assertEquals(TvSeriesDetailsActivity.class, details.getClass());
        window = details.getWindow().getDecorView();

        assertEquals("Pokreni", press(window));
        assertEquals("Sezona 1", press(window, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals("Sezona 2", press(window, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(window.findFocus().getGlobalVisibleRect(new Rect()));
        press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        LoggedIn.settle();
        assertEquals("Povratak", press(window, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals("Fjera", press(window, KeyEvent.KEYCODE_DPAD_RIGHT));
        press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        LoggedIn.settle();
        assertTrue(LoggedIn.withText(window, "Ljeto na rivi donosi nova poznanstva.").isShown());
    }

    @Test
    public void aFilmsDetailsShowAgainAfterThePlayer() throws Exception {
        LoggedIn.tv();
        Activity store = TvHomeActivityTest.openFromTile(HomeItem.TileType.VIDEOSTORE);
        View window = store.getWindow().getDecorView();
        for (int i = 0; i < 4 && !"Filmovi".equals(press(window, KeyEvent.KEYCODE_DPAD_DOWN)); i++) ;
        press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        LoggedIn.settle();
        assertEquals("Bijeli val", press(window, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT));
        press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        LoggedIn.settle();
        Intent opened = LoggedIn.next();
        ActivityController<? extends Activity> details = Robolectric.buildActivity(
                Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup();
        LoggedIn.settle();
        window = details.get().getWindow().getDecorView();
        // The description has room beside the poster from the first open.
        assertTrue(LoggedIn.withText(window, "Dokumentarni film o stoljeću kluba s Poljuda.").getHeight() > 0);

        // "Pokreni" starts the player (the SDK refuses without its licence); BACK there returns to the
        // details, which resume with their bottom list of posters.
        assertEquals("Pokreni", press(window, KeyEvent.KEYCODE_DPAD_UP));
        press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        LoggedIn.settle();
        Intent play = LoggedIn.next();
        details.pause().stop();
        Activity player = TvHomeActivityTest.open(play);
        Remote.press(player, KeyEvent.KEYCODE_BACK);
        assertTrue(player.isFinishing());
        shadowOf(details.get()).receiveResult(play, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        details.restart().start().resume();
        LoggedIn.settle();
        assertEquals("Pokreni", press(window, KeyEvent.KEYCODE_DPAD_UP));
    }

    @Test
    public void theFilmPlayersWatchLaterButtonShowsItsListAndTakesOk() throws Exception {
        LoggedIn.tv();
        Activity store = TvHomeActivityTest.openFromTile(HomeItem.TileType.VIDEOSTORE);
        View window = store.getWindow().getDecorView();
        for (int i = 0; i < 4 && !"Filmovi".equals(press(window, KeyEvent.KEYCODE_DPAD_DOWN)); i++) ;
        press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        LoggedIn.settle();
        assertEquals("Bijeli val", press(window, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT));
        press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        LoggedIn.settle();
        window = TvHomeActivityTest.open(LoggedIn.next()).getWindow().getDecorView();
        // "Pokreni" starts the player; the SDK refuses without its licence, so its session holds no item.
        assertEquals("Pokreni", press(window, KeyEvent.KEYCODE_DPAD_UP));
        press(window, KeyEvent.KEYCODE_DPAD_CENTER);
        LoggedIn.settle();
        Activity player = TvHomeActivityTest.open(LoggedIn.next());
        // Bijeli val is in marko's watch later list, and the watch later button shows it. RIGHT from "Više opcija"
        // to that button, then OK.
        View watchLater = player.findViewById(hr.hajduk.tv.R.id.watch_later_button);
        assertTrue(watchLater.isSelected());
        for (int i = 0; i < 6 && Remote.focus(player) != watchLater; i++) Remote.press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(watchLater, Remote.focus(player));
        Remote.press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(watchLater.isSelected());
    }
}
