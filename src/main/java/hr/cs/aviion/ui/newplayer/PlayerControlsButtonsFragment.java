/*
 * Builds the player's action row once the view exists: onViewCreated calls setupActions, which
 * adds the language control, then the watch-later control, then applies the language button's
 * enabled and visible state. Clicks are routed to the parent player fragment, which opens the
 * subtitle and audio dialog or requests a favourite toggle. updateLanguageButton and
 * updateWatchLaterState can be called again later to refresh those buttons from the parent's
 * current state.
 */
package hr.cs.aviion.ui.newplayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import hr.cs.aviion.common.layout.ActionControlsLayout;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

import app.databinding.ActionControlsBinding2;

/**
 * Adds the language and watch-later actions. The created views are stored on playerFragment as
 * languageButton and watchLaterButton so later updates can reach them.
 */
public class PlayerControlsButtonsFragment extends Fragment
{

	private PlayerActivity activity;
	private PlayerBaseFragment playerFragment;
	private ActionControlsBinding2 binding;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = (PlayerActivity) getActivity();
		// The parent must be a PlayerBaseFragment or absent; any other type makes the cast throw.
		playerFragment = (PlayerBaseFragment) getParentFragment();
	}

	private void setupActions()
	{
		final ActionControlsLayout actionControlsLayout = binding.actionControls;
		addLanguageAction(actionControlsLayout);
		addWatchLaterAction(actionControlsLayout);
		// Must run after addLanguageAction, since it only acts once languageButton has been set.
		updateLanguageButton();
	}

	private void addWatchLaterAction(ActionControlsLayout actionControlsLayout)
	{
		// Added only when the parent can play the activity's current item type.
		if(activity != null && activity.playerItem != null && playerFragment != null && playerFragment.canPlayType(activity.playerItem))
		{
			// Stored as watchLaterButton so updateWatchLaterState can refresh its selected state.
			playerFragment.watchLaterButton = actionControlsLayout.addControl(
					TranslationRegistry.translate("vod.buttons.watch_later"),
					ThemeDrawables.getImage("icon_watch_later"),
					new View.OnClickListener() {
						@Override
						public void onClick(View v)
						{
							// When checkAnonymousLogin returns true the toggle is not requested.
							if (PlaybackRules.checkAnonymousLogin(activity)) {
								return;
							}

							if (playerFragment != null)
							{
								playerFragment.requestFavoriteToggle();
							}
						}
					});
			// The initial selected state mirrors the item's isEnabled flag.
			playerFragment.watchLaterButton.setSelected(activity.playerItem.isEnabled());
		}
	}

	private void addLanguageAction(ActionControlsLayout actionControlsLayout) {
		// Skipped for radio items; putting the constant first makes equals also handle a null
		// title.
		if(playerFragment != null && activity != null && activity.playerItem != null && !"radio".equals(activity.playerItem.getTitle())) {
			playerFragment.languageButton = actionControlsLayout.addControl(
					TranslationRegistry.translate("vod.buttons.languages"),
					ThemeDrawables.getImage("icon_language"),
					new View.OnClickListener() {
						@Override
						public void onClick(View v)
						{
							if (playerFragment != null) {
								playerFragment.showSubtitleAndAudioDialog();
							}
						}
					});
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		binding = DataBindingUtil.inflate(inflater, R.layout.player_controls_buttons, container, false);
		return binding.getRoot();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		setupActions();
	}

	void updateLanguageButton()
	{
		// Disable the language/subtitle button if there are no subtitles or audio tracks
		if (playerFragment != null && playerFragment.languageButton != null)
		{
			// Without tracks the button stays in place but disabled; on a TV layout it is also
			// removed with GONE.
			playerFragment.languageButton.setEnabled(playerFragment.hasSubtitleOrAudioTracks());

			if (activity != null && activity.isTvLayout())
			{
				playerFragment.languageButton.setVisibility(playerFragment.hasSubtitleOrAudioTracks() ?
														 View.VISIBLE : View.GONE);
			}
		}
	}

	void updateWatchLaterState()
	{
		if (playerFragment != null && playerFragment.session != null && playerFragment.session.getCurrentItem() != null)
		{
			// Reads the session's current item rather than activity.playerItem, so it can differ
			// from the item the buttons were built for.
			if (playerFragment.watchLaterButton != null && playerFragment.canPlayType(playerFragment.session.getCurrentItem()))
			{
				playerFragment.watchLaterButton.setSelected(playerFragment.session.getCurrentItem().isEnabled());
			}
		}
	}
}
