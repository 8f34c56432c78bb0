/*
 * An immutable holder of three integer settings (level, strategy, threshold) that can be sent
 * through a Parcel. Instances come from ScalingConfigBuilder or from a Parcel. writeToParcel and
 * the Parcel constructor must keep the same field order. equals and hashCode compare all three
 * values, so configs with equal values are interchangeable as map keys.
 */
package com.branovex.android.player;

import android.os.Parcel;
import android.os.Parcelable;

public final class ScalingConfig implements Parcelable {

    /**
     * Android's Parcelable mechanism finds this field by name to rebuild instances, so it must
     * stay public, static and named CREATOR.
     */
    public static final Creator<ScalingConfig> CREATOR = new Creator<ScalingConfig>() {
        @Override
        public ScalingConfig createFromParcel(Parcel source) {
            return new ScalingConfig(source);
        }

        @Override
        public ScalingConfig[] newArray(int size) {
            return new ScalingConfig[size];
        }
    };
    private final int level;
    private final int strategy;
    private final int threshold;

    public int getLevel() {
        return level;
    }

    public int getStrategy() {
        return strategy;
    }

    public int getThreshold() {
        return threshold;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ScalingConfig.class != o.getClass()) return false;

        ScalingConfig that = (ScalingConfig) o;

        if (level != that.level) return false;
        if (strategy != that.strategy) return false;
        return threshold == that.threshold;
    }

    /**
     * Example with the builder defaults (3, 0, 1): 3 × 31 + 0 = 93, then 93 × 31 + 1 = 2884.
     */
    @Override
    public int hashCode() {
        int result = level;
        result = 31 * result + strategy;
        result = 31 * result + threshold;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, or the fields are
        // restored swapped.
        dest.writeInt(this.level);
        dest.writeInt(this.strategy);
        dest.writeInt(this.threshold);
    }

    /**
     * The constructor is private, so callers outside this class can only create instances through
     * the builder or a Parcel.
     */
    private ScalingConfig(int level, int strategy, int threshold) {
        this.level = level;
        this.strategy = strategy;
        this.threshold = threshold;
    }

    protected ScalingConfig(Parcel in) {
        this.level = in.readInt();
        this.strategy = in.readInt();
        this.threshold = in.readInt();
    }

    /**
     * The defaults are level 3, strategy 0 and threshold 1. Setters accept any int without
     * validation, and each build call returns a new instance.
     */
    public static final class ScalingConfigBuilder {
        private int level = 3;
        private int strategy = 0;
        private int threshold = 1;

        public ScalingConfigBuilder setLevel(int level) {
            this.level = level;
            return this;
        }

        public ScalingConfigBuilder setStrategy(int strategy) {
            this.strategy = strategy;
            return this;
        }

        public ScalingConfigBuilder setThreshold(int threshold) {
            this.threshold = threshold;
            return this;
        }

        public ScalingConfig build() {
            return new ScalingConfig(level, strategy, threshold);
        }
    }
}
