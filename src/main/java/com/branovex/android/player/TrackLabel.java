/*
 * Holds a key and value pair as a metadata entry that can be stored in a Parcel. writeToParcel
 * writes the key and then the value, and the parcel constructor, reached through CREATOR, reads
 * them back in that same order.
 */
package com.branovex.android.player;

import android.os.Parcel;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.metadata.Metadata;

class TrackLabel implements Metadata.Entry {

  public static final Creator<TrackLabel> CREATOR = new Creator<TrackLabel>() {
    @Override
    public TrackLabel createFromParcel(Parcel source) {
      return new TrackLabel(source);
    }

    @Override
    public TrackLabel[] newArray(int size) {
      return new TrackLabel[size];
    }
  };
  public final String key;
  public final String value;

  TrackLabel(String key, String value) {
    this.key = key;
    this.value = value;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.key);
    dest.writeString(this.value);
  }

  /**
   * Reads must follow the write order in writeToParcel; swapping them would exchange key and value
   * on restore.
   */
  TrackLabel(Parcel in) {
    this.key = in.readString();
    this.value = in.readString();
  }

  /**
   * Both wrapped-metadata methods return null, so this entry carries no embedded metadata in
   * another format.
   */
  @Override
  public Format getWrappedMetadataFormat() {
    return null;
  }

  @Override
  public byte[] getWrappedMetadataBytes() {
    return null;
  }
}
