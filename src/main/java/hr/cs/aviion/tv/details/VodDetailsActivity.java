/*
 * Handles a video-on-demand asset on the detail screen. setupActionControls, run from onCreate,
 * creates the play, trailer and rate buttons, plus watch later when that tab is configured.
 * bindAsset then fills the poster row and the button states from an asset. Pressing play fetches
 * the asset again. A logged-in user with a saved position gets a continue or start-over menu,
 * which lands in onMenuItemClick. Any other case starts playback at once through the subclass's
 * startPlayback. Player results with request code 20 refresh the asset's bookmark, watch-later and
 * watched flags.
 */
package hr.cs.aviion.tv.details;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import org.apache.commons.lang3.StringUtils;

import hr.cs.aviion.common.layout.ActionControlsLayout;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListenerAdapter;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.Asset;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.player.item.MediaItem;
import hr.cs.aviion.playback.DetailsViews;
import hr.cs.aviion.playback.EmissionHelper;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.session.playback.PlaybackSession;
import hr.cs.aviion.player.ui.PlayerLauncher;
import hr.cs.aviion.ui.common.VideoStoreTab;
import hr.hajduk.tv.R;

import java.util.ArrayList;

import app.databinding.DetailsInfoBinding;

public abstract class VodDetailsActivity extends DetailsBaseActivity {

	/**
	 * Null until bindAsset receives a non-null asset. The button handlers and onActivityResult
	 * read it afterwards.
	 */
	protected Asset asset;
	protected View playButton;
	/**
	 * Stays null unless the watch-later tab is configured, which is why every use checks it first.
	 */
	protected View watchLaterButton;
	protected View rateButton;
	protected View trailerButton;
	protected View extraButton;
	protected View infoButton;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only an arrow key release with no focused view is handled. Focus goes to the first
		// focusable control, in the order play, watch later, rate, trailer, description, then
		// credits container.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
				|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
				|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
				|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)
				&& event.getAction() == KeyEvent.ACTION_UP && getCurrentFocus() == null) {
			// Restore focus when an arrow key is released and nothing has focus
			if (playButton.isFocusable()) {
				playButton.requestFocus();
				// Returning false without calling super means the release that restored focus is
				// not dispatched any further.
				return false;
			} else if (watchLaterButton != null && watchLaterButton.isFocusable()) {
				watchLaterButton.requestFocus();
				return false;
			} else if (rateButton.isFocusable()) {
				rateButton.requestFocus();
				return false;
			} else if (trailerButton.isFocusable()) {
				trailerButton.requestFocus();
				return false;
			} else if (binding.posterRow.descriptionText.isFocusable()) {
				binding.posterRow.descriptionText.requestFocus();
				return false;
			} else if (binding.posterRow.container.isFocusable()) {
				binding.posterRow.container.requestFocus();
				return false;
			} else if (binding.gridView.getFocusedChild() != null) {
				// Do not react
				return false;
			} else if (binding.gridView.getAdapter() != null) {
				if (binding.gridView.getAdapter().getItemCount() > 0) {
					// If the grid has rows but nothing else can take focus, its first child is
					// focused and the key then goes on to super.
					binding.gridView.getChildAt(0).requestFocus();
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The base class has already updated the bottom grid. This step syncs the asset with the
		// matching player item.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 20) {
			ArrayList<MediaItem> itemsToUpdate = data.getParcelableArrayListExtra("player_items_change_list");
			if (itemsToUpdate != null) {
				for (MediaItem item: itemsToUpdate) {
					if (item != null && item.getKey().equals(asset.getReferenceID())) {
						// The player item's duration becomes the bookmark, isEnabled the
						// watch-later flag and isLocked the watched flag.
						asset.setBookmark(item.getDuration());
						asset.setWatchLater(item.isEnabled());
						asset.setWatched(item.isLocked());
						if (watchLaterButton != null) {
							watchLaterButton.setSelected(asset.getWatchLater());
						}
					}
				}
			}
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		// Continue keeps the saved bookmark. Start over zeroes it first, so playback begins from
		// the start.
		if (menuItem.getItemId() == R.id.menu_play_continue) {
			releaseLivePlayback();
			startPlayback();
		} else if (menuItem.getItemId() == R.id.menu_play_start_over) {
			// The local bookmark is zeroed first, and the reset request is enqueued off the main
			// thread before playback starts.
			asset.setBookmark(0);
			// enqueue sends the reset request without waiting for its result, so playback starts
			// at once.
			getApi().resetBookmark(asset.getReferenceID()).enqueue();
			releaseLivePlayback();
			startPlayback();
		}
		// Always false, for both menu items.
		return false;
	}

	/**
	 * Stops live playback.
	 */
	private void releaseLivePlayback() {
		// The current session is stopped only when its item's stream URL equals one of the two
		// live markers. Any other player is left running.
		if (PlaybackSession.getPlayer() != null
				&& (PlaybackSession.getPlayer().getCurrentItem().getStreamUrl().equals("rlive")
				|| PlaybackSession.getPlayer().getCurrentItem().getStreamUrl().equals("tlive"))) {
			PlaybackSession.stop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void bindAsset(Asset asset) {
		// A null asset is ignored and the previous binding stays.
		if (asset != null) {
			this.asset = asset;

			DetailsInfoBinding posterRow = binding.posterRow;

			// Title
			if (StringUtils.isNotEmpty(asset.getTitle())) {
				posterRow.titleText.setText(asset.getTitle());
			}

			// Original title
			if (StringUtils.isNotEmpty(asset.getOriginalTitle())
					&& !asset.getOriginalTitle().equals(asset.getTitle())) {
				posterRow.originalTitleText.setVisibility(View.VISIBLE);
				posterRow.originalTitleText.setText(asset.getOriginalTitle());
			} else {
				posterRow.originalTitleText.setVisibility(View.GONE);
			}

			// Info header
			posterRow.leftInfoLabels.removeAllViews();
			EmissionHelper.bindAssetDetails(asset, posterRow.leftInfoLabels);

			// Controls, credits and description
			binding.posterRow.container.removeAllViews();
			DetailsViews.applyAssetControls(
					asset, playButton, watchLaterButton, rateButton, trailerButton, extraButton, infoButton);
			DetailsViews.addAssetCredits(this, binding, binding.posterRow.container, asset);
			DetailsViews.setupLinkLayout(this, binding.posterRow.container, asset.getTitle());
			// Keeps children 0 to 2 of the newly filled container visible and hides any after
			// them.
			setChildVisibilityAfter(2, View.GONE);
			DetailsViews.setupTextAction(this, binding.posterRow.descriptionText, asset.getTitle(), asset.getDescription());
		}
	}

	@Override
	protected void setupActionControls(final ActionControlsLayout actionControlsLayout) {
		this.playButton = actionControlsLayout.addControl(
			TranslationRegistry.translate("vod.buttons.play"),
			ThemeDrawables.getImage("icon_event_play"),
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showProgress();
					if (asset != null) {
						// The asset is fetched again on each press, so the bookmark check uses the
						// server's current value and not the one bound earlier.
						getApi().getAsset(asset.getReferenceID()).enqueue(
						new ServiceListenerAdapter<Asset>() {
							@Override
							public void onError(CloudServiceException e) {
								super.onError(e);
								hideProgress();
							}

							@Override
							public void onSuccess(Asset result) {
								super.onSuccess(result);
								hideProgress();
								// Anonymous users never see the continue menu, even with a
								// bookmark above 0.
								if (!Customer.getInstance().getAnonymous()
										&& result.getBookmark() > 0) {
									EmissionHelper.showPlayMenu(VodDetailsActivity.this, playButton, VodDetailsActivity.this);
								} else {
									releaseLivePlayback();
									startPlayback();
								}
							}
						});
					}
				}
			}
		);
		// The button is added only when the configured tabs include "watch_later", the lower-cased
		// name of the tab type.
		if (org.apache.commons.lang3.ArrayUtils.contains(
				AppConfig.getAvailableTabs(this), VideoStoreTab.VideoStoreTabType.WATCH_LATER.name().toLowerCase())) {
			this.watchLaterButton = actionControlsLayout.addControl(
				TranslationRegistry.translate("vod.buttons.watch_later"),
				ThemeDrawables.getImage("icon_watch_later"),
				view -> {
					if (!PlaybackRules.checkAnonymousLogin(this)) {
						showProgress();
						// The result is handled in WatchLaterCallback, which hides the progress
						// and flips the flag.
						getApi().updateWatchLater(asset.getReferenceID()).enqueue(new WatchLaterCallback(this));
					}
				}
			);
		}
		this.trailerButton = actionControlsLayout.addControl(
			TranslationRegistry.translate("vod.buttons.trailer"),
			ThemeDrawables.getImage("icon_trailer"),
			view -> PlayerLauncher.playAssetOnTv(asset, this, binding.backdropImage, binding.posterRow.titleText)
		);
		this.rateButton = actionControlsLayout.addControl(
				TranslationRegistry.translate("vod.buttons.rate"),
				ThemeDrawables.getImage("icon_rate"),
				view -> {
					// Anonymous users go through checkAnonymousLogin instead of the rating dialog.
					if (!PlaybackRules.checkAnonymousLogin(this)) {
						DetailsViews.bindAssetRating(this, rateButton, asset);
					}
				}
		);
	}

	protected abstract void startPlayback();
}
