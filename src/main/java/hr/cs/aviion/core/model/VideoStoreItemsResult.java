/*
 * Wraps a set of video-store results: an asset list, an optional catalogue list, a stated asset
 * count and, depending on the constructor used, either a name or the reference IDs of the last
 * watched episode and season. Every convenience constructor funnels into the three-argument list
 * constructor, which leaves the catalogue list null unless one is passed. The object is parcelled
 * with the name and references first, then both lists and the count, and the Parcel constructor
 * reads them back in that order.
 */
package hr.cs.aviion.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoStoreItemsResult implements Serializable, Parcelable {
    private ArrayList<VideoStoreItem> assetList;
    private ArrayList<VideoStoreItem> catalogueList;
    private int numberOfAssets;
    private String name;
    private String lastWatchedEpisodeReferenceId;
    private String lastWatchedSeasonReferenceId;

    public VideoStoreItemsResult() {
    }

    /**
     * Takes the count from list.size(), so list must not be null here; for a list of 5 entries,
     * numberOfAssets is 5.
     */
    public VideoStoreItemsResult(ArrayList<VideoStoreItem> list) {
        this(list, list.size());
    }

    /**
     * The count is supplied by the caller and is not checked against the list's length.
     */
    public VideoStoreItemsResult(ArrayList<VideoStoreItem> list, int noOfItems) {
        this(list, null, noOfItems);
    }

    /**
     * Sets the name after delegating, since the three-argument constructor has no name parameter.
     */
    public VideoStoreItemsResult(ArrayList<VideoStoreItem> list, int noOfItems, String name){
        this(list, null, noOfItems);
        this.name = name;
    }

    /**
     * Leaves name and catalogueList null; only the two last-watched references are added on top of
     * the asset list and count.
     */
    public VideoStoreItemsResult(ArrayList<VideoStoreItem> assetList, int noOfItems, String lastWatchedEpisodeReferenceId, String lastWatchedSeasonReferenceId) {
        this(assetList, null, noOfItems);
        this.lastWatchedEpisodeReferenceId = lastWatchedEpisodeReferenceId;
        this.lastWatchedSeasonReferenceId = lastWatchedSeasonReferenceId;
    }

    public VideoStoreItemsResult(ArrayList<VideoStoreItem> assetList,ArrayList<VideoStoreItem> catalogueList, int noOfItems) {
        this.assetList = assetList;
        this.catalogueList = catalogueList;
        this.numberOfAssets = noOfItems;
    }

    public ArrayList<VideoStoreItem> getCatalogueList() {
        return catalogueList;
    }

    public String getLastWatchedEpisodeReferenceId() {
        return lastWatchedEpisodeReferenceId;
    }

    public String getLastWatchedSeasonReferenceId() {
        return lastWatchedSeasonReferenceId;
    }

    public String getName() {
        return name;
    }

    public int getNumberOfAssets() {
        return numberOfAssets;
    }

    /**
     * Returns the asset list; the catalogue list is reachable only through getCatalogueList.
     */
    public ArrayList<VideoStoreItem> getVideoStoreItems() {
        return assetList;
    }

    public static final Parcelable.Creator<VideoStoreItemsResult> CREATOR = new Parcelable.Creator<VideoStoreItemsResult>() {
        public VideoStoreItemsResult createFromParcel(Parcel source) {
            return new VideoStoreItemsResult(source);
        }

        public VideoStoreItemsResult[] newArray(int size) {
            return new VideoStoreItemsResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order differs from the field declarations but matches the Parcel constructor, and that
     * match is what must be kept in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.lastWatchedEpisodeReferenceId);
        dest.writeString(this.lastWatchedSeasonReferenceId);
        dest.writeTypedList(this.assetList);
        dest.writeTypedList(this.catalogueList);
        dest.writeInt(this.numberOfAssets);
    }

    protected VideoStoreItemsResult(Parcel in) {
        this.name = in.readString();
        this.lastWatchedEpisodeReferenceId = in.readString();
        this.lastWatchedSeasonReferenceId = in.readString();
        this.assetList = in.createTypedArrayList(VideoStoreItem.CREATOR);
        this.catalogueList = in.createTypedArrayList(VideoStoreItem.CREATOR);
        this.numberOfAssets = in.readInt();
    }
}
