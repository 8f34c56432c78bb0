package com.branovex.android.cas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Conditional-access settings of a playback. PlayerConfig only carries it through bundles and
 * parcels; nothing in this build reads values from it.
 */
public final class CasConfiguration implements Parcelable {

    public CasConfiguration() {
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == CasConfiguration.class;
    }

    @Override
    public int hashCode() {
        return CasConfiguration.class.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<CasConfiguration> CREATOR = new Creator<CasConfiguration>() {
        @Override
        public CasConfiguration createFromParcel(Parcel source) {
            return new CasConfiguration();
        }

        @Override
        public CasConfiguration[] newArray(int size) {
            return new CasConfiguration[size];
        }
    };
}
