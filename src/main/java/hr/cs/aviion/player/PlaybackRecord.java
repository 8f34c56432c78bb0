/*
 * Holds a playback title with creation and update times kept as strings of epoch milliseconds, and
 * can be passed between Android components as a Parcelable or written with Java serialization.
 */
package hr.cs.aviion.player;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Date;

public class PlaybackRecord implements Parcelable, Serializable {

    private String title;
    private String createdAt;
    private String updatedAt;

    public PlaybackRecord() {}

    /**
     * Turns a Date into its millisecond count as text, so a date 1500 ms after the epoch becomes
     * "1500"; a null date throws NullPointerException.
     */
    private String toTimestamp(Date date) {
        return String.valueOf(date.getTime());
    }

    public String getTitle() {
        return title;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = toTimestamp(createdAt);
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = toTimestamp(updatedAt);
    }

    public String getCreatedAt() {
        return createdAt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the three strings in the same order the Parcel constructor reads them; changing one
     * order without the other mixes up the fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.createdAt);
        dest.writeString(this.updatedAt);
    }

    public PlaybackRecord(Parcel in) {
        this.title = in.readString();
        this.createdAt = in.readString();
        this.updatedAt = in.readString();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static final Parcelable.Creator<PlaybackRecord> CREATOR = new Parcelable.Creator<PlaybackRecord>() {
        @Override
        public PlaybackRecord createFromParcel(Parcel source) {
            return new PlaybackRecord(source);
        }

        @Override
        public PlaybackRecord[] newArray(int size) {
            return new PlaybackRecord[size];
        }
    };
}
