package hr.cs.aviion.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.cs.aviion.core.model.Channel;

@RunWith(RobolectricTestRunner.class)
public class ChannelAdapterTest {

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
        next.add(channel("Four"));

        assertEquals(1, adapter.getItemCount());
        assertSame(three, adapter.getItems().get(0));
    }
}
