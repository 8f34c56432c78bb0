/*
 * Shows a TV program guide as channel rows of emissions laid out along time. It has two modes: a
 * classic horizontally scrolling grid with a half-hour time header, and a modern row layout with a
 * current-time label. setAdapter records the mode, builds channel lists through EpgChannelBuilder
 * for a window spanning the configured past and future days, and picks the row adapter. Most later
 * methods read viewMode and cast the row adapter, so setAdapter must run first. Day changes from
 * buttons, media keys or focus near a day's edge go through loadDate and isDateAvailable. Those
 * start per-day EPG loads that merge into ChannelManager and rebuild the rows through
 * refreshChannelsFromCache. A minute clock from startClock updates the shared static now.
 */
package hr.cs.aviion.core.tv.grid;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.cs.aviion.core.async.ApiBaseActivity;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.async.skin.ChannelEpgTask;
import hr.cs.aviion.core.async.skin.EpgFileTask;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.RootWrapperReduced;
import hr.cs.aviion.core.tv.grid.adapters.ChannelRowAdapter;
import hr.cs.aviion.core.tv.grid.adapters.EpgGridBinder;
import hr.cs.aviion.core.tv.grid.adapters.ScrollingChannelAdapter;
import hr.cs.aviion.core.tv.grid.adapters.TimeHeaderAdapter;
import hr.cs.aviion.core.ui.callback.DateFilter;
import hr.cs.aviion.core.ui.callback.OnDateSelectedListener;
import hr.cs.aviion.core.ui.callback.OnEmissionActionListener;
import hr.cs.aviion.core.ui.callback.OnEmissionKeyListener;
import hr.cs.aviion.core.ui.callback.OnEmissionSelectedListener;
import hr.cs.aviion.core.ui.callback.OnToggleListener;
import hr.cs.aviion.resources.DimenResources;
import hr.cs.aviion.resources.StringRes;
import hr.cs.aviion.resources.ViewIds;
import hr.cs.aviion.e.epg.EpgGuideBinding;
import hr.cs.aviion.e.epg.ModernRowBinding;
import hr.cs.aviion.e.epg.RowBinding;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;

public class TvEpgGuideView extends FrameLayout implements OnDateSelectedListener,
        DateFilter {

    /**
     * Read from a dimension resource; millisToPixels multiplies by it, so every time-to-pixel
     * mapping scales with it.
     */
    protected int pixelsPerMinute;
    /**
     * Half the screen width minus half a channel item width. It is subtracted from scroll
     * positions so the target time lands there, and it is the x probe used to find the emission
     * "under" the centre.
     */
    protected int centerOffset;
    protected Date windowStart = new Date();
    protected Date windowEnd = new Date();
    /**
     * Static and shared by every instance; reset by the constructor, by startClock after the first
     * call, and by each clock tick.
     */
    public static Date now = new Date();
    /**
     * Static; set by setAdapter when null, by loadDate in modern mode, by focused emissions and by
     * focusNowEmission. findCurrentEmissionIndex and the time label read it.
     */
    public static Date selectedDate;


    /**
     * Horizontal pixel offset of the classic grid from windowStart; applyScrollPosition turns it
     * into a header position.
     */
    private long masterRecyclerScrollX;
    private ScheduledExecutorService clockExecutor;
    private OnEmissionSelectedListener emissionClickListener;
    private OnEmissionActionListener emissionFocusListener;
    private OnEmissionKeyListener emissionKeyListener;
    private OnToggleListener loadListener;
    private boolean cloudEpgEnabled;
    private String epgKey;
    private ViewMode viewMode;

    private EpgGuideBinding binding;
    /**
     * Day shown in the title, and the base that goToNextDay and goToPreviousDay step from.
     */
    private DateTime currentDateTime = new DateTime(now);
    /**
     * True when the last focused emission sat in the last channel row; DPAD_DOWN then wraps to the
     * top.
     */
    private boolean lastColumn;
    private boolean firstAttach = true;

    public enum ViewMode {
        MODERN, CLASSIC
    }

    public TvEpgGuideView(Context context) {
        this(context, null);
    }

    public TvEpgGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TvEpgGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        now = new Date();

        // Example: with 2 past days and 3 future days, the window runs from the start of the day
        // two days ago to 23:59 three days ahead. The end keeps the current seconds. A missing
        // setting counts as 0, which gives today only.
        windowStart = org.joda.time.DateTime.now()
                .minusDays(AppConfig.getIntSetting(getResources().getString(StringRes.setting_epg_days_available_past), 0))
                .withTimeAtStartOfDay()
                .toDate();

        windowEnd = org.joda.time.DateTime.now()
                .plusDays(AppConfig.getIntSetting(getResources().getString(StringRes.setting_epg_days_available_future), 0))
                .withHourOfDay(23)
                .withMinuteOfHour(59)
                .toDate();

        centerOffset = AppConfig.getScreenWidth() / 2 - getResources().getDimensionPixelSize(
                DimenResources.tv_epg_grid_channel_item_width) / 2;

        pixelsPerMinute = getResources().getDimensionPixelSize(DimenResources.tv_epg_grid_dp_per_minute);

        binding = EpgGuideBinding.inflateEpgGuide(LayoutInflater.from(getContext()), this, true);

        // The day icon steps forward and the badge steps back.
        binding.dayItem.dayIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                goToNextDay();
            }
        });

        binding.dayItem.dayBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                goToPreviousDay();
            }
        });

        binding.gridActions.nowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                loadDate(new org.joda.time.DateTime(now));
            }
        });

    }

    /**
     * Runs after 500 ms so that the row at adapter position 0, after the scroll to the top, can be
     * found. Only an emission with a reference ID under the centre probe takes focus, so gap
     * entries never do.
     */
    private void focusFirstEmission() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                final RecyclerView.ViewHolder holder = binding.verticalRecyclerView.findViewHolderForAdapterPosition(0);
                if (holder != null) {
                    final View emissionContainer = holder.itemView;
                    if (emissionContainer != null) {
                        RecyclerView emissionRecyclerView = (RecyclerView) emissionContainer.findViewById(ViewIds.epg_grid_epg_recycler_view);
                        if (emissionRecyclerView != null) {
                            final View emissionView = emissionRecyclerView.findChildViewUnder(centerOffset, 1.0F);

                            if (emissionView != null && emissionView.getTag() instanceof Emission) {
                                final Emission emission = (Emission) emissionView.getTag();

                                if (emission.getReferenceID() != null) {
                                    emissionView.requestFocus();
                                }
                            }
                        }
                    }
                }
            }
        }, 500);
    }

    private void goToNextDay() {
        // Steps to the next day at the current time of day. The move is ignored when that instant
        // is not before windowEnd, so on the last day nothing happens.
        final org.joda.time.DateTime nextDay = currentDateTime.plusDays(1)
                .withTime(new LocalTime());

        if (nextDay.getMillis() < windowEnd.getTime()) {
            loadDate(nextDay);
        }
    }

    private void goToPreviousDay() {
        final org.joda.time.DateTime previousDay = currentDateTime.minusDays(1)
                .withTime(new LocalTime());

        // Mirrors goToNextDay: the previous day at the current time must be strictly after
        // windowStart.
        if (previousDay.getMillis() > windowStart.getTime()) {
            loadDate(previousDay);
        }
    }

    public long getMasterRecyclerScrollX() {
        return masterRecyclerScrollX;
    }

    public void setModernTimeBackground(Drawable drawable) {
        binding.currentTimeText.setBackground(drawable);
    }

    public void setModernTimeText(Date date) {
        // Formats in the default locale and time zone as two-digit 24-hour time.
        binding.currentTimeText.setText(DateTimeFormat.forPattern("HH:mm").withLocale(Locale.getDefault()).withZone(DateTimeZone.forTimeZone(TimeZone.getDefault())).print(date.getTime()));
    }

    public void setNowButtonVisible(boolean visible) {
        binding.gridActions.nowButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnEmissionClickListener(OnEmissionSelectedListener listener) {
        this.emissionClickListener = listener;
    }

    public void setOnEmissionFocusListener(OnEmissionActionListener listener) {
        this.emissionFocusListener = listener;
    }

    public void setOnEmissionKeyClickListener(OnEmissionKeyListener listener) {
        this.emissionKeyListener = listener;
    }

    public void setOnLoadListener(OnToggleListener listener) {
        this.loadListener = listener;
    }

    public TvEpgGridVerticalRecyclerView getVerticalRecyclerView() {
        return binding.verticalRecyclerView;
    }

    public <JBT extends ViewDataBinding> void setAdapter(EpgGridBinder<JBT> adapter) {

        // The mode must be recorded before anything else, because the channel build, the adapter
        // choice and every later mode branch read it.
        viewMode = adapter.getMode();

        adapter.setGuideView(this);
        adapter.bindEmissionHolder(binding.dayItem);
        adapter.bindChannelHolder(binding.gridActions);

        // The channel list goes through the window builder before reaching either adapter.
        final ArrayList<Channel> channels = EpgChannelBuilder.buildChannelsForWindow(adapter.getChannels(), viewMode, windowStart, windowEnd);

        if (viewMode.equals(ViewMode.CLASSIC)) {
            binding.verticalRecyclerView.setAdapter(new ScrollingChannelAdapter<JBT>(channels, adapter));
        } else {
            binding.verticalRecyclerView.setAdapter(new ChannelRowAdapter<JBT>(channels, adapter));
        }

        // Only the modern row adapter sets the selected date; the classic guide starts it at now.
        if (selectedDate == null) {
            selectedDate = now;
        }
        onDateSelected(new org.joda.time.DateTime(now));

        if (viewMode.equals(ViewMode.CLASSIC)) {
            binding.timeRecyclerView.setVisibility(VISIBLE);
            binding.currentTimeText.setVisibility(GONE);
            // Classic mode starts centred on now; in modern mode the scroll value is left
            // unchanged while the header stays invisible.
            masterRecyclerScrollX = getScrollXForNow();
        } else {
            binding.timeRecyclerView.setVisibility(INVISIBLE);
            binding.currentTimeText.setVisibility(VISIBLE);
            setModernTimeText(new Date());
        }

        // One header cell per half hour across the whole window.
        ArrayList<org.joda.time.DateTime> dates = EpgChannelBuilder.splitIntoHalfHours(windowStart, windowEnd);
        binding.timeRecyclerView.setAdapter(new TimeHeaderAdapter(dates, adapter, this, this));
        binding.timeRecyclerView.setFocusable(false);
        binding.timeRecyclerView.setFocusableInTouchMode(false);

        applyScrollPosition();
    }

    /**
     * Splits the scroll offset into a header position and a pixel offset inside that cell.
     * Example: pixelsPerMinute 4 gives 120 px per half hour, so scrollX 1000 gives position 8 with
     * offset -40. A negative scrollX such as -50 gives position 0 with offset +50. pixelsPerMinute
     * must be positive, or the division fails.
     */
    private void applyScrollPosition() {
        LinearLayoutManager timeWindowLayoutManager = (LinearLayoutManager) binding.timeRecyclerView.getLayoutManager();
        final int halfHourInPixels = millisToPixels(1800000L);
        timeWindowLayoutManager.scrollToPositionWithOffset((int) (masterRecyclerScrollX / halfHourInPixels), (int) (masterRecyclerScrollX % halfHourInPixels) * -1);
    }

    /**
     * The first tick is aligned to the next whole minute. At 45 seconds past, it comes 15 s later
     * and then every 60 s. Each call creates a new executor; stopClock shuts down the latest one.
     */
    public void startClock() {
        int seconds = Calendar.getInstance().get(Calendar.SECOND);
        clockExecutor = Executors.newScheduledThreadPool(1);
        clockExecutor.scheduleAtFixedRate(new ClockTickTask(), 60 - seconds, 60, TimeUnit.SECONDS);

        // The first call only starts the clock; later calls also refresh now and the rows at once.
        if (!firstAttach) {
            now = new Date();
            refreshAdapters(false);
        }

        firstAttach = false;
    }

    public void loadDate(org.joda.time.DateTime date) {
        // Called for its side effect of starting a load for that day; the result is not used.
        isDateAvailable(date);

        if (viewMode.equals(ViewMode.CLASSIC)) {
            // Classic: centres the grid on the chosen time, rebinds all rows and scrolls the
            // header to match.
            masterRecyclerScrollX = getScrollXForTime(date);
            binding.verticalRecyclerView.getAdapter().notifyDataSetChanged();
            applyScrollPosition();
        } else {
            // Modern: stores the new selected date and updates only the rows on screen.
            selectedDate = date.toDate();
            RecyclerView verticalRecyclerView = getVerticalRecyclerView();
            TvEpgGridVerticalLayoutManager layoutManager = (TvEpgGridVerticalLayoutManager) verticalRecyclerView.getLayoutManager();
            if (layoutManager != null) {
                for (int i = layoutManager.findFirstVisibleItemPosition(); i <= layoutManager.findLastVisibleItemPosition(); i++) {
                    SelectableListAdapter.BindingViewHolder holder = (SelectableListAdapter.BindingViewHolder) verticalRecyclerView.findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        ChannelRowAdapter adapter = (ChannelRowAdapter) verticalRecyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.updateChannelRow(holder);
                        }
                    }
                }
            }
            onDateSelected(date);
        }
    }

    public void setChannels(ArrayList<Channel> channels) {
        // Requires setAdapter to have run, since the cast must match the adapter chosen there for
        // the same mode.
        final ArrayList<Channel> channelsForWindow = EpgChannelBuilder.buildChannelsForWindow(channels, viewMode, windowStart, windowEnd);

        if (viewMode.equals(ViewMode.CLASSIC)) {
            ((ScrollingChannelAdapter) binding.verticalRecyclerView.getAdapter()).setChannels(channelsForWindow);
        } else {
            ((ChannelRowAdapter) binding.verticalRecyclerView.getAdapter()).setChannels(channelsForWindow);
        }
    }

    public void stopClock() {
        // Shutting down stops further periodic ticks; a tick already posted to the main thread can
        // still run.
        if (clockExecutor != null) {
            clockExecutor.shutdown();
        }
    }

    @Override
    public boolean isDateAvailable(org.joda.time.DateTime date) {
        ApiGateway api = null;
        if (this.getContext() instanceof ApiBaseActivity) {
            api = ((ApiBaseActivity) this.getContext()).getApi();
        }

        // Loads a day at most once. The day is marked loaded before the request starts, so
        // repeated focus or navigation does not issue duplicate requests; a failed load clears the
        // mark. Returns true only when a load was started, and needs an ApiBaseActivity context to
        // get the gateway. Dates on or outside the window bounds are ignored.
        if (api != null && !ChannelManager.getInstance().isDayLoaded(date.toDate()) &&
                date.getMillis() > windowStart.getTime() && date.getMillis() < windowEnd.getTime()) {

            // The loaded mark is set before the request is sent.
            ChannelManager.getInstance().addLoadedDay(date.toDate());

            // The request covers the whole day; the end is 23:59 with the current seconds.
            final Date start = date.withTimeAtStartOfDay().toDate();
            final Date end = date.withHourOfDay(23).withMinuteOfHour(59).toDate();

            setLoading(true);

            // The cloud path fetches an EPG file by key. The other path requests every channel id
            // for the day, with a setting passed through to the task. Both callbacks keep the day
            // bounds so a failure can undo the mark.
            if (cloudEpgEnabled) {
                new EpgFileTask(new EpgLoadCallback(api, start, end), epgKey)
                        .execute(start, end);
            } else {
                new ChannelEpgTask(start,
                        end,
                        ChannelManager.getInstance().getAllChannelIds(),
                        new EpgLoadCallback(api, start, end),
                        AppConfig.getBooleanSetting(getResources().getString(StringRes.settings_channel_epg_file_download_enabled), false))
                        .execute();
            }

            return true;
        }

        return false;
    }

    public void addHeaderGroup(ViewGroup group) {
        /*Group is always added at the start;
         Left position of the group determines its order on the page*/
        binding.gridActions.container.addView(group, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Wires D-pad order dayIcon → group's first child … group's last child → nowButton. Only
        // the two ends are linked; inner children use default focus search. An empty group links
        // the day icon straight to the now button.
        if (group.getChildCount() > 0) {
            final View leftView = group.getChildAt(group.getChildCount() - 1);
            final View rightView = group.getChildAt(0);
            binding.gridActions.nowButton.setNextFocusLeftId(leftView.getId());
            binding.dayItem.dayIcon.setNextFocusRightId(rightView.getId());
            leftView.setNextFocusRightId(binding.gridActions.nowButton.getId());
            rightView.setNextFocusLeftId(binding.dayItem.dayIcon.getId());
        } else {
            binding.gridActions.nowButton.setNextFocusLeftId(binding.dayItem.dayIcon.getId());
            binding.dayItem.dayIcon.setNextFocusRightId(binding.gridActions.nowButton.getId());
        }
    }

    public long getScrollXForTime(org.joda.time.DateTime dateTime) {
        // Example: pixelsPerMinute 4 and a time two hours after windowStart give 480 px. With
        // centerOffset 300 the result is 180, which puts that time at the centre probe.
        return millisToPixels(dateTime.getMillis() - windowStart.getTime()) - centerOffset;
    }

    public long getScrollXForNow() {
        // Same mapping as getScrollXForTime, using the shared now.
        return millisToPixels(now.getTime() - windowStart.getTime()) - centerOffset;
    }

    private void setLoading(boolean loading) {
        if (loadListener != null) {
            loadListener.onToggled(loading);
        }
    }

    public void refreshChannelsFromCache() {
        ArrayList<Channel> channels = ChannelManager.getInstance().getTvChannels();
        ArrayList<Channel> favouriteChannels = ChannelManager.getInstance().getActiveFavouriteChannels();
        // Favourites replace the full list whenever ChannelManager returns a non-null favourites
        // list.
        channels = favouriteChannels != null ? favouriteChannels : channels;
        channels = EpgChannelBuilder.buildChannelsForWindow(channels, viewMode, windowStart, windowEnd);

        if (viewMode.equals(ViewMode.CLASSIC)) {
            final ScrollingChannelAdapter adapter = (ScrollingChannelAdapter) binding.verticalRecyclerView.getAdapter();

            TimeHeaderAdapter timeAdapter = (TimeHeaderAdapter) binding.timeRecyclerView.getAdapter();
            timeAdapter.notifyDataSetChanged();
            adapter.setChannels(channels);
        } else {
            final ChannelRowAdapter adapter = (ChannelRowAdapter) binding.verticalRecyclerView.getAdapter();
            adapter.setChannels(channels);
            ((TimeHeaderAdapter) binding.timeRecyclerView.getAdapter()).notifyDataSetChanged();
        }
    }

    public int millisToPixels(long milliseconds) {
        // Multiplies in float before dividing, then rounds to the nearest pixel. Example: 90
        // seconds at 4 px per minute gives 6 px.
        return Math.round((float) milliseconds * pixelsPerMinute / 60000f);
    }

    public void updateMasterScrollX(long firstVisibleChildTimeInMillis, float firstVisibleChildX, int deltaX) {
        // Rebuilds the scroll offset from the first visible child: its time offset in pixels,
        // minus its current x, plus the pending delta. Example: a child 60 minutes after
        // windowStart at 4 px per minute gives 240; with x = -20 and deltaX 10 the result is 270.
        masterRecyclerScrollX = (long) (millisToPixels(firstVisibleChildTimeInMillis - windowStart.getTime()) - firstVisibleChildX + deltaX);
    }

    public int findCurrentEmissionIndex(Channel channel) {
        // Returns the first emission ending strictly after selectedDate. It returns 0 when none
        // does or the list is empty.
        for (int i = 0; i < channel.getEpgList().size(); i++) {
            final Date timeEnd = channel.getEpgList().get(i).getTimeEnd();
            if (timeEnd.after(selectedDate)) {
                return i;
            }
        }

        return 0;
    }

    public void scrollAllTo(int scrollByDelta) {
        // The header and every attached row scroll by the same delta so their times stay aligned.
        binding.timeRecyclerView.animateScrollBy(scrollByDelta);

        for (int i = 0; i < binding.verticalRecyclerView.getChildCount(); i++) {
            View vCh = binding.verticalRecyclerView.getChildAt(i);
            TvEpgGridHorizontalRecyclerView hr = (TvEpgGridHorizontalRecyclerView) vCh.findViewById(ViewIds.epg_grid_epg_recycler_view);
            if (hr != null) {
                hr.animateScrollBy(scrollByDelta);
            }
        }
    }

    @Override
    public void onDateSelected(org.joda.time.DateTime dateTime) {
        currentDateTime = dateTime;

        Locale locale;

        // A non-blank customer language code wins. Otherwise the first configured locale is used,
        // read through the API matching the platform version.
        if (org.apache.commons.lang3.StringUtils.isNotBlank(Customer.getInstance().getLanguageCode())) {
            locale = new Locale(Customer.getInstance().getLanguageCode());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = getResources().getConfiguration().locale;
        }

        // Short weekday name, then zero-padded day and month and a four-digit year, separated by
        // dots.
        binding.dayItem.title.setText(String.format(locale,
                "%s %2$td.%2$tm.%2$tY",
                dateTime.dayOfWeek().getAsShortText(locale),
                dateTime.toDate()));

        // The label shows selectedDate, not the day just selected.
        setModernTimeText(selectedDate);
    }

    /**
     * Called when clicking emission
     */
    public void onEmissionClicked(Emission emission) {
        if (emissionClickListener != null) {
            emissionClickListener.onEmissionSelected(emission);
        }
    }

    /**
     * Focus listener triggered after selecting emission
     */
    public void onEmissionFocused(int channelPosition, Emission emission, int emissionPosition) {
        // The action fires only if the same emission still has focus 500 ms later, so passing
        // focus over emissions does not trigger each one. selectedDate is updated only when a
        // focus listener is set.
        if (emissionFocusListener != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectedDate = emission.getTimeStart();

                    if (viewMode.equals(ViewMode.CLASSIC)) {
                        SelectableListAdapter.BindingViewHolder holder = (SelectableListAdapter.BindingViewHolder) binding.verticalRecyclerView.findViewHolderForAdapterPosition(channelPosition);
                        if (holder != null && ((RowBinding) holder.binding).epgRecyclerView.getFocusedChildPosition() == emissionPosition) {
                            emissionFocusListener.onEmissionAction(emission);
                        }
                    } else {
                        SelectableListAdapter.BindingViewHolder holder = (SelectableListAdapter.BindingViewHolder) binding.verticalRecyclerView.findViewHolderForAdapterPosition(channelPosition);
                        if (holder != null && ((ModernRowBinding) holder.binding).epgRecyclerView.getChildAdapterPosition(((ModernRowBinding) holder.binding).epgRecyclerView.getFocusedChild()) == emissionPosition) {
                            emissionFocusListener.onEmissionAction(emission);
                        }
                    }
                }
            }, 500);

        }

        // Records whether focus is in the last channel row, for the DPAD_DOWN wrap.
        lastColumn = binding.verticalRecyclerView.getAdapter().getItemCount() - 1 == channelPosition;

        org.joda.time.DateTime timeStart = new org.joda.time.DateTime(emission.getTimeStart());
        // Starts a load for the neighbouring day near a day's edges. Example: an emission ending
        // at 23:30 has hour 23 > 20, so the next day is requested. One starting at 02:00 requests
        // the previous day. isDateAvailable ignores days already marked.
        if (new org.joda.time.DateTime(emission.getTimeEnd()).hourOfDay().get() > 20) {
            isDateAvailable(timeStart.plusDays(1));
        } else if (timeStart.hourOfDay().get() < 4) {
            isDateAvailable(timeStart.minusDays(1));
        }
    }

    /**
     * Key listener triggered after selecting emission
     */

    public void onEmissionKeyPressed(Emission emission, KeyEvent keyEvent) {
        // DPAD_DOWN in the last row scrolls back to the first row on key down and focuses its
        // centre emission.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (lastColumn) {
                    binding.verticalRecyclerView.scrollToPosition(0);
                    focusFirstEmission();
                }
            }
        }

        // Media rewind, skip and step keys switch days on key up.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_MEDIA_SKIP_BACKWARD:
                case KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD:
                    goToPreviousDay();
                    break;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                case KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD:
                case KeyEvent.KEYCODE_MEDIA_STEP_FORWARD:
                    goToNextDay();
                    break;
                default:
                    break;
            }
        }

        // Every key event, handled above or not, is passed to the key listener.
        if (emissionKeyListener != null) {
            emissionKeyListener.onEmissionKey(emission, keyEvent);
        }
    }

    public void focusNowEmission() {
        postDelayed(new Runnable() {
            @Override
            public void run() {

                // Modern: selects the current emission in each row on screen and shows now in the
                // title, without moving focus.
                if (viewMode == ViewMode.MODERN) {
                    org.joda.time.DateTime timeNow = new org.joda.time.DateTime(now);
                    selectedDate = timeNow.toDate();
                    RecyclerView verticalRecyclerView = getVerticalRecyclerView();
                    TvEpgGridVerticalLayoutManager layoutManager = (TvEpgGridVerticalLayoutManager) verticalRecyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        for (int i = layoutManager.findFirstVisibleItemPosition(); i <= layoutManager.findLastVisibleItemPosition(); i++) {
                            SelectableListAdapter.BindingViewHolder holder = (SelectableListAdapter.BindingViewHolder) verticalRecyclerView.findViewHolderForAdapterPosition(i);
                            if (holder != null) {
                                ChannelRowAdapter adapter = (ChannelRowAdapter) verticalRecyclerView.getAdapter();
                                if (adapter != null) {
                                    adapter.selectCurrentEmission(holder);
                                }
                            }
                        }
                    }
                    onDateSelected(timeNow);
                    return;
                }

                // Classic: focuses the centre emission of the first attached row whose centre
                // emission is not a gap, then stops.
                for (int i = 0; i < binding.verticalRecyclerView.getChildCount(); i++) {
                    final View channelItemView = binding.verticalRecyclerView.getChildAt(i);
                    if (channelItemView != null) {
                        RecyclerView emissionRecyclerView = (RecyclerView) channelItemView.findViewById(ViewIds.epg_grid_epg_recycler_view);
                        if (emissionRecyclerView != null) {
                            final View emissionView = emissionRecyclerView.findChildViewUnder(centerOffset, 1.0F);

                            if (emissionView != null && emissionView.getTag() instanceof Emission) {
                                final Emission emission = (Emission) emissionView.getTag();

                                if (emission.getReferenceID() != null) {
                                    emissionView.requestFocus();
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }, 500);
    }

    private void refreshAdapters(boolean goToDate) {
        // Classic rebinds the rows while keeping focus, rebinds the header and reapplies the
        // stored scroll. Modern schedules a row refresh and reapplies the same scroll.
        if (viewMode.equals(ViewMode.CLASSIC)) {
            final ScrollingChannelAdapter adapter = (ScrollingChannelAdapter) binding.verticalRecyclerView.getAdapter();
            adapter.refreshKeepingFocus();
            binding.timeRecyclerView.getAdapter().notifyDataSetChanged();
            applyScrollPosition();
        } else {
            ((ChannelRowAdapter) binding.verticalRecyclerView.getAdapter()).scheduleRefresh();
            applyScrollPosition();
        }
    }

    /**
     * Handles the result of one day's EPG request; it is created by isDateAvailable and by its own
     * per-channel fallback.
     */
    private class EpgLoadCallback implements ServiceListener<RootWrapperReduced> {

        /**
         * Bounds of the requested day, used for the fallback request and to clear the day's loaded
         * mark.
         */
        Date startDate = null;
        Date endDate = null;

        EpgLoadCallback(ApiGateway api, Date startDate, Date endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
        }

        EpgLoadCallback() {
        }

        @Override
        public void onError(CloudServiceException ex) {
            // Loading is switched off before any fallback starts, and on a fallback the day's
            // loaded mark stays set.
            setLoading(false);

            // 40404: EPG file not available, fall back to loading EPG per channel
            if (ex != null && ex.getCode() == 40404) {
                new ChannelEpgTask(startDate,
                        endDate,
                        ChannelManager.getInstance().getAllChannelIds(),
                        new EpgLoadCallback(null, startDate, endDate),
                        AppConfig.getBooleanSetting(getResources().getString(StringRes.settings_channel_epg_file_download_enabled), false))
                        .execute();
            } else if (startDate != null) {
                ChannelManager.getInstance().removeLoadedDay(startDate);
            }
        }

        @Override
        public void onSuccess(RootWrapperReduced payload) {
            if (payload != null &&
                    payload.response != null &&
                    payload.response.getResult() != null) {

                setLoading(false);
                // Merges the received schedule into ChannelManager, then rebuilds the rows from
                // that cache so the new day appears.
                ChannelManager.getInstance().mergeEpg(payload.response.getResult());
                refreshChannelsFromCache();
            } else {
                // With a null exception the code check fails, so this only clears the loading
                // state and the day's loaded mark.
                onError(null);
            }
        }
    }

    /**
     * Runs on the executor thread and posts to the main looper, because Android views and adapters
     * must be touched on the UI thread.
     */
    private class ClockTickTask implements Runnable {
        @Override
        public void run() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // now is advanced before the refresh so the rows are redrawn against the new
                    // time.
                    now = new Date();
                    refreshAdapters(false);
                }
            });
        }
    }
}
