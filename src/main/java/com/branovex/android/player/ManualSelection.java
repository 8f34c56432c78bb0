/*
 * Immutable, Parcelable trickplay settings: speedup mode, speed, track preferences, bitrate cap,
 * seek frame rate and frame-rendered timeout. isValid checks how speed, mode, seek fps and timeout
 * fit together. equals and hashCode cover all nine fields. writeToParcel and the Parcel
 * constructor must keep the same field order, or reading shifts every later value.
 */
package com.branovex.android.player;

import android.os.Parcel;
import android.os.Parcelable;

import com.branovex.android.player.tracks.VideoTrackQuality;

public final class ManualSelection implements Parcelable {
    /**
     * The no-argument constructor starts in DECODER mode.
     */
    static final SpeedupMode DEFAULT_SPEEDUP_MODE = ManualSelection.SpeedupMode.DECODER;
    /**
     * The default leaves trickplayTrack null; equals and hashCode both handle a null track.
     */
    static final VideoTrackQuality DEFAULT_TRICKPLAY_TRACK = null;

    public final SpeedupMode speedupMode;

    public final float speed;

    /**
     * If this option is enable any suitable trickplay tracks will be preferred
     * for trickplay.
     */
    public final boolean preferTrickPlayTracks;

    public final boolean keepAudioEnabled;

    public final boolean keepDashEventCallbackEnabled;

    public final int maxTrackBitrate;

    public final VideoTrackQuality trickplayTrack;

    public final double maxSeekFps;

    public final long seekModeFrameRenderedTimeoutMs;

    /**
     * Defaults are DECODER mode, speed 2, no trickplay track preference, audio off, DASH event
     * callback on, bitrate 0, no track, 10 seek fps and a 250 ms timeout. These values pass
     * isValid.
     */
    public ManualSelection() {
        this(DEFAULT_SPEEDUP_MODE, 2f, false, false, true, 0, DEFAULT_TRICKPLAY_TRACK, 10, 250);
    }

    /**
     * A speed of 0 is rejected, and a negative speed is accepted only in SEEK mode. maxSeekFps
     * must be above 0 and the timeout at least 0. Example: DECODER at speed -2 fails, SEEK at
     * speed -2 passes. maxTrackBitrate is not checked.
     */
    boolean isValid() {
        //noinspection SimplifiableIfStatement
        if (speed == 0) {
            return false;
        } else if (speedupMode == SpeedupMode.DECODER && speed < 0) {
            return false;
        } else if (maxSeekFps <= 0) {
            return false;
        } else if (seekModeFrameRenderedTimeoutMs < 0) {
            return false;
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ManualSelection that = (ManualSelection) o;

        //noinspection SimplifiableIfStatement
        if (speedupMode != that.speedupMode) return false;
        // Speeds are compared with plain float inequality, not Float.compare.
        if (speed != that.speed) return false;
        if (preferTrickPlayTracks != that.preferTrickPlayTracks) return false;
        if (!com.google.android.exoplayer2.util.Util.areEqual(trickplayTrack, that.trickplayTrack)) {
            return false;
        }
        if (maxTrackBitrate != that.maxTrackBitrate) return false;
        if (keepAudioEnabled != that.keepAudioEnabled) return false;
        if (keepDashEventCallbackEnabled != that.keepDashEventCallbackEnabled) return false;
        if (maxSeekFps != that.maxSeekFps) return false;
        return seekModeFrameRenderedTimeoutMs == that.seekModeFrameRenderedTimeoutMs;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // The mode contributes its ordinal, so reordering SpeedupMode constants changes every
        // hash.
        result = 31 * result + Integer.valueOf(speedupMode.ordinal()).hashCode();
        result = 31 * result + Float.valueOf(speed).hashCode();
        result = 31 * result + Boolean.valueOf(preferTrickPlayTracks).hashCode();
        result = 31 * result + (trickplayTrack != null ? trickplayTrack.hashCode() : 0);
        result = 31 * result + Integer.valueOf(maxTrackBitrate).hashCode();
        result = 31 * result + Boolean.valueOf(keepAudioEnabled).hashCode();
        result = 31 * result + Boolean.valueOf(keepDashEventCallbackEnabled).hashCode();
        result = 31 * result + Double.valueOf(maxSeekFps).hashCode();
        result = 31 * result + Long.valueOf(seekModeFrameRenderedTimeoutMs).hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "TrickplayConfiguration{" +
                "speedupMode=" + speedupMode +
                ", speed=" + speed +
                ", preferTrickPlayTracks=" + preferTrickPlayTracks +
                ", trickplayTrack=" + trickplayTrack +
                ", maxTrackBitrate=" + maxTrackBitrate +
                ", keepAudioEnabled=" + keepAudioEnabled +
                ", keepDashEventCallbackEnabled=" + keepDashEventCallbackEnabled +
                ", maxSeekFps=" + maxSeekFps +
                ", seekModeFrameRenderedTimeoutMs=" + seekModeFrameRenderedTimeoutMs +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The mode is written as its ordinal and read back through values(), so the enum's
        // constant order must stay fixed for parcels to map back to the same mode.
        dest.writeInt(this.speedupMode.ordinal());
        dest.writeFloat(this.speed);
        // Booleans travel as single bytes, and any nonzero byte reads back as true.
        dest.writeByte(this.preferTrickPlayTracks ? (byte) 1 : (byte) 0);
        // A null trickplay track is written as a null parcelable and comes back null.
        dest.writeParcelable(this.trickplayTrack, flags);
        dest.writeInt(this.maxTrackBitrate);
        dest.writeByte(this.keepAudioEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.keepDashEventCallbackEnabled ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.maxSeekFps);
        dest.writeLong(this.seekModeFrameRenderedTimeoutMs);
    }

    public ManualSelection(SpeedupMode speedupMode, float speed, boolean preferTrickPlayTracks, boolean keepAudio, boolean keepDashEventCallback,
                           int maxTrackBitrate, VideoTrackQuality trickplayTrack, double maxSeekFps, long seekModeFrameRenderedTimeoutMs) {
        this.speedupMode = speedupMode;
        this.speed = speed;
        this.preferTrickPlayTracks = preferTrickPlayTracks;
        this.keepAudioEnabled = keepAudio;
        this.keepDashEventCallbackEnabled = keepDashEventCallback;
        this.maxTrackBitrate = maxTrackBitrate;
        this.trickplayTrack = trickplayTrack;
        this.maxSeekFps = maxSeekFps;
        this.seekModeFrameRenderedTimeoutMs = seekModeFrameRenderedTimeoutMs;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them.
     */
    protected ManualSelection(Parcel in) {
        this.speedupMode = ManualSelection.SpeedupMode.values()[in.readInt()];
        this.speed = in.readFloat();
        this.preferTrickPlayTracks = in.readByte() != 0;
        // VideoTrackQuality's class loader is used so the nested parcelable can be instantiated.
        this.trickplayTrack = in.readParcelable(VideoTrackQuality.class.getClassLoader());
        this.maxTrackBitrate = in.readInt();
        this.keepAudioEnabled = in.readByte() != 0;
        this.keepDashEventCallbackEnabled = in.readByte() != 0;
        this.maxSeekFps = in.readDouble();
        this.seekModeFrameRenderedTimeoutMs = in.readLong();
    }

    public static final Creator<ManualSelection> CREATOR = new Creator<ManualSelection>() {
        @Override
        public ManualSelection createFromParcel(Parcel source) {
            return new ManualSelection(source);
        }

        @Override
        public ManualSelection[] newArray(int size) {
            return new ManualSelection[size];
        }
    };

    /**
     * isValid rejects negative speeds in DECODER mode; SEEK mode accepts them.
     */
    public enum SpeedupMode {
        DECODER,
        SEEK
    }
}
