/*
 * Logs the customer in through the application's cloud service and checks that no Cast session
 * exists. It then builds a live channel's MediaItem, converts it into the receiver's MediaInfo for
 * a given session id, and converts that MediaInfo back into an item. The customer instance is set
 * and performLogin runs before anything reads a channel or the customer's id.
 */
package hr.cs.aviion.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.google.android.gms.cast.MediaInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hr.cs.aviion.AviionApplication;
import hr.cs.aviion.channelaction.PlayerItemFactory;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.playback.LoginHelper;
import hr.cs.aviion.player.item.MediaItem;

/**
 * Casting a live channel: without a Cast device the app stays local, and the media info the receiver
 * would get is built from the channel, its programme and the session, and read back into the item.
 */
@RunWith(RobolectricTestRunner.class)
public class CastMediaConverterTest {

    @Test
    public void liveChannelBecomesTheReceiversMediaInfoAndBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiGateway api = ((AviionApplication) app).getCloudService();
        // execute() runs the credentials request synchronously, and the cast shows that its result
        // is not typed as Customer here.
        Customer.setInstance((Customer) api.fetchCustomerByCredentials("marko", "marko123", "WIFI").execute());
        LoginHelper.performLogin(app, api);
        // With no Cast device, the manager reports no connection, so the conversion below is
        // checked without a receiver.
        assertFalse(CastManager.getInstance().isCastConnected());

        Channel channel = ChannelManager.getInstance().getChannelById("hrt1");
        MediaItem item = PlayerItemFactory.createChannelItem(channel);
        CastMediaConverter converter = new CastMediaConverter();
        // The session id given here comes back as sessionId in the custom data.
        MediaInfo info = converter.loadMediaInfo(app, item, "s-42");

        // The content id carries the item's poster, not a stream address, and toMediaItem reads
        // the poster back from it.
        assertEquals(item.getPoster(), info.getContentId());
        assertEquals(MediaInfo.STREAM_TYPE_LIVE, info.getStreamType());
        JSONObject data = info.getCustomData();
        assertEquals("hrt1", data.getString("referenceId"));
        assertEquals("live", data.getString("type"));
        assertEquals("s-42", data.getString("sessionId"));
        assertEquals("c-1001", data.getString("userId"));
        assertEquals(channel.getIcon(), data.getString("channelLogoUrl"));
        // The first epgEvents entry is the programme that ChannelManager finds running now in the
        // channel's EPG list.
        assertEquals(ChannelManager.getInstance().getCurrentEmission(channel.getEpgList()).getReferenceID(),
                data.getJSONArray("epgEvents").getJSONObject(0).getString("id"));

        // toMediaItem restores the key from referenceId and the title from the type value "live".
        MediaItem back = converter.toMediaItem(info);
        assertEquals("hrt1", back.getKey());
        assertEquals("live", back.getTitle());
        assertEquals(item.getPoster(), back.getPoster());
    }
}
