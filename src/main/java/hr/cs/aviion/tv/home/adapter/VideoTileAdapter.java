/*
 * Binds video-store items into catalog tiles by first turning each one into a GenericItem. EPG
 * items get a one-line title, their time range and the channel logo behind the poster. Every other
 * kind gets a two-line title and poster only. A watched badge shows only when the row enabled
 * badges and the item is watched.
 */
package hr.cs.aviion.tv.home.adapter;

import android.view.View;
import android.widget.ImageView;

import hr.cs.aviion.playback.GenericItemConverter;
import hr.cs.aviion.playback.PosterSelector;
import hr.cs.aviion.core.helper.DateHelper;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.model.generic.GenericItem;

import java.util.ArrayList;

import app.databinding.PosterCardBinding2;

class VideoTileAdapter extends TileAdapter<VideoStoreItem> {
    /**
     * Comes from the row's enabled flag in CatalogRowAdapter.
     */
    private final boolean showWatched;

    VideoTileAdapter(ArrayList<VideoStoreItem> items, boolean showWatched) {
        super(items);
        this.showWatched = showWatched;
    }

    @Override
    public void onBindViewHolder(BindingViewHolder<PosterCardBinding2> holder, int position) {
        // The conversion runs on every bind and again in getItemViewType, so its result is never
        // cached.
        GenericItem item = GenericItemConverter.toGenericItem(items.get(position));

        if (item.isEpg()) {
            ImageLoader loader = new ImageLoader(holder.binding.posterView.getContext());
            loader.load(PosterSelector.pickPosterUrl(item));
            loader.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The poster is sized to the view's current dimensions, as in the channel tiles.
            loader.setSize(holder.binding.posterView.getWidth(),
                    holder.binding.posterView.getHeight());
            loader.into(holder.binding.posterView);
            holder.binding.titleText.setMaxLines(1);
            holder.binding.subtitleText.setVisibility(View.VISIBLE);
            holder.binding.subtitleText.setText(DateHelper.formatTimeRange(item.getEpgData().getTimeStart(), item.getEpgData().getTimeEnd()));
            holder.binding.backgroundImage.setVisibility(View.VISIBLE);

            ImageLoader channelLogoLoader = new ImageLoader(holder.binding.posterView.getContext());
            channelLogoLoader.load(item.getEpgData().getChannelIcon());
            // CENTER_INSIDE fits the whole logo inside the background view, while the poster above
            // uses CENTER_CROP.
            channelLogoLoader.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            channelLogoLoader.into(holder.binding.backgroundImage);

        } else {
            ImageLoader loader = new ImageLoader(holder.binding.posterView.getContext());
            loader.load(PosterSelector.pickPosterUrl(item));
            loader.setScaleType(ImageView.ScaleType.CENTER_CROP);
            loader.setSize(holder.binding.posterView.getWidth(),
                    holder.binding.posterView.getHeight());
            loader.into(holder.binding.posterView);
            // With no subtitle, the title may take two lines. Subtitle and background are hidden
            // so a recycled EPG tile shows none of its old content.
            holder.binding.titleText.setMaxLines(2);
            holder.binding.subtitleText.setVisibility(View.GONE);
            holder.binding.backgroundImage.setVisibility(View.GONE);
        }


        // INVISIBLE rather than GONE keeps the tile layout the same whether or not the badge
        // shows.
        if (showWatched && item.isWatched()) {
            holder.binding.badgeImage.setVisibility(View.VISIBLE);
        } else {
            holder.binding.badgeImage.setVisibility(View.INVISIBLE);
        }

        holder.binding.titleText.setText(item.getTitle());
    }

    @Override
    public int getItemViewType(int position) {
        // VOD items get type 1 and all others type 0. The base class inflates the same layout for
        // both, so the type only keeps recycled holders of the two kinds apart.
        if (GenericItemConverter.toGenericItem(items.get(position)).isVod()) {
            return 1;
        }

        return 0;
    }
}
