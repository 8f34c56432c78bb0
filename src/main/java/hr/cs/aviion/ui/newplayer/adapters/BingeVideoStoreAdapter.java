/*
 * Video store counterpart of the binge row: VideoStoreItem entries are bound as 3:2 posters, and
 * the tile at selectedPosition gets the "next" overlay, with an optional countdown in its label.
 * The presenter pushes the count and the selection through onHeaderTitle, onHeaderTitleAt and
 * onPositionChanged. Each of these stores state and rebinds only the rows that change, and
 * onBindViewHolder reads that state to show or hide the overlay. appendItems grows the list in
 * place and announces only the inserted range. Overlay taps return to the presenter as
 * selectItem(position, true).
 */
package hr.cs.aviion.ui.newplayer.adapters;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;

import org.apache.commons.lang3.StringUtils;

import app.databinding.BaseGenericItemBinding;
import hr.cs.aviion.core.common.SelectableListAdapter.BindingViewHolder;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.ui.PosterView;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.PosterSelector;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.ui.newplayer.presenter.PlayerListPresenter;
import hr.cs.aviion.ui.videostore.RecommendationAdapter;
import hr.hajduk.tv.R;

import java.util.ArrayList;

public class BingeVideoStoreAdapter extends RecommendationAdapter {
	/**
	 * Parsed with Integer.parseInt on every bind of the selected row, so it must hold an integer
	 * string. "-1" means the overlay shows without a count, 0 and up add the count, and anything
	 * below -1 hides the overlay.
	 */
	private String remainingCount = "-1";
	private int selectedPosition = 0;
	/**
	 * May be null; playItem checks it before every call.
	 */
	private final PlayerListPresenter listener;

	public BingeVideoStoreAdapter(PlayerListPresenter listener, ArrayList<VideoStoreItem> items) {
		super(items);
		this.listener = listener;
	}

	/**
	 * The pressed entry must come first: StateListDrawable takes the first matching state set, and
	 * the empty set matches everything. Reversing the order would leave only the normal colour.
	 * Leaving the pressed state fades over 200 ms.
	 */
	private Drawable createStateDrawable(int colorNormal, int colorPressed) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.setExitFadeDuration(200);
		drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(colorPressed));
		drawable.addState(new int[]{}, new ColorDrawable(colorNormal));
		return drawable;
	}

	private void playItem(int position) {
		if (listener != null) {
			listener.selectItem(position, true);
		}
	}

	@Override
	public void onBindViewHolder(final BindingViewHolder<BaseGenericItemBinding> holder, final int position) {
		super.onBindViewHolder(holder, position);

		// The selected item shows the "next" overlay, with the countdown when one is set
		if (selectedPosition == position && Integer.parseInt(remainingCount) >= -1) {
			holder.binding.bingeOverlay.setBackground(createStateDrawable(ThemeDrawables.getColor2("highlight_primary"), ThemeDrawables.getColor2("highlight_secondary")));
			holder.binding.bingeOverlay.setVisibility(View.VISIBLE);
			// The lambda captures the bind-time position, so a tap reports the index from the
			// row's last bind.
			holder.binding.bingeOverlay.setOnClickListener(v -> playItem(position));

			if (Integer.parseInt(remainingCount) >= 0) {
				// For remainingCount "3" the label reads as the translated next text plus " (3)".
				holder.binding.bingeLabel.setText(StringUtils.replace(TranslationRegistry.translate("player.binge.next") + " ({0})", "{0}", String.valueOf(remainingCount)));
			} else {
				holder.binding.bingeLabel.setText(TranslationRegistry.translate("player.binge.next"));
			}
		} else {
			holder.binding.bingeOverlay.setVisibility(View.GONE);
		}


		com.google.android.gms.common.images.Size size = computeItemSize(holder);
		PosterView posterView = holder.binding.poster;
		// Dropping the old poster first stops a reused holder from showing another item's image
		// until the load finishes.
		posterView.setPoster((Drawable) null);

		ImageLoader imageLoader = new ImageLoader(posterView.getContext());
		imageLoader.load(PosterSelector.pickPosterUrl(items.get(position)));
		imageLoader.setSize(size.getWidth(), size.getHeight());
		// The blur flag is the result of PlaybackRules.isRatingNameAdultAllowed for the item's
		// content rating.
		imageLoader.setBlur(PlaybackRules.isRatingNameAdultAllowed(items.get(position).getContentRating()));
		imageLoader.setTransition(ImageLoader.TransitionType.TRANSITION);
		imageLoader.into(posterView);

		holder.binding.title.setMaxLines(2);
	}

	@Override
	public BindingViewHolder<BaseGenericItemBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
		return super.onCreateViewHolder(parent, viewType);
	}

	public void appendItems(ArrayList<VideoStoreItem> movies) {
		// Captured before addAll, so it is the first index of the appended items. With 10 items
		// and 5 appended it is 10, and notifyItemRangeInserted receives 10 and 5.
		int oldDataEnd = items.size();
		items.addAll(movies);
		notifyItemRangeInserted(oldDataEnd, movies.size());
	}

	@Override
	public void onHeaderTitle(String title) {
		remainingCount = title;
		// Only the selected row displays the count, so only it is rebound, and only when it still
		// lies within the list.
		if (items.size() > selectedPosition) {
			notifyItemChanged(selectedPosition);
		}
	}

	@Override
	public void onHeaderTitleAt(String title, int position) {
		// Both the old and the new index go to notifyItemChanged without the size checks
		// onPositionChanged makes, so the position passed in has to exist in the list.
		remainingCount = title;
		int previousPosition = selectedPosition;
		selectedPosition = position;
		notifyItemChanged(previousPosition);
		notifyItemChanged(position);
	}

	@Override
	public void onPositionChanged(int position) {
		int oldPosition = selectedPosition;
		selectedPosition = position;

		// Example: with 4 items, moving from 1 to 2 rebinds 1 and 2. Moving to the same index
		// rebinds it once. An old index at or past the end is skipped.
		if (oldPosition != position && items.size() > oldPosition) {
			notifyItemChanged(oldPosition);
		}
		if (items.size() > position) {
			notifyItemChanged(position);
		}
	}

	// Items use a 3:2 width-to-height ratio
	private com.google.android.gms.common.images.Size computeItemSize(BindingViewHolder<BaseGenericItemBinding> holder) {
		int height = recyclerView.getResources().getDimensionPixelOffset(R.dimen.binge_item_height);
		// A 150 px height gives a 225 px width. Odd heights lose the half pixel to the int cast.
		int width = (int) (3f * height / 2f);

		// The holder's layout params are replaced on every bind, so the dimension resource alone
		// decides the tile size.
		holder.itemView.setLayoutParams(new ViewGroup.MarginLayoutParams(width, height));

		return new com.google.android.gms.common.images.Size(width, height);
	}
}
