/*
 * Carries analytics metadata for one asset and passes it between Android components as a
 * Parcelable. The public constructor requires an asset ID. Viewer ID, duration and the contents of
 * the extra Bundle can be filled in later, but the Bundle reference itself is fixed.
 */
package com.branovex.analytics;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class AnalyticsMetaData implements Parcelable {

    public final boolean live;
    public final String assetId;
    public String viewerId;
    public int durationSeconds;
    public final Bundle extra;
    public AnalyticsMetaData(boolean live, String assetId) {
        if (assetId == null) {
            throw new NullPointerException("NULL asset ID not permitted!");
        }
        this.live = live;
        this.assetId = assetId;
        extra = new Bundle();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor; swapping two
     * fields would mix up values on the receiving side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as byte 1 or 0, and the reader treats only 1 as true.
        dest.writeByte((byte) (this.live ? 1 : 0));
        dest.writeString(this.assetId);
        dest.writeString(this.viewerId);
        dest.writeInt(this.durationSeconds);
        dest.writeBundle(this.extra);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them; the Bundle is read with this
     * class's class loader.
     */
    protected AnalyticsMetaData(Parcel in) {
        this.live = in.readByte() == 1;
        this.assetId = in.readString();
        this.viewerId = in.readString();
        this.durationSeconds = in.readInt();
        this.extra = in.readBundle(AnalyticsMetaData.class.getClassLoader());
    }

    /**
     * Factory that Android uses to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<AnalyticsMetaData> CREATOR = new Creator<AnalyticsMetaData>() {
        @Override
        public AnalyticsMetaData createFromParcel(Parcel source) {
            return new AnalyticsMetaData(source);
        }

        @Override
        public AnalyticsMetaData[] newArray(int size) {
            return new AnalyticsMetaData[size];
        }
    };
}
