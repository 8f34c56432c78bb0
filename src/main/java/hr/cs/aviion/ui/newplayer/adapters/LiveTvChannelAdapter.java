/*
 * Shows the live channel list in the player. Each row gets a zero-padded number, a logo that falls
 * back to the channel name when loading fails, the current emission's title and progress, and an
 * arrow button. The arrow plays the channel, or resets playback when the channel is the fragment's
 * current one. A CountDownTimer ignores further arrow clicks for 500 ms after each accepted click.
 * Rows ask the fragment's channel adapter for the current channel and for per-item updates, and
 * refreshEpg redraws the emission part of a visible row without a full rebind. The activity is
 * taken at construction and cleared on detach, so view creation needs the adapter attached.
 */
package hr.cs.aviion.ui.newplayer.adapters;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.LiveChannelBaseBinding;
import hr.cs.aviion.button.selector.TintSelector;
import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.DateHelper;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.cs.aviion.ui.newplayer.PlayerActivity;
import hr.cs.aviion.ui.newplayer.PlayerLiveFragment;
import hr.cs.aviion.ui.newplayer.presenter.LiveChannelPresenter;
import hr.hajduk.tv.R;

import java.util.ArrayList;
import java.util.Locale;

public class LiveTvChannelAdapter extends SelectableListAdapter<Channel, LiveChannelBaseBinding> {

	private PlayerLiveFragment liveFragment;
	/**
	 * Built by startTimer, or on the first arrow click when the constructor skipped it, and
	 * started again with start() for each accepted click.
	 */
	private CountDownTimer focusTimer;
	/**
	 * True from an accepted arrow click until the timer's onFinish; clicks in between are dropped.
	 */
	private boolean clickLocked = false;
	private PlayerActivity activity;

	public LiveTvChannelAdapter(PlayerLiveFragment liveFragment, ArrayList<Channel> items) {
		super(items);
		this.liveFragment = liveFragment;

		activity = (PlayerActivity) liveFragment.getActivity();

		// isInPictureInPictureMode exists only from API 24, so below that the timer is always
		// built. From API 24, no timer is built here in picture-in-picture or without a running
		// activity; the first arrow click builds it then.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			if (activity != null && !activity.isFinishing() && !activity.isInPictureInPictureMode()) {
				startTimer();
			}
		} else {
			startTimer();
		}
	}

	// Timer that releases the arrow click lock after half a second
	private void startTimer() {
		cancelTimer();

		// 500 ms in total with 100 ms ticks. onTick does nothing, so only onFinish matters, and
		// cancelTimer has already stopped any earlier timer before this one replaces it.
		focusTimer = new CountDownTimer(500, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				clickLocked = false;
				// The timer object stays in focusTimer, so the next accepted click can call
				// start() on it again.
				cancelTimer();
			}
		};
	}

	public LiveTvChannelAdapter setSelectionType(LiveChannelPresenter controller) {
		return this;
	}

	public void refreshEpg(int adapterPosition) {
		// findViewHolderForAdapterPosition returns null when the row is not laid out, so rows off
		// screen are left to their next bind.
		BindingViewHolder<LiveChannelBaseBinding> holder = (BindingViewHolder<LiveChannelBaseBinding>) recyclerView.findViewHolderForAdapterPosition(adapterPosition);

		// The binding may have no title view; in that case the emission part is not touched.
		if (holder != null && holder.binding != null && holder.binding.title != null) {
			Channel channel = items.get(adapterPosition);
			Emission currentEmission = ChannelManager.getInstance().getCurrentEmission(channel.getEpgList());

			if (currentEmission != null) {
				holder.binding.title.setText(currentEmission.getTitle());
				holder.binding.progress.setProgress(DateHelper.getProgressPercent(currentEmission.getTimeStart(), currentEmission.getTimeEnd()));
				BaseActivity.setNpvrIcon(holder.binding.npvrIcon, currentEmission);
			} else {
				holder.binding.title.setText("");
				holder.binding.progress.setProgress(0f);
				holder.binding.npvrIcon.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void cancelTimer() {
		if (focusTimer != null) {
			focusTimer.cancel();
		}
	}

	@Override
	public void onBindViewHolder(final BindingViewHolder<LiveChannelBaseBinding> holder, int position) {
		final Channel channel = items.get(position);
		// The number comes from the list position, not the channel: position 6 shows "007", and
		// position 999 shows "1000", because %03d sets a minimum width and truncates nothing.
		holder.binding.channelNumber.setText(String.format(Locale.getDefault(), "%03d", position + 1));
		// Name and logo both start hidden; the loader's callbacks reveal exactly one of them.
		holder.binding.channelName.setVisibility(View.GONE);
		holder.binding.logo.setVisibility(View.GONE);


		ImageLoader imageLoader = new ImageLoader(activity);
		// The tag records which loader owns this logo view. After the holder is rebound with a new
		// loader, callbacks from the old one see a different tag and return early, so a late image
		// or error cannot land on another channel's row.
		holder.binding.logo.setTag(imageLoader);
		imageLoader.load(channel.getIcon());
		imageLoader.skipUrlTransform();
		imageLoader.setListener(new ImageLoader.LoadListener() {
			@Override
			public boolean onBitmap(Bitmap icon) {
				if (holder.binding.logo.getTag() != imageLoader) {
					return true;
				}
				holder.binding.logo.setVisibility(View.VISIBLE);
				holder.binding.logo.setImageBitmap(icon);

				return true;
			}

			@Override
			public boolean onError() {
				if (holder.binding.logo.getTag() != imageLoader) {
					return true;
				}
				holder.binding.channelName.setText(channel.getName());
				holder.binding.channelName.setVisibility(View.VISIBLE);

				return true;
			}
		});
		imageLoader.preload();

		liveFragment.getChannelAdapter().updateTvChannelItem(holder.binding, channel);

		holder.binding.arrowButton.setImageDrawable(new TintSelector(activity.getResources(), R.drawable.arrow_right, R.drawable.arrow_left, ThemeDrawables.getColor2("highlight_primary")));
		holder.binding.arrowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!clickLocked) {
					// focusTimer can still be null here when the constructor ran in
					// picture-in-picture or without a running activity on API 24 and above.
					if (focusTimer == null) {
						startTimer();
					}
					focusTimer.start();
					clickLocked = true;

					if (liveFragment != null) {
						// An activated arrow marks the fragment's current channel, as set by
						// updateActivated, so clicking it resets playback while any other channel
						// starts playing. getAdapterPosition is read at click time.
						if (v.isActivated()) {
							liveFragment.resetPlayback();
						} else {
							liveFragment.playChannel(channel, holder.getAdapterPosition());
						}
					}
				}
			}
		});
		// INVISIBLE rather than GONE keeps the arrow's space when the channel's EPG list is null
		// or empty.
		holder.binding.arrowButton.setVisibility(channel.getEpgList() == null || channel.getEpgList().isEmpty() ? View.INVISIBLE : View.VISIBLE);
		updateActivated(holder.binding, channel);

		Emission currentEmission = ChannelManager.getInstance().getCurrentEmission(channel.getEpgList());

		if (holder.binding.title != null) {
			if (currentEmission != null) {
				holder.binding.title.setText(currentEmission.getTitle());
				holder.binding.progress.setProgress(DateHelper.getProgressPercent(currentEmission.getTimeStart(), currentEmission.getTimeEnd()));
				BaseActivity.setNpvrIcon(holder.binding.npvrIcon, currentEmission);
			} else {
				holder.binding.title.setText("");
				holder.binding.progress.setProgress(0f);
				holder.binding.npvrIcon.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		activity = null;
	}

	@Override
	public BindingViewHolder<LiveChannelBaseBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflates with the activity's inflater, so it needs activity, which
		// onDetachedFromRecyclerView sets to null.
		LiveChannelBaseBinding binding = DataBindingUtil.inflate(activity.getLayoutInflater(), R.layout.live_tv_channel_item, parent, false);
		return new BindingViewHolder<>(binding);
	}

	/**
	 * Title and progress are marked only when the binding has a title view; the number and name
	 * are always marked.
	 */
	public void setItemSelected(LiveChannelBaseBinding binding, boolean selected) {
		binding.channelNumber.setSelected(selected);

		if (binding.title != null) {
			binding.progress.setSelected(selected);
			binding.title.setSelected(selected);
		}

		binding.channelName.setSelected(selected);
	}

	private void updateActivated(LiveChannelBaseBinding binding, Channel currentChannel) {
		// Compared with equals against the fragment channel adapter's current channel on every
		// bind, so the arrow state follows that adapter.
		if (currentChannel.equals(liveFragment.getChannelAdapter().getCurrentChannel())) {
			binding.arrowButton.setActivated(true);
		} else {
			binding.arrowButton.setActivated(false);
		}
	}
}
