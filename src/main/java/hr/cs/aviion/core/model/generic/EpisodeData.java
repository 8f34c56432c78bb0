/*
 * Holds an episode's numbering, series link and rating, and moves them through a Parcel with a
 * writer and a constructor that share one field order. GenericItem reads episode and season
 * numbers from it and uses 0 when it is absent.
 */
package hr.cs.aviion.core.model.generic;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class EpisodeData implements Parcelable, Serializable {
    private int episodeNr;
    private int seasonNr;
    private String seriesReferenceID;
    private String seriesName;
    private String contentRating;

    public EpisodeData() {

    }

    public String getContentRating() {
        return contentRating;
    }

    public int getEpisodeNr() {
        return episodeNr;
    }

    public int getSeasonNr() {
        return seasonNr;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public String getSeriesReferenceID() {
        return seriesReferenceID;
    }

    public void setContentRating(String contentRating) {
        this.contentRating = contentRating;
    }

    public void setEpisodeNr(int episodeNr) {
        this.episodeNr = episodeNr;
    }

    public void setSeasonNr(int seasonNr) {
        this.seasonNr = seasonNr;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public void setSeriesReferenceID(String seriesReferenceID) {
        this.seriesReferenceID = seriesReferenceID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is episodeNr, seasonNr, then the three strings; EpisodeData(Parcel) must read
        // in the same order, and swapping the two ints would silently swap episode and season.
        dest.writeInt(this.episodeNr);
        dest.writeInt(this.seasonNr);
        dest.writeString(this.seriesReferenceID);
        dest.writeString(this.seriesName);
        dest.writeString(this.contentRating);
    }

    protected EpisodeData(Parcel in) {
        this.episodeNr = in.readInt();
        this.seasonNr = in.readInt();
        this.seriesReferenceID = in.readString();
        this.seriesName = in.readString();
        this.contentRating = in.readString();
    }

    /**
     * Lets Android rebuild EpisodeData from a parcel, including when GenericItem reads it with
     * readParcelable and this class's loader.
     */
    public static final Creator<EpisodeData> CREATOR = new Creator<EpisodeData>() {
        @Override
        public EpisodeData createFromParcel(Parcel source) {
            return new EpisodeData(source);
        }

        @Override
        public EpisodeData[] newArray(int size) {
            return new EpisodeData[size];
        }
    };
}
