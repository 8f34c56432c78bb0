/*
 * Wraps an Android Bundle so it can be compared by content through BundleUtils.areEqual and
 * carried through a Parcel, where the bundle is written and read back whole.
 */
package com.branovex.android.ads;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.branovex.utils.BundleUtils;

public final class BundleHolder implements Parcelable {


    public static final Creator<BundleHolder> CREATOR = new Creator<BundleHolder>() {
        @Override
        public BundleHolder createFromParcel(Parcel source) {
            return new BundleHolder(source);
        }

        @Override
        public BundleHolder[] newArray(int size) {
            return new BundleHolder[size];
        }
    };

    public final Bundle bundle;

    public BundleHolder(Bundle bundle) {
        this.bundle = bundle;
    }

    private BundleHolder(Parcel source) {
        // Reading with this class's loader lets Parcelable values stored in the bundle be
        // recreated with classes that loader can see.
        this.bundle = source.readBundle(BundleHolder.class.getClassLoader());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Only another BundleHolder is compared, and its bundle is checked by content, not by
        // reference.
        if (o != null && BundleHolder.class == o.getClass()) {
            BundleHolder other = (BundleHolder) o;
            return BundleUtils.areEqual(bundle, other.bundle);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Bundle has no value-based hash, so a constant keeps this consistent with equals.
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(bundle);
    }
}
