/*
 * Supplies a fixed number of thumbnail rows for seeking. Each row shows a bitmap from a
 * ThumbnailHelper, scaled to 170×100, and a time label. The label is computed from the helper's
 * mapping and the Player's duration. setThumbnailHelper must be called before any bind, because
 * the helper is used unconditionally. setClock must be called before binding whenever the helper
 * has mappers, since getSecondsAt reads its duration.
 */
package hr.cs.aviion.ui.newplayer.adapters;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import hr.cs.aviion.core.common.FocusScaleListener;
import hr.cs.aviion.engine.Player;
import hr.cs.aviion.player.thumbnails.ThumbnailHelper;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

import java.util.Locale;

public class ThumbnailListAdapter extends RecyclerView.Adapter<ThumbnailViewHolder> {
    private int itemCount;
    private ThumbnailHelper thumbnailHelper;
    private Player clock;

    /**
     * The count is fixed here and is not tied to the size of the helper's mapper list.
     */
    public ThumbnailListAdapter(int itemCount) {
        this.itemCount = itemCount;
    }

    public ThumbnailListAdapter setThumbnailHelper(ThumbnailHelper helper) {
        thumbnailHelper = helper;
        return this;
    }

    /**
     * The mapper at this position gives a sheet index and a thumbnail index, which the helper
     * converts with the total duration. Integer division by 1000 truncates, so 65999 becomes 65.
     */
    public long getSecondsAt(int position) {
        int sheet = thumbnailHelper.getMappers().get(position).spreadsheet;
        int thumb = thumbnailHelper.getMappers().get(position).thumbnail;
        long duration = clock.getDuration();
        return thumbnailHelper.getSecondsForIndex(sheet, thumb, duration) / 1000;
    }

    public ThumbnailListAdapter setClock(Player clock) {
        this.clock = clock;
        return this;
    }

    @Override
    public void onBindViewHolder(ThumbnailViewHolder holder, int position) {
        Bitmap thumbnail = thumbnailHelper.getThumbnail(position);
        // When there are no mappers the row is left unstyled, although getThumbnail has already
        // been called above.
        if (thumbnailHelper.getMappers() != null && !thumbnailHelper.getMappers().isEmpty()) {
            if (thumbnail != null) {
                thumbnail = Bitmap.createScaledBitmap(thumbnail, 170, 100, false);
                holder.thumbnail.setImageBitmap(thumbnail);
            }
            holder.thumbnailTime.setText(formatTime(getSecondsAt(position)));
            holder.thumbnailTime.setTextColor(ThemeDrawables.getColor2("text_primary"));
            // The time label starts hidden.
            holder.thumbnailTime.setVisibility(View.INVISIBLE);
            holder.thumbnail.setScaleX(1.5f);
            holder.thumbnail.setScaleY(1.5f);
            FocusScaleListener.Builder builder = new FocusScaleListener.Builder();
            builder.setScale(1.08f);
            builder.setGravity(Gravity.LEFT);
            FocusScaleListener focusScaleListener = builder.build();
            holder.itemView.setOnFocusChangeListener(focusScaleListener);
            // The pivot is the horizontal centre and the bottom edge, so scaling grows the row
            // upward.
            holder.itemView.setPivotX(holder.itemView.getMeasuredWidth() / 2);
            holder.itemView.setPivotY(holder.itemView.getHeight());
            holder.thumbnailSelector.setBackground(ThemeDrawables.createTransparentOutline("text_primary"));
        }
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tv_thumbnail_item, parent, false);
        ThumbnailViewHolder holder = new ThumbnailViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Each part is clamped at zero. For example, 3725 gives 1 hour, 2 minutes and 5 seconds, which
     * is "01:02:05", while 125 gives "02:05" because the hours are dropped when they are zero.
     */
    private String formatTime(long seconds) {
        long secPart = Math.max(seconds % 60, 0L);
        long minutesPart = Math.max((seconds / 60) % 60, 0L);
        long hoursPart = Math.max(seconds / 3600, 0L);
        if (hoursPart > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hoursPart, minutesPart, secPart);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutesPart, secPart);
    }
}
