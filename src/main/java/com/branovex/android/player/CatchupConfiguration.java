/*
 * Immutable value describing how playback catches up: a type, two time thresholds in milliseconds
 * and a speed coefficient, with value equality, a text form and Parcelable support. Instances come
 * from the Builder or from a Parcel. The builder's fields are private and set only by their
 * initializers, so built instances, DEFAULT included, carry type NONE with zero thresholds and a
 * zero coefficient. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.branovex.android.player;

import android.os.Parcel;
import android.os.Parcelable;

public final class CatchupConfiguration implements Parcelable {
    //--Constants---------------------------------------------------------------------------------------
    public static CatchupConfiguration DEFAULT = new Builder().build();

    //--Fields------------------------------------------------------------------------------------------

    public final CatchupType type;
    public final long lowerTimeThresholdMs;
    public final long upperTimeThresholdMs;
    public final float speedCoefficient;

    //--Equality----------------------------------------------------------------------------------------
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CatchupConfiguration that = (CatchupConfiguration) o;

        if (type != that.type) return false;
        if (lowerTimeThresholdMs != that.lowerTimeThresholdMs) return false;
        if (upperTimeThresholdMs != that.upperTimeThresholdMs) return false;
        // Coefficients are compared with ==, so the exact float values must match.
        return speedCoefficient == that.speedCoefficient;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // The type contributes through its ordinal, in line with equals comparing enum identity;
        // the multiplier 31 is applied before each field is added.
        result = 31 * result + Integer.valueOf(type.ordinal()).hashCode();
        result = 31 * result + Long.valueOf(lowerTimeThresholdMs).hashCode();
        result = 31 * result + Long.valueOf(upperTimeThresholdMs).hashCode();
        result = 31 * result + Float.valueOf(speedCoefficient).hashCode();
        return result;
    }

    //--String rep--------------------------------------------------------------------------------------
    @Override
    public String toString() {
        return "CatchupConfiguration " +
                "type=" + type +
                ", lowerTimeThresholdMs=" + lowerTimeThresholdMs +
                ", upperTimeThresholdMs=" + upperTimeThresholdMs +
                ", speedCoefficient=" + speedCoefficient;
    }

    //--Parcelable--------------------------------------------------------------------------------------
    @Override
    public int describeContents() {
        // Zero, since nothing written holds file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The type travels as its ordinal, and the Parcel constructor maps it back through
        // values(); reordering the enum constants changes which type a stored number yields.
        parcel.writeInt(this.type.ordinal());
        parcel.writeLong(this.lowerTimeThresholdMs);
        parcel.writeLong(this.upperTimeThresholdMs);
        parcel.writeFloat(this.speedCoefficient);
    }

    public static final Creator<CatchupConfiguration> CREATOR = new Creator<CatchupConfiguration>() {
        @Override
        public CatchupConfiguration createFromParcel(Parcel parcel) {
            return new CatchupConfiguration(parcel);
        }

        @Override
        public CatchupConfiguration[] newArray(int i) {
            return new CatchupConfiguration[i];
        }
    };

    //--Ctors-------------------------------------------------------------------------------------------
    private CatchupConfiguration(CatchupType type, long lowerTimeThresholdMs, long upperTimeThresholdMs, float speedCoefficient) {
        this.type = type;
        this.lowerTimeThresholdMs = lowerTimeThresholdMs;
        this.upperTimeThresholdMs = upperTimeThresholdMs;
        this.speedCoefficient = speedCoefficient;
    }

    protected CatchupConfiguration(Parcel source) {
        // Reads in the exact order writeToParcel writes: int, long, long, float. An ordinal
        // outside the enum's range throws ArrayIndexOutOfBoundsException.
        this.type = CatchupType.values()[source.readInt()];
        this.lowerTimeThresholdMs = source.readLong();
        this.upperTimeThresholdMs = source.readLong();
        this.speedCoefficient = source.readFloat();
    }

    //--Inner classes-----------------------------------------------------------------------------------
    public enum CatchupType {
        NONE,
        SPEED,
        SEEK
    }

    public static class Builder {
        /**
         * Defaults used by build: type NONE and zero for every numeric field.
         */
        private CatchupType type = CatchupType.NONE;
        private long lowerTimeThresholdMs;
        private long upperTimeThresholdMs;
        private float speedCoefficient;

        public Builder() {
        }

        public CatchupConfiguration build() {
            return new CatchupConfiguration(type, lowerTimeThresholdMs, upperTimeThresholdMs, speedCoefficient);
        }
    }
}
