/*
 * Shows one video store tab as a paged grid of items and routes taps and PIN results to the host
 * activity. newInstance stores the first result in VideoStoreHelper statics, and onCreate reads it
 * back together with the tab from the arguments bundle. A tap goes through a rating check, and an
 * approved request comes back through the Otto-subscribed onOkPin, which fills BingeManager and
 * opens the item. Scrolling near the end fetches further pages for ALL and CATALOGUE tabs. The
 * watch-later tab supports long-press multi-selection and deletion through an action mode, and
 * personal lists are fetched again and merged when the fragment resumes after its first display.
 */
package hr.cs.aviion.ui.videostore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.view.ActionMode;

import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.async.listener.ServiceListenerAdapter;
import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ItemClickHelper;
import hr.cs.aviion.core.helper.VideoStoreHelper;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.model.VideoStoreItemsResult;
import hr.cs.aviion.e.log.ContextLogs;
import hr.cs.aviion.e.log.CrashReporter;
import hr.cs.aviion.player.item.MediaItem;
import hr.cs.aviion.playback.BingeManager;
import hr.cs.aviion.playback.GenericItemConverter;
import hr.cs.aviion.playback.HomeLayoutUtils;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.theme.dialog.ThemedAlertBuilder;
import hr.cs.aviion.ui.common.BaseTabActivity;
import hr.cs.aviion.ui.common.GridItemsFragment;
import hr.cs.aviion.ui.common.PinDialogFragment;
import hr.cs.aviion.ui.common.VideoStoreTab;
import hr.hajduk.tv.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class VideoStoreItemsFragment extends GridItemsFragment<VideoStoreItem> implements ActionMode.Callback {

    /**
     * Non-null only while the watch-later selection mode is open; the click listener checks it to
     * choose between selecting and opening, and onDestroyActionMode sets it back to null.
     */
    private ActionMode actionMode;

    /**
     * Turned false at the end of every onResume and kept across recreation, so only resumes after
     * the first one re-fetch personal lists.
     */
    private boolean firstTime = true;

    private VideoStoreTab tab;
    private RecommendationAdapter adapter;

    /**
     * True while a page request is outstanding, so repeated scroll callbacks don't send the same
     * request twice.
     */
    private boolean loadingMore;
    /**
     * Set in onCreate only for ALL or CATALOGUE tabs when the server total exceeds the loaded
     * count; cleared when the counts match or a page fails or comes back empty.
     */
    private boolean hasMore;
    /**
     * Incremented before each request, so the first scroll-triggered request asks for page 2.
     */
    private int page = 1;

    /**
     * Chooses a translation key by tab type and passes it with a shared title key to
     * showEmptyState; anonymous customers on watch-later get their own message key.
     */
    private void showEmptyMessage() {
        if (tab == null) return;

        String text;

        switch (tab.getType()) {
            case WATCH_LATER:
                if (Customer.getInstance().getAnonymous()) {
                    text = "anonymous.watch_later";
                } else {
                    text = "videostore.warning.no_videos.watch_later";
                }

                break;

            case EDITORS_CHOICE:
                text = "videostore.warning.no_videos.editors_choice";
                break;

            case FAVORITES:
                text = "videostore.warning.no_videos.favorites";
                break;

            case RECENTLY_WATCHED:
                text = "videostore.warning.no_videos.recently_watched";
                break;

            default:
                text = "videostore.warning.no_videos.message";
                break;
        }

        showEmptyState("videostore.warning.no_videos.title", text);
    }

    /**
     * Clearing host lets listeners that check it for null skip UI work after the activity is gone.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        host = null;
    }

    /**
     * Uses tab and host without null checks, so onCreate must have found a tab argument and
     * onAttach must have set host.
     */
    @Override
    public void onResume() {
        super.onResume();
        trackTab(tab);
        host.selectTab(tab);
        host.updateBackground();

        // Refresh personal lists when coming back to an already shown tab
        if (firstTime == false) {
            // Only the three personal lists are fetched again; other tab types keep the items they
            // already have.
            switch (tab.getType()) {
                case WATCH_LATER:
                    host.getApi().getWatchLater().execute(new RefreshListener());
                    break;
                case FAVORITES:
                    host.getApi().getFavorites().execute(new RefreshListener());
                    break;
                case RECENTLY_WATCHED:
                    host.getApi().fetchRecentlyWatchedAssets().execute(new RefreshListener());
                    break;
            }
        }

        firstTime = false;
    }

    /**
     * Finishing the mode triggers onDestroyActionMode, which clears actionMode and the adapter
     * selection.
     */
    public void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    /**
     * Handles a PIN request event for an item. BingeManager first receives the whole list, then
     * the chosen item is removed so the remaining items form the binge queue, keyed by tab type. A
     * DETAILS request opens series, EPG, episode or other items through the host in different
     * ways; any other action opens the item by reference ID with no title or list.
     */
    @com.squareup.otto.Subscribe
    public void onOkPin(PinDialogFragment.PinRequest<VideoStoreItem> request) {
        hr.cs.aviion.core.model.VideoStoreItem item = request.data;

        BingeManager.getInstance().setAllVideoStoreItems(items);
        BingeManager.getInstance().setVideoStoreItems(items);
        BingeManager.getInstance().removeItemById(item.getReferenceID());
        BingeManager.getInstance().setCallback(tab.getType());

        if (request.action == PinDialogFragment.PinAction.DETAILS) {
            if (item.getType() == hr.cs.aviion.core.model.VideoStoreItem.Type.SERIES) {
                host.loadItemsAndOpen(item.getReferenceID(), item.getName());
            } else if (item.getType() == hr.cs.aviion.core.model.VideoStoreItem.Type.EPG) {
                host.openVideoStoreList(item.getChannelReferenceId(),item.getReferenceID(),GenericItemConverter.toGenericItems(items) );
            } else if (item.getType() == hr.cs.aviion.core.model.VideoStoreItem.Type.EPISODE) {
                host.loadVideoStoreItemsPaged(item.getSeriesReferenceID(), item.getSeriesName(), item.getSeasonNr(), item.getEpisodeNr());
            }  else {

                host.loadVideoStoreTab(item.getReferenceID(), tab != null ? tab.getTitle() : null, GenericItemConverter.toGenericItems(items));
            }
        } else {

            host.loadVideoStoreTab(request.data.getReferenceID(), null, null);
        }
    }

    /**
     * Takes the tab from the arguments and the items from the result stored by newInstance.
     * Example: an ALL tab with 20 loaded items and getNumberOfAssets 50 gets hasMore true; a
     * FAVORITES tab with the same numbers gets false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            tab = getArguments().getParcelable("videostore_tab_key");

            hr.cs.aviion.core.model.VideoStoreItemsResult result = VideoStoreHelper.getVideoStoreItemsResult();
            if (result != null) {
                if (result.getVideoStoreItems() != null) {
                    items = result.getVideoStoreItems();
                    hasMore = (tab.getType() == VideoStoreTab.VideoStoreTabType.ALL
                            || tab.getType() == VideoStoreTab.VideoStoreTabType.CATALOGUE)
                            && result.getNumberOfAssets() > items.size();
                }

            }
        }

        // The default true applies when the key is absent, so a fresh state still counts as a
        // first display.
        if (savedInstanceState != null) {
            firstTime = savedInstanceState.getBoolean("first_time", true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("first_time", firstTime);
    }

    /**
     * The tab travels in the arguments bundle, but the result goes through VideoStoreHelper
     * statics; a null result is still stored, while the item list is set only when the result is
     * non-null.
     */
    public static VideoStoreItemsFragment newInstance(VideoStoreItemsResult result, VideoStoreTab videoStoreTab) {
        VideoStoreItemsFragment fragment = new VideoStoreItemsFragment();

        Bundle bundle = new Bundle();
        // Stored before the fragment is created, so getVideoStoreItemsResult() reads the result that was stored last.
        VideoStoreHelper.setVideoStoreItemsResult(result);
        if (result!=null)
        VideoStoreHelper.setVideoStoreResults(result.getVideoStoreItems());
        bundle.putParcelable("videostore_tab_key", videoStoreTab);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Items are arranged for the grid's span count before the adapter is built, so the first
     * layout already has the weighted order.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        HomeLayoutUtils.arrangeByWeight(items, spanCount);
        adapter = new RecommendationAdapter(items);
        binding.recyclerView.setAdapter(adapter);

        // In selection mode a tap updates the selection and the title shows the selected count,
        // and the mode ends once nothing is selected. Otherwise the item goes through the rating
        // check with the DETAILS action that onOkPin handles.
        ItemClickHelper.of(binding.recyclerView).setOnItemClickListener((recyclerView, position, v) -> {
            if (actionMode != null) {
                adapter.selectItem(position);

                if (adapter.hasSelection()) {
                    actionMode.setTitle(String.format(Locale.getDefault(), "%d", adapter.getSelectedCount()));
                } else {
                    actionMode.finish();
                }
            } else {
                hr.cs.aviion.core.model.VideoStoreItem item = items.get(position);
                PlaybackRules.playWithRatingCheck(item.getContentRating(), item, PinDialogFragment.PinAction.DETAILS, host);
            }
        });

        // Multi-selection and long press are set up only for the watch-later tab, the only tab
        // whose action mode offers deletion.
        if (tab != null && tab.getType() == VideoStoreTab.VideoStoreTabType.WATCH_LATER) {
            adapter.setSelectionType(SelectableListAdapter.SelectionType.MULTIPLE);
            // A long press starts the mode only when none is active; returning false otherwise
            // leaves the event unhandled.
            ItemClickHelper.of(binding.recyclerView).setOnItemLongClickListener((recyclerView, position, v) -> {
                if (actionMode == null) {
                    actionMode = host.startSupportActionMode(this);

                    if (actionMode != null) {
                        actionMode.setTitle("1");
                    }

                    adapter.selectItem(position);
                    return true;
                }

                return false;
            });
        }

        // Assumes the base fragment set a GridLayoutManager; the scroll listener still guards
        // against null.
        final GridLayoutManager layoutManager = (GridLayoutManager) binding.recyclerView.getLayoutManager();
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (layoutManager == null) return;

                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // Example: with 40 items and the last visible at position 36, 40 − 36 = 4 is
                // within the threshold, so the next page is requested if none is in flight and
                // hasMore is set.
                int visibleThreshold = 4;

                // Load the next page when the end of the list comes close
                if (totalItemCount - lastVisibleItem <= visibleThreshold && !loadingMore && hasMore) {
                    host.showProgress();
                    loadingMore = true;
                    page++;
                    host.getApi()
                            .getVideoStoreItems(tab.getKey(), page)
                            .execute(new LoadMoreListener());
                }
            }
        });

        // Runs on every view creation.
        showEmptyMessage();

        return view;
    }

    /**
     * The cast throws ClassCastException if the activity is not a BaseTabActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        host = (BaseTabActivity) activity;
    }

    /**
     * Builds the delete menu with a translated title; with increased visibility the icon is
     * replaced by a 96 by 96 rendered version before the host tints the menu.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_action_delete, menu);
        final MenuItem deleteItem = menu.findItem(R.id.action_delete);
        deleteItem.setTitle(TranslationRegistry.translate("common.button.delete"));
        if (WcagHelper.isIncreaseVisibility()
                && getActivity() != null && deleteItem.getIcon() != null) {
            deleteItem.setIcon(ThemeDrawables.renderToBitmap(deleteItem.getIcon(), getActivity(),
                    96,
                    96
            ));
        }
        host.tintMenuIcons(menu);
        return true;
    }

    /**
     * Returning false reports that the menu was not changed.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    /**
     * The delete item opens a confirmation dialog; on OK the selected items' reference IDs are
     * collected and sent for deletion. Every click returns true, even for other items.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            if (!isDetached()) {
                ThemedAlertBuilder builder = new ThemedAlertBuilder(host);
                builder.setTitle(TranslationRegistry.translate("common.warning"));
                builder.setMessage(TranslationRegistry.translate("watch_later.multiple_delete.warning"));
                builder.setPositiveButton(TranslationRegistry.translate("common.button.ok"), (dialog, which) -> {
                    ArrayList<String> itemsToDelete = new ArrayList<>();

                    for (hr.cs.aviion.core.model.VideoStoreItem videoStoreItem : adapter.getSelectedItems()) {
                        itemsToDelete.add(videoStoreItem.getReferenceID());
                    }

                    // The dialog can outlive the activity, so host is checked before the request.
                    if (host != null) {
                        host.showProgress();
                        host.getApi()
                                .deleteWatchLater(itemsToDelete)
                                .execute(new DeleteListener());
                    }
                });
                builder.setNegativeButton(TranslationRegistry.translate("common.button.cancel"), null);
                builder.show();
            }
        }
        return true;
    }


    /**
     * Runs whether the mode ends by finish or by the user, so the selection is always cleared with
     * it.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionMode = null;
        adapter.deselectAll();
    }

    /**
     * For request code 20 with RESULT_OK, each returned MediaItem is matched to an item by key and
     * reference ID, and that item's watched flag is set from isLocked, refreshing only that grid
     * cell.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:

                    if (data != null && items != null && binding != null
                            && binding.recyclerView.getAdapter() != null) {
                        ArrayList<MediaItem> playerItemsChangeList = data.getParcelableArrayListExtra("player_items_change_list");

                        if (playerItemsChangeList != null) {
                            for (MediaItem item : playerItemsChangeList) {
                                for (int i = 0; i < items.size(); i++) {
                                    hr.cs.aviion.core.model.VideoStoreItem videoStoreItem = items.get(i);
                                    if (videoStoreItem.getReferenceID().equals(item.getKey())) {
                                        videoStoreItem.setWatched(item.isLocked());
                                        binding.recyclerView.getAdapter().notifyItemChanged(i);
                                        // Only the first matching item is updated for each
                                        // returned MediaItem.
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    break;
            }
        }

    }

    /**
     * Adds a breadcrumb with the tab title to the crash reporter log.
     */
    private void trackTab(VideoStoreTab tab) {
        if (tab != null) {
            CrashReporter.recordLog(ContextLogs.fragmentResumedFor("tab", tab.getTitle()));
        }
    }

    /**
     * The success result is the list of reference IDs the server deleted; the mode is finished
     * first, and IDs with no matching item are skipped.
     */
    private class DeleteListener implements ServiceListener<ArrayList<String>> {

        @Override
        public void onSuccess(ArrayList<String> items) {
            if (host == null) return;

            if (actionMode != null) {
                actionMode.finish();
            }

            for (String referenceId : items) {
                VideoStoreItem item = findItemByReferenceId(referenceId);

                if (item != null) {
                    // indexOf depends on VideoStoreItem equality, which returns the same object
                    // found by reference ID.
                    int position = VideoStoreItemsFragment.this.items.indexOf(item);
                    VideoStoreItemsFragment.this.items.remove(position);
                    VideoStoreItemsFragment.this.adapter.notifyItemRemoved(position);
                }
            }

            if (VideoStoreItemsFragment.this.items.isEmpty()) {
                showEmptyMessage();
            }

            host.hideProgress();
        }

        /**
         * Keeps the selection mode open, hides progress and shows a translated error toast.
         */
        @Override
        public void onError(CloudServiceException e) {
            if (host == null) return;

            host.hideProgress();
            Toast.makeText(host, TranslationRegistry.translate("epg.error.record.delete.message"), Toast.LENGTH_SHORT).show();
        }

        /**
         * Linear search that returns the first item with this reference ID, or null.
         */
        private VideoStoreItem findItemByReferenceId(String referenceId) {
            for (VideoStoreItem item : VideoStoreItemsFragment.this.items) {
                if (item.getReferenceID().equals(referenceId)) {
                    return item;
                }
            }

            return null;
        }
    }

    /**
     * Merges a fresh personal list into the shown items. Kept items are removed from the fresh
     * list, so what is left at the end are new items, which are appended. Example: shown [A, B,
     * C], fresh [B, C, D] gives A removed at 0, B and C kept, and D inserted at index 2.
     */
    private class RefreshListener extends ServiceListenerAdapter<hr.cs.aviion.core.model.VideoStoreItemsResult> {

        @Override
        public void onSuccess(hr.cs.aviion.core.model.VideoStoreItemsResult result) {
            ArrayList<VideoStoreItem> updatedItems = result.getVideoStoreItems();
            Iterator<VideoStoreItem> iterator = items.iterator();
            int position = 0;

            while (iterator.hasNext()) {
                VideoStoreItem item = iterator.next();

                if (updatedItems.contains(item)) {
                    updatedItems.remove(item);
                    // position advances only for kept items, because after a removal the next item
                    // moves into the same index.
                    position++;
                } else {
                    iterator.remove();
                    adapter.notifyItemRemoved(position);
                    // The items after the removed one shift left, so their range is refreshed too.
                    adapter.notifyItemRangeChanged(position, items.size() - position);
                }
            }

            for (VideoStoreItem item : updatedItems) {
                items.add(item);
                adapter.notifyItemInserted(items.size() - 1);
            }

            showEmptyMessage();
        }
    }

    /**
     * A failure stops paging entirely, and later scrolls send no more requests.
     */
    private class LoadMoreListener extends ServiceListenerAdapter<hr.cs.aviion.core.model.VideoStoreItemsResult> {
        @Override
        public void onError(CloudServiceException e) {
            loadingMore = false;
            hasMore = false;
            if (host != null) {
                host.hideProgress();
            }
        }

        @Override
        public void onSuccess(hr.cs.aviion.core.model.VideoStoreItemsResult result) {
            if (host == null) return;

            // A single item gets an item insert notification and several get a range insert, both
            // starting at the old size.
            if (!result.getVideoStoreItems().isEmpty()) {
                int startIndex = items.size();

                if (result.getVideoStoreItems().size() == 1) {
                    items.add(result.getVideoStoreItems().get(0));
                    adapter.notifyItemInserted(startIndex);
                } else {
                    items.addAll(result.getVideoStoreItems());
                    adapter.notifyItemRangeInserted(startIndex, result.getVideoStoreItems().size());
                }

                // The whole list is rearranged again for the span count, with the adapter passed
                // so it can be notified.
                HomeLayoutUtils.arrangeByWeight(items, spanCount, adapter);

                // Paging stops only when the loaded count exactly equals the server total.
                if (items.size() == result.getNumberOfAssets()) {
                    hasMore = false;
                }

                loadingMore = false;
            } else {
                // An empty page is handled like a failure; the cast selects the onError overload.
                onError((CloudServiceException) null);
            }

            host.hideProgress();

        }
    }

}
