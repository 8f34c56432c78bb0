package hr.cs.aviion.channelaction;

import hr.cs.aviion.LoggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import hr.cs.aviion.AviionApplication;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.async.skin.ChannelEpgTask;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.playback.LoginHelper;
import hr.cs.aviion.playback.PictureInPictureHelper;
import hr.cs.aviion.player.item.MediaItem;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.cs.aviion.ui.newplayer.PlayerActivity;
import hr.cs.aviion.ui.newplayer.PlayerActivityWithPip;
import hr.cs.aviion.ui.recordings.RecordingsActivity;

/**
 * The player jobs as the app starts them from a screen of a logged-in customer (marko, basic package):
 * live TV and zapping, radio, catch-up, picture-in-picture. The player SDK has no licence here, so the
 * stream itself never plays: the app shows its error.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackLauncherTest {

    private Application app;
    private BaseActivity screen;
    /** The names of the requests the app sends, as its HTTP log tells them. */
    private final LoggedIn.Requests log = new LoggedIn.Requests();
    private final List<String> sent = log.sent;

    @Before
    public void logIn() throws Exception {
        // Each test is a fresh start of the app on a phone that offers picture-in-picture.
        PictureInPictureHelper.setPipEnabled(true);
        PictureInPictureHelper.setActivityState(null, false);
        Logger.getLogger("").addHandler(log);
        app = RuntimeEnvironment.getApplication();
        ApiGateway api = ((AviionApplication) app).getCloudService();
        Customer.setInstance((Customer) api.fetchCustomerByCredentials("marko", "marko123", "WIFI").execute());
        LoginHelper.performLogin(app, api);
        screen = Robolectric.buildActivity(RecordingsActivity.class).setup().get();
    }

    @After
    public void stopListening() {
        Logger.getLogger("").removeHandler(log);
    }

    private PlayerActivity open(Intent intent) throws InterruptedException {
        @SuppressWarnings("unchecked")
        Class<? extends PlayerActivity> type = intent.getComponent().getClassName().equals(PlayerActivityWithPip.class.getName())
                ? PlayerActivityWithPip.class : PlayerActivity.class;
        PlayerActivity player = Robolectric.buildActivity(type, intent).setup().get();
        LoggedIn.settle();
        return player;
    }

    @Test
    public void aChannelOutsideTheSubscriptionsIsNotAuthorized() {
        MediaItem item = PlayerItemFactory.createChannelItem(ChannelManager.getInstance().getChannelById("sport"));
        assertFalse(new SessionAuthorizer(screen).play(item, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the refusal is shown", ShadowAlertDialog.getLatestDialog());
        assertNull(item.getToken());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void radioTileOpensTheRadioPlayerOnARadioChannelWhichAsksForItsSession() throws Exception {
        hr.cs.aviion.ui.home.ActivityHome home = LoggedIn.home();
        shadowOf(app).clearNextStartedActivities();
        // The person scrolls the home to the RADIO tile and taps it.
        android.view.View radio = LoggedIn.withText(home.getWindow().getDecorView(),
                hr.cs.aviion.core.common.TranslationRegistry.translate("home.menu.radio"));
        radio.requestRectangleOnScreen(new android.graphics.Rect(0, 0, radio.getWidth(), radio.getHeight()), true);
        LoggedIn.settle();
        assertTrue(hr.cs.aviion.Finger.tap(home, radio));
        LoggedIn.settle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("radio", intent.getStringExtra("open_channel_type"));
        // No radio channel listened to yet: the first radio channel.
        String ref = intent.getStringExtra("open_channel_reference_id");
        assertEquals(ChannelManager.getInstance().getRadioChannels().get(0).getReferenceID(), ref);
        sent.clear();
        PlayerActivity player = open(intent);
        assertEquals(ref, player.getCurrentChannel().getReferenceID());
        assertTrue(sent.toString(), sent.contains("AuthorizeSession"));

        // The station list shows the other station (the active favourites' radio), its name readable; a tap plays it.
        android.view.ViewGroup list = (android.view.ViewGroup) ((android.view.ViewGroup) player.findViewById(hr.hajduk.tv.R.id.player_radio_stack)).getChildAt(0);
        android.view.View tile = list.getChildAt(0);
        android.view.View name = tile.findViewById(hr.hajduk.tv.R.id.live_channel_item_name);
        assertTrue(name.isShown() && name.getHeight() >= ((android.widget.TextView) name).getLineHeight());
        String other = ChannelManager.getInstance().getRadioChannels().get(1).getReferenceID();
        assertTrue(hr.cs.aviion.Finger.tap(player, tile));
        LoggedIn.settle();
        assertEquals(other, player.getCurrentChannel().getReferenceID());
    }

    @Test
    public void theLivePlayerRefusesAChannelOutsideTheSubscriptionAndAsksForOneOutsideTheFavourites() throws Exception {
        // sport is in no package of marko's; hrt2 is in his package but not in his active favourites list.
        sent.clear();
        PlaybackLauncher.playChannelById(screen, "sport");
        PlayerActivity player = open(shadowOf(app).getNextStartedActivity());
        assertEquals("sport", player.getCurrentChannel().getReferenceID());
        assertNotNull("the refusal is shown", ShadowAlertDialog.getLatestDialog());
        assertFalse(sent.contains("AuthorizeSession"));
        player.finish();

        // The parental PIN was typed earlier in this session: HRT 2's rated evening programme doesn't ask for it again.
        hr.cs.aviion.ui.common.RatingTracker.updateRating(18);
        PlaybackLauncher.playChannelById(screen, "hrt2");
        player = open(shadowOf(app).getNextStartedActivity());
        assertEquals("hrt2", player.getCurrentChannel().getReferenceID());
        assertTrue(sent.toString(), sent.contains("AuthorizeSession"));
    }

    @Test
    public void radioChannelOpensThePlayerAsRadio() throws Exception {
        PlaybackLauncher.playChannel(screen, "hradio");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("radio", intent.getStringExtra("open_channel_type"));

        sent.clear();
        PlayerActivity player = open(intent);
        assertTrue(player.isRadioIntent());
        assertTrue(player.isRadio());
        assertNotNull(player.getControlsFragment().getRadioFragment());
        // The play request passed the rating check reaches the player: it asks for the stream's session.
        assertTrue(sent.toString(), sent.contains("AuthorizeSession"));
    }

    @Test
    public void thePlayersTrackDialogsCloseAsTheTurnedPlayerIsBuiltAgain() throws Exception {
        PlaybackLauncher.playChannel(screen, "hradio");
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        LoggedIn.settle();
        // Each dialog as its button opens it: the phone's languages, the TV controls' languages and quality.
        LanguageDialogFragment languages = new LanguageDialogFragment();
        languages.setPresenter(player.get().getPlaybackController());
        languages.show(player.get().getSupportFragmentManager(), "SubtitleAndAudioDialog");
        hr.cs.aviion.player.ui.LanguageDialog tvLanguages = new hr.cs.aviion.player.ui.LanguageDialog();
        tvLanguages.setTrackSelection(player.get().getPlaybackController());
        tvLanguages.show(player.get().getSupportFragmentManager(), "TvSubtitleAndAudioDialog");
        hr.cs.aviion.player.ui.QualityDialog quality = new hr.cs.aviion.player.ui.QualityDialog();
        quality.setQualities(hr.cs.aviion.playback.QualityFilter.filterQualities(player.get().getPlaybackController().getQualities()));
        quality.setListener(player.get().getPlaybackController());
        quality.show(player.get().getSupportFragmentManager(), "Quality");
        LoggedIn.settle();
        assertTrue(languages.getDialog().isShowing() && tvLanguages.getDialog().isShowing() && quality.getDialog().isShowing());
        // The phone is turned: the system builds the player and the dialogs it shows again.
        player.recreate();
        LoggedIn.settle();
        for (String tag : new String[] {"SubtitleAndAudioDialog", "TvSubtitleAndAudioDialog", "Quality"}) {
            assertNull(tag, player.get().getSupportFragmentManager().findFragmentByTag(tag));
        }
    }

    @Test
    public void pastProgrammePlaysAsCatchUpOnlyInsideTheChannelsWindow() throws Exception {
        Emission past = null;
        // The last day's programmes, as the guide loads a past day (today's has nothing over before 06:00).
        Date now = new Date();
        for (Emission e : new ChannelEpgTask(new Date(now.getTime() - 24 * 3600_000L), now, Collections.singletonList("hrt1"), null, false)
                .fetchEpg().response.getResult().get(0).getEpgList()) {
            // One for all ages: a rated one first asks for the parental PIN.
            if (e.getTimeEnd().before(new Date()) && "0".equals(e.getContentRating())) past = e;
        }
        assertNotNull(past);
        PlaybackLauncher.recordEmission(past, screen);
        LoggedIn.settle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        MediaItem item = intent.getParcelableExtra("intent_player_item_to_play");
        assertEquals("historicEPG", item.getTitle());
        assertEquals(past.getReferenceID(), item.getKey());
        sent.clear();
        open(intent);
        assertTrue(sent.contains("AuthorizeSession"));

        // hrt1 keeps 72 hours of programmes
        long hour = 3600_000L;
        past.setTimeStart(new Date(System.currentTimeMillis() - 74 * hour));
        past.setTimeEnd(new Date(System.currentTimeMillis() - 73 * hour));
        PlaybackLauncher.recordEmission(past, screen);
        LoggedIn.settle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void leavingTheLivePlayerShrinksItToPictureInPictureWhichTheLauncherCloses() throws Exception {
        PlaybackLauncher.playChannelById(screen, "hrt1");
        PlayerActivityWithPip player = (PlayerActivityWithPip) open(shadowOf(app).getNextStartedActivity());

        player.onUserLeaveHint();
        assertTrue(PictureInPictureHelper.isInPipMode());
        assertEquals(player, PictureInPictureHelper.getActivity());

        PlaybackLauncher.closePipPlayer();
        assertFalse(PictureInPictureHelper.isInPipMode());
        assertNull(PictureInPictureHelper.getActivity());
    }
}
