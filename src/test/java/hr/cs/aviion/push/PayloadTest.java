/*
 * Builds Payload objects from string maps shaped like a push's data and checks which getter
 * receives referenceid for each action, and what survives a Parcel round trip. The payload helper
 * always puts title, action and referenceid and adds channelreferenceid only when it is given, so
 * a null argument means the key is absent rather than mapped to null.
 */
package hr.cs.aviion.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayloadTest {

    private static Payload payload(String action, String referenceId, String channelReferenceId) {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Goal!");
        data.put("action", action);
        data.put("referenceid", referenceId);
        // Leaving the key out, not storing null, covers a push that lacks the field.
        if (channelReferenceId != null) {
            data.put("channelreferenceid", channelReferenceId);
        }
        return new Payload(data);
    }

    @Test
    public void referenceIdGoesToTheFieldOfItsAction() {
        Payload vod = payload(Payload.ACTION_PLAY_VOD, "asset-1", null);
        assertEquals("asset-1", vod.getAssetReferenceId());
        assertNull(vod.getChannelReferenceId());

        Payload epg = payload(Payload.ACTION_OPEN_EPG_DETAILS, "epg-2", "ch-9");
        assertEquals("epg-2", epg.getEpgReferenceId());
        assertEquals("ch-9", epg.getChannelReferenceId());

        // With no channelreferenceid, a channel push takes its channel id from referenceid.
        assertEquals("ch-3", payload(Payload.ACTION_PLAY_CHANNEL, "ch-3", null).getChannelReferenceId());
        // An explicit channelreferenceid wins over referenceid for a channel push.
        assertEquals("ch-4", payload(Payload.ACTION_PLAY_CHANNEL, "ch-3", "ch-4").getChannelReferenceId());

        // An action matching no constant leaves all three id getters null, even though referenceid
        // is present.
        Payload unknown = payload("actionSomethingElse", "x-1", null);
        assertNull(unknown.getAssetReferenceId());
        assertNull(unknown.getEpgReferenceId());
        assertNull(unknown.getChannelReferenceId());
    }

    @Test
    public void parcelCarriesActionAndIdsOnly() {
        Parcel parcel = Parcel.obtain();
        payload(Payload.ACTION_OPEN_ASSET_DETAILS, "asset-5", null).writeToParcel(parcel, 0);
        // Rewinds to the start so createFromParcel reads what was just written rather than
        // starting from the end.
        parcel.setDataPosition(0);
        Payload copy = Payload.CREATOR.createFromParcel(parcel);
        // The copy's getters are called after the parcel is recycled, so they rely on values
        // already read out of it.
        parcel.recycle();

        assertEquals(Payload.ACTION_OPEN_ASSET_DETAILS, copy.getAction());
        assertEquals("asset-5", copy.getAssetReferenceId());
        // The title was in the map but comes back null, because it is not carried through the
        // parcel.
        assertNull(copy.getTitle());
    }
}
