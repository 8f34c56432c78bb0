/*
 * Describes one image of a tile: its own ID, the owning tile's ID, an image type ID, and the
 * normal and click image URLs. It can be passed between Android components as a Parcelable, where
 * writeToParcel and the Parcel constructor must agree on field order, or kept through Java
 * serialization.
 */
package hr.cs.aviion.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TileImage implements Serializable, Parcelable, Comparable {
    private String clickImageUrl;
    private String imageUrl;
    private int tileId;
    private int id;
    private int imageTypeId;

    public TileImage() {
    }

    public String getClickImageUrl() {
        return clickImageUrl;
    }

    public int getId() {
        return id;
    }

    public int getImageTypeId() {
        return imageTypeId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getTileId() {
        return tileId;
    }

    public void setClickImageUrl(String clickImageUrl) {
        this.clickImageUrl = clickImageUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageTypeId(int imageTypeId) {
        this.imageTypeId = imageTypeId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTileId(int tileId) {
        this.tileId = tileId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the three ints first, then the two strings; the Parcel constructor depends on
        // this exact sequence, so a field added or moved here must be added or moved there too.
        dest.writeInt(this.id);
        dest.writeInt(this.tileId);
        dest.writeInt(this.imageTypeId);
        dest.writeString(this.clickImageUrl);
        dest.writeString(this.imageUrl);
    }

    // Reads in the same order as writeToParcel writes
    protected TileImage(Parcel in) {
        this.id = in.readInt();
        this.tileId = in.readInt();
        this.imageTypeId = in.readInt();
        this.clickImageUrl = in.readString();
        this.imageUrl = in.readString();
    }

    @Override
    public int compareTo(Object another) {
        return 0;
    }

    /**
     * Android finds this field by name when unparcelling, so it must stay public, static and named
     * CREATOR.
     */
    public static final Parcelable.Creator<TileImage> CREATOR = new Parcelable.Creator<TileImage>() {
        @Override
        public TileImage createFromParcel(Parcel source) {
            return new TileImage(source);
        }

        @Override
        public TileImage[] newArray(int size) {
            return new TileImage[size];
        }
    };

}
