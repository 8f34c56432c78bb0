/*
 * Drives the video store screen through its UI and checks both what it shows and what the API then
 * returns. openStore, tap and swipeUp are shared helpers, and tap is also used by
 * WatchLaterActivityTest. Each test starts from openStore and moves by tapping controls found by
 * their text, and tap calls LoggedIn.settle so posted work finishes before the next check. Effects
 * on the server side, such as a rating or a watch-later entry, are read back through the
 * activity's ApiGateway, and screens the app would open are caught as intents and started by hand.
 */
package hr.cs.aviion.ui.videostore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hr.cs.aviion.Finger;
import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.ui.common.BaseTabActivity;
import hr.cs.aviion.ui.home.ActivityHome;
import hr.cs.aviion.ui.newplayer.PlayerActivity;
import hr.hajduk.tv.R;

/**
 * The VIDEOSTORE tile's screen: the root catalogues (VODCatalogueGetGeneral) after the operator's watch-later tab are
 * the tabs, each showing its own films; a film's details rate it, add it to watch later and play it up to the player
 * SDK's licence refusal, while a film outside the account's packages is refused by the app.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoStoreActivityTest {

    /** The home's VIDEOSTORE tile tapped, and the screen it opens. */
    public static VideoStoreActivity openStore() throws Exception {
        ActivityHome home = LoggedIn.home();
        tap(home, home.getWindow().getDecorView(), TranslationRegistry.translate("home.menu.videostore"));
        // The tap only fires an intent; the store is started from that same intent below, so any
        // extras the home put in it reach the screen.
        Intent intent = LoggedIn.next();
        assertEquals(VideoStoreActivity.class.getName(), intent.getComponent().getClassName());
        return LoggedIn.start(VideoStoreActivity.class, intent);
    }

    /** Scrolls to the control showing text in the screen's content (a tile, a tab, a film's row, a button) and taps it. */
    public static void tap(Activity activity, View in, String text) throws InterruptedException {
        // withText may find a text view inside a row or a tab rather than the control itself, so
        // the loop below climbs to the first clickable ancestor, which is what gets tapped.
        View view = LoggedIn.withText(in, text);
        assertNotNull(text, view);
        while (!view.isClickable()) view = (View) view.getParent();
        // The rectangle is the view's own bounds in its own coordinates; with immediate set to
        // true, scrolling parents bring it into view at once, so rows below the fold can be
        // tapped.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        // The text is the assertion message, so a failed find or tap names the control it was
        // after.
        assertTrue(text, Finger.tap(activity, view));
        LoggedIn.settle();
    }

    /** A swipe up over a film's details: the poster above them folds away (the app bar's scroll flags). */
    public static View swipeUp(BaseTabActivity store) throws InterruptedException {
        ((AppBarLayout) ((ViewGroup) store.findViewById(R.id.coordinator_layout)).getChildAt(0)).setExpanded(false, false);
        // The line above collapses the app bar, the coordinator layout's first child, without
        // animation instead of by a real gesture; settle lets the layout catch up before
        // main_content is handed back as the area to search.
        LoggedIn.settle();
        return store.findViewById(R.id.main_content);
    }

    private static boolean shows(Activity activity, String text) {
        View view = LoggedIn.withText(activity.findViewById(R.id.main_content), text);
        // withText alone can find a view that is in the tree but hidden; isShown also requires the
        // view and every ancestor to be visible.
        return view != null && view.isShown();
    }

    @Test
    public void eachCatalogueTabShowsItsOwnFilms() throws Exception {
        VideoStoreActivity store = openStore();
        TabLayout tabs = store.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        // String.valueOf turns a null tab text into "null" instead of throwing, so a tab without a
        // title shows up in the list comparison.
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        // List equality checks order as well as content, so the watch-later tab has to come first.
        assertEquals(Arrays.asList("Gledaj kasnije", "Filmovi", "Serije", "Za djecu"), titles);

        // Each tab is checked both ways, with its own film shown and the other tab's film not
        // shown, so a tab that listed every film would fail.
        tap(store, tabs, "Za djecu");
        assertTrue(shows(store, "Mali galeb"));
        assertFalse(shows(store, "Posljednja utakmica"));
        tap(store, tabs, "Filmovi");
        assertTrue(shows(store, "Posljednja utakmica"));
        assertFalse(shows(store, "Mali galeb"));
    }

    @Test
    public void filmDetailsRateAndAddToWatchLater() throws Exception {
        VideoStoreActivity store = openStore();
        // The same ApiGateway is queried after the UI steps, so the asserts check what the server
        // now holds, not only what the screen shows.
        ApiGateway api = store.getApi();
        tap(store, store.findViewById(R.id.tabs), "Filmovi");
        tap(store, store.findViewById(R.id.main_content), "Ljeto na Marjanu");
        View details = swipeUp(store);

        tap(store, details, "Ocijeni");
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.rate_dialog_bar)).setRating(4);
        // The rating bar is set straight to 4, then the dialog's positive button sends it; the
        // check below expects reference id mov-3, the film opened above, to come back with a
        // customer rating of 4.0 within 0.01.
        assertTrue(Finger.tap(store, rate.getButton(DialogInterface.BUTTON_POSITIVE)));
        LoggedIn.settle();
        assertEquals(4.0, api.getAsset("mov-3").execute().getAssetRatingCustomer(), 0.01);

        tap(store, details, "Gledaj kasnije");
        List<String> later = new ArrayList<>();
        // Only reference ids are compared, and the full list is the message if mov-3 is missing.
        for (VideoStoreItem item : api.getWatchLater().execute().getVideoStoreItems()) later.add(item.getReferenceID());
        assertTrue(later.toString(), later.contains("mov-3"));
    }

    @Test
    public void aFilmOfTheDetailsListOpensItsDetails() throws Exception {
        VideoStoreActivity store = openStore();
        tap(store, store.findViewById(R.id.tabs), "Filmovi");
        tap(store, store.findViewById(R.id.main_content), "Ljeto na Marjanu");
        // The search is kept inside details_recycler_view_wrapper, so the tap lands on the entry
        // in that list.
        tap(store, swipeUp(store).findViewById(R.id.details_recycler_view_wrapper), "Bijeli val");
        assertEquals("Bijeli val", String.valueOf(store.getTitle()));
        // A fresh swipeUp is needed because the details reload for the newly opened film.
        assertNotNull(LoggedIn.withText(swipeUp(store), "White Wave"));
    }

    @Test
    public void aFilmPlaysUpToTheLicenceRefusal() throws Exception {
        VideoStoreActivity store = openStore();
        tap(store, store.findViewById(R.id.tabs), "Filmovi");
        tap(store, store.findViewById(R.id.main_content), "Bijeli val");
        tap(store, swipeUp(store), "Pokreni");
        // Pressing play fires an intent for PlayerActivity, which is started by hand below.
        Intent intent = LoggedIn.next();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The SDK refuses to start without its licence; the player answers with its error message.
        ShadowToast.reset();
        LoggedIn.start(PlayerActivity.class, intent);
        assertEquals(TranslationRegistry.translate("error.general.message"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFilmOutsideTheAccountsPackagesIsRefused() throws Exception {
        VideoStoreActivity store = openStore();
        tap(store, store.findViewById(R.id.tabs), "Za djecu");
        tap(store, store.findViewById(R.id.main_content), "Mali galeb");
        tap(store, swipeUp(store), "Pokreni");
        // For this film no intent is fired at all; a dialog with the not-subscribed message is
        // shown instead.
        assertNull(LoggedIn.next());
        AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(LoggedIn.withText(refusal.getWindow().getDecorView(), TranslationRegistry.translate("player.disabled.not_subscribed")));
    }
}
