/*
 * Drives an Android SeekBar, its time labels and a thumbnail preview from player progress
 * callbacks, and turns user drags and rewind or fast-forward steps into seek requests. Player
 * progress arrives through onProgress. When both a start and an end date are set, onProgress maps
 * positions onto that time range, tracks a time-shift offset behind the live edge, and hands the
 * result to updateProgressViews. rewind and fastForward change a shared volatile speed and start a
 * 200 ms scheduled task that moves the bar and posts label updates to the main thread;
 * stopSkipping ends that task and reports the final position to the SeekListener. Drags go through
 * the inner ProgressListener, which sets a dragging flag so progress callbacks leave the bar alone
 * and reports the drop position to the SkipListener.
 */
package hr.cs.aviion.seek;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hr.cs.aviion.engine.Player;
import hr.cs.aviion.engine.PlayerListener;
import hr.cs.aviion.cast2.BasePlayer;
import hr.cs.aviion.player.thumbnails.ThumbnailCallback;
import hr.cs.aviion.player.thumbnails.ThumbnailHelper;
import hr.cs.aviion.player.thumbnails.ThumbnailsReadyListener;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Controller class to manage the skip seek bar functionality.
 */
public class SeekBarController implements PlayerListener, ThumbnailCallback {
    private Player player;
    /**
     * Null while no rewind or fast-forward task runs; startSeekTimer creates it only when null,
     * and stopSkipping shuts it down and clears it, so repeated speed steps share one task.
     */
    private ScheduledExecutorService seekTimer;
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView durationView;
    private RecyclerView thumbnailList;
    private ImageView thumbnailView;
    private SeekListener listener;
    /**
     * Together with endTime, switches onProgress, the drag handler and stopSkipping into
     * time-range mode; with both null, bar progress is used directly as player seconds.
     */
    private Date startTime;
    private Date endTime;
    private SkipListener skipListener;
    private ThumbnailHelper thumbnailHelper;
    /**
     * Read by the scheduled background task while rewind, fastForward and stopSkipping write it
     * from the caller's thread, hence volatile; NORMAL means the task does not move the bar.
     */
    private volatile SeekSpeed seekSpeed = SeekSpeed.NORMAL;
    private ThumbnailsReadyListener thumbnailsListener;
    /**
     * Set only by onLoadSuccessful; it gates thumbnail positioning and showing the preview during
     * drags, so after a failed load the preview stays hidden.
     */
    private boolean thumbnailsLoaded;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; while set, updateProgressViews
     * does not overwrite the current-time label or the bar's max and progress.
     */
    private boolean dragging;
    /**
     * When false, the touch listener consumes every touch, so the bar cannot be dragged even while
     * it is enabled.
     */
    private boolean touchEnabled = true;
    /**
     * Seconds behind the live edge; zero means not time-shifted. Change it through
     * setTimeShiftOffset so the skip button is notified.
     */
    private int timeShiftOffset = 0;

    /**
     * Check if player is buffering.
     *
     * @return {@code true} if buffering, {@code false} otherwise
     */
    private boolean isBuffering() {
        // States are compared as exact strings; a null player or null state yields false rather
        // than throwing.
        return player != null && player.getState() != null && player.getState().equals("BUFFERING");
    }

    /**
     * Check if player is paused.
     *
     * @return {@code true} if paused, {@code false} otherwise
     */
    private boolean isPaused() {
        return player != null && player.getState() != null && player.getState().equals("PAUSED");
    }

    /**
     * Check if player is in actively playing.
     *
     * @return {@code true} if playing, {@code false} otherwise
     */
    private boolean isPlaying() {
        return player != null && player.getState() != null && player.getState().equals("PLAYING");
    }

    /**
     * Reset all views to initial state.
     */
    private void resetViews() {
        // Each view is optional and skipped when null.
        if (durationView != null) {
            durationView.setText("");
        }
        if (currentTimeView != null) {
            currentTimeView.setText("");
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
        }
    }

    /**
     * Sets time shift offset to 0 and makes appropriate seek to live edge of the stream.
     */
    private void seekToLive() {
        // The player's live edge is duration minus buffer position, e.g. 3600000 ms minus 30000 ms
        // seeks to 3570000 ms; resetting the offset to 0 then clears the time-shifted state.
        player.seekTo(player.getDuration() - player.getBufferPosition());
        setTimeShiftOffset(0);
    }

    /**
     * Starts the timer to update player time.
     */
    private void startSeekTimer() {
        // Guard so repeated rewind or fastForward calls reuse the running task, which picks up the
        // new speed from the volatile field on its next tick.
        if (seekTimer == null) {
            seekTimer = Executors.newScheduledThreadPool(1);
            // Progress counts seconds, so each 200 ms tick moves the bar by the speed factor, e.g.
            // FF_4X adds 4 per tick, which is 20 seconds of content per real second.
            seekTimer.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    int progress = seekBar.getProgress();
                    switch (seekSpeed) {
                        case FF_16X:
                            progress += 16;
                            break;
                        case FF_8X:
                            progress += 8;
                            break;
                        case FF_4X:
                            progress += 4;
                            break;
                        case FF_2X:
                            progress += 2;
                            break;
                        case NORMAL:
                            break;
                        case RW_2X:
                            progress -= 2;
                            break;
                        case RW_4X:
                            progress -= 4;
                            break;
                        case RW_8X:
                            progress -= 8;
                            break;
                        case RW_16X:
                            progress -= 16;
                            break;
                    }
                    // SeekBar clamps progress to 0..max, but position keeps the unclamped value,
                    // e.g. progress 2 under RW_4X gives -2, so the bar shows 0 and the start
                    // branch below fires.
                    seekBar.setProgress(progress);
                    final int position = progress;
                    // Label updates and listener calls are posted to the main looper because they
                    // touch views and UI listeners, while this task runs on the executor thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            updateTimeViews(position);
                            if (listener != null) {
                                // Below one second, live and radio items seek to the start of the
                                // range via getPositionMillis, which also sets the offset; other
                                // items report onReachedStart instead. The task keeps running, so
                                // these callbacks repeat every tick until stopSkipping shuts it
                                // down.
                                if (position < 1) {
                                    switch (isLive() ? "live" : isRadio() ? "radio" : "") {
                                        case "live":
                                        case "radio":
                                            listener.onSeekTo(getPositionMillis());
                                            break;
                                        default:
                                            listener.onReachedStart();
                                    }
                                } else if (position >= seekBar.getMax()) {
                                    listener.onReachedEnd();
                                }
                            }
                        }
                    });
                }
            }, 0, 200, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Notifies the same ready listener as a successful load but leaves thumbnailsLoaded false, so
     * the listener alone cannot tell which outcome occurred.
     */
    @Override
    public void onLoadFailed() {
        if (thumbnailsListener != null) {
            thumbnailsListener.onThumbnailsReadyListener();
        }
    }

    @Override
    public void onLoadSuccessful() {
        thumbnailsLoaded = true;
        if (thumbnailsListener != null) {
            thumbnailsListener.onThumbnailsReadyListener();
        }
    }

    /**
     * Collects the views and listeners before construction. startTime and endTime are never
     * assigned in this builder, so build leaves the range unset; call setTimeRange afterwards to
     * enable time-range mode.
     */
    public static class Builder {
        private SeekBar seekBar;
        private Player player;
        private TextView currentTimeView;
        private TextView durationView;
        private RecyclerView thumbnailList;
        private ImageView thumbnailView;
        private ThumbnailsReadyListener thumbnailsListener;
        private SkipListener skipListener;
        private SeekListener listener;
        private Date startTime;
        private Date endTime;

        /**
         * Creates new builder instance.
         */
        public Builder(SeekBar seekBar) {
            // The seek bar is required: construction calls setupSeekBar, which dereferences it
            // immediately.
            this.seekBar = seekBar;
        }

        /**
         * Sets player instance.
         *
         * @param player Player instance.
         */
        public Builder setPlayer(Player player){
            this.player = player;
            return this;
        }

        /**
         * Sets textview that displays current seek time and textview that displays full streaming time.
         *
         * @param currentTimeView current time view
         * @param durationView    duration view
         */
        public Builder setTextViews(TextView currentTimeView, TextView durationView) {
            this.currentTimeView = currentTimeView;
            this.durationView = durationView;
            return this;
        }

        /**
         * Sets RecyclerView which displays thumbnails.
         *
         * @param thumbnailList Thumbnails list.
         */
        public Builder setThumbnailList(RecyclerView thumbnailList) {
            this.thumbnailList = thumbnailList;
            return this;
        }

        /**
         * Sets ImageView for main thumbnail image.
         *
         * @param thumbnailView Thumbnail view.
         */
        public Builder setThumbnailView(ImageView thumbnailView) {
            this.thumbnailView = thumbnailView;
            return this;
        }

        /**
         * Sets listener called on thumbnails were loaded.
         *
         * @param listener thumbnails listener.
         */
        public Builder setThumbnailsListener(ThumbnailsReadyListener listener) {
            this.thumbnailsListener = listener;
            return this;
        }

        /**
         * Sets listener called on skip.
         *
         * @param skipListener Skip listener.
         */
        public Builder setSkipListener(SkipListener skipListener) {
            this.skipListener = skipListener;
            return this;
        }

        /**
         * Sets listener for restart and live.
         *
         * @param listener seek listener.
         */
        public Builder setListener(SeekListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Creates an instance of {@link SeekBarController}.
         *
         * @return Instance of {@link SeekBarController}.
         */
        public SeekBarController build() {
            // Constructing the controller resets and wires the seek bar right away, before the
            // time range is applied.
            SeekBarController controller =
                    new SeekBarController(seekBar, player, currentTimeView, durationView,
                            thumbnailList, thumbnailView, thumbnailsListener, skipListener, listener);
            controller.setTimeRange(startTime, endTime);
            return controller;
        }
    }

    /**
     * Private, so instances are created only through Builder.
     */
    private SeekBarController(SeekBar seekBar, Player player, TextView currentTimeView,
                              TextView durationView, RecyclerView thumbnailList,
                              ImageView thumbnailView, ThumbnailsReadyListener thumbnailsListener,
                              SkipListener skipListener,
                              SeekListener listener) {
        this.seekBar = seekBar;
        this.player = player;
        this.currentTimeView = currentTimeView;
        this.durationView = durationView;
        this.thumbnailList = thumbnailList;
        this.thumbnailView = thumbnailView;
        this.thumbnailsListener = thumbnailsListener;
        this.skipListener = skipListener;
        this.listener = listener;
        // Zeroes the bar and sets its initial enabled state from the player; onStateChanged and
        // updateProgressViews change that state later.
        setupSeekBar(seekBar, player);
    }

    /**
     * Computes the base position in seconds used to map seek bar progress to a player position.
     */
    private long computeCurrentPosition() {
        // Only (duration - buffer) survives the arithmetic, since currentSeconds cancels, so the
        // result is the player position that maps to startTime. Example: duration 7200 s, buffer
        // 30 s and 1800 s elapsed since startTime give 7170 - 1800 = 5370; adding bar progress in
        // seconds then yields a player position. startTime must be non-null.
        int currentSeconds =
                (int) TimeUnit.MILLISECONDS.toSeconds(player.getCurrentTime());
        int durationSeconds =
                (int) TimeUnit.MILLISECONDS.toSeconds(player.getDuration());
        int bufferSeconds =
                (int) TimeUnit.MILLISECONDS.toSeconds(player.getBufferPosition());
        int offset = durationSeconds - bufferSeconds;
        int diff = offset - currentSeconds;
        int nowSeconds = (int) TimeUnit.MILLISECONDS.toSeconds
                (Calendar.getInstance().getTime().getTime());
        int startSeconds = (int) TimeUnit.MILLISECONDS.toSeconds
                (startTime.getTime());
        return (currentSeconds + diff) -
                (nowSeconds - startSeconds);
    }

    /**
     * Whether the end time has not passed or is still within the player's seekable range.
     */
    private boolean isAtLiveEdge() {
        // Example: with duration 7200 s and buffer 30 s the seekable window is 7170 s; a range
        // that ended 600 s ago is still reachable, one that ended 8000 s ago is not, and
        // onProgress then seeks to live. endTime must be non-null.
        int nowSeconds = (int) TimeUnit.MILLISECONDS.toSeconds
                (Calendar.getInstance().getTime().getTime());
        int endTime = (int) TimeUnit.MILLISECONDS.toSeconds
                (this.endTime.getTime());
        int duration = (int) TimeUnit.MILLISECONDS.toSeconds(player.getDuration());
        int buffer = (int) TimeUnit.MILLISECONDS.toSeconds(player.getBufferPosition());
        return (nowSeconds <= endTime
                || (nowSeconds - endTime) <= (duration - buffer));
    }

    /**
     * Gets the thumbnail helper.
     *
     * @return ThumbnailHelper instance.
     */
    public ThumbnailHelper getThumbnailHelper() {
        return thumbnailHelper;
    }

    /**
     * Whether this controller have time range.
     */
    public boolean hasTimeRange() {
        return endTime != null && startTime != null;
    }

    /**
     * Whether asset seek bar is related to is live or not.
     */
    public boolean isLive() {
        // The item kind is read from its title; only an exact "live" match counts.
        return player != null && player.getCurrentItem() != null
                && player.getCurrentItem().getTitle() != null &&
                player.getCurrentItem().getTitle().equals("live");
    }

    /**
     * Whether asset seek bar is related to is radio or not.
     */
    public boolean isRadio() {
        return player != null && player.getCurrentItem() != null
                && player.getCurrentItem().getTitle() != null &&
                player.getCurrentItem().getTitle().equals("radio");
    }

    /**
     * Whether user is holding seek bar thumb.
     */
    public boolean isDragging() {
        return dragging;
    }

    /**
     * Whether we are in rewind or fast forward mode.
     */
    public boolean isSeeking() {
        return seekSpeed != SeekSpeed.NORMAL;
    }

    /**
     * Whether playback is time shifted.
     */
    public boolean isTimeShifted() {
        return timeShiftOffset != 0;
    }

    /**
     * Rewind stream.
     */
    public void rewind() {
        // Any forward speed or NORMAL restarts at RW_2X; each later call doubles the rewind speed
        // up to RW_16X, where it stays. The listener is told the speed even when it did not
        // change.
        switch (seekSpeed) {
            case RW_16X:
                break;
            case RW_8X:
                setSeekSpeed(SeekSpeed.RW_16X);
                break;
            case RW_4X:
                setSeekSpeed(SeekSpeed.RW_8X);
                break;
            case RW_2X:
                setSeekSpeed(SeekSpeed.RW_4X);
                break;
            case NORMAL:
            case FF_2X:
            case FF_4X:
            case FF_8X:
            case FF_16X:
                setSeekSpeed(SeekSpeed.RW_2X);
                break;
        }
        if (listener != null) {
            listener.onSpeedChanged(seekSpeed);
        }
        // Creates the stepping task only if none is running yet.
        startSeekTimer();
    }

    /**
     * Fast forward stream.
     */
    public void fastForward() {
        // Mirrors rewind: any rewind speed or NORMAL starts at FF_2X; FF_16X matches no case and
        // stays as it is.
        switch (seekSpeed) {
            case RW_16X:
            case RW_8X:
            case RW_4X:
            case RW_2X:
            case NORMAL:
                setSeekSpeed(SeekSpeed.FF_2X);
                break;
            case FF_2X:
                setSeekSpeed(SeekSpeed.FF_4X);
                break;
            case FF_4X:
                setSeekSpeed(SeekSpeed.FF_8X);
                break;
            case FF_8X:
                setSeekSpeed(SeekSpeed.FF_16X);
                break;
        }
        if (listener != null) {
            listener.onSpeedChanged(seekSpeed);
        }
        startSeekTimer();
    }

    /**
     * Whether a time shifted position reaches the latest position available to the player,
     * taking into account the seekable range and the time passed since the end time.
     *
     * @param PositionSeconds position in seconds
     */
    private boolean isWithinSeekRange(int PositionSeconds) {
        // Example: duration 7200 s and buffer 30 s give offset 7170; if the end time passed 100 s
        // ago the threshold is 7070, so position 7100 returns true. The method always returns
        // false when not time-shifted.
        int durationSeconds =
                (int) TimeUnit.MILLISECONDS.toSeconds(player.getDuration());
        int bufferSeconds =
                (int) TimeUnit.MILLISECONDS.toSeconds(player.getBufferPosition());
        int offset = durationSeconds - bufferSeconds;
        // how much time has passed from end time
        int nowSeconds = (int) TimeUnit.MILLISECONDS.toSeconds
                (Calendar.getInstance().getTime().getTime());
        int endSeconds = (int) TimeUnit.MILLISECONDS.toSeconds
                (endTime.getTime());
        int pastFromEnd = nowSeconds - endSeconds;
        return isTimeShifted() && PositionSeconds >= offset - pastFromEnd;
    }

    /**
     * Whether seek bar dragging is enabled.
     *
     * @param enabled {@code true} if enabled, {@code false} otherwise.
     */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /**
     * Updates skip / rewind button based on the seek position.
     * <p>
     * Positioned at 3 seconds max.
     *
     * @param PositionSeconds time shift offset in seconds
     */
    private void updateSkipButton(int PositionSeconds) {
        // Offsets of 3 seconds or less, including zero and negative values, show the button;
        // larger offsets hide it.
        if (skipListener != null) {
            if (PositionSeconds > 3) {
                skipListener.setSkipButtonVisible(false);
            } else {
                skipListener.setSkipButtonVisible(true);
            }
        }
    }

    /**
     * Updates seek bar views.
     *
     * @param position position in seconds
     */
    private void updateTimeViews(int position) {
        // For live and radio, the total is the time range length rather than the player duration,
        // when both dates are set.
        int duration = (int) TimeUnit.MILLISECONDS.toSeconds(player.getDuration());
        // Example: dates two hours apart give 7200 seconds, which then drives the hours display
        // and the thumbnail index instead of the player's buffered duration.
        if (player.getCurrentItem() != null && player.getCurrentItem().getTitle() != null &&
                startTime != null && endTime != null &&
                (player.getCurrentItem().getTitle().equals("live") || player.getCurrentItem().getTitle().equals("radio"))) {
            duration =
                    (int) TimeUnit.MILLISECONDS.toSeconds
                            (endTime.getTime() - startTime.getTime());
        }
        String message = "updateTimeViews: total:" + String.valueOf(duration) + " - current:" + String.valueOf(position);
        // Position 90 with total 7200 shows 00:01:30, so the current label keeps the hour field
        // when the total is longer than an hour; position 0 drops it.
        boolean showHours = position > 0 && duration > 3600;
        if (currentTimeView != null) {
            currentTimeView.setText(formatTime(position, showHours));
        }
        // The helper maps this second within the total to a thumbnail index, and the list scrolls
        // to it; nothing scrolls until setThumbnailSource has created the helper.
        if (currentTimeView != null && durationView!= null && thumbnailList != null && thumbnailHelper != null) {
            int thumbnailIndex = thumbnailHelper.getIndexForSecond(position, duration);
            thumbnailList.smoothScrollToPosition(thumbnailIndex);
            thumbnailList.getLayoutManager().requestLayout();
        }
    }

    /**
     * Set time shift offset in seconds.
     *
     * @param offset offset in seconds
     */
    public void setTimeShiftOffset(int offset) {
        // The skip button is updated before the field changes and only on an actual change, so
        // repeating the same offset sends no new notification.
        if (timeShiftOffset != offset) {
            updateSkipButton(offset);
            timeShiftOffset = offset;
        }
    }

    /**
     * Resets the seek bar and attaches its listeners.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupSeekBar(final SeekBar seekBar, Player player) {
        // A max of 0 gives the bar no range until updateProgressViews sets max to the duration.
        seekBar.setMax(0);
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        // Only AOD or radio items that are already PLAYING start enabled; everything else starts
        // disabled until a state or progress callback changes it.
        if (player != null && player.getCurrentItem() != null
                && player.getCurrentItem().getTitle() != null && (player.getCurrentItem().getTitle().equals("AOD") ||
                player.getCurrentItem().getTitle().equals("radio"))) {
            boolean enabled = (player != null && player.getState() != null &&
                    player.getState().equals("PLAYING"));
            seekBar.setEnabled(enabled);
        } else {
            seekBar.setEnabled(false);
        }
        seekBar.setOnSeekBarChangeListener(new ProgressListener());
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the bar ignores drags while disabled or
                // while touch is turned off; returning false lets SeekBar handle it normally.
                return !seekBar.isEnabled() || !touchEnabled;
            }
        });
    }

    /**
     * Formats time from seconds to time string.
     *
     * @param seconds   time in seconds
     * @param showHours whether to always show hours
     * @return formatted time
     */
    private static String formatTime(int seconds, boolean showHours) {
        // Example: 3725 gives 01:02:05, and 125 without showHours gives 02:05. Each part is
        // clamped at zero, so -5 formats as 00:00. Digits use the default locale.
        int remainingSeconds = Math.max(seconds % 60, 0);
        int minutes = Math.max((seconds / 60) % 60, 0);
        int hours = Math.max(seconds / 3600, 0);
        if (showHours || hours > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, remainingSeconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, remainingSeconds);
    }

    /**
     * Stop skipping, rewind or fast forward.
     *
     * @param apply Whether to report the resulting position to the listener or not.
     */
    public void stopSkipping(boolean apply) {
        // Speed goes back to NORMAL even when no task runs; a position is reported only when a
        // stepping task existed and apply is true.
        setSeekSpeed(SeekSpeed.NORMAL);
        if (seekTimer != null) {
            // shutdownNow stops further ticks, and clearing the field lets the next rewind or
            // fastForward create a fresh task.
            seekTimer.shutdownNow();
            seekTimer = null;
            if (player != null && player.getCurrentItem() != null && player.getCurrentItem().getTitle() != null) {
                if (apply) {
                    switch (player.getCurrentItem().getTitle()) {
                        case "live":
                        case "radio":
                            int currentSeconds =
                                    (int) TimeUnit.MILLISECONDS.toSeconds(
                                            player.getCurrentTime());
                            int durationSeconds =
                                    (int) TimeUnit.MILLISECONDS.toSeconds(
                                            player.getDuration());
                            int bufferSeconds =
                                    (int) TimeUnit.MILLISECONDS.toSeconds(
                                            player.getBufferPosition());
                            int offset = durationSeconds - bufferSeconds;
                            int diff = offset - currentSeconds;
                            long startoverPosition;
                            // Base position plus bar seconds, clamped between the base and the
                            // live edge. Example: duration 7200, buffer 30 and 1800 s elapsed give
                            // base 5370; progress 1000 gives 6370 and an offset of 7170 - 6370 =
                            // 800 behind live; progress 2000 gives 7370, which is clamped to 7170
                            // with offset 0.
                            startoverPosition = computeCurrentPosition() + seekBar.getProgress();
                            if (startoverPosition >= currentSeconds + diff) {
                                startoverPosition = currentSeconds + diff;
                            } else if (startoverPosition <= computeCurrentPosition()) {
                                startoverPosition = computeCurrentPosition();
                            }
                            setTimeShiftOffset((int) (currentSeconds + diff - startoverPosition));
                            String message = "stopSkipping: startoverPosition - " + String.valueOf(startoverPosition);
                            if (listener != null) {
                                // The listener receives milliseconds.
                                listener.onSeekTo(TimeUnit.SECONDS.toMillis(
                                        startoverPosition));
                            }
                            break;
                        default:
                            // For other items, bar progress is already the player position in
                            // seconds.
                            if (listener != null) {
                                listener.onSeekTo(TimeUnit.SECONDS.toMillis(
                                        seekBar.getProgress()));
                            }
                    }
                }
            }
        }
    }

    /**
     * Set thumbnails source url.
     *
     * @param thumbnailsUrl thumbnails source url
     * @param view          thumbnail view
     */
    public void setThumbnailSource(String thumbnailsUrl, ImageView view) {
        thumbnailView = view;
        // The helper gets this controller as its callback, so onLoadSuccessful or onLoadFailed
        // arrive here when loading ends.
        thumbnailHelper = new ThumbnailHelper(view.getContext(), thumbnailsUrl, this);
    }

    /**
     * Set time range so we can compute offset from beginning.
     *
     * @param startTime start of the time range
     * @param endTime   end of the time range
     */
    public void setTimeRange(Date startTime, Date endTime) {
        // Either date may be null; the range-based paths check both, and hasTimeRange reports
        // whether both are set.
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Set seek bar.
     *
     * @param bar seek bar
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setSeekBar(final SeekBar bar) {
        // Unlike setupSeekBar, this rewires the listeners without resetting max, progress or the
        // enabled state of the new bar.
        seekBar = bar;
        seekBar.setOnSeekBarChangeListener(new ProgressListener());
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !bar.isEnabled() || !touchEnabled;
            }
        });
    }

    @Override
    public void onStateChanged(String state) {
        // These states disable the bar; any other state, including PLAYING and PAUSED, enables it.
        if ("BUFFERING".equals(state) || "PREPARED".equals(state)
                || "STOPPED".equals(state) || "ERROR".equals(state)
                || "NEW_TRACK_INFO".equals(state)) {
            seekBar.setEnabled(false);
        } else {
            seekBar.setEnabled(true);
        }
        // ERROR also clears both labels and the bar's progress.
        if (state.equals("ERROR")) {
            resetViews();
        }
    }

    @Override
    public void onProgress(long progress, long duration, long bufferProgress) {
        // Milliseconds are truncated to whole seconds.
        int progressSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(progress);
        int durationSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(duration);
        int bufferSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(bufferProgress);
        // A zero or negative duration skips the whole update, leaving the views as they are.
        if (duration > 0) {
            if (startTime != null && endTime != null) {
                int nowSeconds = (int) TimeUnit.MILLISECONDS.toSeconds
                        (Calendar.getInstance().getTime().getTime());
                int startSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(startTime.getTime());
                int endSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(endTime.getTime());
                // diff is the live-edge position in player seconds and offset is how far playback
                // is behind it, e.g. duration 7200, buffer 30 and progress 6370 give diff 7170 and
                // offset 800.
                int diff = durationSeconds - bufferSeconds;
                int offset = diff - progressSeconds;
                // Only BasePlayer instances take the offset from the player's own position here;
                // for other players it comes from drags, skips and the increments below.
                if (player instanceof BasePlayer) {
                    if (timeShiftOffset != offset) {
                        setTimeShiftOffset(offset);
                    }
                }
                // If the range ended too long ago to be reachable, playback jumps to live unless
                // paused.
                if (!isAtLiveEdge() && !isPaused()) {
                    seekToLive();
                }
                // After the end time, a time-shifted position that has reached the reachable limit
                // returns to live, unless paused.
                if (!isBefore(endTime) && (isTimeShifted() && isWithinSeekRange((progressSeconds +
                        offset) - timeShiftOffset))
                        && !isPaused()) {
                    seekToLive();
                }

                // Playback is held while buffering or paused, so the offset grows by one on each
                // progress callback and the position falls further behind the range.
                if (isBuffering()) {
                    setTimeShiftOffset(timeShiftOffset + 1);
                }
                if (isPaused()) {
                    setTimeShiftOffset(timeShiftOffset + 1);
                    // Paused position is seconds since start minus the offset, e.g. 1800 - 800 =
                    // 1000.
                    progressSeconds = (nowSeconds - startSeconds) - timeShiftOffset;
                }
                if (isPlaying()) {
                    // Example: progress 6370, diff 7170, 1800 s elapsed and offset 800 give 6370 -
                    // 5370 + 800 - 800 = 1000 seconds into the range when the stored offset
                    // matches.
                    progressSeconds = (progressSeconds - (diff - (nowSeconds - startSeconds)))
                            + offset - timeShiftOffset;
                }
                // The total becomes the range length, so the bar spans from start to end.
                durationSeconds = endSeconds - startSeconds;
            }
            updateProgressViews(progressSeconds, durationSeconds);
        }
    }

    /**
     * Sets seek bar progress.
     *
     * @param progress progress in seconds
     */
    public void setSeekProgress(int progress) {
        // Progress is in seconds, and SeekBar clamps it to 0..max.
        seekBar.setProgress(progress);
    }

    /**
     * Updates progress related views.
     *
     * @param progress progress in seconds
     * @param duration duration in seconds
     */
    private void updateProgressViews(int progress, int duration) {
        // Unlike updateTimeViews, a progress of 0 also shows hours here.
        boolean showHours = progress >= 0 && duration > 3600;
        // Live or radio without a range has no meaningful position, so the bar is emptied and
        // disabled.
        if ((isLive() || isRadio()) && (startTime == null && endTime == null)) {
            if (durationView != null) {
                durationView.setText("");
            }
            if (currentTimeView != null) {
                currentTimeView.setText("");
            }
            seekBar.setSecondaryProgress(0);
            seekBar.setProgress(0);
            seekBar.setMax(0);
            seekBar.setEnabled(false);
        } else {
            // Re-enables the bar on every progress callback, which overrides a disable from
            // onStateChanged.
            seekBar.setEnabled(true);
            if (durationView != null) {
                durationView.setText(formatTime(duration, showHours));
            }
            if (!dragging) {
                if (currentTimeView != null && seekSpeed.equals(SeekSpeed.NORMAL)) {
                    // A progress beyond the duration shows 00:00 instead.
                    currentTimeView.setText(formatTime(progress <= duration ? progress : 0, showHours));
                }
                if (seekBar != null) {
                    // Max follows the duration even while skipping, but progress is set only at
                    // NORMAL speed and in PLAYING or PAUSED, so the stepping task keeps control of
                    // the thumb during rewind and fast-forward.
                    seekBar.setMax(duration);
                    if (seekSpeed.equals(SeekSpeed.NORMAL)) {
                        if (player != null && player.getState() != null &&
                                (player.getState().equals("PLAYING") || player.getState().equals("PAUSED"))) {
                            int safeProgress;
                            if (progress > duration) {
                                safeProgress = 0;
                            } else {
                                safeProgress = progress;
                            }
                            seekBar.setProgress(safeProgress);
                        }
                    }
                    if (startTime != null && endTime != null) {
                        // Secondary progress marks the seconds elapsed since startTime, e.g. 1800
                        // for a range that began half an hour ago; past max the bar clamps it.
                        seekBar.setSecondaryProgress((int) TimeUnit.MILLISECONDS.toSeconds((new Date().getTime() -
                                startTime.getTime())));
                    } else {
                        seekBar.setSecondaryProgress(0);
                    }
                }
            }
        }
    }

    /**
     * Whether current date is before another date.
     *
     * @param date date to compare with
     */
    private boolean isBefore(Date date) {
        // The comparison is strict, so a date equal to now returns false.
        if (Calendar.getInstance().getTime().before(date)) {
            return true;
        }
        return false;
    }

    /**
     * Gets current position in milliseconds.
     */
    public long getPositionMillis() {
        if (startTime != null) {
            // Side effect: the offset becomes the seconds elapsed since startTime, marking
            // playback as sitting at the start of the range.
            setTimeShiftOffset((int) TimeUnit.MILLISECONDS.toSeconds
                    (Calendar.getInstance().getTime().getTime()) -
                    (int) TimeUnit.MILLISECONDS.toSeconds(startTime.getTime()));
            // Returns the range start in player time, e.g. base 5370 s gives 5370000 ms; without a
            // startTime it returns 0 and leaves the offset unchanged.
            return TimeUnit.SECONDS.toMillis(computeCurrentPosition());
        } else {
            return 0;
        }
    }

    /**
     * Updates thumbnail position and image based on the seek bar progress.
     *
     * @param seekBar  seek bar
     * @param progress progress in seconds
     */
    private void updateThumbnailPosition(final SeekBar seekBar, int progress) {
        if (thumbnailsLoaded) {
            // Scales progress to a pixel offset along the bar, e.g. progress 1800 of max 7200 on a
            // 1000 px bar gives 250.
            int newX = (int) (((double) progress) / ((double) seekBar.getMax()) * seekBar.getWidth());
            if (thumbnailView.getContext().getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_PORTRAIT) {
                // In portrait the preview is held inside the bar near either edge so it is not cut
                // off; in between it is centred on the thumb.
                if (newX <= thumbnailView.getWidth() / 2) {
                    thumbnailView.setX(
                            seekBar.getX() + (thumbnailView.getWidth() / 2) +
                                    seekBar.getThumbOffset() / 2 - (thumbnailView.getWidth() / 2)
                                    + seekBar.getPaddingLeft());
                } else if (newX >= seekBar.getWidth() -
                        (thumbnailView.getWidth() / 2) - seekBar.getPaddingLeft()) {
                    thumbnailView.setX(
                            seekBar.getX() + (seekBar.getWidth() -
                                    (thumbnailView.getWidth() / 2)) +
                                    seekBar.getThumbOffset() / 2 - (thumbnailView.getWidth() / 2)
                    );
                } else {
                    thumbnailView.setX(
                            seekBar.getX() + newX + seekBar.getThumbOffset() / 2 -
                                    (thumbnailView.getWidth() / 2) + seekBar.getPaddingLeft()
                    );
                }
            // Landscape layout
            } else {
                // In landscape there is no edge clamping; the preview is always centred over the
                // thumb.
                thumbnailView.setX(
                        seekBar.getX() + newX + seekBar.getThumbOffset() / 2 -
                                (thumbnailView.getWidth() / 2) + seekBar.getPaddingLeft()
                );
            }

            // The bitmap is chosen by the same second-and-total pair used for the thumbnail list
            // index.
            thumbnailView.setImageBitmap(
                    thumbnailHelper.getThumbnailForSecond(progress, seekBar.getMax()));
        }
    }

    /**
     * Sets the seek speed.
     *
     * @param seekSpeed new seek speed
     */
    private void setSeekSpeed(SeekSpeed seekSpeed) {
        this.seekSpeed = seekSpeed;
    }

    /**
     * Applies whether to enabled or disable this seek bar.
     *
     * @param enabled whether the seek bar is enabled
     */
    public void setSeekEnabled(boolean enabled) {
        seekBar.setEnabled(enabled);
    }

    /**
     * Seek bar change listener updating time views, thumbnails and the skip position.
     */
    public class ProgressListener implements SeekBar.OnSeekBarChangeListener {

        public ProgressListener() {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags update the label and preview; programmatic changes from the stepping
            // task or progress callbacks are ignored here.
            if (fromUser) {
                // Hours are shown once max reaches 3600 seconds.
                boolean showHours = TimeUnit.SECONDS.toHours(seekBar.getMax()) > 0;
                if (currentTimeView != null) {
                    currentTimeView.setText(formatTime(progress, showHours));
                }
                updateThumbnailPosition(seekBar, progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Setting dragging stops updateProgressViews from moving the thumb out from under the
            // user's finger.
            dragging = true;
            if (thumbnailsLoaded) {
                if (thumbnailView != null) {
                    thumbnailView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // By default the drop position is the raw bar seconds; for live or radio with a range
            // it is converted to player seconds and clamped between 0 and the live edge, which
            // also updates the offset. This lower bound is 0, whereas stopSkipping clamps to the
            // range base.
            long timeshiftPosition = seekBar.getProgress();
            if (player != null && player.getCurrentItem() != null && player.getCurrentItem().getTitle() != null &&
                    (player.getCurrentItem().getTitle().equals("live") || player.getCurrentItem().getTitle().equals("radio"))) {
                if (startTime != null && endTime != null) {
                    int currentSeconds =
                            (int) TimeUnit.MILLISECONDS.toSeconds(player.getCurrentTime());
                    int durationSeconds =
                            (int) TimeUnit.MILLISECONDS.toSeconds
                                    (player.getDuration());
                    int bufferSeconds =
                            (int) TimeUnit.MILLISECONDS.toSeconds
                                    (player.getBufferPosition());
                    int offset = durationSeconds - bufferSeconds;
                    int diff = offset - currentSeconds;
                    timeshiftPosition = computeCurrentPosition() + seekBar.getProgress();
                    if (timeshiftPosition >= currentSeconds + diff) {
                        timeshiftPosition = currentSeconds + diff;
                    } else if (timeshiftPosition <= 0) {
                        timeshiftPosition = 0;
                    }
                    setTimeShiftOffset((int) (currentSeconds + diff - timeshiftPosition));
                }
            }
            if (skipListener != null) {
                // The skip listener receives milliseconds.
                skipListener.onSkipTo(TimeUnit.SECONDS.toMillis(timeshiftPosition));
            }
            if (thumbnailsLoaded) {
                if (thumbnailView != null) {
                    thumbnailView.setVisibility(View.GONE);
                }
            }
            // Cleared last, so progress callbacks resume moving the bar only after the skip has
            // been reported.
            dragging = false;
        }
    }

    /**
     * Volume does not affect the seek bar, so this callback is left empty.
     */
    @Override
    public void onVolumeChanged(int volume) {
    }
}
