/*
 * Holds a video's id, name, address, thumbnail and description, and can travel in a Parcel or
 * through Java serialization. Equality compares all five fields, while hashing and the string form
 * depend on the address.
 */
package hr.cs.aviion.player;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Video implements Parcelable, Serializable {

    private long id;
    private String name;
    private String url;
    private String thumbnail;
    private String description;

    public Video() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them: the long id first, then the four
     * strings.
     */
    protected Video(Parcel in) {
        id = in.readLong();
        name = in.readString();
        url = in.readString();
        thumbnail = in.readString();
        description = in.readString();
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(thumbnail);
        dest.writeString(description);
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    /**
     * All five fields must match, with null equal only to null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Video)) return false;

        Video video = (Video) o;

        boolean idEquals = id == video.id;
        boolean nameEquals = name != null ? name.equals(video.name) : (video.name == null);
        boolean urlEquals = url != null ? url.equals(video.url) : (video.url == null);
        boolean thumbnailEquals = thumbnail != null ? thumbnail.equals(video.thumbnail) : video.thumbnail == null;
        boolean descriptionEquals = description != null ? description.equals(video.description) : (video.description == null);

        return  (idEquals && nameEquals && urlEquals && thumbnailEquals && descriptionEquals);
    }

    public String getDescription() {
        return description;
    }

    /**
     * Only url is hashed; equal videos always have equal urls, so this agrees with equals, and a
     * null url hashes to 0.
     */
    @Override
    public int hashCode() {
        return url != null ? url.hashCode() : 0;
    }

    /**
     * Falls back to the name when there is no url, and returns null when both are null.
     */
    @Override
    public String toString() {
        return url == null ? name : url;
    }
}
