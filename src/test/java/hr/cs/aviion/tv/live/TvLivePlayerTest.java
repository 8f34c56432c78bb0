package hr.cs.aviion.tv.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hr.cs.aviion.AviionApplication;
import hr.cs.aviion.Finger;
import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.Remote;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.tv.home.TvHomeActivity;
import hr.cs.aviion.ui.newplayer.PlayerActivity;
import hr.cs.aviion.ui.newplayer.PlayerActivityWithPip;
import hr.cs.aviion.ui.newplayer.adapters.EpgAdapter2;

/** Jobs 11 and 12 on TV: "TV uživo" and the radio from the TV home play their channel up to the SDK's licence refusal. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class TvLivePlayerTest {

    private final LoggedIn.Requests log = new LoggedIn.Requests();
    private final List<String> sent = log.sent;

    @After
    public void stopListening() {
        Logger.getLogger("").removeHandler(log);
    }

    /** Opens the TV home and presses the entry titled by the text key; returns the player it opens. */
    static PlayerActivity play(String key) throws Exception {
        String text = TranslationRegistry.translate(key);
        AviionApplication.setFlag(true);
        TvHomeActivity home = LoggedIn.start(TvHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), TvHomeActivity.class));
        View entry = LoggedIn.withText(home.getWindow().getDecorView(), text);
        assertNotNull(text + " in " + LoggedIn.texts(home), entry);
        while (!entry.isClickable()) entry = (View) entry.getParent();
        assertTrue(Finger.tap(home, entry));
        LoggedIn.settle();
        Intent opened = LoggedIn.next();
        if (opened == null) {
            // A programme rated above all ages is on air at this hour: the TV asks for the parental PIN
            // first, and the profile's PIN (ProfilesGet) plays it.
            View pin = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            for (int digit : new int[] {KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4}) {
                Remote.press(pin, digit);
            }
            // Down to the dialog's buttons, right to OK, OK.
            String ok = TranslationRegistry.translate("common.button.ok");
            for (int i = 0; i < 10 && !shows(pin.findFocus(), ok); i++) {
                Remote.press(pin, shows(pin.findFocus(), TranslationRegistry.translate("common.button.cancel")) ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_DOWN);
            }
            Remote.press(pin, KeyEvent.KEYCODE_DPAD_CENTER);
            LoggedIn.settle();
            opened = LoggedIn.next();
        }
        Class<? extends PlayerActivity> type = opened.getComponent().getClassName().equals(PlayerActivityWithPip.class.getName())
                ? PlayerActivityWithPip.class : PlayerActivity.class;
        PlayerActivity player = Robolectric.buildActivity(type, opened).setup().get();
        LoggedIn.settle();
        return player;
    }

    @Test
    public void liveTvPlaysTheFirstChannelUpToTheLicenceRefusal() throws Exception {
        LoggedIn.tv();
        Logger.getLogger("").addHandler(log);
        PlayerActivity player = play("home.menu.live_tv");
        assertEquals(ChannelManager.getInstance().getTvChannels().get(0).getReferenceID(), player.getCurrentChannel().getReferenceID());
        assertTrue(sent.toString(), sent.contains("AuthorizeSession"));
        // The SDK refuses without its licence, and the player says so.
        assertEquals(TranslationRegistry.translate("error.general.message"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void radioPlaysTheLastRadioChannelUpToTheLicenceRefusal() throws Exception {
        LoggedIn.tv();
        // A first start has no last radio channel: the tile hands in the first one.
        String radio = ChannelManager.getInstance().getRadioChannels().get(0).getReferenceID();
        Logger.getLogger("").addHandler(log);
        PlayerActivity player = play("home.menu.radio");
        assertTrue(player.isRadio());
        assertEquals(radio, player.getCurrentChannel().getReferenceID());
        assertTrue(sent.toString(), sent.contains("AuthorizeSession"));
        assertEquals(TranslationRegistry.translate("error.general.message"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theRemoteChoosesAChannelInThePlayersList() throws Exception {
        LoggedIn.tv();
        // HRT 2 was watched last; it is not in marko's active favourite list (HRT 1, Nova TV), which the player lists.
        ChannelManager.getInstance().setLastTvChannelId(RuntimeEnvironment.getApplication(), "hrt2");
        PlayerActivity player = play("home.menu.live_tv");
        assertEquals("hrt2", player.getCurrentChannel().getReferenceID());
        // Down into the player's channel list, along it to a row whose programme on air is not geoblocked (Nova TV's
        // evening film is: choosing it only warns), then OK.
        List<Channel> rows = player.getChannelList();
        int chosen = -1;
        for (int row = rows.size() - 1; row >= 0; row--) {
            hr.cs.aviion.core.model.Emission now = ChannelManager.getInstance().getCurrentEmission(rows.get(row).getEpgList());
            if (now != null && !now.getGeoblocked()) chosen = row;
        }
        // Each row shows its number and, in place of the name, the channel's logo.
        for (int i = 0; i < 12 && !shows(Remote.focus(player), number(chosen)); i++) {
            int at = -1;
            for (int row = 0; row < rows.size(); row++) if (shows(Remote.focus(player), number(row))) at = row;
            Remote.press(player, at == -1 || at < chosen ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
        }
        assertTrue(String.valueOf(Remote.focus(player)), shows(Remote.focus(player), number(chosen)));
        // The row is drawn: inside the part of the list that is not cut off by its padding.
        View list = player.findViewById(hr.hajduk.tv.R.id.live_tv_channel_list);
        android.graphics.Rect shown = Finger.onScreen(list);
        if (((android.view.ViewGroup) list).getClipToPadding()) shown.inset(0, list.getPaddingTop(), 0, list.getPaddingBottom());
        assertTrue(shown + " " + Finger.onScreen(Remote.focus(player)), shown.contains(Finger.onScreen(Remote.focus(player))));
        // The row's logo, laid out once loaded, is drawn inside the row (the channel's name is hidden for it).
        LoggedIn.settle();
        android.graphics.Rect logo = Finger.onScreen(Remote.focus(player).findViewById(hr.hajduk.tv.R.id.live_channel_item_logo));
        assertTrue(logo + " in " + Finger.onScreen(Remote.focus(player)), logo.width() > 0 && Finger.onScreen(Remote.focus(player)).contains(logo));
        Remote.press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        LoggedIn.settle();
        assertEquals(rows.get(chosen).getName(), player.getCurrentChannel().getName());
        // RIGHT opens the row's programme strip (given the focus here: whether DOWN from the actions reaches it depends
        // on the hour). Along it to its first programme, at its left edge: DOWN from it keeps the focus on a view inside
        // the window (not the phone's floating buttons nor the actions panel's volume bar below it).
        Remote.press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        LoggedIn.settle();
        androidx.recyclerview.widget.RecyclerView strip = player.findViewById(hr.hajduk.tv.R.id.player_bottom_list);
        assertTrue(strip.requestFocus());
        for (int i = 0; i < 200 && strip.getChildAdapterPosition(Remote.focus(player)) > 0; i++) {
            Remote.press(player, KeyEvent.KEYCODE_DPAD_LEFT);
            // At its first programmes the strip loads the day before (within the EPG days available).
            if (strip.getChildAdapterPosition(Remote.focus(player)) == 0) LoggedIn.settle();
        }
        assertEquals(0, strip.getChildAdapterPosition(Remote.focus(player)));
        Remote.press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        View root = player.getWindow().getDecorView();
        android.graphics.Rect focused = Finger.onScreen(Remote.focus(player));
        assertTrue(Remote.focus(player) + " " + focused, new android.graphics.Rect(0, 0, root.getWidth(), root.getHeight()).contains(focused));
    }

    @Test
    public void aProgrammeOfTheStripOpensItsOwnDetails() throws Exception {
        LoggedIn.tv();
        PlayerActivity player = play("home.menu.live_tv");
        // HRT 1's programme strip; LEFT along it to one of the first four programmes (none rated) of a day before today,
        // which the strip loads as its first cards come into view.
        androidx.recyclerview.widget.RecyclerView strip = firstChannelsStrip(player);
        List<Emission> cards = ((EpgAdapter2) strip.getAdapter()).getItems();
        java.util.Date today = new org.joda.time.LocalDate().toDate();
        for (int i = 0; i < 40; i++) {
            java.util.Date start = cards.get(strip.getChildAdapterPosition(Remote.focus(player))).getTimeStart();
            if (start.before(today) && new org.joda.time.DateTime(start).getHourOfDay() < 13) break;
            Remote.press(player, KeyEvent.KEYCODE_DPAD_LEFT);
        }
        LoggedIn.settle();
        Emission card = cards.get(strip.getChildAdapterPosition(Remote.focus(player)));
        assertTrue(card + " " + card.getTimeStart(), card.getTimeStart().before(today));
        // OK on the card: the details show that programme's day and hours.
        Remote.press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        LoggedIn.settle();
        View details = player.getSupportFragmentManager().findFragmentByTag("EPGDetailsFragment").getView();
        for (String text : new String[] {hr.cs.aviion.core.helper.DateHelper.formatDate(card.getTimeStart()),
                hr.cs.aviion.core.helper.DateHelper.formatTimeRange(card.getTimeStart(), card.getTimeEnd())}) {
            assertNotNull(text + " in " + LoggedIn.texts(player), LoggedIn.withText(details, text));
        }
    }

    @Test
    public void rightAlongTheStripGoesProgrammeByProgrammeToItsLastCard() throws Exception {
        LoggedIn.tv();
        PlayerActivity player = play("home.menu.live_tv");
        // HRT 1's programme strip; along it to the programme on air.
        androidx.recyclerview.widget.RecyclerView strip = firstChannelsStrip(player);
        List<Emission> cards = ((EpgAdapter2) strip.getAdapter()).getItems();
        Emission at = cards.get(strip.getChildAdapterPosition(Remote.focus(player)));
        for (int i = 0; i < 40 && !ChannelManager.getInstance().isAiring(at); i++) {
            Remote.press(player, at.getTimeStart().after(new java.util.Date()) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT);
            at = cards.get(strip.getChildAdapterPosition(Remote.focus(player)));
        }
        // RIGHT to the strip's last card: each card's programme starts where the one before ended, and there RIGHT stays.
        for (int i = 0; i < 40; i++) {
            Remote.press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
            Emission next = cards.get(strip.getChildAdapterPosition(Remote.focus(player)));
            if (next == at) break;
            assertEquals(at.getTitle() + " then " + next.getTitle(), at.getTimeEnd(), next.getTimeStart());
            at = next;
        }
        assertEquals(cards.get(cards.size() - 1), at);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theRemoteChoosesTheOtherStationInTheRadioPlayer() throws Exception {
        LoggedIn.tv();
        PlayerActivity player = play("home.menu.radio");
        // The station list, the playing station's name, its buttons and stop all lie inside the window.
        View root = player.getWindow().getDecorView();
        for (View v : new View[] {LoggedIn.withText(root, player.getCurrentChannel().getName()), LoggedIn.withText(root, "Hajduk Radio"),
                player.findViewById(hr.hajduk.tv.R.id.play_epg_button), player.findViewById(hr.hajduk.tv.R.id.rate_button), player.findViewById(hr.hajduk.tv.R.id.stop_button)}) {
            android.graphics.Rect at = Finger.onScreen(v);
            assertTrue(v + " " + at, v.isShown() && at.height() > 0 && new android.graphics.Rect(0, 0, root.getWidth(), root.getHeight()).contains(at));
        }
        // Record and stop each show their own picture from the operator's skin (a missing one is the same warning sign).
        View record = ((android.view.ViewGroup) player.findViewById(hr.hajduk.tv.R.id.player_controls_layout)).getChildAt(0);
        assertFalse(drawn(record.findViewById(hr.hajduk.tv.R.id.button)).sameAs(drawn(player.findViewById(hr.hajduk.tv.R.id.stop_button).findViewById(hr.hajduk.tv.R.id.button))));
        // The list has the remote's focus on the other station (the favourites' radio): OK plays it.
        View station = (View) LoggedIn.withText(root, "Hajduk Radio").getParent().getParent();
        for (int i = 0; i < 4 && Remote.focus(player) != station; i++) Remote.press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(station, Remote.focus(player));
        Remote.press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        LoggedIn.settle();
        assertEquals("hradio", player.getCurrentChannel().getReferenceID());
    }

    private static android.graphics.Bitmap drawn(View view) {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    /** DOWN to the channel list's first row (HRT 1), RIGHT opens its programme strip, which takes the focus. */
    private static androidx.recyclerview.widget.RecyclerView firstChannelsStrip(PlayerActivity player) throws Exception {
        for (int i = 0; i < 12 && !shows(Remote.focus(player), number(0)); i++) Remote.press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        Remote.press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        LoggedIn.settle();
        androidx.recyclerview.widget.RecyclerView strip = player.findViewById(hr.hajduk.tv.R.id.player_bottom_list);
        assertTrue(strip.requestFocus());
        return strip;
    }

    private static String number(int row) {
        return String.format(java.util.Locale.getDefault(), "%03d", row + 1);
    }

    private static boolean shows(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        if (view != null) view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}
