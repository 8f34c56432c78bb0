/*
 * Binds a list of channels to live tiles in a RecyclerView. For each channel it finds the emission
 * airing now from the channel's EPG list. With one, the tile shows the emission's title, time
 * range, progress and a poster or icon; without one, it shows the channel name and icon. Images
 * load through ImageLoader, and a loaded poster or icon also sets the tile background from its
 * dark palette colour. setChannels replaces the list contents in place and redraws every row.
 */
package hr.cs.aviion.channel;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;

import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.DateHelper;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

import java.util.ArrayList;

import app.databinding.LiveTileBaseBinding;

import org.apache.commons.lang3.StringUtils;

public class ChannelAdapter extends SelectableListAdapter<Channel, LiveTileBaseBinding> {

    public ChannelAdapter(ArrayList<Channel> list) {
        super(list);
    }

    @Override
    public void onBindViewHolder(BindingViewHolder<LiveTileBaseBinding> holder, int position) {

        Context context = holder.binding.getRoot().getContext();

        Channel channel = items.get(position);
        Emission emission = ChannelManager.getInstance().getCurrentEmission(channel.getEpgList());
        // Sizing runs on every bind and overwrites the item's layout params, so recycled holders
        // always get the same tile size.
        com.google.android.gms.common.images.Size sizes = sizeItemView(holder);

        if (emission != null) {

            // Visibility is set for every view on both branches because holders are reused.
            // Otherwise a tile last bound to a channel without an emission would keep its hidden
            // views.
            holder.binding.channelLogo.setVisibility(View.VISIBLE);
            holder.binding.liveTime.setVisibility(View.VISIBLE);
            holder.binding.progressBar.setVisibility(View.VISIBLE);
            holder.binding.channelMain.setVisibility(View.GONE);
            holder.binding.livePoster.setVisibility(View.VISIBLE);

            holder.binding.liveTitle.setText(emission.getTitle());
            // Four branches depend on StringUtils.isNotEmpty for the emission image, the channel icon and the
            // category icon. Only the first shows the EPG image with the channel logo. The others
            // show a single icon in channelIcon.
            if (StringUtils.isNotEmpty(emission.getImagePath()) && StringUtils.isNotEmpty(channel.getIcon())) {
                loadEpgImage(context, holder, emission.getImagePath(), sizes);
                loadChannelImage(context, holder, channel.getIcon());
                setImageVisibility(holder, true);
            } else if (!StringUtils.isNotEmpty(emission.getImagePath()) && StringUtils.isNotEmpty(channel.getIcon())) {
                loadIcon(context, holder, channel.getIcon());
                setImageVisibility(holder, false);
            } else if (!StringUtils.isNotEmpty(emission.getImagePath()) && !StringUtils.isNotEmpty(channel.getIcon())
                    && StringUtils.isNotEmpty(ChannelManager.getInstance().getCategoryImagePath(channel.getCategoryReferenceID()))) {
                loadIcon(context, holder, ChannelManager.getInstance().getCategoryImagePath(channel.getCategoryReferenceID()));
                setImageVisibility(holder, false);
            } else {
                loadIcon(context, holder, ChannelManager.getInstance().getCategoryImagePath(emission.getCategoryReferenceID()));
                setImageVisibility(holder, false);
            }

            holder.binding.liveTime.setText(DateHelper.formatTimeRange(emission.getTimeStart(), emission.getTimeEnd()));
            holder.binding.progressBar.setProgress(DateHelper.getProgressPercent(emission.getTimeStart(), emission.getTimeEnd()));
        } else {
            holder.binding.channelLogo.setVisibility(View.GONE);
            holder.binding.livePoster.setVisibility(View.INVISIBLE);
            holder.binding.channelMain.setVisibility(View.VISIBLE);
            holder.binding.progressBar.setVisibility(View.GONE);
            holder.binding.liveTime.setVisibility(View.GONE);

            // With no current emission, the channel icon goes straight into channelMain, skipping
            // URL transform, and no palette background is set.
            holder.binding.liveTitle.setText(channel.getName());
            ImageLoader imageLoader = new ImageLoader(context);
            imageLoader.load(channel.getIcon());
            imageLoader.skipUrlTransform();
            imageLoader.into(holder.binding.channelMain);
        }
    }

    @Override
    public BindingViewHolder<LiveTileBaseBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        LiveTileBaseBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.live_item, parent, false);
        return new BindingViewHolder<>(binding);
    }

    private void loadIcon(Context context, BindingViewHolder<LiveTileBaseBinding> holder, String imageUrl) {
        ImageLoader imageLoader = new ImageLoader(context);
        imageLoader.load(imageUrl);
        imageLoader.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageLoader.setListener(new ImageLoader.LoadListener() {

            @Override
            public boolean onBitmap(Bitmap resource) {
                // The tile background changes only when a bitmap arrives. onError sets nothing, so
                // a reused tile keeps its earlier background.
                holder.binding.getRoot().setBackgroundColor(extractBackgroundColor(resource));
                return false;
            }

            @Override
            public boolean onError() {
                return false;
            }
        });
        imageLoader.into(holder.binding.channelMain);
    }

    public void setChannels(ArrayList<Channel> channels) {
        // The existing list is cleared and refilled rather than replaced; a null list is created
        // first.
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }

        items.addAll(channels);
        notifyDataSetChanged();
    }

    private void loadEpgImage(Context context, BindingViewHolder<LiveTileBaseBinding> holder, String imageUrl, com.google.android.gms.common.images.Size sizes) {
        ImageLoader imageLoader = new ImageLoader(context);
        // The poster is requested at the tile size computed in sizeItemView and centre-cropped to
        // fill it.
        imageLoader.setSize(sizes.getWidth(), sizes.getHeight());
        imageLoader.load(imageUrl);
        imageLoader.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageLoader.setListener(new ImageLoader.LoadListener() {
            @Override
            public boolean onBitmap(Bitmap resource) {
                holder.binding.getRoot().setBackgroundColor(extractBackgroundColor(resource));
                return false;
            }

            @Override
            public boolean onError() {
                return false;
            }
        });
        imageLoader.into(holder.binding.livePoster);
    }

    private void loadChannelImage(Context context, BindingViewHolder<LiveTileBaseBinding> holder, String imageUrl) {
        ImageLoader imageLoader = new ImageLoader(context);
        // The channel logo URL is loaded without URL transform, unlike the poster and icon loads.
        imageLoader.skipUrlTransform();
        imageLoader.load(imageUrl);
        imageLoader.into(holder.binding.channelLogo);
    }

    private void setImageVisibility(BindingViewHolder<LiveTileBaseBinding> holder, boolean visible) {

        // true shows the poster and logo and hides channelMain; false does the reverse. INVISIBLE
        // keeps each view's layout space, unlike GONE.
        holder.binding.channelMain.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        holder.binding.channelLogo.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        holder.binding.livePoster.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Tries getDarkVibrantSwatch() and then getDarkMutedSwatch(). If both are null, the theme colour background_secondary is used.
     */
    private int extractBackgroundColor(Bitmap icon) {
        androidx.palette.graphics.Palette palette = androidx.palette.graphics.Palette.from(icon).generate();
        androidx.palette.graphics.Palette.Swatch swatch = palette.getDarkVibrantSwatch();
        if (swatch == null) {
            swatch = palette.getDarkMutedSwatch();
        }

        if (swatch != null) {
            // 0xA0 is 160 of 255, about 0.627 opacity, the same as the fallback's 0.627f, so both
            // paths give equally translucent backgrounds.
            return androidx.core.graphics.ColorUtils.setAlphaComponent(swatch.getRgb(), 0xA0);
        } else {
            return ThemeDrawables.getColorWithAlpha("background_secondary", 0.627f);
        }
    }

    private com.google.android.gms.common.images.Size sizeItemView(BindingViewHolder<LiveTileBaseBinding> holder) {
        // Width is 1.5 times the height; for example, a 200 px item height gives a 300 px wide
        // tile.
        int height = holder.itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.generic_item_height);
        int width = (int) (height * 1.5f);
        holder.itemView.setLayoutParams(
            new ViewGroup.MarginLayoutParams(width, height));

        return new com.google.android.gms.common.images.Size(width, height);
    }
}
