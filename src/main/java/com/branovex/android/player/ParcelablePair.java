package com.branovex.android.player;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelablePair implements Parcelable {
    public final String first;
    public final String second;

    protected ParcelablePair(Parcel in) {
        first = in.readString();
        second = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || ParcelablePair.class != o.getClass()) {
            return false;
        }
        ParcelablePair that = (ParcelablePair) o;
        return com.google.android.exoplayer2.util.Util.areEqual(first, that.first) &&
            com.google.android.exoplayer2.util.Util.areEqual(second, that.second);
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (first != null ? first.hashCode() : 0);
        result = 31 * result + (second != null ? second.hashCode() : 0);
        return result;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(first);
        dest.writeString(second);
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by this Parcelable object instance.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ParcelablePair> CREATOR = new Creator<ParcelablePair>() {
        @Override
        public ParcelablePair createFromParcel(Parcel in) {
            return new ParcelablePair(in);
        }

        @Override
        public ParcelablePair[] newArray(int size) {
            return new ParcelablePair[size];
        }
    };
}
