package hr.cs.aviion.ui.newplayer;

import static org.junit.Assert.assertEquals;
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

/**
 * Job 11, zapping: a channel chosen in the player's channel list (which hands it to PlayerBaseFragment.playChannel)
 * becomes the player's item and current channel. The SDK has no licence, so neither channel plays.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelZapTest {

    @Test
    public void theChosenChannelReplacesThePlayingOne() throws Exception {
        LoggedIn.login();
        RecordingsActivity screen = LoggedIn.start(RecordingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecordingsActivity.class));
        PlaybackLauncher.playChannelById(screen, "hrt1");
        PlayerActivity player = LoggedIn.start(PlayerActivityWithPip.class, LoggedIn.next());
        assertEquals("hrt1", player.getCurrentChannel().getReferenceID());

        // The player's channel list shows on the phone; a finger on a row changes the channel.
        android.view.View row = LoggedIn.withText(player.getWindow().getDecorView(), "Nova TV");
        assertTrue(hr.cs.aviion.Finger.tap(player, row));
        LoggedIn.settle();
        assertEquals("nova", player.getControlsFragment().getPlayerItem().getKey());
        assertEquals("nova", player.getCurrentChannel().getReferenceID());
    }
}
