/*
 * Estimates download bandwidth from media transfers by joining two event streams. A player-side
 * listener, added through the PlayerController on attach, records each default-track media request
 * as a DataSpecKey. The ExoPlayer TransferListener callbacks then find that key by URI, position
 * and length, time the transfer and count its bytes. Bytes are batched per transfer until a time
 * or byte threshold is crossed, then pushed to the superclass and announced to BandwidthMeter
 * listeners with the current estimate. Network transfers with no matching key are ignored.
 */
package com.branovex.android.player;

import android.net.Uri;
import android.os.Handler;

import com.branovex.abr.gen.Configuration2;
import com.branovex.abr.gen.DefaultBandwidthMeter;
import com.branovex.android.player.exceptions.DownloadException;
import com.branovex.utils.Attachable;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.EventDispatcher;

import java.util.HashMap;
import java.util.Map;

public final class AbrBandwidthMeter extends DefaultBandwidthMeter implements BandwidthMeter, TransferListener, Attachable {

    private final TransferEventListener transferListener;
    /**
     * Maps each key to itself, so a lookup with a freshly built key returns the stored instance
     * that carries the counters, which equality ignores. Entries leave on cancel, completion,
     * error or detach, but not in onTransferEnd.
     */
    private final Map<DataSpecKey, DataSpecKey> activeTransfers;
    private final BandwidthSampleListener sampleListener;

    /**
     * When null, attach and detach do nothing and transferListener is never added, so
     * activeTransfers stays empty and every byte callback finds no key.
     */
    private final PlayerController listenerRegistry;
    private final EventDispatcher<BandwidthMeter.EventListener> bandwidthListeners;

    /**
     * Flush limits for one transfer's batched bytes: a sample is pushed once bytesThreshold bytes
     * have built up or timeThreshold ms have passed since the last sample.
     */
    private final int bytesThreshold;
    private final int timeThreshold;

    private final Clock clock;

    /**
     * Duration of the most recent network transfer that ended with a known key, measured from its
     * start time; each onTransferEnd overwrites it.
     */
    private long totalTransferTimeMs;

    @Override
    public void onDetach() {
        if (listenerRegistry != null) {
            listenerRegistry.removeListener(transferListener);
            // The keys are cleared along with the removal, so a transfer in flight at detach stops
            // producing samples even if its byte callbacks continue.
            activeTransfers.clear();
        }
    }

    @Override
    public void onAttach() {
        if (listenerRegistry != null) {
            listenerRegistry.addListener(transferListener);
        }
    }

    public long getTotalTransferTimeMs() {
        return totalTransferTimeMs;
    }

    private AbrBandwidthMeter(Configuration2 configuration, int bytesThreshold, int timeThreshold,
                        BandwidthSampleListener sampleListener, PlayerController listenerRegistry) {
        super(configuration);
        activeTransfers = new HashMap<DataSpecKey, DataSpecKey>();
        this.transferListener = new AbstractEventListener() {
            @Override
            public void onTransferStarted(DataSpec dataSpec, int dataType, int trackType, int trackSelectionReason, Format trackFormat, long mediaStartTimeMs, long mediaEndTimeMs, int transferBytes, int transferTimeMs) {
                // Only default-track media loads get a key, so bytes of other data or track types
                // are never sampled.
                if (trackType == com.google.android.exoplayer2.C.TRACK_TYPE_DEFAULT && dataType == com.google.android.exoplayer2.C.DATA_TYPE_MEDIA) {
                    final DataSpecKey dataSpecKey = new DataSpecKey(dataSpec, dataType, trackType);
                    // Both times are set here and set again when the network transfer actually
                    // opens in onTransferStart.
                    dataSpecKey.startTimeMs = AbrBandwidthMeter.this.clock.elapsedRealtime();
                    dataSpecKey.lastUpdateTimeMs = dataSpecKey.startTimeMs;
                    AbrBandwidthMeter.this.activeTransfers.put(dataSpecKey, dataSpecKey);
                }
            }

            @Override
            public void onTransferCanceled(DataSpec dataSpec, int dataType, int trackType, int trackSelectionReason, Format trackFormat, long mediaStartTimeMs, long mediaEndTimeMs, long transferStartTime, long transferEndTime, long transferDurationMs, int exoMediaTransferEventFlags, int sourceId) {
                // Removal builds a new key; equality uses only URI, position and length, so
                // dataType and trackType do not affect the match.
                AbrBandwidthMeter.this.activeTransfers.remove(new DataSpecKey(dataSpec, dataType, trackType));
            }

            @Override
            public void onTransferCompleted(DataSpec dataSpec, int dataType, int trackType, int trackSelectionReason, Format trackFormat, long mediaStartTimeMs, long mediaEndTimeMs, long transferStartTime, long transferEndTime, long transferDurationMs, int transferBytes, int transferTimeMs) {
                AbrBandwidthMeter.this.activeTransfers.remove(new DataSpecKey(dataSpec, dataType, trackType));
            }

            @Override
            public void onTransferError(DataSpec dataSpec, int dataType, int trackType, int trackSelectionReason, Format trackFormat, long mediaStartTimeMs, long mediaEndTimeMs, long transferStartTime, long transferEndTime, long transferDurationMs, int transferBytes, int transferTimeMs, DownloadException error) {
                AbrBandwidthMeter.this.activeTransfers.remove(new DataSpecKey(dataSpec, dataType, trackType));
            }
        };
        this.sampleListener = sampleListener;
        this.listenerRegistry = listenerRegistry;
        this.bandwidthListeners = new EventDispatcher<BandwidthMeter.EventListener>();
        this.bytesThreshold = bytesThreshold;
        this.timeThreshold = timeThreshold;
        // Clock.DEFAULT is used for every timestamp.
        clock = Clock.DEFAULT;
    }

    @Override
    public void addEventListener(Handler eventHandler, BandwidthMeter.EventListener eventListener) {
        bandwidthListeners.addListener(eventHandler, eventListener);
    }

    /**
     * Synchronized with the transfer callbacks, so the estimate is not read while a sample is
     * being pushed.
     */
    @Override
    public synchronized long getBitrateEstimate() {
        return getEstimateBps();
    }

    @Override
    public void removeEventListener(BandwidthMeter.EventListener eventListener) {
        bandwidthListeners.removeListener(eventListener);
    }

    @Override
    public synchronized void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        // Non-network reads are skipped, so cached or local data never adds to the estimate.
        if (!isNetwork) {
            return;
        }
        // The lookup succeeds only if the player-side listener stored a key with the same URI,
        // position and length.
        DataSpecKey dataSpecKey = activeTransfers.get(new DataSpecKey(dataSpec));
        if (dataSpecKey != null) {
            // Restarting the clock here makes the first sample's interval begin when the network
            // transfer opens, not when the load was announced.
            dataSpecKey.startTimeMs = clock.elapsedRealtime();
            dataSpecKey.lastUpdateTimeMs = dataSpecKey.startTimeMs;
        }
    }

    @Override
    public synchronized void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
        if (!isNetwork) {
            return;
        }
        DataSpecKey dataSpecKey = activeTransfers.get(new DataSpecKey(dataSpec));
        if (dataSpecKey != null) {
            // bytesTransferred keeps the running total for the sample listener; bytesSinceUpdate
            // is the batch waiting to be pushed.
            dataSpecKey.bytesTransferred += bytesTransferred;
            dataSpecKey.bytesSinceUpdate += bytesTransferred;

            long nowMs = clock.elapsedRealtime();

            // Worked example with the defaults (3145728 bytes, 1500 ms): reads of 1048576 bytes
            // every 400 ms reach the byte limit on the third read at 1200 ms, which pushes one
            // sample of 3145728 bytes over 1200 ms. Slower reads flush once 1500 ms have passed
            // instead.
            long timeSinceLastUpdateMs = nowMs - dataSpecKey.lastUpdateTimeMs;
            if (timeSinceLastUpdateMs >= timeThreshold || dataSpecKey.bytesSinceUpdate >= bytesThreshold) {
                updateEstimate(timeSinceLastUpdateMs, dataSpecKey.bytesSinceUpdate, false);
                // The batch resets only after a push, so bytes below both limits carry over to the
                // next read or to onTransferEnd.
                dataSpecKey.bytesSinceUpdate = 0;
                dataSpecKey.lastUpdateTimeMs = nowMs;
                if (sampleListener != null) {
                    // The sample listener gets the time since start and the cumulative bytes, not
                    // the batch just pushed.
                    long sessionTime = nowMs - dataSpecKey.startTimeMs;
                    sampleListener.onSample(sessionTime, dataSpecKey.bytesTransferred, dataSpecKey.dataLength);
                }
            }
        }
    }

    /**
     * Pushes to the superclass before notifying, so listeners see an estimate that already
     * includes this sample; both callers pass isCached as false.
     */
    private void updateEstimate(long timeSinceLastUpdateMs, long totalBytes, boolean isCached) {
        push(totalBytes, timeSinceLastUpdateMs, isCached);
        notifyListeners(timeSinceLastUpdateMs, totalBytes);
    }

    @Override
    public synchronized void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        if (!isNetwork) {
            return;
        }

        DataSpecKey dataSpecKey = activeTransfers.get(new DataSpecKey(dataSpec));
        if (dataSpecKey != null) {
            long nowMs = clock.elapsedRealtime();
            long timeSinceLastUpdateMs = nowMs - dataSpecKey.lastUpdateTimeMs;
            // The leftover batch is pushed only when both the elapsed time and the byte count are
            // positive; with zero ms since the last sample it is not pushed.
            if (timeSinceLastUpdateMs > 0 && dataSpecKey.bytesSinceUpdate > 0) {
                updateEstimate(timeSinceLastUpdateMs, dataSpecKey.bytesSinceUpdate, false);
            }
            // The key stays in the map here; it is removed only by the player-side completion,
            // cancel or error event.
            totalTransferTimeMs = nowMs - dataSpecKey.startTimeMs;
        }
    }

    private void notifyListeners(final long elapsedMs, final long bytes) {
        // The estimate is read once before dispatch, so every listener sees the same value; the
        // elapsed time is narrowed to int for the callback.
        final long currentEstimate = getEstimateBps();
        bandwidthListeners.dispatch(new EventDispatcher.Event<BandwidthMeter.EventListener>() {
            @Override
            public void sendTo(BandwidthMeter.EventListener eventListener) {
                eventListener.onBandwidthSample((int) elapsedMs, bytes, currentEstimate);
            }
        });
    }

    @Override
    public TransferListener getTransferListener() {
        // Returns the meter itself, so data sources report transfers straight into the onTransfer
        // callbacks above.
        return this;
    }

    /**
     * Initialization is ignored; timing starts in onTransferStart.
     */
    @Override
    public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {

    }

    /**
     * Identifies a request by URI, position and length, and carries mutable per-transfer counters
     * that equals and hashCode ignore.
     */
    private static class DataSpecKey {

        private final Uri uri;
        private final long dataPosition;
        private final long dataLength;

        private long startTimeMs;
        private long lastUpdateTimeMs;
        private long bytesTransferred;
        private long bytesSinceUpdate;

        /**
         * dataType and trackType are accepted but not stored, so both constructors give equal keys
         * for the same DataSpec.
         */
        DataSpecKey(DataSpec dataSpec, int dataType, int trackType) {
            this.uri = dataSpec.uri;
            this.dataPosition = dataSpec.position;
            this.dataLength = dataSpec.length;
        }

        DataSpecKey(DataSpec dataSpec) {
            this.uri = dataSpec.uri;
            this.dataPosition = dataSpec.position;
            this.dataLength = dataSpec.length;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (o != null && DataSpecKey.class == o.getClass()) {
                DataSpecKey key = (DataSpecKey) o;
                // Equality needs matching position, length and URI; a null URI throws here and in
                // hashCode.
                return this.dataPosition != key.dataPosition ? false : (this.dataLength != key.dataLength ? false : this.uri.equals(key.uri));
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // The long fields are cast to int, keeping their low 32 bits; equal keys still hash
            // equally.
            int result = 527 + this.uri.hashCode();
            result = 31 * result + (int) this.dataPosition;
            result = 31 * result + (int) this.dataLength;
            return result;
        }
    }

    /**
     * Receives the cumulative progress of one tracked transfer each time a sample is pushed;
     * dataLength is the request length copied from its DataSpec.
     */
    interface BandwidthSampleListener {
        public void onSample(long timeSinceStartMs, long bytesReceived, long dataLength);
    }

    /**
     * The estimator parameters are written as strings into a Configuration2 under fixed keys,
     * while the two thresholds go straight to the constructor.
     */
    public static final class AbrBandwidthMeterBuilder {

        /**
         * Defaults flush after 3 MiB (3145728 bytes) or 1500 ms, whichever comes first.
         */
        private int bytesThreshold = 3 * 1024 * 1024;
        private int timeThreshold = 1500;

        private BandwidthSampleListener sampleListener;

        private int percentileWeight = 2000;

        private float percentile = 0.5f;
        /**
         * alpha has no setter, so every built meter passes 0.4.
         */
        private float alpha = 0.4f;
        private long minSampledBytes = 256 * 1024L;
        private long defaultBitrateEstimate = 500000L;
        private float estimateFraction = 1.0f;
        private PlayerController listenerRegistry;

        public AbrBandwidthMeterBuilder setBytesThreshold(int bytesThreshold) {
            this.bytesThreshold = bytesThreshold;
            return this;
        }

        public AbrBandwidthMeterBuilder setPercentileWeight(int percentileWeight) {
            this.percentileWeight = percentileWeight;
            return this;
        }

        public AbrBandwidthMeterBuilder setTimeThreshold(int timeThreshold) {
            this.timeThreshold = timeThreshold;
            return this;
        }

        public AbrBandwidthMeterBuilder setDefaultBitrateEstimate(long defaultBitrateEstimate) {
            this.defaultBitrateEstimate = defaultBitrateEstimate;
            return this;
        }

        public AbrBandwidthMeterBuilder setPercentile(float percentile) {
            this.percentile = percentile;
            return this;
        }

        public AbrBandwidthMeterBuilder setEstimateFraction(float estimateFraction) {
            this.estimateFraction = estimateFraction;
            return this;
        }

        public AbrBandwidthMeterBuilder setMinSampledBytes(long minSampledBytes) {
            this.minSampledBytes = minSampledBytes;
            return this;
        }

        public AbrBandwidthMeterBuilder setListenerRegistry(PlayerController listenerRegistry) {
            this.listenerRegistry = listenerRegistry;
            return this;
        }

        public AbrBandwidthMeterBuilder setSampleListener(BandwidthSampleListener sampleListener) {
            this.sampleListener = sampleListener;
            return this;
        }



        /**
         * Each build makes a fresh Configuration2; String.valueOf writes 0.5f as "0.5".
         */
        public AbrBandwidthMeter build() {
            Configuration2 configuration = new Configuration2();
            configuration.put("percentileWeight", String.valueOf(percentileWeight));
            configuration.put("percentile", String.valueOf(percentile));
            configuration.put("alpha", String.valueOf(alpha));
            configuration.put("minSampledBytes", String.valueOf(minSampledBytes));
            configuration.put("defaultBitrateEstimate", String.valueOf(defaultBitrateEstimate));
            configuration.put("estimateFraction", String.valueOf(estimateFraction));
            return new AbrBandwidthMeter(configuration, bytesThreshold, timeThreshold, sampleListener, listenerRegistry);
        }
    }
}
