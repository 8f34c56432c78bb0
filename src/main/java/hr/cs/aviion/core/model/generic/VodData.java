/*
 * Carries descriptive data for a video-on-demand item: rating, duration, counts, year, texts and a
 * watch-later flag. It can be filled field by field, copied from an Asset, or rebuilt from a
 * Parcel written by writeToParcel. The Parcel write and read sequences must stay in step, field
 * for field and type for type, because values are read back by position.
 */
package hr.cs.aviion.core.model.generic;

import android.os.Parcel;
import android.os.Parcelable;

import hr.cs.aviion.core.model.Asset;

import java.io.Serializable;

public class VodData implements Serializable, Parcelable {

    public String contentRating;
    public int duration;
    public String editorsChoice;
    public int hits;
    public int productionYear;
    public String description;
    public String originalTitle;
    public String assetCategory;
    /**
     * Kept as a boxed Boolean so it can be null, meaning unset. writeValue and readValue carry
     * that null through a Parcel, which writeInt could not.
     */
    private Boolean watchLater;

    public VodData() { }

    public String getAssetCategory() {
        return assetCategory;
    }

    public String getContentRating() {
        return contentRating;
    }

    public String getDescription() {
        return description;
    }

    public int getDuration() {
        return duration;
    }

    public String getEditorsChoice() {
        return editorsChoice;
    }

    public int getHits() {
        return hits;
    }

    public String getOriginalTitle() {
        return originalTitle;
    }

    public int getProductionYear() {
        return productionYear;
    }

    public Boolean getWatchLater() {
        return watchLater;
    }

    public void setAssetCategory(String assetCategory) {
        this.assetCategory = assetCategory;
    }

    public void setContentRating(String contentRating) {
        this.contentRating = contentRating;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEditorsChoice(String editorsChoice) {
        this.editorsChoice = editorsChoice;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public void setOriginalTitle(String originalTitle) {
        this.originalTitle = originalTitle;
    }

    public void setProductionYear(int productionYear) {
        this.productionYear = productionYear;
    }

    public void setWatchLater(Boolean watchLater) {
        this.watchLater = watchLater;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(contentRating);
        dest.writeInt(duration);
        dest.writeString(editorsChoice);
        dest.writeInt(hits);
        dest.writeInt(productionYear);
        dest.writeString(description);
        dest.writeString(originalTitle);
        dest.writeString(assetCategory);
        // writeValue tags the value with its type, so the matching read must use readValue rather
        // than a primitive read.
        dest.writeValue(watchLater);
    }

    /**
     * Copies only six fields from the asset, so editorsChoice, hits and watchLater keep their
     * defaults of null, 0 and null. A null production year leaves productionYear at 0. A
     * non-numeric one such as "n/a" makes Integer.parseInt throw NumberFormatException out of this
     * constructor.
     */
    public VodData(Asset asset)
    {
        contentRating = asset.getContentRating();
        // duration takes whatever unit getDurationInFrames() returns, and no conversion is done
        // here.
        duration = asset.getDurationInFrames();
        if (asset.getProductionYear() != null)
            productionYear = Integer.parseInt(asset.getProductionYear());
        description = asset.getDescription();
        assetCategory = asset.getAssetCategory();
        originalTitle = asset.getOriginalTitle();
    }

    protected VodData(Parcel in)
    {
        contentRating = in.readString();
        duration = in.readInt();
        editorsChoice = in.readString();
        hits = in.readInt();
        productionYear = in.readInt();
        description = in.readString();
        originalTitle = in.readString();
        assetCategory = in.readString();
        // Boolean's class loader is passed so readValue can resolve the boxed type. A null that
        // was written comes back as null.
        watchLater = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Creator<VodData> CREATOR = new Creator<VodData>()
    {
        @Override
        public VodData createFromParcel(Parcel source)
        {
            return new VodData(source);
        }

        @Override
        public VodData[] newArray(int size)
        {
            return new VodData[size];
        }
    };

}
