/*
 * Represents one search hit: it extends Emission with a result type, poster paths, package lists
 * and viewing flags, and is Parcelable so it can pass between Android components. Its Parcel
 * format is Emission's fields first, handled by super.writeToParcel and super(in), followed by
 * this class's own fields in a fixed order that the write and read sides must share. As in
 * Profile, the nullable Boolean flags read as false through BooleanUtils.isTrue when unset.
 */
package hr.cs.aviion.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.apache.commons.lang3.BooleanUtils;

public class SearchResultItem extends Emission implements Parcelable {
    /**
     * These are the expected values of type, but the setter does not check against them.
     */
    public static final String TYPE_ASSET = "asset";
    public static final String TYPE_VOD = "vod";
    public static final String TYPE_SERIES = "series";
    public static final String TYPE_EPG = "epg";
    private String type;
    private Boolean scrubbingDisabled;
    private Boolean watched;
    private Boolean rented;
    /**
     * Public as well as exposed through accessors, so code can change these either directly or
     * through the setters.
     */
    public String posterLandscape;
    public String posterPortrait;
    public List<String> assetPackageNames;
    public List<String> assetPackageReferenceIDs;

    public SearchResultItem() {}

    public List<String> getAssetPackageNames() {
        return this.assetPackageNames;
    }

    public List<String> getAssetPackageReferenceIDs() {
        return this.assetPackageReferenceIDs;
    }

    public String getPosterLandscape() {
        return this.posterLandscape;
    }

    public String getPosterPortrait() {
        return this.posterPortrait;
    }

    public Boolean getRented() {
        return BooleanUtils.isTrue(this.rented);
    }

    public Boolean getScrubbingDisabled() {
        return BooleanUtils.isTrue(this.scrubbingDisabled);
    }

    public String getType() {
        return this.type;
    }

    public Boolean getWatched() {
        return BooleanUtils.isTrue(this.watched);
    }

    public void setAssetPackageNames(List<String> assetPackageNames) {
        this.assetPackageNames = assetPackageNames;
    }

    public void setAssetPackageReferenceIDs(List<String> assetPackageReferenceIDs) {
        this.assetPackageReferenceIDs = assetPackageReferenceIDs;
    }

    public void setPosterLandscape(String posterLandscape) {
        this.posterLandscape = posterLandscape;
    }

    public void setPosterPortrait(String posterPortrait) {
        this.posterPortrait = posterPortrait;
    }

    public void setRented(Boolean rented) {
        this.rented = rented;
    }

    public void setScrubbingDisabled(Boolean scrubbingDisabled) {
        this.scrubbingDisabled = scrubbingDisabled;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWatched(Boolean watched) {
        this.watched = watched;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields must come first, because the Parcel constructor calls super(in)
        // before reading anything of its own.
        super.writeToParcel(dest, flags);
        dest.writeString(this.type);
        // writeValue keeps a null flag distinct from false across the round trip, unlike
        // PlayItem's byte encoding, and readValue gives that null back.
        dest.writeValue(this.scrubbingDisabled);
        dest.writeValue(this.watched);
        dest.writeValue(this.rented);
        dest.writeString(this.posterLandscape);
        dest.writeString(this.posterPortrait);
        // A null list is written as null, and createStringArrayList returns null for it on the
        // reading side.
        dest.writeStringList(this.assetPackageNames);
        dest.writeStringList(this.assetPackageReferenceIDs);
    }

    /**
     * Reads in exactly writeToParcel's order; each Boolean cast relies on readValue returning a
     * Boolean or null.
     */
    protected SearchResultItem(Parcel in) {
        super(in);
        this.type = in.readString();
        this.scrubbingDisabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.watched = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.rented = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.posterLandscape = in.readString();
        this.posterPortrait = in.readString();
        this.assetPackageNames = in.createStringArrayList();
        this.assetPackageReferenceIDs = in.createStringArrayList();
    }

    /**
     * Declared on this class so a Parcel rebuilds a SearchResultItem, not an Emission, when it
     * looks up the creator by class.
     */
    public static final Creator<SearchResultItem> CREATOR = new Creator<SearchResultItem>() {
        @Override
        public SearchResultItem createFromParcel(Parcel source) {
            return new SearchResultItem(source);
        }

        @Override
        public SearchResultItem[] newArray(int size) {
            return new SearchResultItem[size];
        }
    };
}
