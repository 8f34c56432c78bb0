package com.branovex.android.player;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.metadata.Metadata;

/**
 * Metadata entry on the format of a side-loaded subtitle, so the track selector can tell it by its
 * url and show its label.
 */
final class SubtitleMetadata implements Metadata.Entry {

    public final String url;
    public final String label;

    SubtitleMetadata(String url, String label) {
        this.url = url;
        this.label = label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(label);
    }

    public static final Parcelable.Creator<SubtitleMetadata> CREATOR = new Parcelable.Creator<SubtitleMetadata>() {
        @Override
        public SubtitleMetadata createFromParcel(Parcel source) {
            return new SubtitleMetadata(source.readString(), source.readString());
        }

        @Override
        public SubtitleMetadata[] newArray(int size) {
            return new SubtitleMetadata[size];
        }
    };
}
