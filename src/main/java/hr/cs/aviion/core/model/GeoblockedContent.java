package hr.cs.aviion.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import hr.cs.aviion.core.model.generic.GeoblockedItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Data model for the list of geo-blocked items.
 */
public class GeoblockedContent implements Serializable, Parcelable {

    /**
     * @see Parcelable
     */
    public static final Parcelable.Creator<GeoblockedContent> CREATOR = new Parcelable.Creator<GeoblockedContent>() {
        @Override
        public GeoblockedContent createFromParcel(Parcel source) {
            return new GeoblockedContent(source);
        }

        @Override
        public GeoblockedContent[] newArray(int size) {
            return new GeoblockedContent[size];
        }
    };

    private List<GeoblockedItem> result;

    /**
     * Empty constructor
     */
    public GeoblockedContent() {
        // Starts empty, so getResults is non-null unless setResults is given null.
        this.result = new ArrayList<>();
    }

    /**
     * Get the list of geo-blocked items
     *
     * @return  The list of geo-blocked items
     */
    public List<GeoblockedItem> getResults() {
        return result;
    }

    /**
     * Set the list of geo-blocked items
     *
     * @param result     The list of geo-blocked items
     */
    public void setResults(List<GeoblockedItem> result) {
        this.result = result;
    }

    /**
     * @see Parcelable
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @see Parcelable
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as length -1 and comes back from createTypedArrayList as null,
        // not as an empty list.
        dest.writeTypedList(this.result);
    }

    /**
     * @see Parcelable
     */
    protected GeoblockedContent(Parcel in) {
        // Must read the list with the CREATOR of the same element type that writeToParcel wrote.
        this.result = in.createTypedArrayList(GeoblockedItem.CREATOR);
    }
}
