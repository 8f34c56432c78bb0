/*
 * Binds video store items with single-choice radio selection, choosing the cell layout by item
 * type. Episodes and other items hide the subtitle, while EPG items look up their emission through
 * ChannelManager to show a time range and a channel icon. It also grows the shared list at either
 * end and reports the inserted range to the RecyclerView.
 */
package hr.cs.aviion.download.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import app.databinding.TvGenericItemBinding;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.DateHelper;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.PosterSelector;

import java.util.ArrayList;

public class VideoStoreAdapter extends PosterAdapter<VideoStoreItem> {
    public VideoStoreAdapter(ArrayList<VideoStoreItem> items) {
        super(items);
        // Set after the base constructor; setSelectionEnabled later replaces it with MULTIPLE or
        // NONE.
        setSelectionType(SelectionType.SINGLE_RADIO);
    }

    @Override
    public void onBindViewHolder(BindingViewHolder<TvGenericItemBinding> holder, int position) {
        super.onBindViewHolder(holder, position);
        VideoStoreItem item = items.get(position);
        holder.binding.divider.setSelected(isSelectedAt(position));
        // The icon is hidden and untagged up front, so only an EPG binding whose own load
        // completes shows it again.
        holder.binding.iconImage.setVisibility(View.GONE);
        holder.binding.iconImage.setTag(null);


        if (item.getType().equals(VideoStoreItem.Type.EPISODE)) {

            holder.binding.subtitleText.setVisibility(View.VISIBLE);
            holder.binding.subtitleText.setVisibility(View.GONE);
            holder.binding.timeText.setMaxLines(1);
        } else if (item.getType().equals(VideoStoreItem.Type.EPG)) {
            // The label and icon are bound only when both the channel and the emission in its EPG
            // list are found; otherwise the label is hidden.
            holder.binding.subtitleText.setVisibility(View.GONE);
            Channel channel = ChannelManager.getInstance().getChannelById(item.getChannelReferenceId());
            if (channel != null) {
                Emission emission = ChannelManager.getInstance().findEmissionById(channel.getEpgList(), item.getReferenceID());
                if (emission != null) {
                    showLabel(holder.binding, DateHelper.formatDateRange(emission.getTimeStart(), emission.getTimeEnd()));
                    ImageLoader loader = new ImageLoader(recyclerView.getContext());
                    // The loader is the tag, so a late bitmap from an earlier binding of this
                    // recycled holder is discarded.
                    holder.binding.iconImage.setTag(loader);
                    loader.skipUrlTransform();
                    loader.load(emission.getChannelIcon());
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
                }
            }
        } else {
            holder.binding.subtitleText.setVisibility(View.GONE);
            holder.binding.timeText.setMaxLines(2);
        }

        // The name goes to timeText for every type, and the watched state drives statusImage.
        holder.binding.timeText.setText(item.getName());
        holder.binding.statusImage.setVisibility(item.getWatched() ? View.VISIBLE : View.GONE);
        FrameLayout posterView = holder.binding.posterView;
        ImageLoader loader = new ImageLoader(posterView.getContext());
        loader.load(PosterSelector.pickPosterUrl(item));
        // Uses the base class's poster dimensions, which are set when holders are created.
        loader.setSize(posterWidth, posterHeight);
        loader.setBlur(PlaybackRules.isRatingNameAdultAllowed(item.getContentRating()));
        loader.setTransition(ImageLoader.TransitionType.TRANSITION);
        loader.into(posterView);
    }

    /**
     * New items go to the front, and notifyItemRangeInserted receives 0 and the number inserted. An empty list gives a
     * count of 0.
     */
    public void prependItems(ArrayList<VideoStoreItem> movieList) {
        int count = movieList.size();
        items.addAll(0, movieList);
        notifyItemRangeInserted(0, count);
    }

    @Override
    protected String getImageUrl(int position) {
        return PosterSelector.pickPosterUrl(items.get(position));
    }

    public void appendItems(ArrayList<VideoStoreItem> movieList) {
        // The old size is read before the add and becomes the start of the inserted range: 10
        // items plus 5 new ones notify positions 10 to 14.
        int last = items.size();
        int count = movieList.size();
        items.addAll(movieList);
        notifyItemRangeInserted(last, count);
    }
}
