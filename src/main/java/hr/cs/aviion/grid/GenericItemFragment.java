/*
 * Shows a grid of GenericItem results backed by a static list that is handed over through
 * VideoStoreHelper, and routes taps through a rating check into the host's navigation or playback
 * calls. The factory methods only prepare arguments. onCreate then fills the static list from the
 * stored results on a fresh start and reuses it when the fragment is recreated. onOkPin turns
 * PinRequest events from the bus into host calls chosen by item kind and host type, and
 * onActivityResult writes the watched flags returned by the player back into the items.
 */
package hr.cs.aviion.grid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hr.cs.aviion.core.helper.ItemClickHelper;
import hr.cs.aviion.core.helper.VideoStoreHelper;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.playback.BingeManager;
import hr.cs.aviion.playback.GenericItemConverter;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.player.item.MediaItem;
import hr.cs.aviion.ui.common.GridItemsFragment;
import hr.cs.aviion.ui.common.PinDialogFragment;
import hr.cs.aviion.ui.editorschoice.EditorsChoiceActivity;
import hr.cs.aviion.ui.search.SearchResultActivity;

import java.util.ArrayList;

public class GenericItemFragment extends GridItemsFragment<GenericItem> {

	/**
	 * Static, so every instance in the process shares one list and it outlives fragment
	 * recreation; items points at this same list object.
	 */
	private static ArrayList<GenericItem> sharedItems = new ArrayList<>();

	protected GenericItemAdapter adapter;

	public static GenericItemFragment newInstance(ArrayList<GenericItem> searchItems) {
		GenericItemFragment f = new GenericItemFragment();

		// The bundle stays empty; the results travel through VideoStoreHelper and are read back in
		// onCreate.
		Bundle args = new Bundle(1);
		VideoStoreHelper.setVideoStoreResults(searchItems);

		f.setArguments(args);

		return f;
	}

	public static GenericItemFragment newEditorsChoiceInstance(Bundle args, boolean isEditorsChoice) {
		GenericItemFragment f = new GenericItemFragment();

		// Writes into the caller's bundle, and that same bundle becomes this fragment's arguments.
		args.putBoolean("is_editors_choice", isEditorsChoice);
		f.setArguments(args);

		return f;
	}

	public static GenericItemFragment fromArguments(Bundle args) {
		GenericItemFragment f = new GenericItemFragment();

		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);

		// editorsChoice is passed as scrollOnChange, so editor's-choice grids leave the subtitles
		// of VOD-type tiles untouched.
		adapter = new GenericItemAdapter(items, editorsChoice);
		binding.recyclerView.setAdapter(adapter);

		ItemClickHelper.of(binding.recyclerView).setOnItemClickListener((recyclerView, position, v1) -> {
			GenericItem item = items.get(position);
			PlaybackRules.playWithRatingCheck(item.getContentRating(), item, PinDialogFragment.PinAction.DETAILS, host);
		});

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		host.updateBackground();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only request code 20 with RESULT_OK and an intent. Each returned item updates
		// the first grid item with the same reference id, taking the watched flag from isLocked,
		// and redraws only that tile.
		if (resultCode == Activity.RESULT_OK && requestCode == 20 && data != null && items != null && binding.recyclerView.getAdapter() != null) {
			ArrayList<MediaItem> updatedItems = data.getParcelableArrayListExtra("player_items_change_list");
			if (updatedItems != null) {
				for (MediaItem item : updatedItems) {
					for (int i = 0; i < items.size(); i++) {
						GenericItem videoContentItem= items.get(i);
						if (videoContentItem.getReferenceId().equals(item.getKey())) {
							videoContentItem.setWatched(item.isLocked());
							binding.recyclerView.getAdapter().notifyItemChanged(i);
							break;
						}
					}
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState == null) {
			// Runs only on a fresh start; after recreation the static list is reused as it is, and
			// it is null if clearItems ran in the meantime.
			sharedItems = (ArrayList<GenericItem>) VideoStoreHelper.getVideoStoreResults();
		}

		items = sharedItems;
	}

	public void clearItems() {
		sharedItems = null;
	}

	public void scrollToTop() {
		binding.recyclerView.scrollToPosition(0);
	}

	/**
	 * Otto calls this for each PinRequest posted while the fragment is registered on the bus. For
	 * DETAILS, EPG items open according to the host type, and editor's-choice hosts also hand the
	 * list to BingeManager. VOD items open with the grid list, which is omitted for search hosts.
	 * Series without episode data load their items, and episodes open by series, season and
	 * episode number. Any other action plays the item directly.
	 */
	@com.squareup.otto.Subscribe
	public void onOkPin(PinDialogFragment.PinRequest<GenericItem> request) {
		GenericItem item = request.data;

		if (request.action == PinDialogFragment.PinAction.DETAILS) {
			if (item.isEpg()) {
				if (host instanceof SearchResultActivity) {
					host.openSimilarItem(item.getEpgData().getChannelReferenceId(), item.getReferenceId(), request.data);
				} else if (host instanceof EditorsChoiceActivity) {
					BingeManager.getInstance().setVideoStoreItems(GenericItemConverter.toVideoStoreItems(items));
					host.openVideoStoreList(item.getEpgData().getChannelReferenceId(), item.getReferenceId(), items);
				} else {
					host.openVideoStoreList(item.getEpgData().getChannelReferenceId(), item.getReferenceId(), items);
				}
			} else if (item.isVod()) {
				host.loadVideoStoreTab(item.getReferenceId(), null, host instanceof SearchResultActivity ? null : items);
			} else if (item.isSeries() && item.getEpisodeData() == null) {
				host.loadItemsAndOpen(item.getReferenceId(), item.getTitle());
			} else if (item.isEpisode() && item.getSeriesData() != null) {
				host.loadVideoStoreItemsPaged(item.getSeriesData().getSeriesReferenceId(),
						item.getSeriesData().getSeriesName(),
						item.getEpisodeData().getSeasonNr(),
						item.getEpisodeData().getEpisodeNr());
			}
		} else {
			if (item.isEpg()) {
				host.playEpgItem(item.getEpgData().getChannelReferenceId(), item.getReferenceId());
			} else {
				host.playItem(item.getReferenceId());
			}
		}
	}
}
