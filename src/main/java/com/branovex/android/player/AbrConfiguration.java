/*
 * Holds adaptive-bitrate tuning values as an immutable, parcelable object that is created through
 * a nested mutable builder. The builder starts either from fixed defaults or from an existing
 * configuration via toBuilder. Its build method passes the builder's fields by position to the
 * private constructor and reads the global usePercentileWeight flag at that moment. Instances are
 * flattened by writeToParcel and rebuilt by the Parcel constructor, which must read fields in
 * exactly the order they were written. Equality and hashing cover only the eleven non-experimental
 * fields.
 */
package com.branovex.android.player;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An immutable ABR configuration.
 * Mutable builder fields are available in {@link AbrConfigurationBuilder}.
 * The builder can be converted to an immutable object using {@link AbrConfigurationBuilder#build}.
 */
public class AbrConfiguration implements Parcelable {
    /**
     * When false, {@link AbrConfigurationBuilder#build()} sets {@link #method} to 1.
     */
    public static boolean usePercentileWeight = true;

    /**
     * The maximum bitrate chosen for selecting the initial quality.
     */
    public final long maxInitialBitrate;

    /**
     * The minimum duration (us) of media available in the buffer above which quality can be
     * increased.
     */
    public final long minDurationForQualityIncreaseUs;

    /**
     * The maximum duration (us) of media available in the buffer above which quality will not
     * be decreased.
     */
    public final long maxDurationForQualityDecreaseUs;

    /**
     * The minimum duration (us) of media to retain when discarding buffers.
     */
    public final long minDurationToRetainAfterDiscardUs;

    /**
     * The safe buffer size in microseconds.
     */
    public final long safeBufferSizeUs;

    /**
     * The download time factor.
     */
    public final float downloadTimeFactor;

    /**
     * The fraction of the available bandwidth that can be used by the player.
     */
    public final float bandwidthFraction;

    /**
     * Algorithm selection
     */
    public final int method;

    /**
     * Manual track selection
     */
    final com.google.android.exoplayer2.Format manualSelection;

    /**
     * Initial track selection
     */
    public final int initialTrackSelection;

    /**
     * Whether the initial selection is kept
     */
    public final boolean keepInitialSelection;

    /**
     * EXPERIMENTAL
     */
    public final int percentileWeight;

    /**
     * EXPERIMENTAL
     */
    public final float percentile;

    /**
     * EXPERIMENTAL
     */
    public final int bytesThreshold;

    /**
     * EXPERIMENTAL
     */
    public final int timeThresholdMs;

    /**
     * EXPERIMENTAL
     */
    public final long minSampledBytes;

    /**
     * EXPERIMENTAL
     */
    public final float degradationPenalty;

    /**
     * EXPERIMENTAL
     */
    public final float degradationRecovery;

    /**
     * EXPERIMENTAL
     */
    public final int minDegradationSamples;

    /**
     * Null, so a fresh builder starts with no manual track selection; equals treats two null
     * selections as equal through Util.areEqual, and hashCode maps null to 0.
     */
    public static final com.google.android.exoplayer2.Format defaultManualSelection = null;

    /**
     * Private, so instances come only from AbrConfigurationBuilder.build and the Parcel
     * constructor, and both pass arguments by position. Inserting or reordering a parameter must
     * be mirrored in both callers and in writeToParcel.
     */
    private AbrConfiguration(long maxInitialBitrate, long minDurationForQualityIncreaseUs,
                            long maxDurationForQualityDecreaseUs, long minDurationToRetainAfterDiscardUs,
                            long safeBufferSizeUs, float downloadTimeFactor, float bandwidthFraction,
                            com.google.android.exoplayer2.Format manualSelection, int initialTrackSelection,
                            boolean keepInitialSelection, int method,
                            int percentileWeight, float percentile, int bytesThreshold, int timeThresholdMs,
                            long minSampledBytes, float degradationPenalty, float degradationRecovery,
                            int minDegradationSamples) {
        this.maxInitialBitrate = maxInitialBitrate;
        this.minDurationForQualityIncreaseUs = minDurationForQualityIncreaseUs;
        this.maxDurationForQualityDecreaseUs = maxDurationForQualityDecreaseUs;
        this.minDurationToRetainAfterDiscardUs = minDurationToRetainAfterDiscardUs;
        this.safeBufferSizeUs = safeBufferSizeUs;
        this.downloadTimeFactor = downloadTimeFactor;
        this.bandwidthFraction = bandwidthFraction;
        this.manualSelection = manualSelection;
        this.initialTrackSelection = initialTrackSelection;
        this.keepInitialSelection = keepInitialSelection;
        this.method = method;

        // The experimental values are stored and parcelled like the rest but take no part in
        // equals or hashCode, so two configurations that differ only here compare equal.
        this.percentileWeight = percentileWeight;
        this.percentile = percentile;
        this.bytesThreshold = bytesThreshold;
        this.timeThresholdMs =timeThresholdMs;
        this.minSampledBytes = minSampledBytes;
        this.degradationPenalty = degradationPenalty;
        this.degradationRecovery = degradationRecovery;
        this.minDegradationSamples = minDegradationSamples;
    }

    public AbrConfigurationBuilder toBuilder() {
        return new AbrConfigurationBuilder(this);
    }

    @Override
    public boolean equals(Object other) {
        // Identity short-cut first; the exact-class check that follows rejects null and any
        // subclass instance.
        if (this == other) {
            return true;
        }
        if (other == null || AbrConfiguration.class != other.getClass()) {
            return false;
        }

        AbrConfiguration that = (AbrConfiguration) other;

        if (maxInitialBitrate != that.maxInitialBitrate) {
            return false;
        }
        if (minDurationForQualityIncreaseUs != that.minDurationForQualityIncreaseUs) {
            return false;
        }
        if (maxDurationForQualityDecreaseUs != that.maxDurationForQualityDecreaseUs) {
            return false;
        }
        if (minDurationToRetainAfterDiscardUs != that.minDurationToRetainAfterDiscardUs) {
            return false;
        }
        if (safeBufferSizeUs != that.safeBufferSizeUs) {
            return false;
        }
        // Floats are compared with the primitive operator, so 0.0f and -0.0f count as equal here,
        // while a NaN value never matches, even the same NaN in another instance.
        if (downloadTimeFactor != that.downloadTimeFactor) {
            return false;
        }
        if (bandwidthFraction != that.bandwidthFraction) {
            return false;
        }
        if (!com.google.android.exoplayer2.util.Util.areEqual(manualSelection, that.manualSelection)) {
            return false;
        }
        if (initialTrackSelection != that.initialTrackSelection) {
            return false;
        }
        if (keepInitialSelection != that.keepInitialSelection) {
            return false;
        }
        return method == that.method;
    }

    @Override
    public int hashCode() {
        // Combines the same eleven fields that equals checks, in the same order, using the usual
        // 31-multiplier scheme. Boxing selects the standard hashes, for example (int)(v ^ (v >>>
        // 32)) for a long and 1231 or 1237 for a boolean.
        int result = 0;
        result = 31 * result + ((Long) maxInitialBitrate).hashCode();
        result = 31 * result + ((Long) minDurationForQualityIncreaseUs).hashCode();
        result = 31 * result + ((Long) maxDurationForQualityDecreaseUs).hashCode();
        result = 31 * result + ((Long) minDurationToRetainAfterDiscardUs).hashCode();
        result = 31 * result + ((Long) safeBufferSizeUs).hashCode();
        result = 31 * result + ((Float) downloadTimeFactor).hashCode();
        result = 31 * result + ((Float) bandwidthFraction).hashCode();
        result = 31 * result + (manualSelection != null ? manualSelection.hashCode() : 0);
        result = 31 * result + ((Integer) initialTrackSelection).hashCode();
        result = 31 * result + ((Boolean) keepInitialSelection).hashCode();
        result = 31 * result + ((Integer) method).hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Lists every field, experimental ones included, in an order that differs from the
        // constructor's parameter order.
        return "AbrConfiguration{" +
                "maxInitialBitrate=" + maxInitialBitrate +
                ", minDurationForQualityIncreaseUs=" + minDurationForQualityIncreaseUs +
                ", maxDurationForQualityDecreaseUs=" + maxDurationForQualityDecreaseUs +
                ", bandwidthFraction=" + bandwidthFraction +
                ", initialTrackSelection=" + initialTrackSelection +
                ", keepInitialSelection=" + keepInitialSelection +
                ", method=" + method +
                ", minDurationToRetainAfterDiscardUs=" + minDurationToRetainAfterDiscardUs +
                ", safeBufferSizeUs=" + safeBufferSizeUs +
                ", downloadTimeFactor=" + downloadTimeFactor +
                ", manualSelection=" + manualSelection +
                ", percentileWeight=" + percentileWeight +
                ", percentile=" + percentile +
                ", bytesThreshold=" + bytesThreshold +
                ", timeThresholdMs=" + timeThresholdMs +
                ", minSampledBytes=" + minSampledBytes +
                ", degradationPenalty=" + degradationPenalty +
                ", degradationRecovery=" + degradationRecovery +
                ", minDegradationSamples=" + minDegradationSamples +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format. The Parcel constructor reads the same sequence of 5
        // longs, 2 floats, one parcelable and then the remaining values, so any mismatch shifts
        // every later field.
        dest.writeLong(maxInitialBitrate);
        dest.writeLong(minDurationForQualityIncreaseUs);
        dest.writeLong(maxDurationForQualityDecreaseUs);
        dest.writeLong(minDurationToRetainAfterDiscardUs);
        dest.writeLong(safeBufferSizeUs);
        dest.writeFloat(downloadTimeFactor);
        dest.writeFloat(bandwidthFraction);
        // Writes the optional Format so that readParcelable can rebuild it; a null selection is
        // written as a null marker and reads back as null.
        dest.writeParcelable(manualSelection, 0);
        dest.writeInt(initialTrackSelection);
        // The flag travels as an int, 1 for true and 0 for false, and is decoded by comparing with
        // 1.
        dest.writeInt(keepInitialSelection ? 1 : 0);
        dest.writeInt(method);
        dest.writeInt(percentileWeight);
        dest.writeFloat(percentile);
        dest.writeInt(bytesThreshold);
        dest.writeInt(timeThresholdMs);
        dest.writeLong(minSampledBytes);
        dest.writeFloat(degradationPenalty);
        dest.writeFloat(degradationRecovery);
        dest.writeInt(minDegradationSamples);
    }

    /**
     * Java evaluates constructor arguments left to right, so each read consumes the next value in
     * the order writeToParcel wrote it. This class's loader is passed so that readParcelable can
     * resolve the Format class.
     */
    AbrConfiguration(Parcel in) {
        this(
                in.readLong(),
                in.readLong(),
                in.readLong(),
                in.readLong(),
                in.readLong(),
                in.readFloat(),
                in.readFloat(),
                in.readParcelable(AbrConfiguration.class.getClassLoader()),
                in.readInt(),
                in.readInt() == 1,
                in.readInt(),
                in.readInt(),
                in.readFloat(),
                in.readInt(),
                in.readInt(),
                in.readLong(),
                in.readFloat(),
                in.readFloat(),
                in.readInt()
        );
    }

    /**
     * Required by Parcelable so that Android can rebuild instances, and arrays of them, from a
     * Parcel.
     */
    public static final Parcelable.Creator<AbrConfiguration> CREATOR = new Parcelable.Creator<AbrConfiguration>() {
        @Override
        public AbrConfiguration createFromParcel(Parcel source) {
            return new AbrConfiguration(source);
        }

        @Override
        public AbrConfiguration[] newArray(int size) {
            return new AbrConfiguration[size];
        }
    };

    /**
     * Mutable counterpart of the configuration. Its field names are shifted relative to the values
     * they feed, because build passes them by position. For example, the field named
     * bandwidthFraction becomes minDurationToRetainAfterDiscardUs, and the field named method
     * becomes bandwidthFraction.
     */
    public static class AbrConfigurationBuilder {
        private long maxInitialBitrate = 800000;
        private long minDurationForQualityIncreaseUs = 10000000;
        private long maxDurationForQualityDecreaseUs = 25000000;
        /**
         * Defaults traced through build: 25000000 becomes minDurationToRetainAfterDiscardUs (25
         * s), 1000000 becomes safeBufferSizeUs (1 s), 1.25 becomes downloadTimeFactor and 0.75
         * becomes bandwidthFraction.
         */
        private long bandwidthFraction = 25000000;
        private long initialTrackSelection = 1000000;
        private float keepInitialSelection = 1.250000f;
        private float method = 0.750000f;

        private com.google.android.exoplayer2.Format manualSelection = defaultManualSelection;
        /**
         * -1 and false become initialTrackSelection and keepInitialSelection;
         * setInitialTrackSelection writes these two fields.
         */
        private int safeBufferSizeUs = -1;
        private boolean downloadTimeFactor = false;

        /**
         * Feeds method, not percentileWeight, and only while usePercentileWeight is true; the
         * default of 1 gives method 1 either way.
         */
        private int percentileWeight = 1;
        /**
         * Traced through build: 2000 becomes percentileWeight, 0.5 becomes percentile, 3*1024*1024
         * = 3145728 becomes bytesThreshold, and 1500 becomes timeThresholdMs. Likewise 256*1024 =
         * 262144 becomes minSampledBytes, 0.2 becomes degradationPenalty, 0.025 becomes
         * degradationRecovery and 8 becomes minDegradationSamples.
         */
        private int percentile = 2000;
        private float bytesThreshold =  0.5f;
        private int timeThresholdMs = 3*1024*1024;
        private int minSampledBytes = 1500;
        private long degradationPenalty = 256*1024;
        private float degradationRecovery = 0.2f;
        private float minDegradationSamples = 0.025f;
        private int minDegradationSamplesCount = 8;

        public AbrConfigurationBuilder() {
        }

        /**
         * Inverts the positional mapping of build, so toBuilder().build() reproduces every value.
         * The one exception is method: it is copied into percentileWeight and comes back as 1 if
         * usePercentileWeight is false at build time.
         */
        public AbrConfigurationBuilder(AbrConfiguration abrConfig) {
            this.maxInitialBitrate = abrConfig.maxInitialBitrate;
            this.minDurationForQualityIncreaseUs = abrConfig.minDurationForQualityIncreaseUs;
            this.maxDurationForQualityDecreaseUs = abrConfig.maxDurationForQualityDecreaseUs;
            this.bandwidthFraction = abrConfig.minDurationToRetainAfterDiscardUs;
            this.initialTrackSelection = abrConfig.safeBufferSizeUs;
            this.keepInitialSelection = abrConfig.downloadTimeFactor;
            this.method = abrConfig.bandwidthFraction;

            this.manualSelection = abrConfig.manualSelection;
            this.safeBufferSizeUs = abrConfig.initialTrackSelection;
            this.downloadTimeFactor = abrConfig.keepInitialSelection;
            this.percentileWeight = abrConfig.method;

            this.percentile = abrConfig.percentileWeight;
            this.bytesThreshold = abrConfig.percentile;
            this.timeThresholdMs = abrConfig.bytesThreshold;
            this.minSampledBytes = abrConfig.timeThresholdMs;
            this.degradationPenalty = abrConfig.minSampledBytes;
            this.degradationRecovery = abrConfig.degradationPenalty;
            this.minDegradationSamples = abrConfig.degradationRecovery;
            this.minDegradationSamplesCount = abrConfig.minDegradationSamples;
        }

        /**
         *
         * @param defaultAudioTrackIndex the initial track selection
         * @param defaultTextTrackIndex whether the initial selection is kept
         * @return the builder with updated settings.
         */
        public AbrConfigurationBuilder setInitialTrackSelection(int defaultAudioTrackIndex, boolean defaultTextTrackIndex) {
            // The arguments land in the two fields that build passes as initialTrackSelection and
            // keepInitialSelection, which matches the documented meaning rather than the parameter
            // names.
            this.safeBufferSizeUs = defaultAudioTrackIndex;
            this.downloadTimeFactor = defaultTextTrackIndex;
            return this;
        }

        /**
         *
         * @param manualSelection the manual track selection
         * @return the builder with updated settings.
         */
        AbrConfigurationBuilder setManualSelection(com.google.android.exoplayer2.Format manualSelection) {
            // Package-private, like the field it sets; passing null clears any manual selection.
            this.manualSelection = manualSelection;
            return this;
        }

        /**
         * Builds the final configuration.
         */
        public AbrConfiguration build() {
            // usePercentileWeight is a static shared by every builder and is read here rather than
            // when the builder was created, so toggling it affects every later build.
            return new AbrConfiguration(
                    maxInitialBitrate,
                    minDurationForQualityIncreaseUs,
                    maxDurationForQualityDecreaseUs,
                    bandwidthFraction,
                    initialTrackSelection,
                    keepInitialSelection,
                    method,
                    manualSelection,
                    safeBufferSizeUs,
                    downloadTimeFactor,
                    usePercentileWeight ?
                            percentileWeight : 1,
                    percentile,
                    bytesThreshold,
                    timeThresholdMs,
                    minSampledBytes,
                    degradationPenalty,
                    degradationRecovery,
                    minDegradationSamples,
                    minDegradationSamplesCount
            );
        }
    }
}
