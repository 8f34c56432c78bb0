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
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Emission;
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
        // HRT 2 is not in marko's active favourite list (HRT 1, Nova TV), which the player's channel list shows.
        PlaybackLauncher.playChannelById(screen, "hrt2");
        PlayerActivity player = LoggedIn.start(PlayerActivityWithPip.class, LoggedIn.next());
        assertEquals("hrt2", player.getCurrentChannel().getReferenceID());

        // The player's channel list shows on the phone; a finger on a row changes the channel. The row is one whose
        // programme on air now is not geoblocked (a geoblocked one, as Nova TV's evening film, only warns).
        Channel chosen = null;
        for (Channel channel : ChannelManager.getInstance().getActiveFavouriteChannels()) {
            Emission now = ChannelManager.getInstance().getCurrentEmission(channel.getEpgList());
            if (chosen == null && now != null && !now.getGeoblocked()) chosen = channel;
        }
        android.view.View row = (android.view.View) LoggedIn.withText(player.getWindow().getDecorView(), chosen.getName()).getParent();
        assertTrue(hr.cs.aviion.Finger.tap(player, row));
        LoggedIn.settle();
        assertEquals(chosen.getReferenceID(), player.getControlsFragment().getPlayerItem().getKey());
        assertEquals(chosen.getReferenceID(), player.getCurrentChannel().getReferenceID());
    }
}
