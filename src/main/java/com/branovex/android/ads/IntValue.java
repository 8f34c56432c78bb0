/*
 * Immutable int carried as a Parcelable: the Builder sets the value, equality and hash both use
 * it, and a Parcel holds it as one int.
 */
package com.branovex.android.ads;

import android.os.Parcel;
import android.os.Parcelable;

public final class IntValue implements Parcelable {

    public static final class Builder {
        /**
         * Stays 0 unless setValue is called, so build() on a fresh Builder yields value 0.
         */
        private int value = 0;

        public Builder setValue(int value) {
            this.value = value;
            return this;
        }

        public IntValue build() {
            return new IntValue(this);
        }
    }

    public static final Creator<IntValue> CREATOR = new Creator<IntValue>() {
        @Override
        public IntValue createFromParcel(Parcel source) {
            return new IntValue(source);
        }

        @Override
        public IntValue[] newArray(int size) {
            return new IntValue[size];
        }
    };

    public final int value;

    private IntValue(Builder builder) {
        this.value = builder.value;
    }

    /**
     * Reads the one int that writeToParcel writes; the two must stay in step for CREATOR to
     * rebuild an equal object.
     */
    protected IntValue(Parcel in) {
        this.value = in.readInt();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && IntValue.class == o.getClass()) {
            IntValue other = (IntValue) o;
            return value == other.value;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Returning the value itself keeps equal objects hashing alike; an IntValue of 7 hashes to
        // 7.
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.value);
    }
}
