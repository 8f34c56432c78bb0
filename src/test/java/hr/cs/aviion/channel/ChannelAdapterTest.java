/*
 * Checks that ChannelAdapter.setChannels replaces its tiles with a new list. One test shows that
 * the adapter does not follow later changes to the list it was handed. The other test places the
 * adapter in a horizontal RecyclerView inside a set-up activity and counts the laid-out children
 * before and after a shorter list arrives.
 */
package hr.cs.aviion.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hr.cs.aviion.core.model.Channel;

@RunWith(RobolectricTestRunner.class)
public class ChannelAdapterTest {

    /**
     * Builds a Channel with only a name set, which is enough to tell tiles apart by identity.
     */
    private static Channel channel(String name) {
        Channel channel = new Channel();
        channel.setName(name);
        return channel;
    }

    @Test
    public void setChannelsReplacesTilesAndIgnoresLaterChangesToTheGivenList() {
        ArrayList<Channel> first = new ArrayList<>();
        first.add(channel("One"));
        first.add(channel("Two"));
        ChannelAdapter adapter = new ChannelAdapter(first);

        ArrayList<Channel> next = new ArrayList<>();
        Channel three = channel("Three");
        next.add(three);
        adapter.setChannels(next);
        // This channel is added after setChannels: if the adapter held this same list, the count
        // below would be 2.
        next.add(channel("Four"));

        assertEquals(1, adapter.getItemCount());
        // assertSame checks identity, so the channel object itself is kept even though later
        // changes to the list are not seen.
        assertSame(three, adapter.getItems().get(0));
    }

    /**
     * Measures and lays out the row at exactly 2000 by 400 pixels, so children are created without
     * waiting for a frame; the first count of 3 shows that the width fits all three tiles.
     */
    private static void layOut(RecyclerView row) {
        row.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 2000, 400);
    }

    @Test
    public void aShorterListLeavesOnlyItsTilesInTheRow() {
        ArrayList<Channel> first = new ArrayList<>();
        first.add(channel("One"));
        first.add(channel("Two"));
        first.add(channel("Three"));
        ChannelAdapter adapter = new ChannelAdapter(first);
        // setup() takes the activity through create, start and resume, so the row gets attached to
        // a window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView row = new RecyclerView(activity);
        row.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        row.setAdapter(adapter);
        activity.setContentView(row);
        layOut(row);
        assertEquals(3, row.getChildCount());

        ArrayList<Channel> next = new ArrayList<>();
        next.add(channel("Four"));
        adapter.setChannels(next);
        // The row has to be laid out again after setChannels before its child count reflects the
        // single remaining tile.
        layOut(row);
        assertEquals(1, row.getChildCount());
    }
}
