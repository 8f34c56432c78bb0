/*
 * Lists a channel's emissions in the live player, marking the one ChannelManager reports as airing
 * with activated title and time views and an active progress bar; the others get the inactive bar.
 * Each row loads its image with themed placeholder and error icons. Each row's key listener turns
 * Enter and D-pad center into a click, and play keys into a rating-checked playback request. The
 * airing row's time view stays activated after binding, and the attach and detach callbacks use
 * that flag to tell the FavoriteStateListener when that row enters (false) or leaves (true) the
 * window. Once the airing row has been attached, suppressAnimation keeps later binds from
 * animating the active bar.
 */
package hr.cs.aviion.ui.newplayer.adapters;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ItemBinding;
import hr.cs.aviion.core.common.SelectableListAdapter.BindingViewHolder;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.DateHelper;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.cs.aviion.ui.common.PinDialogFragment;
import hr.cs.aviion.ui.newplayer.PlayerActivity;
import hr.cs.aviion.ui.newplayer.controls.FavoriteStateListener;
import hr.hajduk.tv.R;

import java.util.ArrayList;

public class LiveEpgAdapter extends hr.cs.aviion.download.adapter.EpgAdapter<ItemBinding> {

	private PlayerActivity activity;
	private FavoriteStateListener controls;
	/**
	 * Starts false, and only onViewAttachedToWindow sets it, to true, for the airing row. From
	 * then on every bind passes false to setAnimate.
	 */
	private boolean suppressAnimation;

	/**
	 * The activity is kept for rating-checked playback from key presses and to gate the attach and
	 * detach callbacks; onDetachedFromRecyclerView drops it.
	 */
	public LiveEpgAdapter(PlayerActivity target, ArrayList<Emission> items) {
		super(target, items, target.getApi());

		activity = target;
	}

	/**
	 * Optional: with no listener set, the attach and detach callbacks report nothing.
	 */
	public void setFavoriteStateListener(FavoriteStateListener selectionType) {
		this.controls = selectionType;
	}

	@Override
	public void onBindViewHolder(BindingViewHolder<ItemBinding> holder, int position) {
		Emission emission = items.get(position);
		// Evaluated once per bind and used both for the activated text and for choosing which
		// progress bar is visible.
		boolean isAiring = ChannelManager.getInstance().isAiring(emission);

		// isSelectedAt comes from the base adapter's selection state.
		holder.binding.container.setSelected(isSelectedAt(position));
		holder.binding.title.setText(emission.getTitle());
		holder.binding.title.setActivated(isAiring);
		holder.binding.time.setText(DateHelper.formatTime(emission.getTimeStart()));
		holder.binding.time.setActivated(isAiring);
		holder.binding.category.setText(ChannelManager.getInstance().getCategoryName(emission.getCategoryReferenceID()));

		if (isAiring) {
			holder.binding.activeProgress.setVisibility(View.VISIBLE);
			holder.binding.activeProgress.setAnimate(!suppressAnimation);
			holder.binding.activeProgress.setProgress(DateHelper.getProgressPercent(emission.getTimeStart(), emission.getTimeEnd()));
			holder.binding.inactiveProgress.setVisibility(View.GONE);
		} else {
			holder.binding.activeProgress.setVisibility(View.GONE);
			holder.binding.inactiveProgress.setVisibility(View.VISIBLE);
			// Rows that are not airing still get DateHelper's percentage for their own start and
			// end times, shown on the inactive bar.
			holder.binding.inactiveProgress.setProgress(DateHelper.getProgressPercent(emission.getTimeStart(), emission.getTimeEnd()));
		}

		ImageLoader imageLoader = new ImageLoader(recyclerView.getContext());
		imageLoader.load(emission.getImagePath());
		imageLoader.setSize(recyclerView.getResources().getDimensionPixelSize(R.dimen.live_epg_item_width), recyclerView.getResources().getDimensionPixelSize(R.dimen.live_epg_item_height));
		imageLoader.setPlaceholderScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// The placeholder and the error fallback share the icon_no_image drawable, both centred
		// inside the view, while a loaded image is cropped to fill.
		imageLoader.setPlaceholderDrawable(ThemeDrawables.getImage("icon_no_image"));
		imageLoader.setFinalScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imageLoader.setErrorDrawable(ThemeDrawables.getImage("icon_no_image"));
		imageLoader.setThumbnail(emission.getCategoryReferenceID());
		imageLoader.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageLoader.setTransition(ImageLoader.TransitionType.FLIP_HORIZONTAL);
		imageLoader.setBlur(PlaybackRules.isRatingNameAdultAllowed(emission.getContentRating()));
		imageLoader.into(holder.binding.image);

		BaseActivity.setNpvrIcon(holder.binding.npvrIcon, emission);
	}

	@Override
	public BindingViewHolder<ItemBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
		ItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.live_tv_epg_item, parent, false);
		final BindingViewHolder<ItemBinding> viewHolder = new BindingViewHolder<>(binding);
		binding.container.setBackground(ThemeDrawables.createTileShade(false));

		// Enter and D-pad center click the item, play keys start playback of the emission
		binding.container.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int i, KeyEvent event) {
				// Only key-up is handled, so holding a key acts once, on release.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					switch (event.getKeyCode()) {
						case KeyEvent.KEYCODE_ENTER:
						case KeyEvent.KEYCODE_DPAD_CENTER:
							// Clicks the binding's root rather than the container, so the root's
							// click handling runs.
							binding.getRoot().performClick();
							break;
						case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
						case KeyEvent.KEYCODE_MEDIA_PLAY:
							// viewHolder.getAdapterPosition() is read when the key arrives, not when the holder is
							// created.
							int position = viewHolder.getAdapterPosition();
							if (position != RecyclerView.NO_POSITION) {
								Emission emission = items.get(position);
								PlaybackRules.playWithRatingCheck(emission.getContentRating(), emission, PinDialogFragment.PinAction.PLAY, activity);
							}
							break;
					}
				}

				// Returning false leaves the event unconsumed even after acting, so default key
				// handling and other listeners still receive it.
				return false;
			}
		});

		return viewHolder;
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		// After this, both window callbacks skip the listener because they test activity first.
		activity = null;
	}

	@Override
	public void onViewDetachedFromWindow(BindingViewHolder<ItemBinding> holder) {

		// Only the airing row's time view is activated, as set in onBindViewHolder, so this
		// reports true when that row leaves the window.
		if (activity != null && holder.binding.time.isActivated()) {
			if (controls != null) {
				controls.onFavoriteChanged(true);
			}
		}

		super.onViewDetachedFromWindow(holder);
	}

	@Override
	public void onViewAttachedToWindow(BindingViewHolder<ItemBinding> holder) {
		if (activity != null && holder.binding.time.isActivated()) {
			if (controls != null) {
				controls.onFavoriteChanged(false);
			}

			// Set once the airing row first appears, so every later bind stops animating its
			// progress.
			suppressAnimation = true;
		}
		super.onViewAttachedToWindow(holder);
	}
}
