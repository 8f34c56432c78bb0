/*
 * Immutable key/value pair with a force flag that can be passed through an Android Parcel and
 * compared by value.
 */
package com.branovex.android.player;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.util.Util;

public final class KeyValueOverride implements Parcelable {

    public final String key;
    public final String value;
    public final boolean force;

    /**
     * Reads the fields in the order writeToParcel writes them: key, value, then force as one byte
     * where any non-zero value means true. Changing one side needs the same change on the other.
     */
    protected KeyValueOverride(Parcel in) {
        this.key = in.readString();
        this.value = in.readString();
        this.force = in.readByte() != 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        KeyValueOverride that = (KeyValueOverride) o;

        // Through Util.areEqual, two null keys or two null values count as equal.
        return Util.areEqual((Object) key, (Object) that.key) && Util.areEqual((Object) value, (Object) that.value) && force == that.force;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Null fields hash as 0, which keeps the hash consistent with equals, where two nulls are
        // equal.
        result = 31 * result + (key != null ? key.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + Boolean.valueOf(force).hashCode();
        return result;
    }

    @Override
    public String toString() {
        return key + ", " + value + ", force=" + force;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.value);
        dest.writeByte((byte) (this.force ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KeyValueOverride> CREATOR = new Creator<KeyValueOverride>() {
        @Override
        public KeyValueOverride createFromParcel(Parcel in) {
            return new KeyValueOverride(in);
        }

        @Override
        public KeyValueOverride[] newArray(int size) {
            return new KeyValueOverride[size];
        }
    };
}
