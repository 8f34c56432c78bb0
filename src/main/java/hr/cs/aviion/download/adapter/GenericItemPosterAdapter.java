/*
 * Binds generic catalogue items, choosing the cell layout by kind. Episodes and plain items hide
 * the icon and subtitle, while EPG items get a time range label and a channel icon loaded
 * asynchronously. Every non-null item then gets its title, a watched mark and a poster chosen by
 * PosterSelector.
 */
package hr.cs.aviion.download.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.databinding.TvGenericItemBinding;
import hr.cs.aviion.core.helper.DateHelper;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.core.ui.PosterView;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.PosterSelector;

import java.util.ArrayList;

public class GenericItemPosterAdapter extends PosterAdapter<GenericItem> {

    public GenericItemPosterAdapter(ArrayList<GenericItem> items) {
        super(items);
    }

    @Override
    public void onBindViewHolder(BindingViewHolder<TvGenericItemBinding> holder, int position) {
        super.onBindViewHolder(holder, position);
        GenericItem item = items.get(position);
        holder.binding.divider.setSelected(isSelectedAt(position));
        // Clearing the tag first means a channel icon load started by an earlier binding of this
        // holder no longer matches and is ignored.
        holder.binding.iconImage.setTag(null);
        // A null item leaves the cell as the base class bound it, with no title or poster reset.
        if (item != null) {
            if (item.isEpisode()) {
                if (item.getSeriesData() != null) {
                    item.getEpisodeData();
                }
                holder.binding.iconImage.setVisibility(View.GONE);
                holder.binding.subtitleText.setVisibility(View.GONE);
                // Episodes get a one-line title, plain items below get up to two lines, and EPG
                // items are limited to one by showLabel.
                holder.binding.timeText.setMaxLines(1);
            } else if (item.isEpg()) {
                showLabel(holder.binding, DateHelper.formatDateRange(item.getEpgData().getTimeStart(), item.getEpgData().getTimeEnd()));
                ImageLoader loader = new ImageLoader(recyclerView.getContext());
                // The loader itself is the tag, so only the newest load started for this holder
                // can set the icon.
                holder.binding.iconImage.setTag(loader);
                loader.skipUrlTransform();
                loader.load(item.getEpgData().getChannelIcon());
                loader.setListener(new ImageLoader.LoadListener() {
                    @Override
                    public boolean onBitmap(Bitmap bitmap) {
                        if (holder.binding.iconImage.getTag() != loader) {
                            return true;
                        }
                        holder.binding.iconImage.setVisibility(View.VISIBLE);
                        holder.binding.iconImage.setImageBitmap(bitmap);
                        return true;
                    }

                    @Override
                    public boolean onError() {
                        return true;
                    }
                });
                loader.preload();
            } else {
                holder.binding.iconImage.setVisibility(View.GONE);
                holder.binding.subtitleText.setVisibility(View.GONE);
                holder.binding.timeText.setSingleLine(false);
                holder.binding.timeText.setMaxLines(2);
            }
            holder.binding.timeText.setText(item.getTitle());
            holder.binding.statusImage.setVisibility(item.isWatched() ? View.VISIBLE : View.GONE);
            PosterView posterView = holder.binding.posterView;
            // The old poster is cleared before loading so a recycled cell does not show the
            // previous item's image while the new one arrives.
            posterView.setPoster((Drawable) null);
            ImageLoader loader = new ImageLoader(posterView.getContext());
            loader.load(PosterSelector.pickPosterUrl(item));
            loader.setSize(posterWidth, posterHeight);
            loader.setBlur(PlaybackRules.isRatingNameAdultAllowed(item.getContentRating()));
            loader.setTransition(ImageLoader.TransitionType.TRANSITION);
            loader.into(posterView);
        }

    }

    @Override
    protected String getImageUrl(int position) {
        return PosterSelector.pickPosterUrl(items.get(position));
    }
}
