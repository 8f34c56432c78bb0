/*
 * Holds the layout and timing of a thumbnail track whose images are tiles in a grid, and carries
 * it across Android Parcel boundaries. Values come in through setters or, for tile width and
 * height, from an ExoPlayer Format. A fresh track is enabled and unselected. Validity is false
 * until setValid is called, and TrackSelectionModel.replaceThumbnailTracks drops tracks that are
 * not valid.
 */
package com.branovex.android.player.tracks;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.Format;

public class ThumbnailTrack implements Parcelable {

    private int height;
    private long startTimeUs;
    private int tileWidth;
    private int tileHeight;
    private long durationUs;
    private long intervalUs;
    private int tileCount;
    private long bitrate;
    private String url;
    private long timeOffsetUs;
    private int rows;
    private int columns;
    private int width;
    private boolean enabled = true;
    private boolean selected = false;
    /**
     * False by default; a track left invalid is removed by
     * TrackSelectionModel.replaceThumbnailTracks.
     */
    private boolean valid;
    /**
     * Set for a thumbnail track the app adds rather than one the manifest lists; not parcelled.
     */
    private boolean sideloaded;
    /**
     * These three, like height and sideloaded, are not written to the parcel, so after
     * unparcelling they are back at their defaults.
     */
    private String periodId;
    private long firstSegmentNum;
    private long segmentDuration;

    public int getWidth() {
        return width;
    }

    public void setPeriodId(String periodId) {
        this.periodId = periodId;
    }

    public void setFirstSegmentNum(long firstSegmentNum) {
        this.firstSegmentNum = firstSegmentNum;
    }

    public void setSegmentDuration(long segmentDuration) {
        this.segmentDuration = segmentDuration;
    }

    public void setStartTimeUs(long startTimeUs) {
        this.startTimeUs = startTimeUs;
    }

    public void setTileCount(int tileCount) {
        this.tileCount = tileCount;
    }

    public int getColumns() {
        return this.columns;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setTileHeight(int tileHeight) {
        this.tileHeight = tileHeight;
    }

    public void setTileWidth(int tileWidth) {
        this.tileWidth = tileWidth;
    }

    public int getHeight() {
        return this.height;
    }

    public void setValid(boolean value) {
        this.valid = value;
    }

    public void setBitrate(long bitrate) {
        this.bitrate = bitrate;
    }

    public void setDurationUs(long durationUs) {
        this.durationUs = durationUs;
    }

    public void setIntervalUs(long intervalUs) {
        this.intervalUs = intervalUs;
    }

    public long getTimeOffsetUs() {
        return timeOffsetUs;
    }

    public String getUrl() {
        return url;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public boolean isSideloaded() {
        return sideloaded;
    }

    public void setSideloaded(boolean sideloaded) {
        this.sideloaded = sideloaded;
    }

    public boolean isValid() {
        return valid;
    }

    public void setAdaptation(com.google.android.exoplayer2.source.dash.manifest.Representation.MultiSegmentRepresentation adaptation) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the contract. The Parcel constructor must read the same types in the same
     * order, or every later field is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.startTimeUs);
        dest.writeInt(this.tileWidth);
        dest.writeInt(this.tileHeight);
        dest.writeLong(this.durationUs);
        dest.writeLong(this.intervalUs);
        dest.writeInt(this.tileCount);
        dest.writeLong(this.bitrate);
        dest.writeString(this.url);
        dest.writeLong(this.timeOffsetUs);
        dest.writeInt(this.rows);
        dest.writeInt(this.columns);
        dest.writeInt(this.width);
        // Booleans travel as one byte each, 1 or 0.
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeByte((byte) (this.selected ? 1 : 0));
        dest.writeByte((byte) (this.valid ? 1 : 0));
    }

    public ThumbnailTrack() {
    }


    /**
     * Tile width and height come from the format's width and height.
     */
    public ThumbnailTrack(Format format) {
        this();
        this.setTileWidth(format.width);
        this.setTileHeight(format.height);
        this.setTileCount(format.bitrate);
    }

    /**
     * Mirrors writeToParcel field by field; any nonzero byte reads as true.
     */
    protected ThumbnailTrack(Parcel in) {
        this.startTimeUs = in.readLong();
        this.tileWidth = in.readInt();
        this.tileHeight = in.readInt();
        this.durationUs = in.readLong();
        this.intervalUs = in.readLong();
        this.tileCount = in.readInt();
        this.bitrate = in.readLong();
        this.url = in.readString();
        this.timeOffsetUs = in.readLong();
        this.rows = in.readInt();
        this.columns = in.readInt();
        this.width = in.readInt();
        this.enabled = in.readByte() != 0;
        this.selected = in.readByte() != 0;
        this.valid = in.readByte() != 0;
    }

    /**
     * Required by the Parcelable contract to rebuild single instances and typed arrays.
     */
    public static final Parcelable.Creator<ThumbnailTrack> CREATOR = new Parcelable.Creator<ThumbnailTrack>() {
        @Override
        public ThumbnailTrack createFromParcel(Parcel source) {
            return new ThumbnailTrack(source);
        }

        @Override
        public ThumbnailTrack[] newArray(int size) {
            return new ThumbnailTrack[size];
        }
    };
}
