/*
 * Decides, for the player's loading loop, whether to keep fetching media and whether playback may
 * start. It compares buffered media time with a low and a high watermark, and allocated bytes with
 * a target size. shouldContinueLoading sorts the buffered duration into a low, middle or high
 * band: it loads in low, stops in high and keeps its previous decision in the middle, so loading
 * swings between the two marks instead of toggling at one point. Each change of decision adds or
 * removes playback priority on a PriorityTaskManager and is posted to an optional listener.
 * onPrepared, onStopped and onReleased clear the loading flag, and the last two also reset the
 * allocator.
 */
package com.branovex.android.player;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;

import com.branovex.android.PlayerSDK;
import com.branovex.utils.Logger;
import com.branovex.utils.StringUtil;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.PriorityTaskManager;

import java.util.concurrent.TimeUnit;

/**
 * Load control that fills the buffer between a low and a high media time watermark.
 */
class BufferLoadControl implements com.google.android.exoplayer2.LoadControl {
    private static final int BUFFER_HIGH = 0;
    private static final int BUFFER_MID = 1;
    private static final int BUFFER_LOW = 2;

    /**
     * Allocator handed to the player; its total allocated bytes feed both the size target checks
     * and the fraction reported to the listener.
     */
    private final com.google.android.exoplayer2.upstream.DefaultAllocator allocator;
    private final PriorityTaskManager priorityTaskManager;
    private final Handler handler;
    private final LoadingStateListener listener;

    private long lowWatermarkUs;
    private long highWatermarkUs;

    private int targetBufferSize;

    private long minBufferUs;
    private long minBufferAfterRebufferUs;
    private boolean prioritizeTimeOverSize;
    private boolean allowBatteryFill;
    private long backBufferUs;

    /**
     * Last decision of shouldContinueLoading; in the middle band it is the value carried forward,
     * and it also tells whether playback priority is currently held.
     */
    private boolean loading;
    /**
     * Created on the first battery query and reused afterwards.
     */
    private IntentFilter batteryFilter;

    BufferLoadControl(BufferConfiguration bufferConfiguration) {
        this(bufferConfiguration, null, null);
    }

    /**
     * Handler and listener may be null, in which case notifyLoadingChanged posts nothing. The
     * allocator trims on reset and uses a segment size that applyConfiguration never changes.
     */
    BufferLoadControl(BufferConfiguration bufferConfiguration, Handler loadingChangedHandler, LoadingStateListener listener) {
        allocator = new com.google.android.exoplayer2.upstream.DefaultAllocator(true, bufferConfiguration.bufferSegmentSize);
        this.handler = loadingChangedHandler;
        this.listener = listener;

        this.priorityTaskManager = new PriorityTaskManager();

        applyConfiguration(bufferConfiguration);
    }

    /**
     * Converts millisecond settings to microseconds, e.g. a low media time of 15000 ms becomes
     * 15,000,000 us. The new byte target reaches the allocator only at the next onTracksSelected;
     * until then it is used only in this class's own comparisons.
     */
    public void applyConfiguration(final BufferConfiguration bufferConfiguration) {
        this.targetBufferSize = bufferConfiguration.bufferSizeBytes;
        this.lowWatermarkUs = bufferConfiguration.lowMediaTimeMs * 1000L;
        this.highWatermarkUs = bufferConfiguration.highMediaTimeMs * 1000L;
        this.minBufferUs = bufferConfiguration.minPlaybackStartMs * 1000L;
        this.minBufferAfterRebufferUs = bufferConfiguration.minRebufferStartMs * 1000L;
        this.prioritizeTimeOverSize = bufferConfiguration.prioritizeTimeOverSizeThresholds;
        this.allowBatteryFill = bufferConfiguration.drainWhileCharging;
        this.backBufferUs = bufferConfiguration.backBufferDuration * 1000L;
    }

    @Override
    public void onPrepared() {
        resetLoading(false);
    }

    @Override
    public void onTracksSelected(com.google.android.exoplayer2.Renderer[] renderers, com.google.android.exoplayer2.source.TrackGroupArray trackGroups,
            com.google.android.exoplayer2.trackselection.ExoTrackSelection[] trackSelections) {
        allocator.setTargetBufferSize(targetBufferSize);
    }

    @Override
    public boolean shouldStartPlayback(long bufferedDurationUs, float playbackSpeed, boolean rebuffering, long targetLiveOffsetUs) {
        // After a stall the separate rebuffer threshold applies. For example, with 2000 ms for
        // playback start and 5000 ms for rebuffer start, 3 s buffered starts initial playback but
        // not playback after a stall.
        long minBufferUs = rebuffering ? minBufferAfterRebufferUs : this.minBufferUs;
        // A threshold of zero or less starts at once; when time is not prioritized over size,
        // reaching the byte target also starts playback even with a short buffered duration.
        return minBufferUs <= 0 || bufferedDurationUs >= minBufferUs || (!prioritizeTimeOverSize && (allocator.getTotalBytesAllocated()) >= targetBufferSize);
    }

    @Override
    public boolean shouldContinueLoading(long playbackPositionUs, long bufferedDurationUs, float playbackSpeed) {
        // Example with low 10 s and high 30 s: 5 s buffered is low and loads, 35 s is high and
        // stops, and 20 s is middle and repeats whatever the previous call decided.
        int state = selectBufferState(bufferedDurationUs);
        int bytesAllocated = allocator.getTotalBytesAllocated();
        final boolean targetBufferReached = (bytesAllocated >= targetBufferSize);
        final boolean wasLoading = loading;
        // Forcing the carried flag on matters only in the middle band, where the branches below
        // reuse it; the low and high bands ignore it.
        if (state == BUFFER_MID && !allowBatteryFill && isBatteryLow()) {
            // Keep filling while no battery is present or it is charging
            loading = true;
        }

        // With time prioritized, the byte target can stop loading only in the middle band; in the
        // low band loading continues however many bytes are allocated.
        if (prioritizeTimeOverSize) {
            loading = state == BUFFER_LOW
                    || (state == BUFFER_MID && loading && !targetBufferReached);
        } else {
            // Here the byte target stops loading in the low and middle bands, but a buffer shorter
            // than the playback start threshold forces loading regardless: 1 s buffered with a 2 s
            // threshold loads even with the target reached.
            loading = (!targetBufferReached && (state == BUFFER_LOW || (state == BUFFER_MID && loading))) || bufferedDurationUs < minBufferUs;
        }

        // Adjust the priority to reflect the loading state.
        if (loading != wasLoading) {
            if (loading) {
                priorityTaskManager.add(C.PRIORITY_PLAYBACK);
            } else {
                priorityTaskManager.remove(C.PRIORITY_PLAYBACK);
            }
        }
        if (loading != wasLoading) {
            Logger.debug("LoadControl", String.format("Loading state changed to '%s'. C:%s Low:%s High:%s", loading ? "fill" : "drain" , StringUtil.formatTime(bufferedDurationUs, TimeUnit.MICROSECONDS), StringUtil.formatTime(lowWatermarkUs, TimeUnit.MICROSECONDS), StringUtil.formatTime(highWatermarkUs, TimeUnit.MICROSECONDS)));
            // The buffering flag is true only when the duration is below the low watermark.
            notifyLoadingChanged(loading, state == BUFFER_LOW);
        }
        return loading;
    }

    /**
     * A duration equal to the high watermark counts as middle, and so does one equal to the low
     * watermark.
     */
    private int selectBufferState(long bufferedDurationUs) {
        return (bufferedDurationUs > highWatermarkUs) ? BUFFER_HIGH :
                (bufferedDurationUs < lowWatermarkUs) ? BUFFER_LOW : BUFFER_MID;
    }

    /**
     * Reads the sticky battery intent without registering a receiver. Returns true when no battery
     * is reported or the status is charging or full, and false for any other status or when no
     * intent comes back; a missing present extra counts as present.
     */
    private boolean isBatteryLow() {
        if (batteryFilter == null)
            batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = PlayerSDK.getContext().registerReceiver(null, batteryFilter);
        if (batteryStatus != null) {
            boolean batteryPresent = batteryStatus.getBooleanExtra(BatteryManager.EXTRA_PRESENT, true);
            if (!batteryPresent) {
                return true;
            }
            int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        }
        return false;
    }


    /**
     * Removes playback priority only if it is held, which keeps add and remove balanced. onPrepared() keeps
     * the allocator as is; onStopped() and onReleased() also reset it.
     */
    private void resetLoading(boolean afterReset) {
        if (loading) {
            priorityTaskManager.remove(C.PRIORITY_PLAYBACK);
        }
        loading = false;

        if (afterReset) {
            allocator.reset();
        }
    }

    @Override
    public com.google.android.exoplayer2.upstream.Allocator getAllocator() {
        return allocator;
    }

    @Override
    public long getBackBufferDurationUs() {
        return backBufferUs;
    }

    @Override
    public void onStopped() {
        resetLoading(true);
    }

    @Override
    public boolean retainBackBufferFromKeyframe() {
        return false;
    }

    public long getHighWatermarkUs() {
        return highWatermarkUs;
    }

    public long getLowWatermarkUs() {
        return lowWatermarkUs;
    }

    @Override
    public void onReleased() {
        resetLoading(true);
    }

    /**
     * The listener runs on the handler's thread, with values captured before posting. Example:
     * 6,000,000 bytes allocated of a 12,000,000 target gives 0.5, while a target of zero gives 0
     * instead of dividing by zero.
     */
    private void notifyLoadingChanged(final boolean loading, final boolean buffering) {
        if (handler != null && listener != null) {
            int bytesAllocated = allocator.getTotalBytesAllocated();
            final float fraction = targetBufferSize != 0 ? ((float) bytesAllocated / (float) targetBufferSize) : 0.0f;

            handler.post(new Runnable() {
                public void run() {
                    listener.onLoadingStateChanged(loading, buffering, fraction);
                }
            });
        }
    }

    int getTargetBufferSize() {
        return targetBufferSize;
    }


    public interface LoadingStateListener {

        /**
         * @param loading whether we are currently loading chunks
         * @param buffering whether the buffered duration is below the low watermark
         * @param bufferFraction allocated buffer size relative to the target buffer size
         */
        void onLoadingStateChanged(boolean loading, boolean buffering, float bufferFraction);
    }
}
