package hr.cs.aviion.tv.live;

import static org.junit.Assert.assertEquals;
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
import hr.cs.aviion.tv.home.TvHomeActivity;
import hr.cs.aviion.ui.newplayer.PlayerActivity;
import hr.cs.aviion.ui.newplayer.PlayerActivityWithPip;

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
    public void theRemoteChoosesAChannelInThePlayersList() throws Exception {
        LoggedIn.tv();
        PlayerActivity player = play("home.menu.live_tv");
        String playing = player.getCurrentChannel().getName();
        // Down to the playing channel's row in the player's channel list, one row further, then OK.
        for (int i = 0; i < 8 && !shows(Remote.focus(player), playing); i++) {
            Remote.press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertTrue(String.valueOf(Remote.focus(player)), shows(Remote.focus(player), playing));
        Remote.press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        String chosen = null;
        for (Channel channel : ChannelManager.getInstance().getTvChannels()) {
            if (shows(Remote.focus(player), channel.getName())) chosen = channel.getName();
        }
        assertNotNull(chosen);
        Remote.press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        LoggedIn.settle();
        assertEquals(chosen, player.getCurrentChannel().getName());
    }

    private static boolean shows(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        if (view != null) view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}
