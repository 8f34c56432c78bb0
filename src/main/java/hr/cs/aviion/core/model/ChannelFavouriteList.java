/*
 * Models a named favourite list of channels: an ordered list of channel reference ID strings, plus
 * a name, a reference ID and three optional flags. writeToParcel fixes the parcel field order, and
 * the Parcel constructor, reached through CREATOR, reads the fields back in that same order.
 * Equality and hashing rest on the reference ID alone. The channel list is shared with callers as
 * is through its getter and setter, so edits on either side change this object.
 */
package hr.cs.aviion.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.lang3.BooleanUtils;

/**
 * Model that represents a named channel favourite list.
 * 
 */
public class ChannelFavouriteList implements Serializable, Parcelable {
    private String name;
    private String referenceID;
    /**
     * The flags are nullable. A null flag is written to a parcel as 0, so after a round trip it
     * reads back as false, not null.
     */
    private Boolean visibleOnAllDevices;
    private Boolean deleteEnabledByCustomer;
    private Boolean active;
    /**
     * The field initialiser runs before the Parcel constructor's body, so readFromParcel has an
     * existing list to fill in place.
     */
    private ArrayList<String> channelReferenceID = new ArrayList<String>();

    public ChannelFavouriteList(Parcel read) {
        readFromParcel(read);
    }

    /**
     * Empty constructor for ChannelFavoutiteList
     */
    public ChannelFavouriteList() {
    }

    /**
     * Populates object from parcel read
     * 
     * @param in {@link Parcel} read from
     */
    private void readFromParcel(Parcel in) {
        // The read order must match writeToParcel exactly: name, reference ID, visible,
        // delete-enabled, active, then channel IDs. Reordering either side shifts every later
        // value.
        this.name = in.readString();
        this.referenceID = in.readString();
        this.visibleOnAllDevices = (in.readByte() != 0);
        this.deleteEnabledByCustomer = (in.readByte() != 0);
        this.active = (in.readByte() != 0);
        in.readStringList(this.channelReferenceID);
    }

    /**
     * Adds a channel reference ID to the channelReferenceID list.
     * 
     * @param referenceID reference ID of the channel to add
     */
    public void addChannelReferenceID(String referenceID) {
        // The add is skipped without error when the list was set to null through
        // setChannelReferenceID. Duplicates are not checked, so adding "A" twice stores it twice.
        if (channelReferenceID != null) {
            this.channelReferenceID.add(referenceID);
        }
    }

    /**
     * Adds {@link ArrayList} of {@link String} to current list.
     * 
     * @param referenceIds {@link ArrayList} of {@link String} to add to current list.
     */
    public void addChannelReferenceIds(ArrayList<String> referenceIds) {
        this.channelReferenceID.addAll(referenceIds);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Boolean getActive() {
        // Unlike the other flag getters, this one never returns null: a null flag and a false flag
        // both give false.
        return BooleanUtils.isTrue(this.active);
    }

    /**
     * Returns the ChannelReferenceID ArrayList.
     */
    public ArrayList<String> getChannelReferenceID() {
        // Returns the live list, so a caller that adds or removes entries changes this object.
        return channelReferenceID;
    }

    public Boolean getDeleteEnabledByCustomer() {
        return deleteEnabledByCustomer;
    }

    public String getName() {
        return name;
    }

    public String getReferenceID() {
        return referenceID;
    }

    public Boolean getVisibleOnAllDevices() {
        return visibleOnAllDevices;
    }

    @Override
    public int hashCode() {
        return this.referenceID != null ? this.referenceID.hashCode() : 0;
    }

    /**
     * Removes a channel reference ID from the channelReferenceID list.
     * 
     * @param referenceID reference ID of the channel to remove
     */
    public void removeChannelReferenceID(String referenceID) {
        // List.remove(Object) drops only the first match, so if "A" was added twice, one copy
        // remains.
        if (channelReferenceID != null && channelReferenceID.contains(referenceID)) {
            this.channelReferenceID.remove(referenceID);
        }
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setChannelReferenceID(ArrayList<String> channelReferenceID) {
        // Stores the caller's list without copying it. Null is accepted, after which the single
        // add and remove methods do nothing.
        this.channelReferenceID = channelReferenceID;
    }

    public void setDeleteEnabledByCustomer(Boolean deleteEnabledByCustomer) {
        this.deleteEnabledByCustomer = deleteEnabledByCustomer;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReferenceID(String referenceID) {
        this.referenceID = referenceID;
    }

    public void setVisibleOnAllDevices(Boolean visibleOnAllDevices) {
        this.visibleOnAllDevices = visibleOnAllDevices;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.referenceID);
        dest.writeByte((byte) (BooleanUtils.isTrue(this.visibleOnAllDevices) ? 1 : 0));
        dest.writeByte((byte) (BooleanUtils.isTrue(this.deleteEnabledByCustomer) ? 1 : 0));
        dest.writeByte((byte) (BooleanUtils.isTrue(this.active) ? 1 : 0));
        dest.writeStringList(this.channelReferenceID);
    }

    public static final Parcelable.Creator<ChannelFavouriteList> CREATOR = new Parcelable.Creator<ChannelFavouriteList>() {
        @Override
        public ChannelFavouriteList createFromParcel(Parcel in) {
            return new ChannelFavouriteList(in);
        }

        @Override
        public ChannelFavouriteList[] newArray(int size) {
            return new ChannelFavouriteList[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ChannelFavouriteList)) {
            return false;
        }

        ChannelFavouriteList vf = (ChannelFavouriteList) o;
        String vfReferenceId = vf.referenceID;
        // Two lists with the same reference ID are equal even if their names or channels differ.
        // Two lists with null IDs are also equal.
        return (this.referenceID != null ? this.referenceID.equals(vfReferenceId) : vfReferenceId == null);

    }
}
