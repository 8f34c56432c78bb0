/*
 * Binds one live-channel tile. The channel's current emission decides between two layouts. With an
 * emission, the tile shows the emission title, its time range, a progress bar, the emission poster
 * and the channel icon as background. Without one, it shows only the channel icon and name. If the
 * poster image fails, FallbackImageCallback loads the channel icon and switches the tile to the
 * icon-only layout.
 */
package hr.cs.aviion.tv.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.DateHelper;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Emission;

import java.util.ArrayList;

import app.databinding.PosterCardBinding2;

public class ChannelTileAdapter extends TileAdapter<Channel> {

    private boolean showBadge;

    public ChannelTileAdapter(ArrayList<Channel> items, boolean showBadge) {
        super(items);
        this.showBadge = showBadge;
    }

    @Override
    public void onBindViewHolder(BindingViewHolder<PosterCardBinding2> holder, int position) {
        Channel tileData = items.get(position);
        Context context = holder.binding.getRoot().getContext();

        // The emission is looked up again on every bind, so the minute refresh in
        // CatalogRowAdapter moves the tile on to the next programme.
        Emission currentEmission = ChannelManager.getInstance().getCurrentEmission(tileData.getEpgList());

        ConstraintLayout.LayoutParams constraints =
                (ConstraintLayout.LayoutParams) holder.binding.posterView.getLayoutParams();
        // The poster's 3:2 ratio is set again on each bind, as well as when the tile is created.
        constraints.dimensionRatio = "w,3:2";
        holder.binding.posterView.setLayoutParams(constraints);

        // INVISIBLE keeps the badge's space in the layout, so tiles with and without a badge line
        // up.
        if (showBadge) {
            holder.binding.badgeImage.setVisibility(View.VISIBLE);
        } else {
            holder.binding.badgeImage.setVisibility(View.INVISIBLE);
        }

        if (currentEmission != null) {
            holder.binding.backgroundImage.setVisibility(View.VISIBLE);
            holder.binding.titleText.setMaxLines(1);
            holder.binding.subtitleText.setVisibility(View.VISIBLE);
            holder.binding.iconImage.setVisibility(View.GONE);
            holder.binding.posterView.setVisibility(View.VISIBLE);
            holder.binding.progressBar.setVisibility(View.VISIBLE);

            // DateHelper works out the percentage of the emission's time span that has passed, and
            // that number drives the bar.
            int progress =
                    DateHelper.getProgressPercent(currentEmission.getTimeStart(),
                            currentEmission.getTimeEnd());
            holder.binding.progressBar.setProgress(progress);
            holder.binding.titleText.setText(currentEmission.getTitle());
            holder.binding.subtitleText
                    .setText(DateHelper.formatTimeRange(currentEmission.getTimeStart(),
                            currentEmission.getTimeEnd()));

            ImageLoader bgLoader = new ImageLoader(context);
            bgLoader.load(tileData.getIcon());
            bgLoader.into(holder.binding.backgroundImage);

            ImageLoader posterLoader = new ImageLoader(context);
            // The poster is sized from the view's current width and height.
            posterLoader.setSize(holder.binding.posterView.getWidth(), holder.binding.posterView.getHeight());
            posterLoader.load(currentEmission.getImagePath());
            posterLoader.setScaleType(ImageView.ScaleType.CENTER_CROP);
            posterLoader.setListener(new FallbackImageCallback(this, context, tileData, holder));
            posterLoader.into(holder.binding.posterView);
        } else {
            holder.binding.backgroundImage.setVisibility(View.GONE);
            holder.binding.posterView.setVisibility(View.INVISIBLE);
            holder.binding.iconImage.setVisibility(View.VISIBLE);
            holder.binding.subtitleText.setVisibility(View.INVISIBLE);
            holder.binding.progressBar.setVisibility(View.GONE);

            holder.binding.titleText.setText(tileData.getName());

            ImageLoader bgLoader = new ImageLoader(context);
            bgLoader.load(tileData.getIcon());
            // The icon URL is loaded as given, with no URL transform, the same as in the fallback.
            bgLoader.skipUrlTransform();
            bgLoader.into(holder.binding.iconImage);
        }
    }

    public void setChannels(ArrayList<Channel> items) {
        // The existing list object is cleared and refilled, so the list the tiles read from keeps
        // its identity.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every channel tile uses one view type, 2.
        return 2;
    }
}
