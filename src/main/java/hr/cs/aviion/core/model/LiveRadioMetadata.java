package hr.cs.aviion.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Data model for live radio metadata.
 */
public class LiveRadioMetadata implements Parcelable, Serializable {

    /**
     * @see Parcelable
     */
    public static final Parcelable.Creator<LiveRadioMetadata> CREATOR = new Parcelable.Creator<LiveRadioMetadata>() {
        @Override
        public LiveRadioMetadata createFromParcel(Parcel source) {
            return new LiveRadioMetadata(source);
        }

        @Override
        public LiveRadioMetadata[] newArray(int size) {
            return new LiveRadioMetadata[size];
        }
    };

    /**
     * All four names are null until set, and null survives parceling through writeString and
     * readString. No equals is defined, so instances compare by identity.
     */
    private String channelName;
    private String songName;
    private String artistName;
    private String albumName;

    /**
     * Empty constructor
     */
    public LiveRadioMetadata() {
    }

    /**
     * Get album name
     *
     * @return  The name of the album
     */
    public String getAlbumName() {
        return albumName;
    }

    /**
     * Get artist name
     *
     * @return  The name of the artist
     */
    public String getArtistName() {
        return artistName;
    }

    /**
     * Get channel name
     *
     * @return  The name of the channel
     */
    public String getChannelName() {
        return channelName;
    }

    /**
     * Get song name
     *
     * @return  The name of the song
     */
    public String getSongName() {
        return songName;
    }

    /**
     * Set album name
     *
     * @param albumName     The name of the album
     */
    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    /**
     * Set artist name
     *
     * @param artistName    The name of the artist
     */
    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    /**
     * Set channel name
     *
     * @param channelName   The name of the channel
     */
    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * Set song name
     *
     * @param songName      The name of the song
     */
    public void setSongName(String songName) {
        this.songName = songName;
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
        // Written alphabetically, not in field declaration order. The Parcel constructor reads in
        // the same album, artist, channel, song order.
        dest.writeString(this.albumName);
        dest.writeString(this.artistName);
        dest.writeString(this.channelName);
        dest.writeString(this.songName);
    }

    /**
     * @see Parcelable
     */
    protected LiveRadioMetadata(Parcel in) {
        // Swapping any two reads silently exchanges values, because all four are strings and
        // nothing fails.
        this.albumName = in.readString();
        this.artistName = in.readString();
        this.channelName = in.readString();
        this.songName = in.readString();
    }
}
