/*
 * Pairs a channel reference id with the list of event reference ids blocked on that channel, and
 * moves both through a Parcel. The writer and the constructor share one order: channel id first,
 * then the list.
 */
package hr.cs.aviion.core.model.generic;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GeoblockedItem implements Serializable, Parcelable {
    private ArrayList<String> blockedEventReferenceIds;
    private String channelReferenceId;

    public GeoblockedItem() {

    }

    /**
     * Returns the stored list itself, typed as List, so changes made by the caller show up in this
     * object.
     */
    public List<String> getBlockedEventReferenceIds() {
        return blockedEventReferenceIds;
    }

    public String getChannelReferenceId() {
        return channelReferenceId;
    }

    public void setBlockedEventReferenceIds(ArrayList<String> blockedEventReferenceIds) {
        this.blockedEventReferenceIds = blockedEventReferenceIds;
    }

    public void setChannelReferenceId(String channelReferenceId) {
        this.channelReferenceId = channelReferenceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as read back in GeoblockedItem(Parcel)
        dest.writeString(this.channelReferenceId);
        dest.writeStringList(this.blockedEventReferenceIds);
    }

    protected GeoblockedItem(Parcel in) {
        this.channelReferenceId = in.readString();
        // createStringArrayList rebuilds an ArrayList from what writeStringList wrote, and gives
        // null back for a list that was written as null.
        this.blockedEventReferenceIds = in.createStringArrayList();
    }

    public static final Creator<GeoblockedItem> CREATOR = new Creator<GeoblockedItem>() {
        @Override
        public GeoblockedItem createFromParcel(Parcel source) {
            return new GeoblockedItem(source);
        }

        @Override
        public GeoblockedItem[] newArray(int size) {
            return new GeoblockedItem[size];
        }
    };
}
