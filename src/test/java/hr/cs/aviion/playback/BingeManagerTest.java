package hr.cs.aviion.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import hr.cs.aviion.AviionApplication;
import hr.cs.aviion.channelaction.PlayerItemFactory;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.engine.Player;
import hr.cs.aviion.player.item.MediaItem;
import hr.cs.aviion.ui.newplayer.PlayerActivity;

/**
 * Binge watching in the player: the next episode follows at once, but after two episodes without a key
 * press the inactivity prompt comes first and the episode follows when it is answered.
 */
@RunWith(RobolectricTestRunner.class)
public class BingeManagerTest {

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @Test
    public void nextEpisodePlaysAndAfterTwoUnattendedOnesThePromptComesFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiGateway api = ((AviionApplication) app).getCloudService();
        Customer.setInstance((Customer) api.fetchCustomerByCredentials("marko", "marko123", "WIFI").execute());
        LoginHelper.performLogin(app, api);
        MediaItem first = PlayerItemFactory.createAssetItem(api.getAsset("ep-1-1").execute(), app);
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(app, PlayerActivity.class).putExtra("intent_player_item_to_play", (Parcelable) first)).setup().get();
        settle();
        Player player = activity.getPlaybackController();
        BingeManager binge = BingeManager.getInstance();

        binge.resetCounter();
        binge.playOrPrompt(activity, player, PlayerItemFactory.createAssetItem(api.getAsset("ep-1-2").execute(), app));
        settle();
        assertEquals("ep-1-2", player.getCurrentItem().getKey());

        // Each finished episode counts; the count after a key press starts with one skipped.
        binge.incrementCounter();
        binge.incrementCounter();
        binge.incrementCounter();
        binge.playOrPrompt(activity, player, PlayerItemFactory.createAssetItem(api.getAsset("ep-1-3").execute(), app));
        settle();
        assertEquals("ep-1-2", player.getCurrentItem().getKey());
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("ep-1-3", player.getCurrentItem().getKey());
    }
}
