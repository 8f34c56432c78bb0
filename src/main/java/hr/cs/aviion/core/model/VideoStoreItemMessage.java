/*
 * Carries a named list of video-store entries together with two parent references, a content
 * rating and an item count, and moves them through a Parcel. writeToParcel and the Parcel
 * constructor must handle the six fields in the same order. The list is rebuilt with
 * VideoStoreItem.CREATOR, so each entry goes through that class's own parcel code.
 */
package hr.cs.aviion.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoStoreItemMessage implements Serializable, Parcelable {
    private String assetCatalogueParentReferenceID;
    private String AssetPackageParentReferenceID;
    private String contentRating;
    private String name;
    /**
     * Stored separately from the list and never derived from it, so it can differ from
     * videostoreItemList.size().
     */
    private int numberOfItems;
    private ArrayList<VideoStoreItem> videostoreItemList;

    public String getAssetCatalogueParentReferenceID() {
        return assetCatalogueParentReferenceID;
    }

    public String getAssetPackageParentReferenceID() {
        return AssetPackageParentReferenceID;
    }

    public String getContentRating() {
        return contentRating;
    }

    public String getName() {
        return name;
    }

    public int getNumberOfItems() {
        return numberOfItems;
    }

    public ArrayList<VideoStoreItem> getVideostoreItemList() {
        return videostoreItemList;
    }

    public void setAssetCatalogueParentReferenceID(String assetCatalogueParentReferenceID) {
        this.assetCatalogueParentReferenceID = assetCatalogueParentReferenceID;
    }

    /**
     * Assigns without a this prefix because the field's capital first letter already keeps it
     * distinct from the parameter.
     */
    public void setAssetPackageParentReferenceID(String assetPackageParentReferenceID) {
        AssetPackageParentReferenceID = assetPackageParentReferenceID;
    }

    public void setContentRating(String contentRating) {
        this.contentRating = contentRating;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumberOfItems(int numberOfItems) {
        this.numberOfItems = numberOfItems;
    }

    public void setVideostoreItemList(ArrayList<VideoStoreItem> videostoreItemList) {
        this.videostoreItemList = videostoreItemList;
    }

    public static final Parcelable.Creator<VideoStoreItemMessage> CREATOR = new Parcelable.Creator<VideoStoreItemMessage>() {
        public VideoStoreItemMessage createFromParcel(Parcel source) {
            return new VideoStoreItemMessage(source);
        }

        public VideoStoreItemMessage[] newArray(int size) {
            return new VideoStoreItemMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is both references, rating, name, count, then the list; the Parcel constructor below
     * reads in exactly this sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.assetCatalogueParentReferenceID);
        dest.writeString(this.AssetPackageParentReferenceID);
        dest.writeString(this.contentRating);
        dest.writeString(this.name);
        dest.writeInt(this.numberOfItems);
        dest.writeTypedList(this.videostoreItemList);
    }

    protected VideoStoreItemMessage(Parcel in) {
        this.assetCatalogueParentReferenceID = in.readString();
        this.AssetPackageParentReferenceID = in.readString();
        this.contentRating = in.readString();
        this.name = in.readString();
        this.numberOfItems = in.readInt();
        // Each element is built through VideoStoreItem's Parcel constructor, nested items
        // included.
        this.videostoreItemList = in.createTypedArrayList(VideoStoreItem.CREATOR);
    }
}
