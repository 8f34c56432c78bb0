package hr.cs.aviion.ui.newplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import hr.cs.aviion.Finger;
import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.common.layout.RecyclerViewWithArrows;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.ui.home.ActivityHome;
import hr.cs.aviion.ui.home.ActivityHomeTest;
import hr.cs.aviion.ui.home.HomeTile;
import hr.hajduk.tv.R;

/**
 * The phone live player's programme pane: home -> the tile showing HRT 1 -> the HRT 1 row's arrow -> a card of the
 * strip -> the pane (EpgMiniDetailsFragment), from the pane's programme row to another programme, and the strip's arrow closing the pane.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class LiveProgrammePaneTest {

    @Test
    public void thePaneShowsTheRatedProgrammeAndTheOnePickedFromItsRow() throws Exception {
        LoggedIn.tv();
        ActivityHome home = LoggedIn.start(ActivityHome.class, new Intent(RuntimeEnvironment.getApplication(), ActivityHome.class));
        // The tile shows one channel's programme on air at a time, HRT 1's among them.
        HomeTile tile = ActivityHomeTest.tile(home, HomeItem.TileType.NOW_ON_TV);
        for (int i = 0; i < 10 && LoggedIn.withText(tile, "HRT 1") == null; i++) LoggedIn.settle();
        assertTrue(Finger.tap(home, tile));
        ActivityHomeTest.answerPin(home);
        PlayerActivity player = LoggedIn.start(PlayerActivityWithPip.class, LoggedIn.next());
        // a programme on air that is rated asks the PIN: declined, so playback does not start and the controls stay
        LoggedIn.settle();
        Dialog asked = ShadowDialog.getLatestDialog();
        if (asked != null && asked.isShowing()) assertTrue(Finger.tap(asked, ((AlertDialog) asked).getButton(DialogInterface.BUTTON_NEGATIVE)));
        assertEquals("hrt1", player.getCurrentChannel().getReferenceID());

        int hrt1 = 0;
        while (!"hrt1".equals(player.getChannelList().get(hrt1).getReferenceID())) hrt1++;
        View row = (View) LoggedIn.withText(player.getWindow().getDecorView(), String.format(java.util.Locale.getDefault(), "%03d", hrt1 + 1)).getParent();
        assertTrue(Finger.tap(player, row.findViewById(R.id.live_channel_item_arrow)));
        LoggedIn.settle();

        // The strip, moved as its arrows move it to HRT 1's 13:00 film (rated 12): its card asks the parental PIN, then the pane shows the film.
        ArrayList<Emission> guide = player.getCurrentChannel().getEpgList();
        int film = 0;
        while (!"12".equals(guide.get(film).getContentRating())) film++;
        RecyclerView strip = player.getControlsFragment().getLiveFragment().getBinding().epgList;
        strip.scrollToPosition(film);
        LoggedIn.settle();
        View card = LoggedIn.withText(strip, guide.get(film).getTitle());
        while (card.getParent() != strip) card = (View) card.getParent();
        assertTrue(Finger.tap(player, card));
        ActivityHomeTest.answerPin(player);
        View pane = player.findViewById(R.id.live_mini_epg_container);
        assertShown(pane, guide.get(film).getTitle());

        // The pane's programme row, scrolled to: its first card shows the next programme in the pane.
        RecyclerView programmes = ((RecyclerViewWithArrows) pane.findViewById(R.id.epg_bottom_recycler_container)).getRecyclerView();
        card = programmes.getChildAt(0);
        ActivityHomeTest.scrollTo(card);
        assertTrue(Finger.tap(player, card));
        LoggedIn.settle();
        assertShown(pane, guide.get(film + 1).getTitle());

        // The strip's collapse arrow, seen beside the pane, closes it.
        assertTrue(Finger.tap(player, player.findViewById(R.id.player_live_poster)));
        LoggedIn.settle();
        assertEquals(View.GONE, ((View) pane.getParent()).getVisibility());
        // the channel list shows again: a finger on another channel's row changes the channel (the PIN answered
        // when its programme on air is rated); while that programme is geoblocked, the playing channel stays
        int other = hrt1 == 0 ? 1 : 0;
        String otherId = player.getChannelList().get(other).getReferenceID();
        Emission onAir = hr.cs.aviion.core.helper.ChannelManager.getInstance().getCurrentEmission(player.getChannelList().get(other).getEpgList());
        if (onAir != null && onAir.getGeoblocked()) otherId = "hrt1";
        row = (View) LoggedIn.withText(player.getWindow().getDecorView(), String.format(java.util.Locale.getDefault(), "%03d", other + 1)).getParent();
        assertTrue(Finger.tap(player, row));
        ActivityHomeTest.answerPin(player);
        LoggedIn.settle();
        assertEquals(otherId, player.getCurrentChannel().getReferenceID());
    }

    /** The pane's details (not its row's cards) hold the title, and it lies in the pane once scrolled to. */
    private static void assertShown(View pane, String title) {
        View details = (View) pane.findViewById(R.id.epg_details_channel_icon).getParent();
        View label = LoggedIn.withText(details, title);
        assertTrue(title + " in the pane", label != null && label.isShown());
        // a finger scrolls the pane until the title's top is at the pane's top
        View wrapper = pane.findViewById(R.id.scroll_wrapper);
        wrapper.scrollBy(0, Finger.onScreen(label).top - Finger.onScreen(wrapper).top);
        Rect at = Finger.onScreen(label);
        assertTrue(title + " at " + at.toShortString(), at.height() > 0 && Finger.onScreen(pane).contains(at.centerX(), at.centerY()));
    }
}
