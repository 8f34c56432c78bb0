/*
 * Hosts the main player controls: after the layout is inflated it builds a controls presenter and
 * a seek-bar controller on the shared binding, hands that binding to the parent's controls, and
 * adds a list presenter when not casting and the item type is playable. A listener given to
 * setPlayerListener before the view is created is passed on to the controls presenter; one set
 * later is only stored. Controls are disabled while picture-in-picture is active on resume.
 */
package hr.cs.aviion.ui.newplayer;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import hr.cs.aviion.cast.CastManager;
import hr.cs.aviion.ui.newplayer.controls.PlayerControlsListener;
import hr.cs.aviion.ui.newplayer.presenter.PlayerControlsPresenter;
import hr.cs.aviion.ui.newplayer.presenter.PlayerListPresenter;
import hr.cs.aviion.ui.newplayer.presenter.SeekBarController;
import hr.cs.aviion.playback.PictureInPictureHelper;
import hr.hajduk.tv.R;

import app.databinding.PlayerControlsBinding4;

public class PlayerControlsFragment extends Fragment
{

	/**
	 * Assigned in onViewCreated, so onResume still checks it for null.
	 */
	public @NonNull PlayerControlsPresenter controlsPresenter;
	public @Nullable SeekBarController seekPresenter;
	public @Nullable PlayerListPresenter extraPresenter;
	@Nullable
	private PlayerBaseFragment playerFragment;
	private PlayerControlsBinding4 binding;
	private @Nullable PlayerControlsListener listener;

	@Override public void onResume()
	{
		super.onResume();
		if (controlsPresenter != null)
		{
			controlsPresenter.setControlsEnabled(!PictureInPictureHelper.isInPipMode());
		}
	}

	public PlayerControlsFragment setPlayerListener(PlayerControlsListener listener)
	{
		this.listener = listener;
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		playerFragment = (PlayerBaseFragment) getParentFragment();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// The seek layout is refit on rotation for any titled item except an "AOD" item without
		// chapters; an "AOD" item with two chapters is refit, one with none is not.
		if (playerFragment != null && playerFragment.playerItem != null &&
			playerFragment.playerItem.getTitle() != null &&
			(!playerFragment.playerItem.getTitle().equals("AOD") || (playerFragment.playerItem.getChapters() != null && !playerFragment.playerItem.getChapters().isEmpty())) &&
			seekPresenter != null)
		{
			seekPresenter.updateLayoutForOrientation();
		}
	}

	@Nullable
	@Override
	public View onCreateView(
			LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState)
	{
		binding = DataBindingUtil.inflate(inflater, R.layout.player_controls, container, false);
		return binding.getRoot();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		controlsPresenter = new PlayerControlsPresenter(this, binding);
		// Only the listener held at this moment reaches the presenter.
		controlsPresenter.setListener(listener);

		seekPresenter = new SeekBarController(this, binding);

		if (playerFragment != null && playerFragment.controls != null)
		{
			playerFragment.controls.setListBinding(binding);
		}

		// When casting, or when the parent can't play the item, extraPresenter stays null.
		if (!CastManager.getInstance().isCastConnected() && playerFragment != null && playerFragment.canPlayType(playerFragment.playerItem))
		{

			extraPresenter = new PlayerListPresenter(this, binding);
			if (playerFragment != null && playerFragment.controls != null)
			{
				// The parent's controls get the VOD fragment's extraPresenter as callback, read
				// through getVodFragment().
				playerFragment.controls.setCallback(playerFragment.getVodFragment().extraPresenter);
			}
		}
	}
}
