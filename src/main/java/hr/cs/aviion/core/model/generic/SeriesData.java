/*
 * Holds the summary fields of a series as five nullable strings, with plain getters and setters.
 * Instances can travel between Android components as a Parcel or through Java serialization.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, because a
 * Parcel carries values by position, not by name. CREATOR is the hook Android calls to rebuild an
 * instance from a Parcel.
 */
package hr.cs.aviion.core.model.generic;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SeriesData implements Parcelable, Serializable {

    /**
     * Episode and season numbers are kept as strings, so no parsing or range check happens here.
     */
    private String lastEpisodeNumber;
    private String lastSeasonNumber;
    private String seriesName;
    private String seriesReferenceId;
    private String contentRating;

    public SeriesData() { }

    public String getContentRating() {
        return contentRating;
    }

    public String getLastEpisodeNumber() {
        return lastEpisodeNumber;
    }

    public String getLastSeasonNumber() {
        return lastSeasonNumber;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public String getSeriesReferenceId() {
        return seriesReferenceId;
    }

    public void setContentRating(String contentRating) {
        this.contentRating = contentRating;
    }

    public void setLastEpisodeNumber(String lastEpisodeNumber) {
        this.lastEpisodeNumber = lastEpisodeNumber;
    }

    public void setLastSeasonNumber(String lastSeasonNumber) {
        this.lastSeasonNumber = lastSeasonNumber;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public void setSeriesReferenceId(String seriesReferenceId) {
        this.seriesReferenceId = seriesReferenceId;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order is episode, season, name, reference id, rating. A new field must be
        // added at the same position in the Parcel constructor.
        dest.writeString(lastEpisodeNumber);
        dest.writeString(lastSeasonNumber);
        dest.writeString(seriesName);
        dest.writeString(seriesReferenceId);
        dest.writeString(contentRating);
    }

    protected SeriesData(Parcel in)
    {
        // Reads back in exactly the order written. A mismatch would shift every later field into
        // the wrong member.
        lastEpisodeNumber = in.readString();
        lastSeasonNumber = in.readString();
        seriesName = in.readString();
        seriesReferenceId = in.readString();
        contentRating = in.readString();
    }

    public static final Creator<SeriesData> CREATOR = new Creator<SeriesData>()
    {
        @Override
        public SeriesData createFromParcel(Parcel source)
        {
            return new SeriesData(source);
        }

        @Override
        public SeriesData[] newArray(int size)
        {
            return new SeriesData[size];
        }
    };

}
