/*
 * Binds the episode tiles of a series as a single-choice radio list of VideoStoreItems. The list
 * can be replaced (setItems deselects first), prepended (addItems) or appended (appendItems), each
 * raising the matching change notice so RecyclerView updates only what moved. The poster is loaded
 * into the overlay both in onBindViewHolder and again in onViewAttachedToWindow, and cleared in
 * onViewRecycled, so a reused view never keeps an old image.
 */
package hr.cs.aviion.ui.videostore;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;

import app.databinding.VideoStoreItemBaseBinding;
import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.PosterSelector;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

import java.util.ArrayList;

public class SeriesItemAdapter extends SelectableListAdapter<VideoStoreItem, VideoStoreItemBaseBinding> {

    public SeriesItemAdapter(ArrayList<VideoStoreItem> data) {

        super(data);

        // onBindViewHolder mirrors isSelectedAt into the root's selected state, so the selector
        // drawable shows the chosen tile.
        setSelectionType(SelectionType.SINGLE_RADIO);
    }

    public int getCount() {
        // Returns 0 when the list is null instead of throwing.
        if (items != null) {

            return items.size();

        } else {

            return 0;
        }
    }

    public void addItems(ArrayList<VideoStoreItem> newItems) {

        // Prepends: with 5 items and 3 new ones, the new items take positions 0 to 2 and the old
        // ones move to 3 to 7, matching notifyItemRangeInserted(0, 3).
        items.addAll(0, newItems);

        notifyItemRangeInserted(0, newItems.size());
    }

    @Override
    public BindingViewHolder<VideoStoreItemBaseBinding> onCreateViewHolder(ViewGroup viewGroup, int i) {

        VideoStoreItemBaseBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(viewGroup.getContext()),
                R.layout.series_details_item,
                viewGroup,
                false);

        binding.selector.setBackground(ThemeDrawables.createDefaultTile());

        return new BindingViewHolder<>(binding);
    }

    @Override
    public void onViewAttachedToWindow(BindingViewHolder<VideoStoreItemBaseBinding> holder) {

        super.onViewAttachedToWindow(holder);

        // Reloads the poster on each attach using the holder's current adapter position, which can
        // differ from the one it was bound at after inserts.
        final VideoStoreItem model = this.items.get(holder.getAdapterPosition());

        ImageLoader imageLoader = new ImageLoader(holder.binding.overlay.getContext());

        imageLoader.load(PosterSelector.pickPosterUrl(model));

        imageLoader.setSize(
                holder.binding.overlay.getContext().getResources().getDimensionPixelOffset(R.dimen.generic_item_width),
                holder.binding.overlay.getContext().getResources().getDimensionPixelOffset(R.dimen.generic_item_height));

        imageLoader.setBlur(PlaybackRules.isRatingNameAdultAllowed(model.getContentRating()));

        imageLoader.setTransition(ImageLoader.TransitionType.TRANSITION);

        imageLoader.into(holder.binding.overlay);
    }

    @Override
    public void onViewRecycled(BindingViewHolder<VideoStoreItemBaseBinding> holder) {

        super.onViewRecycled(holder);

        // Cleared so a reused holder shows no previous poster before its next load.
        holder.binding.overlay.setImageDrawable(null);
    }

    @Override
    public void onBindViewHolder(BindingViewHolder<VideoStoreItemBaseBinding> viewHolder, int position) {

        viewHolder.binding.getRoot().setSelected(isSelectedAt(position));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // Outline clipping exists only from API 21, so older devices skip it and keep
            // unclipped corners.
            viewHolder.itemView.setClipToOutline(true);
        }

        final VideoStoreItem model = this.items.get(position);

        viewHolder.binding.subtitleText.setText(model.getName());

        ImageView imageView = viewHolder.binding.overlay;

        if (imageView != null) {

            ImageLoader imageLoader = new ImageLoader(imageView.getContext());

            imageLoader.load(PosterSelector.pickPosterUrl(model));

            imageLoader.setSize(
                    imageView.getContext().getResources().getDimensionPixelOffset(R.dimen.generic_item_width),
                    imageView.getContext().getResources().getDimensionPixelOffset(R.dimen.generic_item_height));

            imageLoader.setBlur(PlaybackRules.isRatingNameAdultAllowed(model.getContentRating()));

            imageLoader.setTransition(ImageLoader.TransitionType.TRANSITION);

            imageLoader.into(imageView);
        }

        // INVISIBLE, not GONE, keeps the icon's space so tile layout stays the same for watched
        // and unwatched items.
        if (model.getWatched()) {

            viewHolder.binding.watchedIcon.setVisibility(View.VISIBLE);

        } else {

            viewHolder.binding.watchedIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setItems(ArrayList<VideoStoreItem> data) {

        // Deselects before replacing the list so no selection survives pointing at a position now
        // holding a different item.
        this.deselectAll();

        this.items.clear();

        this.items.addAll(data);

        notifyDataSetChanged();
    }

    public void appendItems(ArrayList<VideoStoreItem> newItems) {

        // Taken before adding: with 10 items and 4 new ones, insertion is reported at positions 10
        // to 13.
        int oldPosition = items.size();

        items.addAll(newItems);

        notifyItemRangeInserted(oldPosition, newItems.size());
    }
}
