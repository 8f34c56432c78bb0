/*
 * Runs a TV detail screen that has an upper details area, holding a poster row with action
 * controls, and a bottom grid of related items. The two areas are containers of a dual layout.
 * When focus moves between them, onChildFocus calls setDetailsExpanded. That method runs one of
 * two scenes built in onCreate, which re-weight the layout through applyMultiWindowTheme, and it
 * fades the subtitle in or out. setupBottomList fills the grid from intent extras and sends item
 * clicks through a rating check. Player results with request code 20 update the watched flags in
 * that list. Subclasses supply the poster layout params and the action controls, both during
 * onCreate.
 */
package hr.cs.aviion.tv.details;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.PopupMenu;

import com.squareup.otto.Subscribe;

import app.databinding.CatalogBinding;
import app.databinding.PosterItemBinding;

import hr.cs.aviion.common.layout.ActionControlsLayout;
import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.ItemClickHelper;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.core.tv.common.DualLayout;
import hr.cs.aviion.download.adapter.EmissionPosterAdapter;
import hr.cs.aviion.download.adapter.GenericItemPosterAdapter;
import hr.cs.aviion.download.adapter.VideoStoreAdapter;
import hr.cs.aviion.decoration.ItemSpacingDecoration;
import hr.cs.aviion.player.item.MediaItem;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.recording.ContentEntry;
import hr.cs.aviion.livetv.ContentLaunchActivity;
import hr.cs.aviion.ui.common.PinDialogFragment;
import hr.hajduk.tv.R;

import java.util.ArrayList;

public abstract class DetailsBaseActivity extends ContentLaunchActivity
		implements DualLayout.OnChildFocusListener, PopupMenu.OnMenuItemClickListener {

	protected CatalogBinding binding;

	/**
	 * Records which scene last ran, so onChildFocus starts a transition only when focus crosses
	 * into the other container.
	 */
	private boolean detailsExpanded;
	/**
	 * The scenes are held untyped, as TransitionHelper returns them. They exist only after
	 * onCreate, so setDetailsExpanded must not run before it.
	 */
	private Object enterTransition;
	private Object exitTransition;
	/**
	 * These four are set by setupBottomList from intent extras, and each may be null when its
	 * extra is absent. onActivityResult and the grid click handler read them afterwards.
	 */
	protected ArrayList<Emission> epgItems;
	protected String bottomTitle;
	protected ArrayList<VideoStoreItem> videoStoreItems;
	protected ArrayList<GenericItem> genericItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Every later step reaches its views through this binding, so it must be inflated first.
		this.binding = (CatalogBinding) inflateBinding(R.layout.tv_details_activity);

		// Bottom GridView:
		this.binding.gridView.addItemDecoration(new ItemSpacingDecoration(0, 20));

		// Transitions
		enterTransition = androidx.leanback.transition.TransitionHelper.createScene(binding.dualLayout, () -> applyMultiWindowTheme(true));
		// Both transitions are built once here, and setDetailsExpanded picks one of them. The
		// enter one applies the multi-window layout (true) and the exit one restores the default
		// (false).
		exitTransition = androidx.leanback.transition.TransitionHelper.createScene(binding.dualLayout, () -> applyMultiWindowTheme(false));

		// Listen for focus changes between containers
		binding.dualLayout.setOnChildFocusListener(this);

		// Details background image:
		binding.backdropImage.setLayoutParams(createPosterLayoutParams());

		// Subclasses add their buttons here, still inside onCreate, before the delayed focus
		// request below targets this same layout.
		setupActionControls(binding.posterRow.actionControls);

		// Delay details focus
		binding.posterRow.actionControls.postDelayed(() -> binding.posterRow.actionControls.requestFocus(), 500L);

		// Subtitle layout dimmed
		binding.subtitleLayout.setAlpha(0.5f);
	}

	/**
	 * true is the expanded state, entered when the bottom grid has focus. The grid loses its
	 * bottom margin, the info area takes the spare height (height 0, weight 1), the poster gets no
	 * weight, and the backdrop drops to the controls' top. false restores each value.
	 */
	public void applyMultiWindowTheme(boolean multiWindow) {
		// GridView bottom margin
		LinearLayout.LayoutParams pm = (LinearLayout.LayoutParams) binding.gridView.getLayoutParams();
		if (multiWindow) {
			pm.bottomMargin = 0;
		} else {
			pm.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.tv_details_bottom_list_bottom_margin);
		}
		binding.gridView.setLayoutParams(pm);

		// InfoLayout browse window height on collapse
		LinearLayout.LayoutParams lm = (LinearLayout.LayoutParams) binding.infoLayout.getLayoutParams();
		if (multiWindow) {
			lm.height = 0;
			lm.weight = 1f;
		} else {
			lm.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			lm.weight = 0f;
		}
		binding.infoLayout.setLayoutParams(lm);

		// Poster layout weight
		LinearLayout.LayoutParams mm = (LinearLayout.LayoutParams) binding.posterView.getLayoutParams();
		if (multiWindow) {
			mm.weight = 0;
		} else {
			mm.weight = 1f;
		}
		binding.posterView.setLayoutParams(mm);

		// BackdropImage top margin
		LinearLayout.LayoutParams im = (LinearLayout.LayoutParams) binding.backdropImage.getLayoutParams();
		if (multiWindow) {
			// getTop is the controls' current position in their parent, so this is 0 if it runs
			// before layout.
			im.topMargin = binding.posterRow.actionControls.getTop();
		} else {
			// im.height is the fixed height from createPosterLayoutParams, set in onCreate. With a
			// height of 400, the top margin becomes -200, which lifts half of the image above its
			// slot.
			im.topMargin = (int) (im.height * -0.5);
		}
		binding.backdropImage.setLayoutParams(im);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 20 && resultCode == RESULT_OK) {
			ArrayList<MediaItem> itemsToUpdate = data.getParcelableArrayListExtra("player_items_change_list");
			// The change list is stored in this activity's own intent as well, so later readers of
			// getIntent see it.
			getIntent().putParcelableArrayListExtra(
				"player_items_change_list", data.getParcelableArrayListExtra("player_items_change_list")
			);
			if (itemsToUpdate != null) {
				for (MediaItem item: itemsToUpdate) {
					if (binding.gridView.getAdapter() != null) {
						// Only one list is updated. genericItems wins over videoStoreItems, as in
						// setupBottomList, and EPG items are never touched here.
						if (genericItems == null && videoStoreItems != null) {
							for (int i = 0; i < videoStoreItems.size(); i++) {
								VideoStoreItem videoStoreItem = videoStoreItems.get(i);
								// The break means only the first row with a matching reference id
								// changes for each returned item, and only that position is
								// redrawn.
								if (item != null && item.getKey().equals(videoStoreItem.getReferenceID())) {
									videoStoreItem.setWatched(item.isLocked());
									binding.gridView.getAdapter().notifyItemChanged(i);
									break;
								}
							}
						} else if (genericItems != null) {
							for (int i = 0; i < genericItems.size(); i++) {
								GenericItem genericItem = genericItems.get(i);
								if (item.getKey().equals(genericItem.getReferenceId())) {
									genericItem.setWatched(item.isLocked());
									binding.gridView.getAdapter().notifyItemChanged(i);
									break;
								}
							}
						}
					}
				}
			}
			// Passes the same result and data on, so whoever opened this screen also receives the
			// change list.
			setResult(resultCode, data);
		}
	}

	@Override
	@Subscribe
	public void onOkPin(PinDialogFragment.PinRequest<? extends Parcelable> pinRequest) {
		// Re-declared here with @Subscribe so the Otto bus finds the handler on this class; it
		// only delegates.
		super.onOkPin(pinRequest);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The transition names on the grid's poster views are cleared each time the screen returns
		// to the foreground.
		clearTransitionNames();
	}

	/**
	 * Clears the transition names of the bottom list item views.
	 */
	private void clearTransitionNames() {
		if (binding.gridView.getAdapter() != null) {
			for (int i = 0; i < binding.gridView.getAdapter().getItemCount(); i++) {
				SelectableListAdapter.BindingViewHolder<?> holder =
						(SelectableListAdapter.BindingViewHolder<?>) binding.gridView.findViewHolderForAdapterPosition(i);
				// findViewHolderForAdapterPosition gives null for rows that are not currently laid
				// out, so only bound rows are cleared.
				if (holder != null) {
					((PosterItemBinding) holder.binding).posterImage.setTransitionName(null);
					((PosterItemBinding) holder.binding).titleText.setTransitionName(null);
				}
			}
		}
	}

	protected void setupBottomList(String referenceId) {
		// An explicit title extra wins. Otherwise EPG detail screens get the similar-items text
		// and every other screen gets the editors' choice text.
		this.bottomTitle = getIntent().getStringExtra("bottom_title_key");
		if (bottomTitle == null) {
			if (this instanceof TvEpgDetailsActivity) {
				bottomTitle = TranslationRegistry.translate("epg.similar_items");
			} else {
				bottomTitle = TranslationRegistry.translate("videostore.tab.editors_choice");
			}
		}
		binding.titleText.setText(bottomTitle);

		binding.recyclerView.setVisibility(View.GONE);

		// Bottom list items:
		this.videoStoreItems = getIntent().getParcelableArrayListExtra("bottom_videostore_list_key");
		// The current item is removed from the generic list. It is filtered again for the adapter,
		// and a second pass finds no match, so the contents are the same.
		this.genericItems = removeItemByReferenceId(referenceId, getIntent().getParcelableArrayListExtra("bottom_generic_list_key"));
		this.epgItems = getIntent().getParcelableArrayListExtra("bottom_epg_list_key");
		// Only one list feeds the grid, in the order generic, then video store, then EPG. The EPG
		// adapter is used when neither of the other extras is present.
		if (genericItems != null) {
			binding.gridView.setAdapter(new GenericItemPosterAdapter(removeItemByReferenceId(referenceId, genericItems)));
		} else if (videoStoreItems != null) {
			binding.gridView.setAdapter(new VideoStoreAdapter(videoStoreItems));
		} else {
			binding.gridView.setAdapter(new EmissionPosterAdapter(epgItems));
		}
		if (binding.gridView.getLayoutManager() != null) {
			binding.gridView.getLayoutManager().setItemPrefetchEnabled(false);
		}

		ItemClickHelper.of(binding.gridView).setOnItemClickListener((recyclerView, position, itemView) -> {
			// Progress shows before the adapter check, so a null adapter returns with progress
			// still showing.
			showProgress();
			if (recyclerView.getAdapter() == null) {
				return;
			}
			Object item = ((SelectableListAdapter<?, ?>) recyclerView.getAdapter()).getItems().get(position);
			if (item instanceof GenericItem) {
				GenericItem selectedItem = (GenericItem) item;
				// Each branch passes the chosen item, the title and the generic list on to the
				// rating check, together with the row's poster and title views.
				ContentEntry entry = new ContentEntry(selectedItem, bottomTitle, genericItems);
				PlaybackRules.playWithRatingCheckAndViews(
					selectedItem.getContentRating(),
					entry,
					PinDialogFragment.PinAction.DETAILS,
					this,
					itemView.findViewById(R.id.generic_item_poster),
					itemView.findViewById(R.id.generic_item_title)
				);
			} else if (item instanceof VideoStoreItem) {
				VideoStoreItem selectedItem = (VideoStoreItem) item;
				ContentEntry entry = new ContentEntry(selectedItem, bottomTitle, genericItems);
				PlaybackRules.playWithRatingCheckAndViews(
					selectedItem.getContentRating(),
					entry,
					PinDialogFragment.PinAction.DETAILS,
					this,
					itemView.findViewById(R.id.generic_item_poster),
					itemView.findViewById(R.id.generic_item_title)
				);
			} else if (item instanceof Emission) {
				Emission selectedItem = (Emission) item;
				// EPG items are turned into generic items here, so the entry carries the same list
				// type as the other branches.
				ContentEntry entry = new ContentEntry(selectedItem, bottomTitle,
						ChannelManager.getInstance().toGenericItems(epgItems));
				PlaybackRules.playWithRatingCheckAndViews(
					selectedItem.getContentRating(),
					entry,
					PinDialogFragment.PinAction.DETAILS,
					this,
					itemView.findViewById(R.id.generic_item_poster),
					itemView.findViewById(R.id.generic_item_title)
				);
			}
		});
	}

	/**
	 * Do not show current movie
	 */
	private ArrayList<GenericItem> removeItemByReferenceId(String referenceId, ArrayList<GenericItem> items) {
		// A null list gives null. Otherwise a new list is returned and the caller's list is left
		// unchanged. With ids [a, b, c] and referenceId b, the result is [a, c].
		if (items != null) {
			ArrayList<GenericItem> copy = new ArrayList<>(items);
			for (GenericItem genericItem : copy) {
				if (genericItem.getReferenceId().equals(referenceId)) {
					// The break straight after remove keeps the for-each from throwing
					// ConcurrentModificationException on its next step, and it limits removal to
					// the first match.
					copy.remove(genericItem);
					break;
				}
			}
			return copy;
		}
		return null;
	}

	/**
	 * Only children with an index above startIndex change. With 5 children and startIndex 2,
	 * children 3 and 4 change and 0 to 2 keep their visibility.
	 */
	public void setChildVisibilityAfter(int startIndex, int visibility) {
		if (binding.posterRow.container.getChildCount() > 0) {
			for (int i = 0; i < binding.posterRow.container.getChildCount(); i++) {
				if (i > startIndex) {
					binding.posterRow.container.getChildAt(i).setVisibility(visibility);
				}
			}
		}
	}

	@Override
	public void onChildFocus(View container, View focus) {
		// Focus changes are ignored while the overlay frame covers the screen or the activity is
		// gone, so no transition runs then.
		if (isActivityDestroyed() || binding.overlayFrame.getVisibility() == View.VISIBLE) {
			return;
		}

		// The main container collapses the layout and the bottom container expands it. The
		// detailsExpanded checks skip a scene that is already applied.
		switch (container.getId()) {
			case R.id.details_main_container:
				// Details main layout:
				if (detailsExpanded) {
					setDetailsExpanded(false);
				}
				break;
			case R.id.details_bottom_container:
				// Details bottom layout:
				if (!detailsExpanded) {
					setDetailsExpanded(true);
				}
				break;
			default:
				break;
		}
	}

	public void setDetailsExpanded(boolean visible) {
		detailsExpanded = visible;
		// The enter scene applies applyMultiWindowTheme(true) and the exit scene applies false,
		// with an auto transition animating the change.
		androidx.leanback.transition.TransitionHelper.runTransition(visible ? enterTransition : exitTransition, androidx.leanback.transition.TransitionHelper.createAutoTransition());
		float fromAlpha = visible ? 1.0f : 0.5f;
		// The animation starts from the subtitle's current alpha and ends at 1.0 when expanded or
		// 0.5 when collapsed, so an interrupted fade carries on smoothly.
		PropertyValuesHolder pvIcon =
				PropertyValuesHolder.ofFloat(View.ALPHA, binding.subtitleLayout.getAlpha(), fromAlpha);
		ObjectAnimator.ofPropertyValuesHolder(binding.subtitleLayout, pvIcon).start();
	}

	protected abstract LinearLayout.LayoutParams createPosterLayoutParams();

	protected abstract void setupActionControls(ActionControlsLayout actionControlsLayout);

	@Override
	public boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
		return true;
	}
}
