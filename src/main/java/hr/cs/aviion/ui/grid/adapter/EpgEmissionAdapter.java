/*
 * Draws one channel's emissions as horizontal cells. In classic mode a cell is as wide as its
 * duration in pixels, and in modern mode it is one column wide. Each cell is compared with
 * EpgGridActivity.nowDate: ended cells get a different background, and airing cells get a progress
 * line, plus a dashed marker at the current time in classic mode. A bottom line takes the color of
 * the matching category from ChannelManager. Clicking a cell reports its emission to the listener.
 */
package hr.cs.aviion.ui.grid.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.EpgGridItemBaseBinding;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.DateHelper;
import hr.cs.aviion.core.model.ChannelCategory;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.tv.grid.TvEpgGuideView;
import hr.cs.aviion.core.ui.callback.OnEmissionSelectedListener;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.cs.aviion.ui.grid.EpgGridActivity;
import hr.hajduk.tv.R;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

/**
 * Adapter for populating the EPG emission grid with emissions.
 *
 */
public class EpgEmissionAdapter extends RecyclerView.Adapter<EpgEmissionAdapter.EmissionViewHolder> {

    /**
     * Exposed through getEmissions, which EpgChannelAdapter uses to turn inner list positions into
     * emissions.
     */
    private List<Emission> emissions;
    private OnEmissionSelectedListener listener;

    /**
     * Constructs a new EpgEmissionAdapter instance.
     *
     * @param list     The list of emissions to display.
     * @param listener The listener to receive emission selection events.
     */
    public EpgEmissionAdapter(List<Emission> list, OnEmissionSelectedListener listener) {
        emissions = list;
        this.listener = listener;
    }

    public List<Emission> getEmissions() {
        return emissions;
    }

    @Override
    public void onBindViewHolder(EmissionViewHolder holder, int position) {
        Emission item = emissions.get(position);
        Date now = EpgGridActivity.nowDate;
        String categoryId = item.getCategoryReferenceID();
        // Reset before the category search because holders are recycled; with no match the line
        // stays transparent.
        holder.binding.bottomLineView.setBackgroundColor(Color.TRANSPARENT);
        if(StringUtils.isNotEmpty(categoryId)) {
            List<ChannelCategory> categories = ChannelManager.getInstance().getCategories();
            // The loop does not stop at the first match, so when several categories share the
            // reference ID, the last one with a color wins.
            for (ChannelCategory category : categories) {
                if(StringUtils.isNotEmpty(category.getReferenceID())) {
                    if(category.getReferenceID().equals(categoryId)
                            && StringUtils.isNotEmpty(category.getColor())) {
                        if(category != null && category.getColor() != null) {
                            holder.binding.bottomLineView.setBackgroundColor(Color
                                    .parseColor(category.getColor()));
                        }
                    }
                }
            }
        }
        // Without both times, a cell collapses to zero width in classic mode and is left as one
        // blank column in modern mode. The cell is cleared and the method returns before any
        // time-based work.
        if (item.getTimeStart() == null || item.getTimeEnd() == null) {
            holder.itemView.getLayoutParams().width =
                    EpgGridActivity.guideMode == TvEpgGuideView.ViewMode.CLASSIC
                            ? 0 : EpgGridActivity.columnWidth;
            holder.itemView.setActivated(false);
            holder.binding.progressView.setVisibility(View.GONE);
            setViewsVisibility(holder.binding, View.INVISIBLE);
            return;
        }
        if (EpgGridActivity.guideMode == TvEpgGuideView.ViewMode.CLASSIC) {
            long duration =
                    item.getTimeEnd().getTime() - item.getTimeStart().getTime();
            int width = EpgGridActivity.millisToPixels(duration);
            holder.itemView.getLayoutParams().width = width;
        } else {
            holder.itemView.getLayoutParams().width = EpgGridActivity.columnWidth;
        }
        boolean airing = ChannelManager.getInstance().isAiring(now, item);
        GradientDrawable drawable = new GradientDrawable();
        // Only emissions that ended before now get the quaternary background; airing and future
        // ones use the secondary one.
        drawable.setColor(ThemeDrawables.getColor2(item.getTimeEnd().before(now)
                ? "background_quaternary"
                : "background_secondary"));
        drawable.setStroke(1, Color.BLACK);

        holder.itemView.setBackground(drawable);
        holder.itemView.setActivated(airing);
        // Classic mode places the dashed marker at the pixel offset of now and sizes the line to
        // match. Modern mode scales the column instead: columnWidth 300 at 40 percent gives a
        // 120px line, with the marker hidden. The 0.01 factor expects a percent value from 0 to
        // 100.
        if (airing) {
            int width = 0;
            if (EpgGridActivity.guideMode == TvEpgGuideView.ViewMode.CLASSIC) {
                width = computeOffset(now, item.getTimeStart(), item.getTimeEnd());
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder
                        .binding.progressView.getLayoutParams();
                params.leftMargin = width;
                holder.binding.progressView.setLayoutParams(params);
                holder.binding.progressView.setVisibility(View.VISIBLE);
            } else {
                float percent = DateHelper.getProgressPercent(now, item.getTimeStart(), item.getTimeEnd());
                width = (int) (EpgGridActivity.columnWidth * percent * 0.01f);
                holder.binding.progressView.setVisibility(View.GONE);
            }
            holder.binding.lineView.setBackgroundColor(ThemeDrawables
                    .getColor2("highlight_secondary"));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    width, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 1, 0, 1);
            holder.binding.lineView.setLayoutParams(params);
        } else {
            // A cell that is not airing gets a zero-size line and no marker.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
            holder.binding.lineView.setLayoutParams(params);
            holder.binding.progressView.setVisibility(View.GONE);
        }
        // Without a reference ID the cell keeps its size and background, but its text, icon and
        // lines are hidden.
        if (item.getReferenceID() == null) {
            setViewsVisibility(holder.binding, View.INVISIBLE);
            return;
        }
        setViewsVisibility(holder.binding, View.VISIBLE);
        holder.binding.titleText.setText(DateHelper.formatTime(item.getTimeStart()));
        holder.binding.categoryText.setText(item.getTitle());
        String duration = DateHelper.formatDurationBetween(item.getTimeStart(), item.getTimeEnd());
        // The subtitle reads "category, duration" when a category name is found, or just the
        // duration otherwise.
        String category = ChannelManager.getInstance().getCategoryName(item.getCategoryReferenceID());
        if (StringUtils.isNotEmpty(category)) {
            holder.binding.subtitleText.setText(String.format("%s, %s", category, duration));
        } else {
            holder.binding.subtitleText.setText(duration);
        }
        BaseActivity.setNpvrIcon(holder.binding.npvrIcon, item);
    }

    @Override
    public EmissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        EpgGridItemBaseBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()),
                R.layout.epg_grid_epg_item, parent, false);
        return new EmissionViewHolder(binding);
    }

    /**
     * Computes the offset from the start of the emission to the current time.
     *
     * @param now   Current time.
     * @param start Start time of the emission.
     * @param end   End time of the emission.
     * @return Offset in pixels.
     */
    private int computeOffset(Date now, Date start, Date end) {
        // Returns 0 for a null time or a start after now, and -1 when both start and end are
        // before now. Otherwise it returns the pixels from start to now: start 10:00 and now 10:30
        // gives millisToPixels(1800000). A start equal to now gives 0.
        if (now == null || start == null || end == null) {
            return 0;
        }
        DateTime startTime = new DateTime(start);
        DateTime endTime = new DateTime(end);
        DateTime nowTime = new DateTime(now);
        if(startTime.isAfter(nowTime)) {
            return 0;
        }
        if(startTime.isBefore(nowTime) && endTime.isBefore(nowTime)) {
            return -1;
        }
        long millisDiff = nowTime.getMillis() - startTime.getMillis();
        return EpgGridActivity.millisToPixels(millisDiff);
    }

    /**
     * The progress marker is not included here; onBindViewHolder shows and hides it separately.
     */
    private void setViewsVisibility(EpgGridItemBaseBinding binding, int visibility) {
        binding.lineView.setVisibility(visibility);
        binding.titleText.setVisibility(visibility);
        binding.npvrIcon.setVisibility(visibility);
        binding.categoryText.setVisibility(visibility);
        binding.subtitleText.setVisibility(visibility);
        binding.bottomLineView.setVisibility(visibility);
    }

    @Override
    public int getItemCount() {
        return emissions.size();
    }

    /**
     * EmissionViewHolder class to display and manage each emission item.
     *
     */
    public class EmissionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public EpgGridItemBaseBinding binding;

        public EmissionViewHolder(EpgGridItemBaseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // The dash bitmap is decoded once per holder, tiled in both directions and tinted
            // highlight_primary with SRC_ATOP to serve as the progress marker.
            Bitmap bitmap = BitmapFactory.decodeResource(
                    binding.getRoot().getResources(),
                    R.drawable.line_dash);
            BitmapDrawable drawable = new BitmapDrawable(
                    binding.getRoot().getResources(), bitmap);
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            drawable.setColorFilter(ThemeDrawables.getColor2(
                            "highlight_primary"),
                    PorterDuff.Mode.SRC_ATOP);
            binding.progressView.setBackground(drawable);

            itemView.setOnClickListener(this);
        }

        /**
         * Handles the click event on an emission item.
         *
         * @param view The clicked view.
         */
        @Override
        public void onClick(View view) {
            // The emission is looked up through getLayoutPosition() at click time, so it follows the holder's
            // current binding.
            Emission emission = emissions.get(getLayoutPosition());
            listener.onEmissionSelected(emission);
        }
    }
}
