/*
 * Binds VideoStoreItems as recommendation tiles with selection turned off. getItemViewType maps
 * item types to numbers, and onBindViewHolder gives only EPG items (4) extra work: it looks up
 * their channel and emission in ChannelManager to fill a time-range subtitle, channel icon and
 * progress bar. Every item then gets its title, watched mark and a poster load sized by
 * computeItemSize. That size depends on the inherited recyclerView's layout manager: a grid
 * divides the usable width by the inherited spanCount and uses two thirds of that as the height,
 * otherwise a fixed height gives a width of one and a half times it.
 */
package hr.cs.aviion.ui.videostore;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import app.databinding.BaseGenericItemBinding;
import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.DateHelper;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.ui.PosterView;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.PosterSelector;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class RecommendationAdapter extends SelectableListAdapter<VideoStoreItem, BaseGenericItemBinding> {

    public RecommendationAdapter(ArrayList<VideoStoreItem> items) {

        super(items);

        // With selection disabled, refreshItemAt still mirrors isSelectedAt into each tile's
        // selected state.
        setSelectionType(SelectionType.NONE);
    }

    @Override
    public void refreshItemAt(int position) {

        // Only on-screen holders are found; for an off-screen position this is null and the next
        // bind picks up the state instead.
        BindingViewHolder<BaseGenericItemBinding> holder =
                (BindingViewHolder<BaseGenericItemBinding>) recyclerView.findViewHolderForAdapterPosition(position);

        if (holder != null) {

            holder.binding.getRoot().setSelected(isSelectedAt(position));
        }
    }

    @Override
    public int getItemViewType(int position) {

        // SERIES gives 1, EPISODE 3, EPG 4 and every other type 2; onCreateViewHolder inflates the
        // same layout for each, and only 4 changes how onBindViewHolder binds.
        if (items.get(position).getType() == VideoStoreItem.Type.SERIES) {
            return 1;
        } else if (items.get(position).getType() == VideoStoreItem.Type.EPISODE) {
            return 3;
        } else if (items.get(position).getType() == VideoStoreItem.Type.EPG) {
            return 4;
        } else {
            return 2;
        }
    }

    @Override
    public BindingViewHolder<BaseGenericItemBinding> onCreateViewHolder(ViewGroup viewGroup, int i) {

        BaseGenericItemBinding binding = (BaseGenericItemBinding) DataBindingUtil.inflate(
                LayoutInflater.from(viewGroup.getContext()),
                R.layout.generic_item,
                viewGroup,
                false);

        // Checked for null before use, as the binding may not always expose a selector.
        View selector = binding.selector;

        if (selector != null) {

            selector.setBackground(ThemeDrawables.createDefaultTile());
        }

        return new BindingViewHolder<>(binding);
    }

    @Override
    public void onBindViewHolder(BindingViewHolder<BaseGenericItemBinding> holder, int position) {

        final VideoStoreItem model = items.get(position);

        int itemViewType = getItemViewType(position);
        // Also replaces the holder's layout params on every bind, so tile size follows the current
        // layout manager and width.
        final com.google.android.gms.common.images.Size size = computeItemSize(holder);

        // If the channel or emission is not found, an EPG item shows only its title, with subtitle,
        // channel icon and progress cleared.
        if (itemViewType == 4) {

            // Cleared first because holders are reused, so an EPG tile whose channel or emission
            // lookup fails cannot keep the previous tile's subtitle, icon or progress.
            bindSubtitle(holder.binding, null);
            holder.binding.channelIcon.setImageDrawable(null);
            holder.binding.progress.setProgress(0);

            Channel channel = ChannelManager.getInstance().getChannelById(model.getChannelReferenceId());

            if (channel != null) {

                // The emission is searched only within the found channel's EPG list, by the item's
                // reference ID.
                Emission emission = ChannelManager.getInstance().findEmissionById(channel.getEpgList(),
                        model.getReferenceID());

                if (emission != null) {

                    bindSubtitle(holder.binding,
                            DateHelper.formatDateRange(emission.getTimeStart(), emission.getTimeEnd()));

                    final ImageView channelIcon = holder.binding.channelIcon;

                    if (StringUtils.isNotEmpty(emission.getChannelIcon())) {

                        // The icon width is set in both branches, channel icon width here and type
                        // icon width below, because a recycled view keeps whichever width it had
                        // last.
                        channelIcon.getLayoutParams().width = holder.itemView.getContext().getResources().
                                getDimensionPixelOffset(R.dimen.recommendation_channel_icon_width);

                        ImageLoader imageLoader = new ImageLoader(holder.itemView.getContext());

                        imageLoader.load(emission.getChannelIcon());

                        imageLoader.setWidth(holder.itemView.getContext().getResources().
                                getDimensionPixelOffset(R.dimen.recommendation_channel_icon_width));

                        imageLoader.into(channelIcon);


                    } else {

                        channelIcon.getLayoutParams().width = holder.itemView.getContext().getResources().
                                getDimensionPixelOffset(R.dimen.recommendation_type_icon_width);

                        channelIcon.setImageDrawable(ThemeDrawables.getImage("icon_tv_channel"));
                    }

                    // Filled from the emission's start and end times through
                    // DateHelper.getProgressPercent.
                    holder.binding.progress.setProgress(DateHelper.getProgressPercent(emission.getTimeStart(), emission.getTimeEnd()));
                }
            }

            // Set after bindSubtitle, which already chose the title's line count and gravity.
            holder.binding.title.setText(model.getName());

        } else {

            holder.binding.title.setText(model.getName());
        }

        // BooleanUtils.isTrue treats a null watched flag as not watched.
        holder.binding.watchedMark.setVisibility(org.apache.commons.lang3.BooleanUtils.isTrue(model.getWatched()) ? View.VISIBLE : View.GONE);

        final PosterView poster = holder.binding.poster;

        // Clears the old poster first so a recycled tile shows no earlier item's image while the
        // new one loads.
        poster.setPoster((android.graphics.drawable.Drawable) null);

        ImageLoader imageLoader = new ImageLoader(poster.getContext());

        imageLoader.load(PosterSelector.pickPosterUrl(model));

        imageLoader.setSize(size.getWidth(), size.getHeight());

        // On a bitmap the placeholder is hidden, on an error it is shown; both callbacks return
        // false.
        imageLoader.setListener(new ImageLoader.LoadListener() {
            @Override
            public boolean onBitmap(Bitmap bitmap) {

                poster.setPlaceholderImageVisibility(View.GONE);

                return false;
            }

            @Override
            public boolean onError() {

                poster.setPlaceholderImageVisibility(View.VISIBLE);

                return false;
            }
        });

        // Blurs the poster whenever PlaybackRules.isRatingNameAdultAllowed accepts the item's
        // content rating.
        imageLoader.setBlur(PlaybackRules.isRatingNameAdultAllowed(model.getContentRating()));

        imageLoader.setTransition(ImageLoader.TransitionType.TRANSITION);

        imageLoader.into(poster);
    }

    private com.google.android.gms.common.images.Size computeItemSize(BindingViewHolder<BaseGenericItemBinding> holder) {

        final int measuredWidth;
        final int measuredHeight;

        if (this.recyclerView.getLayoutManager() instanceof GridLayoutManager) {

            // Example: width 1000, padding 20 and 20, spanCount 4 gives (1000 - 40) / 4 = 240 wide
            // and (int) (240 * 2 / 3) = 160 high; a list not yet laid out has width 0 and yields
            // 0.
            measuredWidth = (this.recyclerView.getWidth() - this.recyclerView.getPaddingLeft() -
                    this.recyclerView.getPaddingRight()) / spanCount;

            measuredHeight = (int) (measuredWidth * 2.0f / 3.0f);

            // Width MATCH_PARENT lets the tile fill its span, while the height is fixed to the
            // computed value.
            holder.
                itemView.setLayoutParams(new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    measuredHeight));

        } else {

            measuredHeight = this.recyclerView.getResources().
                getDimensionPixelOffset(R.dimen.generic_item_height);

            // Example: a generic_item_height of 120 px gives a width of 180 px.
            measuredWidth = (int) (measuredHeight * 3.0f / 2.0f);

            holder.
                itemView.setLayoutParams(new ViewGroup.MarginLayoutParams(measuredWidth, measuredHeight));
        }

        return new com.google.android.gms.common.images.Size(measuredWidth, measuredHeight);
    }

    private void bindSubtitle(BaseGenericItemBinding binding, String text) {

        // With text, the title is kept to one line centred vertically beside the subtitle; for
        // null or empty text the subtitle is hidden and the title may wrap freely, sitting at the
        // bottom.
        if (StringUtils.isNotEmpty(text)) {

            binding.subtitle.setVisibility(View.VISIBLE);

            binding.subtitle.setText(text);

            binding.title.setLines(1);
            binding.title.setMaxLines(1);

            binding.title.setGravity(Gravity.CENTER_VERTICAL);

        } else {

            binding.subtitle.setVisibility(View.GONE);

            binding.title.setMaxLines(Integer.MAX_VALUE);

            binding.title.setGravity(Gravity.BOTTOM);
        }
    }
}
