package com.branovex.android.player;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Immutable selection limits, created only through TrackParametersBuilder or a Parcel. Min bounds
 * default to 0 and max bounds to the type's MAX_VALUE, so a fresh builder sets no limit.
 */
public final class TrackLimits implements Parcelable {

    /**
     * The maximum allowed video width.
     */
    public final int maxWidth;

    /**
     * The minimum allowed video width.
     */
    public final int minWidth;

    /**
     * The maximum allowed video height.
     */
    public final int maxHeight;

    /**
     * The minimum allowed video height.
     */
    public final int minHeight;

    /**
     * The maximum allowed video bitrate.
     */
    public final long maxBitrate;

    /**
     * The minimum allowed video bitrate.
     */
    public final long minBitrate;


    /**
     * The maximum allowed track duration.
     */
    public final long maxDuration;

    /**
     * The minimum allowed track duration.
     */
    public final long minDuration;

    /**
     * If unknown track should be included during selection.
     */
    public final boolean allowUnknownTracks;


    /**
     * The maximum allowed frame rate of video tracks.
     */
    public final float maxFrameRate;

    /**
     * The minimum allowed frame rate of video tracks.
     */
    public final float minFrameRate;
    /**
     * The maximum allowed pixel width to height ratio of video tracks.
     */
    public final float maxPixelWidthHeightRatio;
    /**
     * The minimum allowed pixel width to height ratio of video tracks.
     */
    public final float minPixelWidthHeightRatio;
    /**
     * If the height and pixel ratio maximums are not applied.
     */
    public final boolean ignoreMaxSize;

    /**
     * If video formats larger than the viewport are left out.
     */
    public final boolean limitToViewport;

    /**
     * Copies every field. A new field must be added here, in the copy constructor, in equals, in
     * writeToParcel and in the Parcel constructor together.
     */
    private TrackLimits(TrackParametersBuilder builder) {
        this.maxWidth = builder.maxWidth;
        this.minWidth = builder.minWidth;
        this.maxHeight = builder.maxHeight;
        this.minHeight = builder.minHeight;
        this.maxBitrate = builder.maxBitrate;
        this.minBitrate = builder.minBitrate;
        this.maxDuration = builder.maxDuration;
        this.minDuration = builder.minDuration;
        this.allowUnknownTracks = builder.allowUnknownTracks;
        this.maxFrameRate = builder.maxFrameRate;
        this.minFrameRate = builder.minFrameRate;
        this.maxPixelWidthHeightRatio = builder.maxPixelWidthHeightRatio;
        this.minPixelWidthHeightRatio = builder.minPixelWidthHeightRatio;
        this.ignoreMaxSize = builder.ignoreMaxSize;
        this.limitToViewport = builder.limitToViewport;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TrackLimits that = (TrackLimits) o;

        if (maxWidth != that.maxWidth) return false;
        if (minWidth != that.minWidth) return false;
        if (maxHeight != that.maxHeight) return false;
        if (minHeight != that.minHeight) return false;
        if (maxBitrate != that.maxBitrate) return false;
        if (minBitrate != that.minBitrate) return false;
        if (maxDuration != that.maxDuration) return false;
        if (minDuration != that.minDuration) return false;
        if (allowUnknownTracks != that.allowUnknownTracks) return false;
        if (maxFrameRate != that.maxFrameRate) return false;
        if (maxPixelWidthHeightRatio != that.maxPixelWidthHeightRatio) return false;
        if (minPixelWidthHeightRatio != that.minPixelWidthHeightRatio) return false;
        if (ignoreMaxSize != that.ignoreMaxSize) return false;
        if (limitToViewport != that.limitToViewport) return false;
        return minFrameRate == that.minFrameRate;
    }

    @Override
    public int hashCode() {
        int result = maxWidth;
        result = 31 * result + minWidth;
        result = 31 * result + maxHeight;
        result = 31 * result + minHeight;
        result = 31 * result + (int) (maxBitrate ^ (maxBitrate >>> 32));
        result = 31 * result + (int) (minBitrate ^ (minBitrate >>> 32));
        result = 31 * result + (int) (maxDuration ^ (maxDuration >>> 32));
        result = 31 * result + (int) (minDuration ^ (minDuration >>> 32));
        result = 31 * result + (allowUnknownTracks ? 1 : 0);
        result = 31 * result + floatHash(maxFrameRate);
        result = 31 * result + floatHash(minFrameRate);
        result = 31 * result + floatHash(maxPixelWidthHeightRatio);
        result = 31 * result + floatHash(minPixelWidthHeightRatio);
        result = 31 * result + (ignoreMaxSize ? 1 : 0);
        result = 31 * result + (limitToViewport ? 1 : 0);
        return result;
    }

    /**
     * Hashes a float so that 0.0f and -0.0f, which equals treats as the same, hash alike.
     */
    private static int floatHash(float value) {
        return value != 0f ? Float.floatToIntBits(value) : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor. allowUnknownTracks travels as an int, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.maxWidth);
        dest.writeInt(this.minWidth);
        dest.writeInt(this.maxHeight);
        dest.writeInt(this.minHeight);
        dest.writeLong(this.maxBitrate);
        dest.writeLong(this.minBitrate);
        dest.writeLong(this.maxDuration);
        dest.writeLong(this.minDuration);
        dest.writeInt(this.allowUnknownTracks ? 1 : 0);
        dest.writeFloat(this.maxFrameRate);
        dest.writeFloat(this.minFrameRate);
        dest.writeFloat(this.maxPixelWidthHeightRatio);
        dest.writeFloat(this.minPixelWidthHeightRatio);
        dest.writeInt(this.ignoreMaxSize ? 1 : 0);
        dest.writeInt(this.limitToViewport ? 1 : 0);
    }

    /**
     * Reads in the order writeToParcel writes. Any non-zero int counts as true.
     */
    protected TrackLimits(Parcel in) {
        this.maxWidth = in.readInt();
        this.minWidth = in.readInt();
        this.maxHeight = in.readInt();
        this.minHeight = in.readInt();
        this.maxBitrate = in.readLong();
        this.minBitrate = in.readLong();
        this.maxDuration = in.readLong();
        this.minDuration = in.readLong();
        this.allowUnknownTracks = in.readInt() != 0;
        this.maxFrameRate = in.readFloat();
        this.minFrameRate = in.readFloat();
        this.maxPixelWidthHeightRatio = in.readFloat();
        this.minPixelWidthHeightRatio = in.readFloat();
        this.ignoreMaxSize = in.readInt() != 0;
        this.limitToViewport = in.readInt() != 0;
    }

    public static final Creator<TrackLimits> CREATOR = new Creator<TrackLimits>() {
        @Override
        public TrackLimits createFromParcel(Parcel source) {
            return new TrackLimits(source);
        }

        @Override
        public TrackLimits[] newArray(int size) {
            return new TrackLimits[size];
        }
    };

    /**
     * Builder to create a new {@link TrackLimits} instance
     */
    public final static class TrackParametersBuilder {

        /**
         * The maximum allowed video width.
         */
        private int maxWidth = Integer.MAX_VALUE;

        /**
         * The minimum allowed video width.
         */
        private int minWidth = 0;

        /**
         * The maximum allowed video height.
         */
        private int maxHeight = Integer.MAX_VALUE;

        /**
         * The minimum allowed video height.
         */
        private int minHeight = 0;

        /**
         * The maximum allowed video bitrate.
         */
        private long maxBitrate = Long.MAX_VALUE;

        /**
         * The minimum allowed video bitrate.
         */
        private long minBitrate = 0;


        /**
         * The maximum allowed track duration.
         */
        private long maxDuration = Long.MAX_VALUE;

        /**
         * The minimum allowed track duration.
         */
        private long minDuration = 0;

        /**
         * If unknown track should be included during selection.
         */
        private boolean allowUnknownTracks = true;

        /**
         * The maximum allowed frame rate of video tracks.
         */
        private float maxFrameRate = Float.MAX_VALUE;

        /**
         * The minimum allowed frame rate of video tracks.
         */
        private float minFrameRate = 0;
        private float maxPixelWidthHeightRatio = Float.MAX_VALUE;
        private float minPixelWidthHeightRatio = 0;
        private boolean ignoreMaxSize = false;
        private boolean limitToViewport = true;

        /**
         * Only width, height and allowUnknownTracks have setters. The other limits keep their
         * defaults unless copied from an existing instance.
         */
        public TrackParametersBuilder() {
        }

        /**
         * Creates a new {@link TrackParametersBuilder} copy of existing instance.
         * @param parameters The instance to copy
         */
        public TrackParametersBuilder(TrackLimits parameters) {
            this.maxWidth = parameters.maxWidth;
            this.minWidth = parameters.minWidth;
            this.maxHeight = parameters.maxHeight;
            this.minHeight = parameters.minHeight;
            this.maxBitrate = parameters.maxBitrate;
            this.minBitrate = parameters.minBitrate;
            this.maxDuration = parameters.maxDuration;
            this.minDuration = parameters.minDuration;
            this.allowUnknownTracks = parameters.allowUnknownTracks;
            this.maxFrameRate = parameters.maxFrameRate;
            this.minFrameRate = parameters.minFrameRate;
            this.maxPixelWidthHeightRatio = parameters.maxPixelWidthHeightRatio;
            this.minPixelWidthHeightRatio = parameters.minPixelWidthHeightRatio;
            this.ignoreMaxSize = parameters.ignoreMaxSize;
            this.limitToViewport = parameters.limitToViewport;
        }

        /**
         * Sets if the {@link TrackLimits} should match tracks which have
         * an unknown resolution.
         * @param allowed If unknown tracks should match
         * @return The builder instance
         */
        public TrackParametersBuilder setLimitToDisplay(boolean limitToViewport) {
            this.limitToViewport = limitToViewport;
            return this;
        }

        public TrackParametersBuilder setAllowUnknownTracks(boolean allowed) {
            this.allowUnknownTracks = allowed;
            return this;
        }

        /**
         * Sets ignoreMaxSize: the screen size does not limit the tracks.
         */
        public TrackParametersBuilder setIgnoreScreenSize(boolean ignore) {
            this.ignoreMaxSize = ignore;
            return this;
        }

        /**
         * Set the max height limit
         * @param height The max height
         * @return The builder instance
         */
        public TrackParametersBuilder setMaxHeight(int height) {
            // Setting a max height also turns off allowUnknownTracks. Call
            // setAllowUnknownTracks(true) afterwards to keep unknown-resolution tracks.
            this.maxHeight = height;
            this.setAllowUnknownTracks(false);
            return this;
        }

        /**
         * Set the max width limit
         * @param width The max width
         * @return The builder instance
         */
        public TrackParametersBuilder setMaxWidth(int width) {
            // Same side effect as setMaxHeight: unknown tracks become disallowed.
            this.maxWidth = width;
            this.setAllowUnknownTracks(false);
            return this;
        }

        /**
         * Build a new instance of {@link TrackLimits}
         * @return The new instance
         */
        public TrackLimits build() {
            // No check is made that min bounds stay at or below max bounds.
            return new TrackLimits(this);
        }
    }
}
