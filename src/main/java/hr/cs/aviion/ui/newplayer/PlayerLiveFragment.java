/*
 * Shows the live channel screen: onViewCreated creates a channel presenter and, on non-TV devices,
 * an EPG header controller, then places the mute icon for the screen width. setChannels filters
 * channels into the activity's shared list, playChannel scrolls to, shows and marks one channel,
 * and resetPlayback clears that choice; item display is delegated to the parent
 * PlayerBaseFragment. The mute icon constraints are recomputed on every configuration change.
 */
package hr.cs.aviion.ui.newplayer;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.e.stb.DeviceUtils;
import hr.cs.aviion.ui.newplayer.controls.PlayerVisibilityListener;
import hr.cs.aviion.ui.newplayer.presenter.LiveChannelPresenter;
import hr.cs.aviion.ui.newplayer.presenter.LiveEpgController;
import hr.hajduk.tv.R;

import java.util.ArrayList;
import java.util.List;

import app.databinding.LiveTvBinding;

public class PlayerLiveFragment extends Fragment implements PlayerVisibilityListener
{

	private PlayerActivity activity;
	private PlayerBaseFragment playerFragment;
	private LiveTvBinding binding;
	/**
	 * Created in onViewCreated; null before that.
	 */
	private LiveChannelPresenter channelAdapter;
	/**
	 * Null on TV devices and before onViewCreated, so every use checks it.
	 */
	private LiveEpgController headerAdapter;

	private void updateLayoutConstraints() {
		DisplayMetrics metrics = new DisplayMetrics();
		// Without getActivity() the constraints stay as they were.
		if (getActivity() == null) {
			return;
		}

		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Half the width left after two mute-icon widths, e.g. (1920 - 2 * 100) / 2 = 860 px. A
		// channel list wider than that makes the mute icon start at the list's end with bias 0;
		// otherwise it is centred across the root with bias 0.5.
		int maxWidth = (metrics.widthPixels - binding.muteIcon.getLayoutParams().width * 2) / 2;

		if (binding.channelList.getLayoutParams().width > maxWidth) {
			ConstraintSet constraints = new ConstraintSet();
			constraints.clone(binding.rootLayout);
			constraints.connect(binding.muteIcon.getId(), ConstraintSet.START, binding.channelList.getId(), ConstraintSet.END, 0);
			constraints.setHorizontalBias(binding.muteIcon.getId(), 0.f);
			constraints.applyTo(binding.rootLayout);
		} else {
			ConstraintSet constraints = new ConstraintSet();
			constraints.clone(binding.rootLayout);
			constraints.connect(binding.muteIcon.getId(), ConstraintSet.START, binding.rootLayout.getId(), ConstraintSet.START, 0);
			constraints.setHorizontalBias(binding.muteIcon.getId(), 0.5f);
			constraints.applyTo(binding.rootLayout);
		}
	}

	public LiveTvBinding getBinding()
	{
		return binding;
	}

	public LiveChannelPresenter getChannelAdapter()
	{
		return channelAdapter;
	}

	public LiveEpgController getHeaderAdapter()
	{
		return headerAdapter;
	}

	public void resetPlayback()
	{
		if (playerFragment != null)
		{
			// NO_POSITION clears the shown item and its progress; then item controls are hidden
			// and the current channel unset.
			playerFragment.showItem(binding, RecyclerView.NO_POSITION);
			playerFragment.updateItemProgress(binding, RecyclerView.NO_POSITION);
			playerFragment.setItemControlsVisible(binding, false);

			if (channelAdapter != null)
			{
				channelAdapter.setCurrentChannel((Channel) null);
			}
		}
	}

	public void refreshChannels()
	{
		if (channelAdapter != null)
		{
			channelAdapter.refreshAdapters();

			if (headerAdapter != null)
			{
				// The header is refreshed with the presenter's current channel after the adapters
				// refresh.
				headerAdapter.refreshNowEmission(channelAdapter.getCurrentChannel());
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(
			LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState)
	{
		binding = DataBindingUtil.inflate(inflater, R.layout.player_live, container, false);
		// The floating buttons are ImageButtons, which make themselves focusable: the remote's focus
		// stays off them (a tap still presses them).
		binding.addButton.setFocusable(false);
		binding.fabSecondary.setFocusable(false);
		return binding.getRoot();
	}

	/**
	 * Replaces the activity's channel list with the given channels that match
	 * the current item type (TV channels for live items, radio channels otherwise).
	 * Falls back to all known channels when none of the given ones match.
	 *
	 * @param channels a new list of channels
	 */
	public void setChannels(ArrayList<Channel> channels)
	{
		if (activity != null)
		{
			ArrayList<Channel> mActivityChannels = new ArrayList<>();
			for (Channel c : channels)
			{

				// Live items keep only non-radio channels; any other item, including one with no
				// title or no player fragment, keeps only radio channels.
				if (playerFragment != null && playerFragment.playerItem != null &&
					playerFragment.playerItem.getTitle() != null && playerFragment.playerItem
							.getTitle().equals("live"))
				{
					if (c.getRadio())
					{
						continue;
					}
				}
				else if (!c.getRadio())
				{
					continue;
				}

				mActivityChannels.add(c);
			}

			// Add some defaults
			if (mActivityChannels.isEmpty())
			{
				List<Channel> defaultChannels = ChannelManager.getInstance().getChannels();
				for (Channel channel : defaultChannels)
				{
					if (playerFragment != null && playerFragment.playerItem != null &&
						playerFragment.playerItem.getTitle() != null &&
						playerFragment.playerItem
								.getTitle()
								.equals("live"))
					{
						if (channel.getRadio())
						{
							continue;
						}
					}
					else if (!channel.getRadio())
					{
						continue;
					}
					mActivityChannels.add(channel);
				}
			}

			// The activity's list is changed in place rather than replaced, and then both list
			// adapters are told to redraw.
			activity.getChannelList().clear();
			activity.getChannelList().addAll(mActivityChannels);

			if (binding.channelList.getAdapter() != null)
			{
				binding.channelList.getAdapter().notifyDataSetChanged();
			}

			if (binding.gridList.getAdapter() != null)
			{
				binding.gridList.getAdapter().notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = (PlayerActivity) getActivity();
		playerFragment = (PlayerBaseFragment) getParentFragment();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if(channelAdapter != null){
			// From Android N, where picture-in-picture exists, changes made while in that mode are
			// not passed to the presenter; older versions always pass them.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
				if( activity!=null && !activity.isInPictureInPictureMode()){
					channelAdapter.onConfigurationChanged(newConfig);
				}
			}else{
				channelAdapter.onConfigurationChanged(newConfig);
			}
		}

		updateLayoutConstraints();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		if(activity!=null){
			// onControlsReady runs before the presenters are created.
			activity.onControlsReady();
		}
		channelAdapter = new LiveChannelPresenter(this, binding);

		if(activity!=null && !DeviceUtils.isTvDevice(activity)){
			headerAdapter = new LiveEpgController(this, binding);
		}

		updateLayoutConstraints();
	}

	public void playChannel(Channel channel, int index)
	{
		// An index of NO_POSITION does nothing.
		if (playerFragment != null && index != RecyclerView.NO_POSITION)
		{
			binding.channelList.smoothScrollToPosition(index);

			if (headerAdapter != null)
			{
				headerAdapter.showChannelEpg(channel);
			}

			// The parent shows the item and its progress at index before the presenter records the
			// channel.
			playerFragment.showItem(binding, index);
			playerFragment.updateItemProgress(binding, index);

			if (channelAdapter != null)
			{
				channelAdapter.setCurrentChannel(channel);
			}
		}
	}

	@Override
	public void setPlaying(boolean playing)
	{
		if (playerFragment != null)
		{
			// Item controls are visible exactly while playing.
			playerFragment.setItemControlsVisible(binding, playing);
		}
	}

	/** The TV controls' binding, whose seek bar shows while the user seeks. */
	public app.databinding.TvPlayerBinding getTvControlsBinding()
	{
		return playerFragment != null && playerFragment.getTvControlsFragment() != null ? playerFragment.getTvControlsFragment().getBinding() : null;
	}

	/** This fragment while it shows a channel, else null. */
	public PlayerLiveFragment initDisplayControls()
	{
		return getChannel() != null ? this : null;
	}

	public Channel getChannel()
	{
		// Null before onViewCreated has created the presenter.
		return channelAdapter != null ? channelAdapter.getCurrentChannel() : null;
	}
}
