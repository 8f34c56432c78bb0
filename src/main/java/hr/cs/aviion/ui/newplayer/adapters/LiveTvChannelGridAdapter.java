/*
 * Binds channels into a square-cell grid for a RadioFragment host. Each cell shows the current
 * emission's title or the channel name, and a centred logo at 70 percent of the cell width, with a
 * height equal to the computed cell size. The size comes from the screen width minus the list's
 * horizontal padding, divided by the span count from HomeLayoutUtils. The host's controller
 * applies its own per-item updates. The activity is taken from the fragment at construction and
 * cleared on detach, so inflation and sizing need the adapter attached.
 */
package hr.cs.aviion.ui.newplayer.adapters;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import org.apache.commons.lang3.StringUtils;

import app.databinding.LiveChannelItemBaseBinding;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.playback.HomeLayoutUtils;
import hr.cs.aviion.ui.newplayer.PlayerActivity;
import hr.cs.aviion.ui.newplayer.RadioFragment;
import hr.hajduk.tv.R;

import java.util.ArrayList;

public class LiveTvChannelGridAdapter extends SelectableListAdapter<Channel, LiveChannelItemBaseBinding> {

	private RadioFragment host;
	private RecyclerView channelRecyclerView;
	private PlayerActivity activity;

	public LiveTvChannelGridAdapter(RadioFragment fragment, ArrayList<Channel> items, RecyclerView channelRecyclerView) {
		super(items);
		host = fragment;
		activity = (PlayerActivity) host.getActivity();
		this.channelRecyclerView = channelRecyclerView;
	}

	// Square cell sized to split the usable screen width by the span count
	private com.google.android.gms.common.images.Size computeItemSize() {
		// Integer division drops the remainder: a 1920 px screen with 40 px padding on each side
		// and 5 spans gives 1840 / 5 = 368 px. It reads resources through activity, so it needs
		// the adapter attached.
		int size = ((AppConfig.getScreenWidth() - channelRecyclerView.getPaddingLeft() - channelRecyclerView.getPaddingRight()) / HomeLayoutUtils.calculateSpanCount(activity.getResources()));

		return new com.google.android.gms.common.images.Size(size, size);
	}

	@Override
	public void onViewAttachedToWindow(BindingViewHolder<LiveChannelItemBaseBinding> holder) {
		super.onViewAttachedToWindow(holder);
	}

	@Override
	public void onBindViewHolder(BindingViewHolder<LiveChannelItemBaseBinding> holder, int position) {
		Channel channel = items.get(position);
		Emission emission = ChannelManager.getInstance().getCurrentEmission(channel.getEpgList());

		// Falls back to the channel name when there is no current emission or StringUtils.isNotEmpty rejects its
		// title.
		if (emission != null && StringUtils.isNotEmpty(emission.getTitle())) {
			holder.binding.liveChannelItemName.setText(emission.getTitle());
		} else {
			holder.binding.liveChannelItemName.setText(channel.getName());
		}

		// The host controller runs after the text is set, so any change it makes to the binding is
		// kept.
		host.getController().updateVideoChannelItem(holder.binding, channel);
		com.google.android.gms.common.images.Size size = computeItemSize();

		ImageLoader imageLoader = new ImageLoader(activity);
		imageLoader.load(channel.getIcon());
		// With a 368 px cell, 368 * 0.7 = 257.6, truncated to 257 px on both sides, so the logo
		// request is square.
		imageLoader.setSize((int) (size.getWidth() * 0.7), (int) (size.getWidth() * 0.7));
		imageLoader.skipUrlTransform();
		imageLoader.setScaleType(ImageView.ScaleType.CENTER);
		imageLoader.into(holder.binding.liveChannelItemLogo);

		// Only the height is set here; the width comes from the grid's span layout.
		holder.binding.root.getLayoutParams().height = size.getHeight();
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		activity = null;
	}

	@Override
	public BindingViewHolder<LiveChannelItemBaseBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
		// Uses the activity's inflater, so it needs activity, which onDetachedFromRecyclerView
		// clears.
		LiveChannelItemBaseBinding binding = DataBindingUtil.inflate(activity.getLayoutInflater(), R.layout.live_tv_grid_channel_item, parent, false);

		return new BindingViewHolder<>(binding);
	}

	/**
	 * Selection is shown only on the divider; the other views in the cell are left as they are.
	 */
	public void setItemSelected(LiveChannelItemBaseBinding binding, boolean selected) {
		binding.divider.setSelected(selected);
	}
}
