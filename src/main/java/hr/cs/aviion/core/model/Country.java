package hr.cs.aviion.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A production country of an asset or emission, given by its ISO 3166 alpha-2 code.
 */
public class Country implements Serializable, Parcelable {

    private String isoCodeA2;

    public Country() {
    }

    public String getIsoCodeA2() {
        return isoCodeA2;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.isoCodeA2);
    }

    protected Country(Parcel in) {
        this.isoCodeA2 = in.readString();
    }

    public static final Parcelable.Creator<Country> CREATOR = new Parcelable.Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel source) {
            return new Country(source);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };
}
