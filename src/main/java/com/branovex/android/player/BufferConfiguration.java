/*
 * Holds a buffer size, media-time thresholds and playback flags as public mutable fields. An
 * instance can be created from the defaults constructor, from the builder or by unparceling. All
 * eleven fields take part in copyFrom, equals, hashCode, toString and the Parcel round trip, so a
 * new field belongs in all six, with the read order kept identical to the write order. copyFrom
 * lets an existing instance take another's values in place.
 */
package com.branovex.android.player;

import android.os.Parcel;
import android.os.Parcelable;

public class BufferConfiguration implements Parcelable {
    /**
     * Byte budget; the no-arg constructor sets 16 MiB (16777216).
     */
    public int bufferSizeBytes;
    /**
     * Media-time thresholds in milliseconds, low then high; the defaults are 15000 and 60000.
     */
    public long lowMediaTimeMs;
    public long highMediaTimeMs;
    public int bufferSegmentSize = 65536;
    public long minPlaybackStartMs = 2500;
    public long minRebufferStartMs = 5000;
    public boolean prioritizeTimeOverSizeThresholds = true;
    public boolean drainWhileCharging = false;
    public long backBufferDuration = 0;
    public boolean audioFeedAlignedWithVideo = true;
    public boolean videoFeedAlignedWithAudio = true;

    /**
     * Creates a BufferConfiguration with default values
     */
    public BufferConfiguration() {
        // Only the three core fields are set here; the other eight keep their initializer values.
        this(16 * 1024 * 1024, 15000, 60000);
    }

    public BufferConfiguration(int bufferSizeBytes, long lowMediaTimeMs, long highMediaTimeMs) {
        this.bufferSizeBytes = bufferSizeBytes;
        this.lowMediaTimeMs = lowMediaTimeMs;
        this.highMediaTimeMs = highMediaTimeMs;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, since any mismatch shifts every
     * later read. Any non-zero byte comes back as true.
     */
    protected BufferConfiguration(Parcel in) {
        bufferSizeBytes = in.readInt();
        lowMediaTimeMs = in.readLong();
        highMediaTimeMs = in.readLong();
        bufferSegmentSize = in.readInt();
        minPlaybackStartMs = in.readLong();
        minRebufferStartMs = in.readLong();
        prioritizeTimeOverSizeThresholds = in.readByte() != 0;
        drainWhileCharging = in.readByte() != 0;
        backBufferDuration = in.readLong();
        audioFeedAlignedWithVideo = in.readByte() != 0;
        videoFeedAlignedWithAudio = in.readByte() != 0;
    }

    /**
     * Required by the Parcelable contract; newArray returns an array of nulls of the requested
     * size.
     */
    public static final Creator<BufferConfiguration> CREATOR = new Creator<BufferConfiguration>() {
        @Override
        public BufferConfiguration createFromParcel(Parcel in) {
            return new BufferConfiguration(in);
        }

        @Override
        public BufferConfiguration[] newArray(int size) {
            return new BufferConfiguration[size];
        }
    };

    /**
     * A null argument leaves this instance unchanged. The lock is this instance, so two copyFrom
     * calls into the same target do not interleave.
     */
    public synchronized void copyFrom(BufferConfiguration other) {
        if (other != null) {
            this.bufferSizeBytes = other.bufferSizeBytes;
            this.lowMediaTimeMs = other.lowMediaTimeMs;
            this.highMediaTimeMs = other.highMediaTimeMs;
            this.bufferSegmentSize = other.bufferSegmentSize;
            this.minPlaybackStartMs = other.minPlaybackStartMs;
            this.minRebufferStartMs = other.minRebufferStartMs;
            this.prioritizeTimeOverSizeThresholds = other.prioritizeTimeOverSizeThresholds;
            this.drainWhileCharging = other.drainWhileCharging;
            this.backBufferDuration = other.backBufferDuration;
            this.audioFeedAlignedWithVideo = other.audioFeedAlignedWithVideo;
            this.videoFeedAlignedWithAudio = other.videoFeedAlignedWithAudio;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // An exact class match is required, so a subclass instance never equals a plain
        // BufferConfiguration.
        if (o == null || BufferConfiguration.class != o.getClass()) return false;

        BufferConfiguration that = (BufferConfiguration) o;

        if (bufferSizeBytes != that.bufferSizeBytes) return false;
        if (lowMediaTimeMs != that.lowMediaTimeMs) return false;
        if (highMediaTimeMs != that.highMediaTimeMs) return false;
        if (bufferSegmentSize != that.bufferSegmentSize) return false;
        if (minPlaybackStartMs != that.minPlaybackStartMs) return false;
        if (minRebufferStartMs != that.minRebufferStartMs) return false;
        if (prioritizeTimeOverSizeThresholds
                != that.prioritizeTimeOverSizeThresholds) {
            return false;
        }

        if (drainWhileCharging != that.drainWhileCharging) {
            return false;
        }
        if (backBufferDuration != that.backBufferDuration) {
            return false;
        }
        if (audioFeedAlignedWithVideo != that.audioFeedAlignedWithVideo) {
            return false;
        }
        if (videoFeedAlignedWithAudio != that.videoFeedAlignedWithAudio) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Each field is boxed for its hashCode; for the longs this folds the high and low 32 bits
        // together, as Long.hashCode does.
        result = 31 * result + Integer.valueOf(bufferSizeBytes).hashCode();
        result = 31 * result + Long.valueOf(lowMediaTimeMs).hashCode();
        result = 31 * result + Long.valueOf(highMediaTimeMs).hashCode();
        result = 31 * result + Integer.valueOf(bufferSegmentSize).hashCode();
        result = 31 * result + Long.valueOf(minPlaybackStartMs).hashCode();
        result = 31 * result + Long.valueOf(minRebufferStartMs).hashCode();
        result = 31 * result + Boolean.valueOf(prioritizeTimeOverSizeThresholds).hashCode();
        result = 31 * result + Boolean.valueOf(drainWhileCharging).hashCode();
        result = 31 * result + Long.valueOf(backBufferDuration).hashCode();
        result = 31 * result + Boolean.valueOf(audioFeedAlignedWithVideo).hashCode();
        result = 31 * result + Boolean.valueOf(videoFeedAlignedWithAudio).hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order after the class name.
        return "BufferConfiguration " +
                "bufferSizeBytes=" + bufferSizeBytes +
                ", lowMediaTimeMs=" + lowMediaTimeMs +
                ", highMediaTimeMs=" + highMediaTimeMs +
                ", bufferSegmentSize=" + bufferSegmentSize +
                ", minPlaybackStartMs=" + minPlaybackStartMs +
                ", minRebufferStartMs=" + minRebufferStartMs +
                ", prioritizeTimeOverSizeThresholds=" + prioritizeTimeOverSizeThresholds +
                ", drainWhileCharging=" + drainWhileCharging +
                ", backBufferDuration=" + backBufferDuration +
                ", audioFeedAlignedWithVideo=" + audioFeedAlignedWithVideo +
                ", videoFeedAlignedWithAudio=" + videoFeedAlignedWithAudio;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bufferSizeBytes);
        dest.writeLong(lowMediaTimeMs);
        dest.writeLong(highMediaTimeMs);
        dest.writeInt(bufferSegmentSize);
        dest.writeLong(minPlaybackStartMs);
        dest.writeLong(minRebufferStartMs);
        // Booleans go out as single bytes, 1 for true and 0 for false.
        dest.writeByte((byte) (prioritizeTimeOverSizeThresholds ? 1 : 0));
        dest.writeByte((byte) (drainWhileCharging ? 1 : 0));
        dest.writeLong(backBufferDuration);
        dest.writeByte((byte) (audioFeedAlignedWithVideo ? 1 : 0));
        dest.writeByte((byte) (videoFeedAlignedWithAudio ? 1 : 0));
    }

    /**
     * Starts from the same defaults as the no-arg constructor. Only the two public booleans can be
     * changed from outside; the private fields have no setters here, so build passes their
     * defaults.
     */
    public static class BufferConfigurationBuilder {

        private int bufferSizeBytes = 16 * 1024 * 1024;
        private long lowMediaTimeMs = 15000;
        private long highMediaTimeMs = 60000;
        private int bufferSegmentSize = 65536;
        private long minPlaybackStartMs = 2500;
        private long minRebufferStartMs = 5000;
        private boolean prioritizeTimeOverSizeThresholds = true;
        private boolean drainWhileCharging = false;
        private long backBufferDuration = 0;
        public boolean audioFeedAlignedWithVideo = true;
        public boolean videoFeedAlignedWithAudio = true;

        public BufferConfiguration build() {
            // The three core values go through the constructor, and the rest are assigned
            // afterwards, overwriting the field initializers.
            BufferConfiguration bufferConfiguration = new BufferConfiguration(bufferSizeBytes, lowMediaTimeMs, highMediaTimeMs);
            bufferConfiguration.minPlaybackStartMs = minPlaybackStartMs;
            bufferConfiguration.minRebufferStartMs = minRebufferStartMs;
            bufferConfiguration.bufferSegmentSize = bufferSegmentSize;
            bufferConfiguration.prioritizeTimeOverSizeThresholds = prioritizeTimeOverSizeThresholds;
            bufferConfiguration.drainWhileCharging = drainWhileCharging;
            bufferConfiguration.backBufferDuration = backBufferDuration;
            bufferConfiguration.audioFeedAlignedWithVideo = audioFeedAlignedWithVideo;
            bufferConfiguration.videoFeedAlignedWithAudio = videoFeedAlignedWithAudio;

            return bufferConfiguration;
        }
    }
}
