package com.branovex.android.cas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Conditional access settings a player configuration carries (INTENT_CAS_CONFIGURATION). It holds
 * no values of its own; it is passed through bundles and parcels as given.
 */
public class CasConfiguration implements Parcelable {

    public CasConfiguration() {
    }

    protected CasConfiguration(Parcel in) {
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
        public CasConfiguration createFromParcel(Parcel in) {
            return new CasConfiguration(in);
        }

        @Override
        public CasConfiguration[] newArray(int size) {
            return new CasConfiguration[size];
        }
    };
}
