/*
 * Holds the fields of one push message, read by key from the FCM data map. The generic
 * "referenceid" goes to the asset, channel or EPG reference depending on the action. It is
 * Parcelable so it can travel in intents, but only the action and the three reference ids are
 * parcelled. A static current payload can be set by callers, and PushHelper.launchPayload clears
 * it once its activity starts.
 */
package hr.cs.aviion.push;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public class Payload implements Parcelable, Serializable
{

    /**
     * Keys of the FCM data map; PushHelper.buildBundle and toDataMap use the same strings as
     * bundle keys, so a payload can be rebuilt from notification extras.
     */
    protected static final String TITLE = "title";
    protected static final String BODY = "body";
    protected static final String ACTION = "action";
    protected static final String REFERENCE_ID = "referenceid";
    protected static final String CHANNEL_REFERENCE_ID = "channelreferenceid";
    protected static final String IMAGE_URL = "imageurl";
    /**
     * Action values that PushHelper.createIntent and toEntity switch on; any other action string
     * produces no intent and no reference id.
     */
    public static final String ACTION_OPEN_AOD_DETAILS = "actionOpenAodDetails";
    public static final String ACTION_OPEN_ASSET_DETAILS = "actionOpenAssetDetails";
    public static final String ACTION_PLAY_AOD = "actionPlayAod";
    public static final String ACTION_PLAY_VOD = "actionPlayVod";
    public static final String ACTION_PLAY_CHANNEL = "actionPlayChannel";
    public static final String ACTION_OPEN_EPG_DETAILS = "actionOpenEPGDetails";

    /**
     * Process-wide pending payload: a single value shared by all callers and replaced on each
     * setCurrent.
     */
    private static Payload current;

    private String action = null;
    private String assetReferenceId = null;
    private String epgReferenceId = null;
    private String channelReferenceId = null;

    private String title;
    private String body;
    private String imageUrl;

    public static void setCurrent(Payload payload)
    {
        current = payload;
    }

    public static Payload getCurrent()
    {
        return current;
    }

    private Payload()
    {
    }

    String getTitle()
    {
        return title;
    }

    String getBody()
    {
        return body;
    }

    public String getAction()
    {
        return action;
    }

    String getAssetReferenceId()
    {
        return assetReferenceId;
    }

    String getEpgReferenceId()
    {
        return epgReferenceId;
    }

    public String getChannelReferenceId()
    {
        return channelReferenceId;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    /**
     * A null map leaves every field null. Each key is read on its own, and a missing key leaves
     * its field null.
     */
    public Payload(Map<String, String> map)
    {
        if (map == null)
        {
            return;
        }

        if (map.containsKey(TITLE))
        {
            this.title = map.get(TITLE);
        }

        if (map.containsKey(BODY))
        {
            this.body = map.get(BODY);
        }

        if (map.containsKey(ACTION))
        {
            this.action = map.get(ACTION);
        }

        // Depends on action having been read above: with no action, or an action not listed below,
        // the reference id is dropped.
        if (map.containsKey(REFERENCE_ID))
        {
            if (action != null)
            {
                switch (action)
                {
                    case ACTION_OPEN_ASSET_DETAILS:
                    case ACTION_OPEN_AOD_DETAILS:
                    case ACTION_PLAY_AOD:
                    case ACTION_PLAY_VOD:
                        assetReferenceId = map.get(REFERENCE_ID);
                        break;
                    case ACTION_PLAY_CHANNEL:
                        this.channelReferenceId = map.get(REFERENCE_ID);
                        break;
                    case ACTION_OPEN_EPG_DETAILS:
                        this.epgReferenceId = map.get(REFERENCE_ID);
                        break;
                }
            }
        }

        // Read after referenceid, so it wins: {action=actionPlayChannel, referenceid=A,
        // channelreferenceid=B} ends with channelReferenceId B.
        if (map.containsKey(CHANNEL_REFERENCE_ID))
        {
            this.channelReferenceId = map.get(CHANNEL_REFERENCE_ID);
        }

        if (map.containsKey(IMAGE_URL))
        {
            this.imageUrl = map.get(IMAGE_URL);
        }
    }

    @Override
    public String toString()
    {
        return "Payload { " +
            "action=" + action + ", " +
            "assetReferenceId='" + assetReferenceId + "', " +
            "epgReferenceId='" + epgReferenceId + "', " +
            "channelReferenceId='" + channelReferenceId + "' " +
            '}';
    }

    @Override public int describeContents()
    {
        return 0;
    }

    /**
     * Order must match the Parcel constructor below. Title, body and imageUrl are not written, so
     * they come back null after a round trip through a Parcel.
     */
    @Override public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(action);
        dest.writeString(assetReferenceId);
        dest.writeString(epgReferenceId);
        dest.writeString(channelReferenceId);
    }

    Payload(Parcel in)
    {
        this.action = in.readString();
        this.assetReferenceId = in.readString();
        this.epgReferenceId = in.readString();
        this.channelReferenceId = in.readString();
    }

    public static final Parcelable.Creator<Payload> CREATOR =
        new Parcelable.Creator<Payload>()
        {
            @Override
            public Payload createFromParcel(Parcel in)
            {
                return new Payload(in);
            }

            @Override
            public Payload[] newArray(int size)
            {
                return new Payload[size];
            }
        };
}
