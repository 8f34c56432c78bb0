/*
 * Supplies the header row of an EPG grid: one cell per DateTime in the shared list, labelled HH:mm
 * in the device's default zone. In classic mode each cell spans 30 minutes of grid width and may
 * carry a now-marker whose margins place it on the time in EpgGridActivity.nowDate. In modern mode
 * cells have a fixed width and no marker. As cells attach, the adapter reports day changes to the
 * date listener and, near the ends of a day, asks the date filter about the neighbouring day.
 */
package hr.cs.aviion.ui.grid.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import hr.cs.aviion.core.helper.DrawableHelper;
import hr.cs.aviion.core.tv.grid.TvEpgGuideView;
import hr.cs.aviion.core.ui.callback.DateFilter;
import hr.cs.aviion.core.ui.callback.OnDateSelectedListener;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.ui.grid.EpgGridActivity;
import hr.hajduk.tv.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import app.databinding.ItemContentBinding;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.TimeViewHolder> {

    /**
     * Day of the cell most recently reported to dayListener. It starts at today, so only cells on
     * another day of the year trigger a report.
     */
    private DateTime currentDay = DateTime.now();
    private final DateTimeFormatter timeFormat;
    /**
     * Half the marker width in pixels, read from resources when the adapter is attached to a
     * RecyclerView.
     */
    private int halfColumnWidth;

    /**
     * Holds the caller's list itself, not a copy, and getDates hands back the same instance.
     */
    private ArrayList<DateTime> dates;
    private OnDateSelectedListener dayListener;
    private DateFilter edgeListener;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        halfColumnWidth = recyclerView.getResources().getDimensionPixelSize(R.dimen.epg_grid_current_size) / 2;
    }

    public TimeAdapter(ArrayList<DateTime> dateList, OnDateSelectedListener dateListener, DateFilter dateFilter) {
        dates = dateList;
        dayListener = dateListener;
        edgeListener = dateFilter;
        timeFormat = DateTimeFormat.forPattern("HH:mm")
                .withLocale(Locale.getDefault())
                .withZone(DateTimeZone.forTimeZone(TimeZone.getDefault()));
    }

    public ArrayList<DateTime> getDates() {
        return dates;
    }

    public DateTime getDate(int i) {
        return dates.get(i);
    }

    public class TimeViewHolder extends RecyclerView.ViewHolder {
        public ItemContentBinding binding;

        public TimeViewHolder(ItemContentBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.binding.titleText.setBackground(DrawableHelper.createCornerDrawable(ThemeDrawables.getColor2("highlight_primary"), DrawableHelper.CornerMode.FULL));
            this.binding.iconImage.setColorFilter(ThemeDrawables.getColor2("highlight_primary"), android.graphics.PorterDuff.Mode.SRC_ATOP);

        }
    }

    @Override
    public TimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TimeViewHolder((ItemContentBinding) DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.epg_grid_time_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TimeViewHolder holder, int position) {
        DateTime time = dates.get(position);
        holder.binding.subtitleText.setText(timeFormat.print(time));

        if (EpgGridActivity.guideMode == TvEpgGuideView.ViewMode.CLASSIC) {
            // 1800000 ms is 30 minutes, the span of one time cell, converted to pixels by the
            // activity's current scale.
            holder.binding.getRoot().getLayoutParams().width = EpgGridActivity.millisToPixels((long)1800000);
            long current = EpgGridActivity.nowDate.getTime();
            holder.binding.titleText.setText(timeFormat.print(current));
            holder.binding.contentLayout.setVisibility(View.VISIBLE);
            // The marker is twice halfColumnWidth wide, so taking halfColumnWidth off a margin
            // centres it on the current time.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(halfColumnWidth * 2, RelativeLayout.LayoutParams.MATCH_PARENT);
            // current time is in first half of this slot
            if (time.isEqual(current) || (time.isBefore(current) && time.plusMinutes(15).isAfter(current))) {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // Example: slot 10:00, now 10:10. The margin is the pixels for 10 minutes minus
                // half the marker, so the marker's centre sits on 10:10.
                params.leftMargin = EpgGridActivity.millisToPixels(current - time.getMillis()) - halfColumnWidth;
            }
            // current time is in second half of this slot
            else if (time.plusMinutes(15).isBefore(current) && time.plusMinutes(30).isAfter(current)) {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // Example: slot 10:00, now 10:20. Measured from the right edge, the margin is 10
                // minutes' pixels minus half the marker.
                params.rightMargin = EpgGridActivity.millisToPixels(time.plusMinutes(30).getMillis() - current) - halfColumnWidth;
            }
            // current time is in the previous slot
            else if (time.minusMinutes(30).isBefore(current) && time.isAfter(current)) {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // Example: slot 10:30, now 10:20. A negative left margin of 10 minutes' pixels
                // plus half the marker pushes it back into the previous cell, matching the marker
                // the 10:00 cell draws.
                params.leftMargin = -(EpgGridActivity.millisToPixels(time.getMillis() - current) + halfColumnWidth);
            }
            // current time is in the next slot
            else if (time.plusMinutes(30).isEqual(current) || (time.plusMinutes(30).isBefore(current) && time.plusMinutes(60).isAfter(current))) {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // Example: slot 10:00, now 10:40. A negative right margin lets the marker spill
                // into the following cell.
                params.rightMargin = -((EpgGridActivity.millisToPixels(current - time.plusMinutes(30).getMillis()) + halfColumnWidth));
            }
            // invisible
            else {
                holder.binding.contentLayout.setVisibility(View.GONE);
            }
            // Fresh params replace whatever a recycled holder carried, including in the hidden
            // case.
            holder.binding.contentLayout.setLayoutParams(params);
        }
        else {
            // Modern mode uses fixed 300 px cells and no marker.
            holder.binding.getRoot().getLayoutParams().width = 300;
            holder.binding.contentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewAttachedToWindow(TimeViewHolder holder) {
        // Runs as each cell scrolls into view, so scrolling the header drives day-change reports
        // and neighbouring-day checks.
        DateTime dateTime = dates.get(holder.getAdapterPosition());
        // Only the day of year is compared, so the same date in another year does not count as a
        // change.
        if (dateTime.getDayOfYear() != currentDay.getDayOfYear()) {
            currentDay = dateTime;
            // The listener receives midnight of the newly reached day.
            dayListener.onDateSelected(dateTime.withTimeAtStartOfDay());
        }
        // Cells after 20:00 ask about the next day and cells before 04:00 about the previous one;
        // hours 4 to 20 ask nothing. The result of isDateAvailable is not used here.
        if (dateTime.hourOfDay().get() > 20) {
            edgeListener.isDateAvailable(dateTime.plusDays(1));
        }
        else if (dateTime.hourOfDay().get() < 4) {
            edgeListener.isDateAvailable(dateTime.minusDays(1));
        }
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

}
