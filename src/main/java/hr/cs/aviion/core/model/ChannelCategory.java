/*
 * Describes a channel category (reference ID, name, localized name, image path and color) and
 * carries it through a Parcel or Java serialization. Identity rests on referenceID alone: equals
 * and hashCode both use it, with null handled, so two categories whose IDs are both null count as
 * equal and each hash to 0. The Parcel constructor and writeToParcel share one fixed field order.
 */
package hr.cs.aviion.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ChannelCategory implements Serializable, Parcelable {

    /**
     * Package-private version ID checked by Java serialization. Changing it makes previously
     * serialized ChannelCategory data fail to load.
     */
    static final         long                   serialVersionUID = -2969053807431396777L;
    public static final  Parcelable.Creator<ChannelCategory> CREATOR = new Creator<ChannelCategory>() {
        @Override
        public ChannelCategory createFromParcel(Parcel in) {
            return new ChannelCategory(in);
        }

        @Override
        public ChannelCategory[] newArray(int size) {
            return new ChannelCategory[size];
        }
    };
    private String color;
    private String imagePath;
    private String localizedName;
    private String name;
    private String referenceID;

    public ChannelCategory() {
    }

    public String getColor() {
        return color;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChannelCategory)) return false;
        ChannelCategory that = (ChannelCategory) o;
        // A null-safe comparison: a null ID equals only another null ID.
        return referenceID != null ? referenceID.equals(that.referenceID) : that.referenceID == null;

    }

    @Override
    public int hashCode() {
        // Returns 0 for a null ID, which stays consistent with equals treating null IDs as equal.
        return referenceID != null ? referenceID.hashCode() : 0;
    }

    public void setColor(String color) {
        this.color = color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getLocalizedName() {
        return localizedName;
    }

    public String getName() {
        return name;
    }

    public String getReferenceID() {
        return referenceID;
    }

    /**
     * Sets the four given fields and leaves color null.
     */
    public ChannelCategory(String referenceID, String name, String localizedName, String imagePath) {
        this.referenceID = referenceID;
        this.name = name;
        this.localizedName = localizedName;
        this.imagePath = imagePath;
    }

    protected ChannelCategory(Parcel in) {
        // The read order (imagePath, localizedName, name, referenceID, color) must match
        // writeToParcel exactly.
        imagePath = in.readString();
        localizedName = in.readString();
        name = in.readString();
        referenceID = in.readString();
        color = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is the contract with the Parcel constructor above.
        dest.writeString(imagePath);
        dest.writeString(localizedName);
        dest.writeString(name);
        dest.writeString(referenceID);
        dest.writeString(color);
    }

    @Override
    public String toString() {
        // For example, ID "12" and localized name "Sport" give "12 - Sport". A null part is
        // printed as "null".
        return referenceID + " - " + localizedName;
    }
}
