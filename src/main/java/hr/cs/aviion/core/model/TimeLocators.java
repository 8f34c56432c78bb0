/*
 * Pairs a type string with an integer location, exposed both as public fields and through getters
 * and setters. It parcels as the string and then the int, and the Parcel constructor reads them
 * back in that order.
 */
package hr.cs.aviion.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TimeLocators implements Serializable, Parcelable {

    public String type;
    public int location;

    public TimeLocators() {
    }

    public int getLocation() {
        return location;
    }

    public String getType() {
        return type;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeInt(this.location);
    }

    protected TimeLocators(Parcel in) {
        this.type = in.readString();
        this.location = in.readInt();
    }

    /**
     * Unparcelling looks this field up by name, so it must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<TimeLocators> CREATOR = new Parcelable.Creator<TimeLocators>() {
        @Override
        public TimeLocators createFromParcel(Parcel source) {
            return new TimeLocators(source);
        }

        @Override
        public TimeLocators[] newArray(int size) {
            return new TimeLocators[size];
        }
    };
}
