/*
 * Shows a TV program guide as a grid: a vertical list of channel rows, each holding a horizontal
 * list of emissions, above which sit a half-hour time ruler, a day spinner and a time label. Time
 * converts to pixels through millisToPixels, which scales minutes by dpPerMinute and zoomLevel.
 * The horizontal position lives in the public static scrollOffset and referenceDate fields, which
 * other classes can read. In CLASSIC mode, rows and ruler are scrolled to scrollOffset so a chosen
 * time sits at the screen centre. In MODERN mode, rows and ruler line up under referenceDate,
 * shown in binding.titleText. Days not yet loaded are fetched with ChannelEpgTask, merged into
 * ChannelManager by EpgLoadListener and redrawn, while a scheduled task refreshes nowDate each
 * minute between onResume and onPause.
 */
package hr.cs.aviion.ui.grid;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.DefaultFilters;
import app.databinding.EpgBinding2;

import com.squareup.otto.Subscribe;

import hr.cs.aviion.analytics.Analytics;
import hr.cs.aviion.channelaction.PlaybackLauncher;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.async.skin.ChannelEpgTask;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.DrawableHelper;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.ChannelCategory;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.RootWrapperReduced;
import hr.cs.aviion.core.tv.grid.EpgChannelBuilder;
import hr.cs.aviion.core.tv.grid.TvEpgGuideView.ViewMode;
import hr.cs.aviion.core.ui.callback.DateFilter;
import hr.cs.aviion.core.ui.callback.OnChannelSelectedListener;
import hr.cs.aviion.core.ui.callback.OnDateSelectedListener;
import hr.cs.aviion.core.ui.callback.OnEmissionSelectedListener;
import hr.cs.aviion.core.ui.callback.OnIndexChangedListener;
import hr.cs.aviion.filter.EraFilter;
import hr.cs.aviion.playback.PlaybackGuard;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.ui.common.DetailsActivity;
import hr.cs.aviion.ui.common.LiveTvBaseActivity;
import hr.cs.aviion.ui.common.PinDialogFragment.PinAction;
import hr.cs.aviion.ui.common.PinDialogFragment.PinRequest;
import hr.cs.aviion.ui.grid.adapter.ChannelCategoryAdapter;
import hr.cs.aviion.ui.grid.adapter.DaysSpinnerAdapter;
import hr.cs.aviion.ui.grid.adapter.EpgChannelAdapter;
import hr.cs.aviion.ui.grid.adapter.EpgEmissionAdapter;
import hr.cs.aviion.ui.grid.adapter.TimeAdapter;
import hr.cs.aviion.ui.grid.widgets.EmissionsRecyclerView;
import hr.cs.aviion.ui.grid.widgets.MasterRecyclerView;
import hr.cs.aviion.button.selector.OvalSelector;
import hr.hajduk.tv.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class EpgGridActivity extends LiveTvBaseActivity implements OnEmissionSelectedListener, OnChannelSelectedListener, OnDateSelectedListener, OnIndexChangedListener, DateFilter {

    /**
     * Key under which onSaveInstanceState stores referenceDate in milliseconds; onCreate reads it
     * back, falling back to the current time.
     */
    private static final String BUNDLE_REFERENT = "date_referent";


    /**
     * Static, so it is shared by every instance. onCreate picks it from
     * DefaultFilters.defaultFilter or from touch mode, and onTypeButtonClicked toggles it.
     */
    public static ViewMode guideMode;

    /**
     * Length in milliseconds of every YoYo fade started here.
     */
    public static int animationDuration = 200;
    /**
     * Handles for the binding.separator fades only, so showControls and hideControls can test
     * isRunning and showControls can stop a running fade-out.
     */
    YoYo.YoYoString showAnimation;
    YoYo.YoYoString hideAnimation;


    /**
     * Pixels between the grid's startDate and the left edge of the visible rows. scrollByOffset
     * clamps it to 0 .. totalWidth - 2 * screenCenterOffset, and computeScrollOffset sets it so a
     * chosen time lands at the screen centre.
     */
    public static double scrollOffset;
    /**
     * Pixels per minute at zoom 1. millisToPixels multiplies it by zoomLevel.
     */
    private static int dpPerMinute;
    /**
     * Width left of the screen after the channel column, split into 4 columns in landscape or 3 in
     * portrait. It sizes the poster in showEmissionImage.
     */
    public static int columnWidth;
    /**
     * Multiplier used in millisToPixels. setZoomLevel accepts only 2 to 10, and switching to
     * CLASSIC resets it to 6.
     */
    public static int zoomLevel = 6;

    /**
     * Current time used by the Now button and the CLASSIC start position. ReferenceTimeResetTask
     * replaces it each minute, and every resume after the first replaces it too.
     */
    public static Date nowDate;
    /**
     * Time the MODERN guide lines up on and prints in binding.titleText. It is saved across
     * recreation under BUNDLE_REFERENT.
     */
    public static Date referenceDate;

    /**
     * Distance from the right edge of the channel column to the screen centre. For example, a 1920
     * px screen with a 200 px column gives 960 - 200 = 760.
     */
    private static int screenCenterOffset;
    /**
     * Row recycler that setReferenceDate leaves alone. When it equals binding.timeList, the ruler
     * is not scrolled either.
     */
    public static RecyclerView activeEmissionsRecycler;


    /**
     * Pixel width of the whole window from startDate to endDate at the current zoom. setZoomLevel
     * and onTypeButtonClicked recompute it.
     */
    private int totalWidth;

    private EpgBinding2 binding;
    private DateTimeFormatter timeFormatter;
    private Date startDate = new Date();
    private Date endDate = new Date();
    /**
     * One midnight per day of the window, backing binding.daysSpinner. onIndexChanged indexes into
     * it.
     */
    private List<DateTime> days;
    /**
     * Created in each onResume and shut down and cleared in onPause.
     */
    private ScheduledExecutorService scheduler;
    /**
     * onCreate has just built all data, so the first onResume skips the reload that later resumes
     * do.
     */
    private boolean isFirstResume = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // binding must be set before getChannels can return the adapter's list.
        binding = (EpgBinding2) inflateBinding(R.layout.epg_grid_activity);
        setupToolbar();

        setTitle(TranslationRegistry.translate("home.menu.guide"));
        binding.actionButton.setText(TranslationRegistry.translate("guide.now"));

        if (WcagHelper.isIncreaseVisibility()) {
            binding.actionButton.setBackground(ThemeDrawables.createColoredBorder("text_primary", ThemeDrawables.getColor2("highlight_primary")));
        } else {
            binding.actionButton.setBackground(DrawableHelper.createCornerDrawable(ThemeDrawables.getColor2("highlight_primary"), DrawableHelper.CornerMode.FULL));
        }

        binding.channelLogo.setBackground(WcagHelper.isIncreaseVisibility() ? ThemeDrawables.createOutline("text_primary") : null);
        binding.channelIcon.setBackground(WcagHelper.isIncreaseVisibility() ? ThemeDrawables.createOutline("text_primary") : null);

        screenCenterOffset = AppConfig.getScreenWidth() / 2 - getResources().getDimensionPixelSize(R.dimen.epg_grid_channel_item_width);

        nowDate = new Date();
        // On recreation the saved reference time is restored, defaulting to now if the key is
        // absent.
        referenceDate = savedInstanceState != null ? new Date(savedInstanceState.getLong(BUNDLE_REFERENT, System.currentTimeMillis())) : new Date();

        // A fixed filter forces the mode. Otherwise touch screens get MODERN and non-touch
        // devices, such as remote-driven ones, get CLASSIC.
        switch (DefaultFilters.defaultFilter) {
            case MODERN_ONLY:
                guideMode = ViewMode.MODERN;
                break;

            case CLASSICAL_ONLY:
                guideMode = ViewMode.CLASSIC;
                break;

            default:
                guideMode = binding.getRoot().isInTouchMode() ? ViewMode.MODERN : ViewMode.CLASSIC;
                break;
        }

        // The window opens at midnight N days back, where N comes from the past-days setting and
        // defaults to 0.
        startDate = DateTime
                .now()
                .minusDays(AppConfig.getIntSetting(getResources().getString(R.string.setting_epg_days_available_past), 0))
                .withTimeAtStartOfDay()
                .toDate();

        // The window closes at 23:59 of the day M days ahead. Seconds and milliseconds are kept
        // from the current time.
        endDate = DateTime
                .now()
                .plusDays(AppConfig.getIntSetting(getResources().getString(R.string.setting_epg_days_available_future), 0))
                .withHourOfDay(DateTimeConstants.HOURS_PER_DAY - 1)
                .withMinuteOfHour(DateTimeConstants.MINUTES_PER_HOUR - 1)
                .toDate();

        dpPerMinute = getResources().getDimensionPixelSize(R.dimen.epg_grid_dp_per_minute);
        // For example, with a 1920 px screen and a 200 px channel column in landscape, the column
        // width is 1720 / 4 = 430.
        columnWidth = (AppConfig.getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.epg_grid_channel_item_width))
                / (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 4 : 3);

        // For example, a one-day window of 1439 minutes at dpPerMinute 2 and zoom 6 gives 1439 *
        // 12 = 17268 px.
        totalWidth = millisToPixels(endDate.getTime() - startDate.getTime());

        days = buildDays();
        binding.daysSpinner.setAdapter(new DaysSpinnerAdapter(this, days));
        binding.daysSpinner.setOnDaySelectedListener(this);
        // The spinner starts on today. The day list steps in whole days from a midnight, so
        // today's midnight is one of its entries.
        binding.daysSpinner.setSelection(days.indexOf(DateTime.now().withTimeAtStartOfDay()));
        binding.daysSpinner.setBackground(WcagHelper.isIncreaseVisibility() ? ThemeDrawables.createOutline("text_primary") : null);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setReverseLayout(false);
        binding.masterList.setLayoutManager(layoutManager);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setReverseLayout(false);
        binding.channelsList.setLayoutManager(layoutManager);
        binding.channelsList.setAdapter(new ChannelCategoryAdapter(ChannelManager.getInstance().getCategories()));
        binding.channelsList.setVisibility(hasNamedCategory(ChannelManager.getInstance().getCategories()) ? View.VISIBLE : View.GONE);
        binding.channelsList.setVisibility(View.GONE);

        // Rows are built for the window and mode from the base class's channels.
        ArrayList<Channel> channels = EpgChannelBuilder.buildChannelsForWindow(super.getChannels(), guideMode, startDate, endDate);

        // The initial scroll offset is taken from the first channel's emissions only on a fresh
        // start, not on recreation.
        if (!channels.isEmpty() && savedInstanceState == null) {
            computeScrollOffset(channels.get(0).getEpgList(), DateTime.now());
        }

        binding.masterList.setAdapter(
                new EpgChannelAdapter(channels,
                        this,
                        this,
                        (view, hasFocus) -> {
                            // When the given view gains focus, focus moves on to
                            // binding.arrowIcon.
                            if (hasFocus) {
                                binding.arrowIcon.requestFocus();
                            }
                        },
                        next -> {
                            // In MODERN mode, the emission this callback passes becomes the new
                            // reference time.
                            if (guideMode == ViewMode.MODERN) {
                                setReferenceDate(next.getTimeStart());
                            }
                        }));
        // The guide's channels are the adapter's list (refilled in place on each update).
        this.channels = getChannels();

        // Runs after guideMode is chosen, because setupControls shows the controls only in MODERN
        // mode.
        setupControls(binding);

        // The vertical page arrows are shown only when navigation instructions are enabled.
        binding.rightArrow.setVisibility(WcagHelper.isNavigationInstructionsEnabled() ? View.VISIBLE : View.GONE);
        binding.leftArrow.setVisibility(WcagHelper.isNavigationInstructionsEnabled() ? View.VISIBLE : View.GONE);

        binding.rightArrow.setOnClickListener(view -> {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // Scrolls by 80% of the display height left after binding.programList. With a height of 1080 and
            // 200 px taken by binding.programList, this is 704 px.
            int scrollDownBy = (int) ((displaymetrics.heightPixels - binding.programList.getHeight()) * 0.8);
            binding.masterList.scrollBy(0, binding.masterList.getScrollY() - scrollDownBy);
        });

        binding.leftArrow.setOnClickListener(view -> {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int scrollDownBy = (int) ((displaymetrics.heightPixels - binding.programList.getHeight()) * 0.8);
            // binding.leftArrow pages the channel list down by the same 80% amount that
            // binding.rightArrow pages it up.
            binding.masterList.scrollBy(0, binding.masterList.getScrollY() + scrollDownBy);
        });

        // binding.leftArrow is hidden once the list cannot scroll further down. binding.rightArrow becomes
        // INVISIBLE at the top, so it still holds its layout space.
        binding.masterList.getViewTreeObserver().addOnScrollChangedListener(() -> {
            // Arrow visibility is only managed when navigation instructions are on. Otherwise the
            // arrows keep the GONE state set above.
            if (WcagHelper.isNavigationInstructionsEnabled()) {
                if (!binding.masterList.canScrollVertically(1)) {
                    binding.leftArrow.setVisibility(View.GONE);
                    binding.rightArrow.setVisibility(View.VISIBLE);
                } else {
                    binding.leftArrow.setVisibility(View.VISIBLE);
                    binding.rightArrow.setVisibility(View.VISIBLE);
                }

                if (!binding.masterList.canScrollVertically(-1)) {
                    binding.rightArrow.setVisibility(View.INVISIBLE);
                }
            }
        });


        // initGrid relies on startDate, endDate, guideMode and screenCenterOffset, which are all
        // set above.
        initGrid();
        applyTheme();
    }


    /**
     * Colours and wires the sort, arrow and now icons, and sets binding.detailsPanel to show only
     * outside touch mode.
     */
    private void applyTheme() {
        binding.sortIcon.setColorFilter(ThemeDrawables.getColor2("text_primary"), PorterDuff.Mode.SRC_ATOP);
        // binding.sortIcon is visible only when the filter is ALL and the view is in touch mode.
        binding.sortIcon.setVisibility((DefaultFilters.defaultFilter == EraFilter.ALL) ? binding.sortIcon.isInTouchMode() ? View.VISIBLE : View.GONE : View.GONE);
        binding.sortIcon.setBackground(WcagHelper.isIncreaseVisibility() ? ThemeDrawables.createOutline("text_primary") : ThemeDrawables.createPressedSelector());
        binding.detailsPanel.setVisibility(binding.detailsPanel.isInTouchMode() ? View.GONE : View.VISIBLE);

        binding.arrowIcon.setColorFilter(ThemeDrawables.getColor2("highlight_primary"), PorterDuff.Mode.SRC_ATOP);
        binding.nowIndicator.setColorFilter(ThemeDrawables.getColor2("highlight_primary"), PorterDuff.Mode.SRC_ATOP);
        // binding.arrowIcon scrolls the grid 200 px back in time and binding.nowIndicator 200 px
        // forward, both through scrollByOffset.
        binding.arrowIcon.setOnClickListener(view -> scrollByOffset(-200));
        binding.nowIndicator.setOnClickListener(view -> scrollByOffset(200));

        // Highlight colour at 30% alpha, used for the oval selectors when increased visibility is
        // off.
        int selectorDimColor = DrawableHelper.withAlpha(ThemeDrawables.getColor2("highlight_primary"), 0.3f);
        binding.arrowIcon.setBackground(WcagHelper.isIncreaseVisibility() ? ThemeDrawables.createOutline("text_primary") : new OvalSelector(getResources(), selectorDimColor, false));
        binding.nowIndicator.setBackground(WcagHelper.isIncreaseVisibility() ? ThemeDrawables.createOutline("text_primary") : new OvalSelector(getResources(), selectorDimColor, false));
    }


    private void setupControls(EpgBinding2 binding) {
        binding.titleText.setBackground(DrawableHelper.createCornerDrawable(ThemeDrawables.getColor2("highlight_primary"), DrawableHelper.CornerMode.FULL));

        // In MODERN mode the time label is made opaque and the controls fade in. In CLASSIC mode
        // they keep their layout state.
        if (guideMode == ViewMode.MODERN) {
            binding.titleText.setAlpha(1.0f);
            showControls();
        }

        // Arrows move the reference time by half an hour
        binding.channelLogo.setColorFilter(ThemeDrawables.getColor2("text_secondary"), PorterDuff.Mode.SRC_ATOP);
        // binding.channelLogo moves the reference time back 30 minutes and binding.channelIcon
        // moves it forward, each through setReferenceDate.
        binding.channelLogo.setOnClickListener(view -> setReferenceDate(new Date(referenceDate.getTime() - DateTimeConstants.MILLIS_PER_MINUTE * 30)));
        binding.channelIcon.setColorFilter(ThemeDrawables.getColor2("text_secondary"), PorterDuff.Mode.SRC_ATOP);
        binding.channelIcon.setOnClickListener(view -> setReferenceDate(new Date(referenceDate.getTime() + DateTimeConstants.MILLIS_PER_MINUTE * 30)));
    }


    @Override
    protected void onUpPressed() {
        EpgGridActivity.this.onBackPressed();
    }


    @Override
    public void updateBackground() {
        // The background is a flat theme colour, not an image. Nothing happens while
        // backgroundImage is null.
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(new ColorDrawable(ThemeDrawables.getColor2("background_primary")));
        }
    }


    @Override
    protected void refreshEmissions() {
        // Nothing happens until onCreate has set the adapter.
        EpgChannelAdapter epgChannelAdapter = (EpgChannelAdapter) binding.masterList.getAdapter();

        if (epgChannelAdapter == null) {
            return;
        }

        // Rows are rebuilt from the base class's channels for the current window and mode, then
        // the whole list is redrawn.
        ArrayList<Channel> channels = EpgChannelBuilder.buildChannelsForWindow(super.getChannels(), guideMode, startDate, endDate);

        epgChannelAdapter.updateChannels(channels);
        epgChannelAdapter.notifyDataSetChanged();
    }


    public ArrayList<Channel> getChannels() {
        // LiveTvBaseActivity.onCreate asks before this screen's views are bound: no adapter yet.
        if (binding == null || binding.masterList.getAdapter() == null) {
            // Returns null, not an empty list, until the adapter exists. Callers must check for
            // null.
            return null;
        }

        return ((EpgChannelAdapter) binding.masterList.getAdapter()).getChannels();
    }


    public TextView getDateLabel() {
        return binding.titleText;
    }


    public void initGrid() {
        // One ruler entry per half hour from startDate to endDate.
        ArrayList<DateTime> times = EpgChannelBuilder.splitIntoHalfHours(startDate, endDate);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        binding.timeList.setLayoutManager(layoutManager);
        binding.timeList.setAdapter(new TimeAdapter(times, this, this));

        if (guideMode == ViewMode.CLASSIC) {
            // CLASSIC mode picks the half-hour slot that holds nowDate and scrolls so nowDate sits
            // at screenCenterOffset. This relies on times starting at startDate in 30-minute
            // steps. For example, startDate 00:00 and now 14:47 gives 887 / 30 = slot 29 (14:30),
            // and 17 minutes converted to pixels are taken off the offset.
            int scrollByIndex = (int) ((nowDate.getTime() - startDate.getTime()) / (DateTimeConstants.MILLIS_PER_MINUTE * 30));
            int offset = millisToPixels(nowDate.getTime() - times.get(scrollByIndex).getMillis());
            layoutManager.scrollToPositionWithOffset(scrollByIndex, screenCenterOffset - offset);
        } else {
            // scrollToReferenceTime reads binding.titleText's X and width, which are only set
            // after layout, so it is posted with a 500 ms delay.
            binding.timeList.postDelayed(() -> scrollToReferenceTime(), 500);
        }
    }


    public void hideControls() {
        // Runs only while binding.separator is not fully transparent, so repeated calls while it is hidden
        // do nothing.
        if (binding.separator.getAlpha() > 0) {
            // A call while the fade-out is still running does nothing. The two icons fade out
            // together with the separator, but only the separator's animation is tracked.
            if (hideAnimation == null || !hideAnimation.isRunning()) {
                YoYo.AnimationComposer fadeOut = YoYo.with(Techniques.FadeOut);
                fadeOut.duration(animationDuration);
                hideAnimation = fadeOut.playOn(binding.separator);
                YoYo.AnimationComposer fadeOutRight = YoYo.with(Techniques.FadeOutRight);
                fadeOutRight.duration(animationDuration);
                fadeOutRight.playOn(binding.channelIcon);
                YoYo.AnimationComposer fadeOutLeft = YoYo.with(Techniques.FadeOutLeft);
                fadeOutLeft.duration(animationDuration);
                fadeOutLeft.playOn(binding.channelLogo);
            }
        }
    }


    public void showControls() {
        // Runs only when binding.separator is fully transparent, the counterpart of hideControls.
        if (binding.separator.getAlpha() == 0) {
            if ((showAnimation == null || !showAnimation.isRunning())) {
                // A running fade-out is stopped first, so it cannot finish after the fade-in and
                // leave the controls hidden.
                if (hideAnimation != null && hideAnimation.isRunning()) {
                    hideAnimation.stop(false);
                }

                YoYo.AnimationComposer fadeIn = YoYo.with(Techniques.FadeIn);
                fadeIn.duration(animationDuration);
                showAnimation = fadeIn.playOn(binding.separator);
                YoYo.AnimationComposer fadeInRight = YoYo.with(Techniques.FadeInRight);
                fadeInRight.duration(animationDuration);
                fadeInRight.playOn(binding.channelIcon);
                YoYo.AnimationComposer fadeInLeft = YoYo.with(Techniques.FadeInLeft);
                fadeInLeft.duration(animationDuration);
                fadeInLeft.playOn(binding.channelLogo);
            }
        }
    }


    /**
     * Stops any ongoing scroll or fling in each visible row. onNowClicked calls it before
     * recomputing scrollOffset, so rows are not still moving when the new offset applies.
     */
    public void resetChildRecyclers() {
        ViewGroup viewGroup;
        EmissionsRecyclerView recyclerView;
        int count = binding.masterList.getChildCount();

        for (int i = 0; i < count; i++) {
            viewGroup = (ViewGroup) binding.masterList.getChildAt(i);
            // Each child of binding.masterList is expected to hold a view with this id of type
            // EmissionsRecyclerView.
            recyclerView = (EmissionsRecyclerView) viewGroup.findViewById(R.id.epg_grid_epg_recycler_view);
            recyclerView.stopScroll();
        }
    }


    public void scrollByOffset(int offset) {
        // Clamps the new offset. For example, at scrollOffset 100 an offset of -200 gives 0, and a
        // value past totalWidth - 2 * screenCenterOffset is pinned at that maximum.
        if (scrollOffset + offset <= 0) {
            scrollOffset = 0;
        } else if (scrollOffset + offset + 2 * screenCenterOffset > totalWidth) {
            scrollOffset = totalWidth - 2 * screenCenterOffset;
        } else {
            scrollOffset += offset;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) binding.masterList.getLayoutManager();

        if (layoutManager == null) {
            return;
        }

        // Scrolling visible items of the MasterRecycler
        for (int i = layoutManager.findFirstVisibleItemPosition(); i <= layoutManager.findLastVisibleItemPosition(); i++) {
            EpgChannelAdapter.ChannelViewHolder holder = (EpgChannelAdapter.ChannelViewHolder) binding.masterList.findViewHolderForLayoutPosition(i);

            if (holder == null) {
                continue;
            }

            LinearLayoutManager involvedEmissionLayoutManager = (LinearLayoutManager) holder.binding.emissionList.getLayoutManager();

            if (involvedEmissionLayoutManager == null) {
                continue;
            }

            int firstPos = involvedEmissionLayoutManager.findFirstVisibleItemPosition();
            EpgEmissionAdapter involvedEmissionAdapter = (EpgEmissionAdapter) holder.binding.emissionList.getAdapter();

            if (involvedEmissionAdapter == null) {
                continue;
            }

            List<Emission> emissions = involvedEmissionAdapter.getEmissions();

            if (!emissions.isEmpty()) {
                // How long since EPG grid timeline start date and time of the first visible emission
                long offsetMillis = emissions.get(firstPos).getTimeStart().getTime() - startDate.getTime();

                // Scrolling a recycler to milliseconds position converted into dp
                // and negating it because computed offset is positive and thus the substraction occurs
                involvedEmissionLayoutManager.scrollToPositionWithOffset(firstPos, -(int) Math.round(scrollOffset - EpgGridActivity.millisToPixels(offsetMillis)));
            }
        }

        // The time ruler follows the rows so both show the same time span.
        scrollToReferenceTime();
    }


    private void scrollToReferenceTime() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) binding.timeList.getLayoutManager();

        // Does nothing until the ruler's layout manager and adapter exist.
        if (layoutManager == null || binding.timeList.getAdapter() == null) {
            return;
        }

        if (guideMode == ViewMode.CLASSIC) {
            // Getting the position of first visible item in Time recycler
            int firstVisible = layoutManager.findFirstVisibleItemPosition();

            // findFirstVisibleItemPosition returns -1 when nothing is laid out, and then no scroll
            // happens.
            if (firstVisible >= 0) {
                // Getting the millis difference between first active time position and epg slider start position
                long offsetMillis = ((TimeAdapter) binding.timeList.getAdapter()).getDate(firstVisible).getMillis() - startDate.getTime();

                // Computing offset of first visible item including half and whole hours that are hidden to the left
                int offset = (int) Math.round(scrollOffset - millisToPixels(offsetMillis));

                // Scrolling a recycler to milliseconds position converted into dp
                // and negating it because computed offset is positive and thus the substraction occurs
                layoutManager.scrollToPositionWithOffset(firstVisible, -offset);
            }
        } else {
            // Getting a list of all half hour items
            ArrayList<DateTime> times = ((TimeAdapter) binding.timeList.getAdapter()).getDates();
            // Position of the last half hour item that does not start after the reference time
            int firstVisible = 0;

            // Linear scan that stops at the first slot starting after referenceDate. If every slot
            // starts after it, index 0 is used.
            for (int i = 0; i < times.size(); i++) {
                DateTime current = times.get(i);

                if (current.isAfter(referenceDate.getTime())) {
                    break;
                } else {
                    firstVisible = i;
                }
            }

            DateTime startEpg = times.get(firstVisible);
            // Whole minutes from the slot start to the reference time. Seconds are dropped by
            // integer division.
            int deltaOffset = (int) ((referenceDate.getTime() - startEpg.getMillis()) / DateTimeConstants.MILLIS_PER_MINUTE);

            // Scrolling so that the reference time lines up with the time label
            layoutManager.scrollToPositionWithOffset(firstVisible, (int) ((binding.titleText.getX() + binding.titleText.getWidth() / 2) - deltaOffset * 10));
        }
    }


    @Override
    protected void openChannelEpg(int index) {
        // Plays the channel's current emission when one is on air, and otherwise plays the channel
        // directly through PlaybackGuard.
        if (channels != null && !channels.isEmpty() && index < channels.size()) {
            Channel channel = channels.get(index);
            Emission currentEmission = ChannelManager.getInstance().getCurrentEmission(channel.getEpgList());
            // A channel with nothing on air in the guide (radio) plays as the channel itself.
            if (currentEmission != null) {
                PlaybackLauncher.playEmission(currentEmission, this);
            } else {
                PlaybackGuard.playChannel(this, channel);
            }
        }
    }


    public void setZoomLevel(int newLevel) {
        if (newLevel != zoomLevel) {
            // Values outside 2 to 10, or equal to the current level, are ignored.
            if (newLevel >= 2 && newLevel <= 10) {
                int durationDp = zoomLevel;
                zoomLevel = newLevel;

                // Keeps the time at the screen centre fixed while zooming. For example,
                // scrollOffset 1000 and centre 760 at zoom 6 to 8 gives 1760 / 6 * 8 - 760 ≈
                // 1586.67. scrollOffset is a double, so the division is not truncated.
                scrollOffset = (scrollOffset + screenCenterOffset) / durationDp * zoomLevel - screenCenterOffset;
                totalWidth = millisToPixels(endDate.getTime() - startDate.getTime());

                scrollToReferenceTime();
                reloadAdapters(false);
            }
        }
    }


    private List<DateTime> buildDays() {
        ArrayList<DateTime> days = new ArrayList<>();
        DateTime itStart = new DateTime(startDate).withTimeAtStartOfDay();
        DateTime itEnd = new DateTime(endDate);
        DateTime it = itStart;

        // The do-while always adds at least the first day. For example, 1 past and 2 future days
        // give yesterday through the day after tomorrow, which is 4 entries.
        do {
            days.add(it);
            it = it.plusDays(1);
        } while (it.isBefore(itEnd));

        return days;
    }


    public static int millisToPixels(long millis) {
        // For example, 30 minutes is 1,800,000 ms. At dpPerMinute 2 and zoom 6 this gives
        // 1,800,000 * 12 / 60,000 = 360 px. It reads the static zoomLevel, so it changes with
        // every zoom.
        return Math.round((((float) millis) * dpPerMinute * zoomLevel) / (DateTimeConstants.SECONDS_PER_MINUTE * DateTimeConstants.MILLIS_PER_SECOND));
    }


    // LISTENERS START


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any OK result, such as one from the DetailsActivity started in onOkPin, redraws the
        // visible rows and the ruler.
        if (resultCode == RESULT_OK) {
            reloadAdapters(false);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // showTime uses this formatter, so showTime must not run before the first onResume. The
        // formatter is rebuilt on each resume with the current default locale and time zone.
        timeFormatter = DateTimeFormat.forPattern("HH:mm").withLocale(Locale.getDefault())
                .withZone(DateTimeZone.forTimeZone(TimeZone.getDefault()));

        // Refreshing the current time at the start of every minute
        int seconds = Calendar.getInstance().get(Calendar.SECOND);
        scheduler = Executors.newScheduledThreadPool(1);
        // The first run is aligned to the next full minute. For example, at 14:47:23 the delay is
        // 37 s, so runs happen at 14:48:00 and every 60 s after.
        scheduler.scheduleAtFixedRate(new ReferenceTimeResetTask(), 60 - seconds, 60L, TimeUnit.SECONDS);

        if (!isFirstResume) {
            nowDate = new Date();
            reloadAdapters(false);
        }

        isFirstResume = false;
        Analytics.trackScreen("EPG grid");
    }


    @Override
    protected void onPause() {
        super.onPause();

        if (scheduler != null) {
            // shutdown stops further runs. onResume creates a fresh scheduler.
            scheduler.shutdown();
            scheduler = null;
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only referenceDate is saved. The static scrollOffset and zoomLevel are not written to
        // the bundle.
        outState.putLong(BUNDLE_REFERENT, referenceDate.getTime());
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the full-screen and grid actions on this screen unless it is finishing.
        if (!isFinishing()) {
            menu.findItem(R.id.action_full_screen).setVisible(false);
            menu.findItem(R.id.action_grid).setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Toggles between CLASSIC and MODERN. CLASSIC resets the zoom to 6 and recomputes totalWidth.
     * MODERN snaps the reference time to nowDate and shows it. Rows are then rebuilt for the new
     * mode and the ruler realigned.
     */
    public void onTypeButtonClicked(View view) {
        if (guideMode == ViewMode.CLASSIC) {
            guideMode = ViewMode.MODERN;
            binding.sortIcon.setImageResource(R.drawable.ic_action_epg_grid_classic);
            YoYo.AnimationComposer fadeIn = YoYo.with(Techniques.FadeIn);
            fadeIn.duration(animationDuration);
            fadeIn.playOn(binding.titleText);
            showControls();
            Analytics.trackScreen("EPG grid modern");
        } else {
            guideMode = ViewMode.CLASSIC;
            binding.sortIcon.setImageResource(R.drawable.ic_action_epg_grid_modern);
            zoomLevel = 6;
            totalWidth = millisToPixels(endDate.getTime() - startDate.getTime());
            YoYo.AnimationComposer fadeOut = YoYo.with(Techniques.FadeOut);
            fadeOut.duration(animationDuration);
            fadeOut.playOn(binding.titleText);
            hideControls();
            Analytics.trackScreen("EPG grid classic");
        }

        // Rows are rebuilt after guideMode changes, because buildChannelsForWindow takes the mode.
        ArrayList<Channel> channels = EpgChannelBuilder.buildChannelsForWindow(super.getChannels(), guideMode, startDate, endDate);
        EpgChannelAdapter epgChannelAdapter = (EpgChannelAdapter) binding.masterList.getAdapter();

        if (epgChannelAdapter == null) {
            return;
        }

        epgChannelAdapter.updateChannels(channels);

        if (guideMode == ViewMode.CLASSIC) {
            if (!epgChannelAdapter.getChannels().isEmpty()) {
                computeScrollOffset(epgChannelAdapter.getChannels().get(0).getEpgList(), new DateTime(nowDate));
            }
        } else {
            referenceDate = nowDate;
            showTime(referenceDate.getTime());
        }

        // Holders on screen are rebound through onViewAttachedToWindow. Positions without a holder
        // are marked changed so they bind when they appear.
        for (int i = 0; i < binding.masterList.getAdapter().getItemCount(); i++) {
            EpgChannelAdapter.ChannelViewHolder viewHolder = (EpgChannelAdapter.ChannelViewHolder) binding.masterList.findViewHolderForAdapterPosition(i);

            if (viewHolder != null) {
                epgChannelAdapter.onViewAttachedToWindow(viewHolder);
            } else {
                epgChannelAdapter.notifyItemChanged(i);
            }
        }

        binding.timeList.getAdapter().notifyDataSetChanged();
        scrollToReferenceTime();
    }


    public void onNowClicked(View view) {
        if (guideMode == ViewMode.CLASSIC) {
            // CLASSIC mode stops any moving rows, then recentres on nowDate using the first
            // channel's emissions. MODERN mode moves the reference time to nowDate.
            EpgChannelAdapter epgChannelAdapter = (EpgChannelAdapter) binding.masterList.getAdapter();
            resetChildRecyclers();

            if (epgChannelAdapter != null && !epgChannelAdapter.getChannels().isEmpty()) {
                computeScrollOffset(epgChannelAdapter.getChannels().get(0).getEpgList(), new DateTime(nowDate));
            }
        } else {
            referenceDate = nowDate;
            showTime(referenceDate.getTime());
        }

        reloadAdapters(false);
        scrollToReferenceTime();
    }


    @Override
    @Subscribe
    public void onOkPin(PinRequest<? extends Parcelable> request) {
        // After a correct PIN, DETAILS opens DetailsActivity for the emission with request code
        // 1234. Any other action plays the emission only while it is airing.
        if (request.action == PinAction.DETAILS) {
            if (request.data instanceof Emission) {
                Intent intent = new Intent(EpgGridActivity.this, DetailsActivity.class);
                intent.putExtra("epg_ref_id_extra", ((Emission) request.data).getReferenceID());
                intent.putExtra("channel_ref_id_extra", ((Emission) request.data).getChannelReferenceID());
                startActivityForResult(intent, 1234);
            }
        } else {
            if (request.data instanceof Emission) {
                Emission emission = ((Emission) request.data);

                if (ChannelManager.getInstance().isAiring(emission)) {
                    PlaybackLauncher.playEmission(emission, this);
                }
            }
        }
    }


    /**
     * Receives one day's EPG load. It keeps that day so a failure can clear its loaded mark and
     * allow another fetch later.
     */
    private class EpgLoadListener implements ServiceListener<RootWrapperReduced> {
        private final Date day;

        EpgLoadListener(Date day) {
            this.day = day;
        }

        @Override
        public void onSuccess(RootWrapperReduced result) {
            // A missing result or response is handled as a failed load, which hides binding.progressBar and
            // shows the error toast.
            if (result == null || result.response == null || result.response.getResult() == null) {
                onError(null);
                return;
            }

            // Merged data is rebuilt from the active favourite channels when that list is
            // non-null, and from all TV channels otherwise.
            ChannelManager.getInstance().mergeEpg(result.response.getResult());

            ArrayList<Channel> allTvChannels = ChannelManager.getInstance().getTvChannels();
            ArrayList<Channel> localChannels = ChannelManager.getInstance().getActiveFavouriteChannels();
            ArrayList<Channel> epgChannels = EpgChannelBuilder.buildChannelsForWindow(localChannels != null ? localChannels : allTvChannels,
                    guideMode,
                    startDate,
                    endDate);

            EpgChannelAdapter epgChannelAdapter = (EpgChannelAdapter) binding.masterList.getAdapter();

            if (epgChannelAdapter != null) {
                epgChannelAdapter.updateChannels(epgChannels);
            }

            // A full notifyDataSetChanged, since every row may have gained emissions.
            reloadAdapters(true);

            binding.progressBar.setVisibility(View.INVISIBLE);
        }


        @Override
        public void onError(CloudServiceException e) {
            // Clearing the mark lets isDateAvailable fetch this day again on the next selection.
            ChannelManager.getInstance().removeLoadedDay(day);
            binding.progressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(EpgGridActivity.this, "Error loading more epg-s", Toast.LENGTH_SHORT).show();
        }
    }


    public boolean dispatchTouch(MotionEvent event) {
        // Forwards the event unchanged to binding.masterList and returns its result.
        return binding.masterList.dispatchTouchEvent(event);
    }


    private void reloadAdapters(boolean full) {
        if (binding.masterList.getAdapter() != null) {
            // A full reload redraws every row. A partial one rebinds visible holders and redraws
            // their emission lists, and only marks the other rows changed. In both cases the ruler
            // is redrawn if its adapter exists.
            if (full) {
                binding.masterList.getAdapter().notifyDataSetChanged();
            } else {
                for (int i = 0; i < binding.masterList.getAdapter().getItemCount(); i++) {
                    EpgChannelAdapter.ChannelViewHolder viewHolder = (EpgChannelAdapter.ChannelViewHolder) binding.masterList.findViewHolderForAdapterPosition(i);

                    if (viewHolder != null) {
                        binding.masterList.getAdapter().onViewAttachedToWindow(viewHolder);
                        viewHolder.binding.emissionList.getAdapter().notifyDataSetChanged();
                    } else {
                        binding.masterList.getAdapter().notifyItemChanged(i);
                    }
                }
            }
        }

        if (binding.timeList.getAdapter() != null) {
            binding.timeList.getAdapter().notifyDataSetChanged();
        }
    }


    public void hideMasterRecyclerIndicator(View view) {
        EpgChannelAdapter.ChannelViewHolder holder = (EpgChannelAdapter.ChannelViewHolder) binding.masterList.getChildViewHolder(view);

        if (holder != null) {
            // The highlight stays visible for 1 s before it hides.
            holder.binding.highlightView.postDelayed(() -> holder.binding.highlightView.setVisibility(View.GONE), 1000);
        }
    }


    public void showMasterRecyclerIndicator(View view) {
        EpgChannelAdapter.ChannelViewHolder holder = (EpgChannelAdapter.ChannelViewHolder) binding.masterList.getChildViewHolder(view);

        if (holder != null) {
            holder.binding.highlightView.setVisibility(View.VISIBLE);
        }
    }


    public void showEmissionImage(View view, Emission emission) {
        // Only views that sit directly under binding.masterList are handled.
        if (binding.masterList != view.getParent()) {
            return;
        }

        EpgChannelAdapter.ChannelViewHolder holder = (EpgChannelAdapter.ChannelViewHolder) binding.masterList.getChildViewHolder(view);

        if (holder != null) {
            // The poster is sized to one column and the row's height. Blur is set from
            // PlaybackRules.isRatingNameAdultAllowed for the emission's rating.
            ImageLoader imageLoader = new ImageLoader(this);
            imageLoader.setSize(columnWidth, view.getHeight());
            imageLoader.setTransition(ImageLoader.TransitionType.TRANSITION);
            imageLoader.enableFade();
            imageLoader.setThumbnail(emission.getCategoryReferenceID());
            imageLoader.setBlur(PlaybackRules.isRatingNameAdultAllowed(emission.getContentRating()));
            imageLoader.load(emission.getImagePath());
            imageLoader.into(holder.binding.posterView);
        }
    }


    public void showTime(long time) {
        // Formats the time as HH:mm in the zone fixed in onResume.
        binding.titleText.setText(timeFormatter.print(time));
    }


    public void setReferenceDate(Date referenceDate) {
        this.referenceDate = referenceDate;

        // The ruler is realigned unless it is itself the active recycler.
        if (activeEmissionsRecycler != binding.timeList) {
            scrollToReferenceTime();
        }

        showTime(this.referenceDate.getTime());
        showControls();

        LinearLayoutManager layoutManager = (LinearLayoutManager) binding.masterList.getLayoutManager();

        if (layoutManager == null) {
            return;
        }

        // Each visible row except the active one realigns itself through scrollToChannel.
        for (int i = layoutManager.findFirstVisibleItemPosition(); i <= layoutManager.findLastVisibleItemPosition(); i++) {
            EpgChannelAdapter.ChannelViewHolder holder = (EpgChannelAdapter.ChannelViewHolder) binding.masterList.findViewHolderForAdapterPosition(i);

            if (holder != null) {
                EmissionsRecyclerView recyclerView = holder.binding.emissionList;

                if (recyclerView != activeEmissionsRecycler) {
                    recyclerView.scrollToChannel(i, true);
                }
            }
        }
    }


    @Override
    public void onEmissionSelected(Emission emission) {
        // Emissions without a reference ID are ignored. The rating check is given
        // PinAction.DETAILS, the action onOkPin looks for to open details.
        if (emission == null || emission.getReferenceID() == null) {
            return;
        }

        PlaybackRules.playWithRatingCheck(emission.getContentRating(), emission, PinAction.DETAILS, this);
    }


    @Override
    public void onChannelSelected(Channel channel) {
        // Selection is ignored while MasterRecyclerView.hasMoved is set.
        if (!MasterRecyclerView.hasMoved) {
            if (channel != null) {
                openChannelEpg(channels.indexOf(channel));
            }
        }
    }


    @Override
    public void onDateSelected(DateTime selectedDay) {
        String message = "onDayChanged: is a new day " + selectedDay;

        // The spinner is set only when it shows a different day, so selecting the same day does
        // not repeat the selection.
        if (!binding.daysSpinner.getSelectedItem().equals(selectedDay)) {
            binding.daysSpinner.setSelection(days.indexOf(selectedDay));
        }
    }


    @Override
    public void onIndexChanged(int index) {
        // The chosen day keeps the current hour and minute, so it points at the same time of day
        // as now.
        DateTime currentTime = new DateTime(nowDate);
        DateTime selectedDay = days.get(index);
        selectedDay = selectedDay.withTime(currentTime.getHourOfDay(), currentTime.getMinuteOfHour(), 0, 0);

        // Starts a fetch for an unloaded day. The result tells whether data is still on its way.
        boolean isNewDay = isDateAvailable(selectedDay);

        if (guideMode == ViewMode.CLASSIC && binding.masterList.getLayoutManager() != null && binding.timeList.getAdapter() != null) {
            // Getting the position of first visible item in masterRecycler/channelRecycler
            int masterFirstVisible = ((LinearLayoutManager) binding.masterList.getLayoutManager()).findFirstVisibleItemPosition();
            // Getting the emissionAdapter holder for firstVisible item for scroll continuity across days
            EpgChannelAdapter.ChannelViewHolder holder = (EpgChannelAdapter.ChannelViewHolder) binding.masterList.findViewHolderForLayoutPosition(masterFirstVisible);

            if (holder != null && holder.binding != null && holder.binding.emissionList.getAdapter() != null) {
                computeScrollOffset(((EpgEmissionAdapter) holder.binding.emissionList.getAdapter()).getEmissions(), selectedDay);
            }

            // Getting the position of currently selected date time from date picker
            int scrollByIndex = (int) ((selectedDay.getMillis() - startDate.getTime()) / (DateTimeConstants.MILLIS_PER_MINUTE * 30));
            // Getting a list of all half hour items
            ArrayList<DateTime> times = ((TimeAdapter) binding.timeList.getAdapter()).getDates();
            // Getting the millis difference between first active time position and epg slider start position
            int offset = millisToPixels(selectedDay.getMillis() - times.get(scrollByIndex).getMillis());
            // Scrolling a recycler to milliseconds position converted into dp
            LinearLayoutManager layoutManager = (LinearLayoutManager) binding.timeList.getLayoutManager();

            if (layoutManager == null) {
                return;
            }

            layoutManager.scrollToPositionWithOffset(scrollByIndex, screenCenterOffset - offset);
            // Recycler reload
            reloadAdapters(false);
        } else {
            referenceDate = selectedDay.toDate();

            // When no fetch started, the data is already present and rows are redrawn now.
            // Otherwise EpgLoadListener redraws them on success.
            if (!isNewDay) {
                reloadAdapters(true);
            }

            scrollToReferenceTime();
        }
    }


    @Override
    public boolean isDateAvailable(DateTime time) {
        // Returns true only when it starts a fetch. That happens for a day not yet loaded that
        // lies strictly inside the start and end of the window. The day is marked as loaded before
        // the request, so selecting it again does not fetch it a second time; a failed load
        // clears the mark.
        if (!ChannelManager.getInstance().isDayLoaded(time.toDate())) {
            // Only times strictly inside the window qualify, so a time exactly at startDate or
            // endDate never starts a fetch.
            if (time.getMillis() > startDate.getTime() && time.getMillis() < endDate.getTime()) {
                binding.progressBar.setVisibility(View.VISIBLE);

                ChannelManager.getInstance().addLoadedDay(time.toDate());

                // These local variables limit the request to the selected day, from midnight to
                // 23:59, and hide the window fields of the same names.
                Date startDate = time.withTimeAtStartOfDay().toDate();
                Date endDate = time.withHourOfDay(DateTimeConstants.HOURS_PER_DAY - 1).withMinuteOfHour(DateTimeConstants.MINUTES_PER_HOUR - 1).toDate();

                new ChannelEpgTask(startDate,
                        endDate,
                        ChannelManager.getInstance().getAllChannelIds(),
                        new EpgLoadListener(time.toDate()),
                        AppConfig.getBooleanSetting(getResources().getString(R.string.settings_channel_epg_file_download_enabled), false))
                        .execute();
                return true;
            }
        }

        return false;
    }


    // HELPER METHODS


    private boolean hasNamedCategory(ArrayList<ChannelCategory> categories) {
        // Returns true when any category has a non-empty name or localized name. It returns false
        // for null or empty input.
        if (categories == null || categories.isEmpty()) {
            return false;
        }

        for (ChannelCategory category : categories) {
            if (StringUtils.isNotEmpty(category.getName()) || StringUtils.isNotEmpty(category.getLocalizedName())) {
                return true;
            }
        }

        return false;
    }


    private void computeScrollOffset(List<Emission> epgList, DateTime startTime) {
        // Sums the widths of emissions that end before startTime. It then adds the part of the
        // first emission ending at or after startTime that lies before startTime, and subtracts
        // screenCenterOffset. The offset is measured from the first emission's start. An empty
        // list gives -screenCenterOffset.
        scrollOffset = 0;
        int blockWidth = 0;

        for (Emission emission : epgList) {
            blockWidth = millisToPixels(emission.getTimeEnd().getTime() - emission.getTimeStart().getTime());

            if (!emission.getTimeEnd().before(startTime.toDate())) {
                // For example, with 00:00-01:00 and 01:00-02:30 at 12 px per minute and startTime
                // 01:45, this is 720 + 540 = 1260, and 1260 - 760 = 500.
                scrollOffset = scrollOffset + millisToPixels(startTime.getMillis() - emission.getTimeStart().getTime());
                break;
            } else {
                scrollOffset = scrollOffset + blockWidth;
            }
        }

        scrollOffset -= screenCenterOffset;
    }


    // INNER CLASSES


    private class ReferenceTimeResetTask implements Runnable {
        @Override
        public void run() {
            // Runs on the scheduler thread, so the update is posted to the UI thread, where
            // reloadAdapters may touch views.
            runOnUiThread(() -> {
                EpgGridActivity.nowDate = new Date();
                reloadAdapters(false);
            });
        }
    }
}
