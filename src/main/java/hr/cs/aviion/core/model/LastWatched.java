package hr.cs.aviion.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Data model for the last watched episode of a tv series.
 */
public class LastWatched implements Serializable, Parcelable {

    /**
     * @see Parcelable
     */
    public static final Parcelable.Creator<LastWatched> CREATOR = new Parcelable.Creator<LastWatched>() {
        @Override
        public LastWatched createFromParcel(Parcel source) {
            return new LastWatched(source);
        }

        @Override
        public LastWatched[] newArray(int size) {
            return new LastWatched[size];
        }
    };

    /**
     * Stays 0 unless set; the two-argument constructor takes no season number.
     */
    private int lastWatchedSeasonNumber = 0;
    /**
     * Both reference IDs are null until set. No equals is defined, so instances compare by
     * identity.
     */
    private String lastWatchedSeasonReferenceId;
    private String lastWatchedEpisodeReferenceId;

    /**
     * Empty constructor
     */
    public LastWatched() {
    }

    /**
     * Constructor
     *
     * @param lastWatchedSeasonReferenceId      Reference identifier of last watched season
     * @param lastWatchedEpisodeReferenceId     Reference identifier of last watched episode
     */
    public LastWatched(String lastWatchedSeasonReferenceId, String lastWatchedEpisodeReferenceId) {
        this.lastWatchedSeasonReferenceId = lastWatchedSeasonReferenceId;
        this.lastWatchedEpisodeReferenceId = lastWatchedEpisodeReferenceId;
    }

    /**
     * Get reference identifier of last watched episode
     *
     * @return  Reference identifier of last watched episode
     */
    public String getLastWatchedEpisodeReferenceId() {
        return lastWatchedEpisodeReferenceId;
    }

    /**
     * Get season number of last watched episode
     *
     * @return  Season number of last watched episode
     */
    public int getLastWatchedSeasonNumber() {
        return lastWatchedSeasonNumber;
    }

    /**
     * Get reference identifier of last watched season
     *
     * @return  Reference identifier of last watched season
     */
    public String getLastWatchedSeasonReferenceId() {
        return lastWatchedSeasonReferenceId;
    }

    /**
     * Set reference identifier of last watched episode
     *
     * @param lastWatchedEpisodeReferenceId     Reference identifier of last watched episode
     */
    public void setLastWatchedEpisodeReferenceId(String lastWatchedEpisodeReferenceId) {
        this.lastWatchedEpisodeReferenceId = lastWatchedEpisodeReferenceId;
    }

    /**
     * Set season number of the last watched episode
     *
     * @param lastWatchedSeasonNumber   Season number of the last watched episode
     */
    public void setLastWatchedSeasonNumber(int lastWatchedSeasonNumber) {
        // The season number is independent of the season reference ID; setting one does not update
        // the other.
        this.lastWatchedSeasonNumber = lastWatchedSeasonNumber;
    }

    /**
     * Set reference identifier of last watched season
     *
     * @param lastWatchedSeasonReferenceId      Reference identifier of last watched season
     */
    public void setLastWatchedSeasonReferenceId(String lastWatchedSeasonReferenceId) {
        this.lastWatchedSeasonReferenceId = lastWatchedSeasonReferenceId;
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
        // Write order is one int, then two strings. The Parcel constructor must read in the same
        // order, since the Parcel stores no names.
        dest.writeInt(this.lastWatchedSeasonNumber);
        // writeString keeps null, so unset reference IDs come back as null, not empty.
        dest.writeString(this.lastWatchedSeasonReferenceId);
        dest.writeString(this.lastWatchedEpisodeReferenceId);
    }

    /**
     * @see Parcelable
     */
    protected LastWatched(Parcel in) {
        // Mirrors writeToParcel. Reading the strings before the int would shift every value.
        this.lastWatchedSeasonNumber = in.readInt();
        this.lastWatchedSeasonReferenceId = in.readString();
        this.lastWatchedEpisodeReferenceId = in.readString();
    }
}
