package hr.cs.aviion.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.channelaction.PlaybackLauncher;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.ui.newplayer.PlayerActivity;
import hr.cs.aviion.ui.newplayer.PlayerControlsFragment;
import hr.cs.aviion.ui.newplayer.adapters.BingeVideoStoreAdapter;
import hr.cs.aviion.ui.videostore.VideoStoreActivity;
import hr.hajduk.tv.R;

/**
 * Job 18: a series opened in the video store gives BingeManager its seasons and the episodes after the chosen one
 * (SeriesGetDetails), and the player shows those as its binge list with a next episode to play. The player SDK has
 * no licence, so the episode itself never plays (its error clears the player's current item); the list doesn't
 * depend on that.
 */
@RunWith(RobolectricTestRunner.class)
public class BingeManagerTest {

    private static List<String> ids(List<VideoStoreItem> items) {
        List<String> ids = new ArrayList<>();
        for (VideoStoreItem item : items) ids.add(item.getReferenceID());
        return ids;
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void theEpisodesAfterThePlayedOneBecomeThePlayersBingeList() throws Exception {
        ApiGateway api = LoggedIn.login();
        VideoStoreActivity store = LoggedIn.start(VideoStoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoStoreActivity.class));
        store.loadItemsAndOpen("ser-1", "Kuća na rivi");
        LoggedIn.settle();
        // The stand-in's series ser-1: seasons ser-1-s1 (ep-1-1..3) and ser-1-s2; the details open at episode 1.
        assertEquals(Arrays.asList("ser-1-s1", "ser-1-s2"), ids(BingeManager.getInstance().getRecommendations()));
        assertEquals(Arrays.asList("ep-1-2", "ep-1-3"), ids(BingeManager.getInstance().getVideoStoreItems()));

        // Episode 1 is rated 12: the adult profile's PIN lets it open the player.
        PlaybackLauncher.playAsset(api.getAsset("ep-1-1").execute(), store);
        LoggedIn.settle();
        AlertDialog pin = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(pin.getWindow().getDecorView()).setText("1234");
        pin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoggedIn.settle();
        PlayerActivity player = LoggedIn.start(PlayerActivity.class, LoggedIn.next());

        PlayerControlsFragment controls = player.getControlsFragment().getVodFragment();
        RecyclerView list = controls.getView().findViewById(R.id.player_controls_binge_container);
        assertEquals(Arrays.asList("ep-1-2", "ep-1-3"), ids(((BingeVideoStoreAdapter) list.getAdapter()).getItems()));
        assertTrue(controls.extraPresenter.hasNextItem());
    }
}
