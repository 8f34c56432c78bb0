package hr.cs.aviion.ui.newplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.channelaction.PlaybackLauncher;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.ui.recordings.RecordingsActivity;
import hr.hajduk.tv.R;

/**
 * Job 11, zapping: a channel chosen in the player's channel list (which hands it to PlayerBaseFragment.playChannel)
 * becomes the player's item and current channel. The SDK has no licence, so neither channel plays.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ChannelZapTest {

    @Test
    public void theChosenChannelReplacesThePlayingOne() throws Exception {
        // The skin as the splash loads it: its control icons give the controls above the list their height.
        LoggedIn.tv();
        // The parental PIN was typed earlier in this session: no programme on air asks for it again.
        hr.cs.aviion.ui.common.RatingTracker.updateRating(18);
        RecordingsActivity screen = LoggedIn.start(RecordingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecordingsActivity.class));
        // HRT 2 (never geoblocked, outside the favourites that the player's list holds) plays.
        PlaybackLauncher.playChannelById(screen, "hrt2");
        PlayerActivity player = LoggedIn.start(PlayerActivityWithPip.class, LoggedIn.next());
        assertEquals("hrt2", player.getCurrentChannel().getReferenceID());

        // The player's channel list shows on the phone, its first row under none of the controls (the quality panel and
        // volume bar in player_controls_actions included) nor the list's dimmed panel (shown only with a mini guide);
        // a finger on it changes the channel.
        // Each row shows its number and, in place of the name, the channel's logo: HRT 1's row by its number.
        int hrt1 = 0;
        while (!"hrt1".equals(player.getChannelList().get(hrt1).getReferenceID())) hrt1++;
        android.view.View row = LoggedIn.withText(player.getWindow().getDecorView(), String.format(java.util.Locale.getDefault(), "%03d", hrt1 + 1));
        android.graphics.Rect at = hr.cs.aviion.Finger.onScreen((android.view.View) row.getParent());
        android.view.View logo = ((android.view.View) row.getParent()).findViewById(R.id.live_channel_item_logo);
        assertTrue(logo.isShown() && logo.getWidth() > 0 && hr.cs.aviion.Finger.onScreen(logo).right <= player.getWindow().getDecorView().getWidth());
        for (int id : new int[] {R.id.player_controls_wrapper, R.id.player_controls_actions, R.id.player_controls_buttons_layout_wrapper,
                R.id.player_live_controls_bar}) {
            assertFalse(android.graphics.Rect.intersects(at, hr.cs.aviion.Finger.onScreen(player.findViewById(id))));
        }
        assertTrue(hr.cs.aviion.Finger.tap(player, row));
        LoggedIn.settle();
        assertEquals("hrt1", player.getControlsFragment().getPlayerItem().getKey());
        assertEquals("hrt1", player.getCurrentChannel().getReferenceID());
    }
}
