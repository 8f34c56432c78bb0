/*
 * Holds the settings for live playback as public mutable fields: a custom UTC timing element, live
 * edge latency, HLS playlist tail and update tuning, catchup settings, manifest update and
 * availability offsets, and a timesync safety margin. Instances come from the full constructor,
 * from the no-argument constructor and the Builder (both pass the same defaults to the full
 * constructor), or from a Parcel. copyFrom overwrites one instance with another's values field by
 * field. equals and hashCode cover the same ten fields, and writeToParcel and the Parcel
 * constructor must keep one shared field order.
 */
package com.branovex.android.player;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.exoplayer2.util.Util;

public class LiveConfiguration implements Parcelable {
    /**
     * Null, so a default configuration has no custom timing element; equals and hashCode handle
     * this null case explicitly.
     */
    private static final KeyValueOverride DEFAULT_CUSTOM_UTC_TIMING_ELEMENT = null;
    /**
     * Every default instance refers to this one shared CatchupConfiguration.DEFAULT object, not a
     * copy.
     */
    private static final CatchupConfiguration DEFAULT_CATCHUP_CONFIGURATION = CatchupConfiguration.DEFAULT;
    /**
     * The custom utc timing element.
     */
    public KeyValueOverride customUtcTimingElement = DEFAULT_CUSTOM_UTC_TIMING_ELEMENT;

    /**
     * The latency to the live edge in live modes.
     */
    public int liveEdgeLatencyMs = -1;

    /**
     * An offset within the playlist from the end, at which a player tries to start playing an HLS stream.
     */
    public int hlsLiveTailSegmentIndex = 2;


    /**
     * The coefficient applied to the target duration for forcing playlist updates in HLS.
     */
    public float hlsPlaylistUpdateTargetDurationCoefficient = 0.5f;

    /**
     * Forces playlist and chunk updates on intervals not smaller than 'targetDuration'.
     * By default false.
     */
    public boolean hlsForcePlaylistUpdateTargetDuration = false;

    /**
     * Catchup mode configuration.
     */
    public CatchupConfiguration catchupConfiguration = DEFAULT_CATCHUP_CONFIGURATION;

    /**
     * The duration in milliseconds of the update period.
     */
    public long minManifestUpdatePeriodMs = -9223372036854775807L;

    /**
     * Defaults to true; it travels through the parcel as an int, 1 or 0, and reads back true for
     * any nonzero value.
     */
    public boolean snapToSegmentStart = true;

    /** The offset in ms to be added to the availabilityStartTime for the timeshift server calculation. */
    public long availabilityStartTimeOffsetOverwriteMs = -9223372036854775807L;

    /**
     * The duration in milliseconds by which the client will apply the new timesync offset calculated.
     * */
    public long timesyncSafetyMs = 0L;

    /**
     * Stores the ten values in this positional order without checks, so null object fields and
     * negative numbers are kept as given; callers must keep the order exactly, because the first
     * two parameters are both ints and the last two are both longs and would silently swap.
     */
    public LiveConfiguration(KeyValueOverride customUtcTimingElement, int liveEdgeLatencyMs, int hlsLiveTailSegmentIndex, float hlsPlaylistUpdateTargetDurationCoefficient, boolean hlsForcePlaylistUpdateTargetDuration, CatchupConfiguration catchupConfiguration, long minManifestUpdatePeriodMs, boolean snapToSegmentStart, long availabilityStartTimeOffsetOverwriteMs, long timesyncSafetyMs) {
        this.customUtcTimingElement = customUtcTimingElement;
        this.liveEdgeLatencyMs = liveEdgeLatencyMs;
        this.hlsLiveTailSegmentIndex = hlsLiveTailSegmentIndex;
        this.hlsPlaylistUpdateTargetDurationCoefficient = hlsPlaylistUpdateTargetDurationCoefficient;
        this.hlsForcePlaylistUpdateTargetDuration = hlsForcePlaylistUpdateTargetDuration;
        this.catchupConfiguration = catchupConfiguration;
        this.minManifestUpdatePeriodMs = minManifestUpdatePeriodMs;
        this.snapToSegmentStart = snapToSegmentStart;
        this.availabilityStartTimeOffsetOverwriteMs = availabilityStartTimeOffsetOverwriteMs;
        this.timesyncSafetyMs = timesyncSafetyMs;
    }

    public LiveConfiguration() {
        // Matches the field initializers: -1 latency, tail index 2, coefficient 0.5, no forced
        // update, snapping on, Long.MIN_VALUE + 1 for both long offsets and 0 safety; the final
        // int literal 0 is widened to long.
        this(DEFAULT_CUSTOM_UTC_TIMING_ELEMENT, -1, 2, 0.5f, false, DEFAULT_CATCHUP_CONFIGURATION, -9223372036854775807L, true, -9223372036854775807L, 0);
    }

    /**
     * Copies all properties from a given LiveConfiguration to this.
     *
     * @param other The object to copy the values from.
     */
    public synchronized void copyFrom(LiveConfiguration other) {
        // Only this instance's lock is held, so other is read without its lock; a null argument
        // leaves every field unchanged rather than resetting to defaults.
        if (other != null) {
            // The two object fields are copied by reference, so this and other then share the same
            // KeyValueOverride and CatchupConfiguration instances.
            customUtcTimingElement = other.customUtcTimingElement;
            liveEdgeLatencyMs = other.liveEdgeLatencyMs;
            hlsLiveTailSegmentIndex = other.hlsLiveTailSegmentIndex;
            hlsPlaylistUpdateTargetDurationCoefficient = other.hlsPlaylistUpdateTargetDurationCoefficient;
            hlsForcePlaylistUpdateTargetDuration = other.hlsForcePlaylistUpdateTargetDuration;
            catchupConfiguration = other.catchupConfiguration;
            minManifestUpdatePeriodMs = other.minManifestUpdatePeriodMs;
            snapToSegmentStart = other.snapToSegmentStart;
            availabilityStartTimeOffsetOverwriteMs = other.availabilityStartTimeOffsetOverwriteMs;
            timesyncSafetyMs = other.timesyncSafetyMs;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same runtime class, so an instance of a subclass never equals a plain
        // LiveConfiguration, even with identical fields.
        if (o == null || LiveConfiguration.class != o.getClass()) return false;

        LiveConfiguration that = (LiveConfiguration) o;

        // Util.areEqual treats two nulls as equal for the object fields; the primitive fields,
        // including the float coefficient, are compared with ==.
        return Util.areEqual(customUtcTimingElement, that.customUtcTimingElement) && liveEdgeLatencyMs == that.liveEdgeLatencyMs && hlsLiveTailSegmentIndex == that.hlsLiveTailSegmentIndex && hlsPlaylistUpdateTargetDurationCoefficient == that.hlsPlaylistUpdateTargetDurationCoefficient && hlsForcePlaylistUpdateTargetDuration == that.hlsForcePlaylistUpdateTargetDuration && Util.areEqual(catchupConfiguration, that.catchupConfiguration) && minManifestUpdatePeriodMs == that.minManifestUpdatePeriodMs && snapToSegmentStart == that.snapToSegmentStart && availabilityStartTimeOffsetOverwriteMs == that.availabilityStartTimeOffsetOverwriteMs && timesyncSafetyMs == that.timesyncSafetyMs;
    }

    @Override
    public int hashCode() {
        // Folds the same ten fields as equals, multiplying by 31 each step and starting from 0; a
        // null object field adds 0.
        int result = 0;
        result = 31 * result + (customUtcTimingElement != null ? customUtcTimingElement.hashCode() : 0);
        // Integer.hashCode is the int itself, so the default -1 contributes -1 here; because eight
        // more fields follow, changing liveEdgeLatencyMs by 1 shifts the result by 31^8 modulo
        // 2^32.
        result = 31 * result + Integer.valueOf(liveEdgeLatencyMs).hashCode();
        result = 31 * result + Integer.valueOf(hlsLiveTailSegmentIndex).hashCode();
        result = 31 * result + Float.valueOf(hlsPlaylistUpdateTargetDurationCoefficient).hashCode();
        // Boolean hash codes are 1231 for true and 1237 for false.
        result = 31 * result + Boolean.valueOf(hlsForcePlaylistUpdateTargetDuration).hashCode();
        result = 31 * result + (catchupConfiguration != null ? catchupConfiguration.hashCode() : 0);
        // Long hash codes fold the high and low 32 bits together with XOR.
        result = 31 * result + Long.valueOf(minManifestUpdatePeriodMs).hashCode();
        result = 31 * result + Boolean.valueOf(snapToSegmentStart).hashCode();
        result = 31 * result + Long.valueOf(availabilityStartTimeOffsetOverwriteMs).hashCode();
        result = 31 * result + Long.valueOf(timesyncSafetyMs).hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Lists the fields in declaration order, except the catchup configuration, which comes
        // last; null object fields print as null.
        return "LiveConfiguration" +
                " customUtcTimingElement=" + customUtcTimingElement +
                ", liveEdgeLatencyMs=" + liveEdgeLatencyMs +
                ", hlsLiveTailSegmentIndex=" + hlsLiveTailSegmentIndex +
                ", hlsPlaylistUpdateTargetDurationCoefficient=" + hlsPlaylistUpdateTargetDurationCoefficient +
                ", hlsForcePlaylistUpdateTargetDuration=" + hlsForcePlaylistUpdateTargetDuration +
                ", minManifestUpdatePeriodMs=" + minManifestUpdatePeriodMs +
                ", snapToSegmentStart=" + snapToSegmentStart +
                ", availabilityStartTimeOffsetOverwriteMs=" + availabilityStartTimeOffsetOverwriteMs +
                ", timesyncSafetyMs=" + timesyncSafetyMs +
                ", catchup configuration=" + catchupConfiguration;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes ten values whose order and types must exactly match the reads in the Parcel
        // constructor; adding or reordering a field on one side only makes every later read pick
        // up the wrong data.
        dest.writeParcelable(this.customUtcTimingElement, flags);
        dest.writeInt(this.liveEdgeLatencyMs);
        dest.writeInt(this.hlsLiveTailSegmentIndex);
        dest.writeFloat(this.hlsPlaylistUpdateTargetDurationCoefficient);
        // Both booleans are stored as ints, 1 or 0.
        dest.writeInt(this.hlsForcePlaylistUpdateTargetDuration ? 1 : 0);
        dest.writeParcelable(this.catchupConfiguration, flags);
        dest.writeLong(this.minManifestUpdatePeriodMs);
        dest.writeInt(this.snapToSegmentStart ? 1 : 0);
        dest.writeLong(this.availabilityStartTimeOffsetOverwriteMs);
        dest.writeLong(this.timesyncSafetyMs);
    }

    protected LiveConfiguration(Parcel in) {
        // Each nested parcelable is read with its own class's loader so it can be instantiated; a
        // null written by writeParcelable comes back as null.
        this.customUtcTimingElement = (KeyValueOverride) in.readParcelable(KeyValueOverride.class.getClassLoader());
        this.liveEdgeLatencyMs = in.readInt();
        this.hlsLiveTailSegmentIndex = in.readInt();
        this.hlsPlaylistUpdateTargetDurationCoefficient = in.readFloat();
        // Any nonzero int reads back as true, matching the 1 or 0 written above.
        this.hlsForcePlaylistUpdateTargetDuration = in.readInt() != 0;
        this.catchupConfiguration = (CatchupConfiguration) in.readParcelable(CatchupConfiguration.class.getClassLoader());
        this.minManifestUpdatePeriodMs = in.readLong();
        this.snapToSegmentStart = in.readInt() != 0;
        this.availabilityStartTimeOffsetOverwriteMs = in.readLong();
        this.timesyncSafetyMs = in.readLong();
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild instances from a
     * Parcel, so it must keep that name.
     */
    public static final Parcelable.Creator<LiveConfiguration> CREATOR = new Creator<LiveConfiguration>() {
        @Override
        public LiveConfiguration createFromParcel(Parcel in) {
            return new LiveConfiguration(in);
        }

        @Override
        public LiveConfiguration[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Creator contract expects.
            return new LiveConfiguration[size];
        }
    };

    /**
     * Starts from the same defaults as the no-argument constructor; only liveEdgeLatencyMs can be
     * changed before build, so the other nine fields always come out at their defaults.
     */
    public static class Builder {
        private KeyValueOverride customUtcTimingElement = DEFAULT_CUSTOM_UTC_TIMING_ELEMENT;
        private int liveEdgeLatencyMs = -1;
        private int hlsLiveTailSegmentIndex = 2;
        private float hlsPlaylistUpdateTargetDurationCoefficient = 0.5f;
        private boolean hlsForcePlaylistUpdateTargetDuration = false;
        private CatchupConfiguration catchupConfiguration = DEFAULT_CATCHUP_CONFIGURATION;
        private long minManifestUpdatePeriodMs = -9223372036854775807L;
        private boolean snapToSegmentStart = true;
        private long availabilityStartTimeOffsetOverwriteMs = -9223372036854775807L;
        private long timesyncSafetyMs = 0L;

        public Builder setLiveEdgeLatencyMs(int value) {
            // Returns this so calls can be chained before build.
            this.liveEdgeLatencyMs = value;
            return this;
        }

        public LiveConfiguration build() {
            // Each call creates a new LiveConfiguration, so setting values after a build does not
            // affect configurations already built.
            return new LiveConfiguration(customUtcTimingElement, liveEdgeLatencyMs, hlsLiveTailSegmentIndex, hlsPlaylistUpdateTargetDurationCoefficient, hlsForcePlaylistUpdateTargetDuration, catchupConfiguration, minManifestUpdatePeriodMs,
                    snapToSegmentStart, availabilityStartTimeOffsetOverwriteMs, timesyncSafetyMs);
        }
    }
}
