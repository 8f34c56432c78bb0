package hr.cs.aviion.engine.tags;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A marked position in a media item, such as an advertising break, as the asset's time locators
 * give it.
 */
public class Tag implements Parcelable, Serializable {

    private final int location;

    public Tag(int location) {
        this.location = location;
    }

    protected Tag(Parcel in) {
        location = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(location);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Tag> CREATOR = new Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel in) {
            return new Tag(in);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };
}
