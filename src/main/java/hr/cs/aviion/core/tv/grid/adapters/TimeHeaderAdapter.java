/*
 * Fills the time header with one item per DateTime. Each item is as wide as 30 minutes on the
 * guide's pixel scale and labelled HH:mm in the default zone and locale. As slots come into view,
 * it detects a change of day, shifts the static TvEpgGuideView.selectedDate by one day and
 * notifies the day listener. Near midnight it asks the date filter about the adjacent day. Every
 * bound slot also places the current-time label relative to TvEpgGuideView.now, or hides it.
 */
package hr.cs.aviion.core.tv.grid.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.tv.grid.TvEpgGuideView;
import hr.cs.aviion.core.ui.callback.DateFilter;
import hr.cs.aviion.core.ui.callback.OnDateSelectedListener;
import hr.cs.aviion.e.epg.TimeItemBinding;
import hr.cs.aviion.resources.DimenResources;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TimeHeaderAdapter extends SelectableListAdapter<DateTime, TimeItemBinding> {

    private final DateTimeFormatter timeFormatter;
    /**
     * Half the current-time label size in pixels, set when the adapter is attached and used to
     * center the label on the current time.
     */
    private int labelHalfWidth;
    /**
     * Last day seen by onViewAttachedToWindow, starting at the device's current date.
     */
    private DateTime lastDate = DateTime.now();
    private OnDateSelectedListener dayChangeListener;
    private DateFilter hourScrollListener;
    private EpgGridBinder binder;

    public TimeHeaderAdapter(ArrayList<DateTime> dates, EpgGridBinder binder, OnDateSelectedListener dayChangeListener, DateFilter hourScrollListener){
        super(dates);
        this.binder = binder;
        this.dayChangeListener = dayChangeListener;
        this.hourScrollListener = hourScrollListener;
        // formatter for time presentation eg. 15:00
        timeFormatter = DateTimeFormat.forPattern("HH:mm")
                .withLocale(Locale.getDefault())
                .withZone(DateTimeZone.forTimeZone(TimeZone.getDefault()));
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        labelHalfWidth = recyclerView.getResources().getDimensionPixelSize(DimenResources.tv_epg_grid_current_time_size) / 2;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull SelectableListAdapter.BindingViewHolder<TimeItemBinding> holder){
        DateTime dt = items.get(holder.getAdapterPosition());
        // Days are compared by day of year only. A slot on a new day moves selectedDate one day
        // towards it and reports the slot's midnight.
        if (dt.getDayOfYear()!=lastDate.getDayOfYear()){ //detect change of day
            lastDate = dt;
            if (dt.isAfter(TvEpgGuideView.selectedDate.getTime())){
                TvEpgGuideView.selectedDate = new DateTime(TvEpgGuideView.selectedDate).plusDays(1).toDate();
            }else if (dt.isBefore(TvEpgGuideView.selectedDate.getTime())){
                TvEpgGuideView.selectedDate = new DateTime(TvEpgGuideView.selectedDate).minusDays(1).toDate();
            }

            dayChangeListener.onDateSelected(dt.withTimeAtStartOfDay());
        }

        // Hours 21 to 23 query the next day, and hours 0 to 3 query the previous one.
        if (dt.hourOfDay().get() > 20){
            hourScrollListener.isDateAvailable(dt.plusDays(1));
        }else if (dt.hourOfDay().get() < 4) {
            hourScrollListener.isDateAvailable(dt.minusDays(1));
        }
    }

    @Override
    public SelectableListAdapter.BindingViewHolder<TimeItemBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TimeItemBinding binding = TimeItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);

        // The binder styles each time item once, when it is created, not on every bind.
        binder.bindTimeHolder(binding);

        return new SelectableListAdapter.BindingViewHolder<>(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectableListAdapter.BindingViewHolder<TimeItemBinding> holder, int position) {

        // bind time item
        DateTime dt = items.get(position);
        holder.binding.timeItemText.setText(timeFormatter.print(dt));
        holder.binding.getRoot().getLayoutParams().width = binder.getGuideView().millisToPixels(1800000L);

        // TvEpgGuideView.now must be set before any header slot is bound.
        long currentTimeInMillis = TvEpgGuideView.now.getTime();

        holder.binding.currentTime.setText(timeFormatter.print(currentTimeInMillis));
        holder.binding.currentWrapper.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(labelHalfWidth * 2, ViewGroup.LayoutParams.MATCH_PARENT);

        // The branches below place the label at now's position even when now lies in a
        // neighbouring slot, so the previous, current and next slot can each draw it.
        if (!dt.isEqual(currentTimeInMillis) && (!dt.isBefore(currentTimeInMillis) || !dt.plusMinutes(15).isAfter(currentTimeInMillis))) {
            // Now lies in the second half of the slot, so the label is measured from the right
            // edge; slot 15:00 with now 15:20 gives the 10-minute width minus half the label.
            if (dt.plusMinutes(15).isBefore(currentTimeInMillis) && dt.plusMinutes(30).isAfter(currentTimeInMillis)) {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.rightMargin = binder.getGuideView().millisToPixels(dt.plusMinutes(30).getMillis() - currentTimeInMillis) - labelHalfWidth;
            } else if (dt.minusMinutes(30).isBefore(currentTimeInMillis) && dt.isAfter(currentTimeInMillis)) {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.leftMargin = -(binder.getGuideView().millisToPixels(dt.getMillis() - currentTimeInMillis) + labelHalfWidth);
            } else {
                // Now at the slot's end, or up to 30 minutes past it, draws the label past the
                // right edge with a negative margin. Any other time hides it, including now
                // exactly 15 minutes into the slot.
                if (!dt.plusMinutes(30).isEqual(currentTimeInMillis) && ((!dt.plusMinutes(30).isBefore(currentTimeInMillis) || !dt.plusMinutes(60).isAfter(currentTimeInMillis)))) {
                    holder.binding.currentWrapper.setVisibility(View.GONE);
                }else{
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.rightMargin = (-1) * (binder.getGuideView().millisToPixels(currentTimeInMillis - dt.plusMinutes(30).getMillis()) + labelHalfWidth);
                }
            }
        } else {
            // Now lies in the slot's first 15 minutes, so the label is placed from the slot's
            // start; slot 15:00 with now 15:10 gets a left margin of the 10-minute width minus
            // half the label.
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.leftMargin = binder.getGuideView().millisToPixels(currentTimeInMillis - dt.getMillis()) - labelHalfWidth;
        }
        holder.binding.currentWrapper.setLayoutParams(params);
    }

}
