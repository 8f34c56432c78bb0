/*
 * Binds EPG emissions into the shared poster cell. The base class first applies the selection-mode
 * state, then this adds the time range label, a channel icon loaded asynchronously and the poster,
 * whose blur comes from PlaybackRules' rating check.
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
import hr.cs.aviion.playback.PlaybackRules;

import java.util.ArrayList;

public class EmissionPosterAdapter extends PosterAdapter<Emission> {

    public EmissionPosterAdapter(ArrayList<Emission> items) {
        super(items);
    }

    @Override
    public void onBindViewHolder(BindingViewHolder<TvGenericItemBinding> holder, int position) {
        super.onBindViewHolder(holder, position);
        Emission emission = items.get(position);
        // The divider reflects selection in every mode, while the base class marks the root only
        // when selection mode is on.
        holder.binding.divider.setSelected(isSelectedAt(position));
        showLabel(holder.binding, DateHelper.formatDateRange(emission.getTimeStart(), emission.getTimeEnd()));
        // The channel icon is made visible only when its bitmap arrives. If the channel is unknown
        // or the load fails, the icon view is left empty.
        holder.binding.iconImage.setImageDrawable(null);
        // Tagging the view with this emission lets the async callback notice that the holder has
        // since been rebound to another item and drop the stale bitmap.
        holder.binding.iconImage.setTag(emission);
        Channel channel = ChannelManager.getInstance().getChannelById(emission.getChannelReferenceID());
        if (channel != null) {
            ImageLoader loader = new ImageLoader(recyclerView.getContext());
            loader.skipUrlTransform();
            loader.load(channel.getIcon());
            loader.setListener(new ImageLoader.LoadListener() {
                @Override
                public boolean onBitmap(Bitmap bitmap) {
                    if (holder.binding.iconImage.getTag() != emission) {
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
        // timeText carries the title here; the time range went to subtitleText through showLabel.
        holder.binding.timeText.setText(emission.getTitle());
        FrameLayout posterView = holder.binding.posterView;
        ImageLoader loader = new ImageLoader(posterView.getContext());
        loader.load(emission.getImagePath());
        // posterWidth and posterHeight are computed in the base class's onCreateViewHolder, so
        // they reflect the list size when the last holder was created.
        loader.setSize(posterWidth, posterHeight);
        loader.setBlur(PlaybackRules.isRatingNameAdultAllowed(emission.getContentRating()));
        loader.setTransition(ImageLoader.TransitionType.TRANSITION);
        loader.into(posterView);
    }

    @Override
    protected String getImageUrl(int position) {
        return items.get(position).getImagePath();
    }
}
