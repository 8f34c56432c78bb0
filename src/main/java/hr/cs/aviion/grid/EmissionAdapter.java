/*
 * Binds a list of Emission objects to generic_item tiles in a RecyclerView, and keeps its own
 * reference to that RecyclerView to size tiles and to update selection. Each bind sizes the tile
 * from the layout manager, fills in the title and time range, looks up the channel icon through
 * ChannelManager, sets the airing progress and loads the poster with ImageLoader. Selection comes
 * from the inherited isSelectedAt and is applied again either on a full bind or, for a tile
 * already on screen, through refreshItemAt.
 */
package hr.cs.aviion.grid;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.BaseGenericItemBinding;
import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.DateHelper;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.ui.PosterView;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

import java.util.ArrayList;

public class EmissionAdapter extends SelectableListAdapter<Emission, BaseGenericItemBinding> {
	/**
	 * Must be the RecyclerView this adapter is attached to, because sizeItem measures it and
	 * refreshItemAt looks up holders in it.
	 */
	private RecyclerView recyclerView2;

	public EmissionAdapter(ArrayList<Emission> emissions, RecyclerView recyclerView) {
		super(emissions);
		this.recyclerView2 = recyclerView;
	}

	@Override
	public SelectableListAdapter.BindingViewHolder<BaseGenericItemBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());

		BaseGenericItemBinding binding = DataBindingUtil.inflate(inflater, R.layout.generic_item, parent, false);
		binding.frame.setBackground(ThemeDrawables.createDefaultTile());
		return new SelectableListAdapter.BindingViewHolder<>(binding);
	}

	@Override
	public void onBindViewHolder(
			SelectableListAdapter.BindingViewHolder<BaseGenericItemBinding> holder, int position) {

		Emission emission = items.get(position);
		// Computed before anything else is bound; the returned width and height are reused below
		// as the poster load size.
		com.google.android.gms.common.images.Size size = sizeItem(holder);
		Context context = holder.itemView.getContext();

		holder.binding.getRoot().setSelected(isSelectedAt(position));
		holder.binding.title.setText(emission.getTitle());

		ImageView icon = holder.binding.channelIcon;
		holder.binding.subtitle.setText(DateHelper.formatDateRange(emission.getTimeStart(), emission.getTimeEnd()));

		// The subtitle always carries the date range here, so the title is kept to a single,
		// vertically centred line.
		holder.binding.title.setLines(1);
		holder.binding.title.setMaxLines(1);
		holder.binding.title.setGravity(Gravity.CENTER_VERTICAL);

		// Null for an unknown channel; that case, like a channel with an empty icon, falls back to
		// the themed TV icon at the type-icon width.
		Channel chan = ChannelManager.getInstance().getChannelById(emission.getChannelReferenceID());

		if (chan != null && org.apache.commons.lang3.StringUtils.isNotEmpty(chan.getIcon())) {
			icon.getLayoutParams().width = context.getResources().getDimensionPixelOffset(R.dimen.recommendation_channel_icon_width);

			ImageLoader loader = new ImageLoader(context);
			loader.load(chan.getIcon());

			loader.setWidth(context.getResources().getDimensionPixelOffset(R.dimen.recommendation_channel_icon_width));
			loader.into(icon);
		} else {
			icon.getLayoutParams().width = context.getResources().getDimensionPixelOffset(R.dimen.recommendation_type_icon_width);
			icon.setImageDrawable(ThemeDrawables.getImage("icon_tv_channel"));
		}

		icon.setVisibility(View.VISIBLE);

		holder.binding.progress.setProgress(DateHelper.getProgressPercent(emission.getTimeStart(), emission.getTimeEnd()));

		PosterView poster = holder.binding.poster;
		// Cleared first so a recycled holder does not keep showing the previous emission's poster
		// while the new image loads.
		poster.setPoster((Drawable) null);

		ImageLoader loader = new ImageLoader(context);

		loader.load(emission.getImagePath());
		loader.setSize(size.getWidth(), size.getHeight());
		loader.setBlur(PlaybackRules.isRatingNameAdultAllowed(emission.getContentRating()));
		loader.setThumbnail(emission.getCategoryReferenceID());
		loader.setTransition(ImageLoader.TransitionType.FLIP_HORIZONTAL);

		loader.into(poster);
	}

	@Override
	public void refreshItemAt(int position) {
		// Null when the position is not currently laid out; nothing is touched then, and the next
		// bind applies the selection instead.
		SelectableListAdapter.BindingViewHolder<?> holder = (SelectableListAdapter.BindingViewHolder<?>) recyclerView2.findViewHolderForAdapterPosition(position);
		if (holder != null) {
			BaseGenericItemBinding binding = (BaseGenericItemBinding) holder.binding;
			binding.getRoot().setSelected(isSelectedAt(position));
		}
	}

	/**
	 * Grid: width is the inner RecyclerView width split over spanCount with integer division, and
	 * height is two thirds of it, so 1920 px with 60 px padding on each side and 4 spans gives 450
	 * x 300. List: height is generic_item_height and width is 3/2 of it, so 200 gives 300 x 200.
	 * The new MarginLayoutParams replace the inflated ones, so their margins are zero.
	 */
	private com.google.android.gms.common.images.Size sizeItem(SelectableListAdapter.BindingViewHolder<BaseGenericItemBinding> holder) {
		int w, h;
		if (recyclerView2.getLayoutManager() instanceof GridLayoutManager) {
			// Before the RecyclerView has been laid out its width is 0, which yields a 0 x 0 tile.
			w = (recyclerView2.getWidth() - recyclerView2.getPaddingLeft() - recyclerView2.getPaddingRight()) / spanCount;
			h = (int) ((float) w * 2.0f / 3.0f);
			holder.itemView.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
		} else {
			h = recyclerView2.getResources().getDimensionPixelOffset(R.dimen.generic_item_height);
			w = (int) ((float) h * 3.0f / 2.0f);
			holder.itemView.setLayoutParams(new ViewGroup.MarginLayoutParams(w, h));
		}
		return new com.google.android.gms.common.images.Size(w, h);
	}
}
