/*
 * Shows one tab's items in a grid and keeps that grid current. newInstance packs the first page of
 * items, the reported total and the tab into arguments. onCreate decides whether more pages exist,
 * and onCreateView wires up the adapter, a scroll listener that fetches further catalogue pages,
 * click and key handlers that open items, and the empty-state text. When the inherited resumed
 * flag is not set, onResume fetches the personal lists again and merges them into the shown items.
 * The items list is used by the adapter and by both listeners, and every change to it is followed
 * by the matching adapter notification.
 */
package hr.cs.aviion.tv.videostore;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListenerAdapter;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ItemClickHelper;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.model.VideoStoreItemsResult;
import hr.cs.aviion.core.tv.common.ScrollLockable;
import hr.cs.aviion.e.stb.DeviceUtils;
import hr.cs.aviion.download.adapter.VideoStoreAdapter;
import hr.cs.aviion.livetv.TvGridFragment;
import hr.cs.aviion.playback.HomeLayoutUtils;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.player.item.MediaItem;
import hr.cs.aviion.ui.common.PinDialogFragment;
import hr.cs.aviion.ui.common.VideoStoreTab;

import java.util.ArrayList;
import java.util.Iterator;

public class VideoStoreGridFragment extends TvGridFragment<VideoStoreItem> implements ScrollLockable {

    /**
     * Page 1 arrives through the arguments, so the first request from the scroll listener asks for
     * page 2.
     */
    private int pageNumber = 1;
    /**
     * Set in onCreate and cleared by PagingListener when the total is reached or a page fails or
     * comes back empty.
     */
    private boolean hasMoreItems;
    /**
     * True while a page request is in flight, so scroll events during the request do not start a
     * second one.
     */
    private boolean loadingMore;
    private VideoStoreTab tab;

    private VideoStoreAdapter adapter;

    private void showEmptyMessage() {
        String message;
        switch (tab.getType()) {
            case WATCH_LATER:
                // Anonymous customers get a different watch-later message from signed-in ones; tab
                // types without their own key use the generic message.
                message = Customer.getInstance().getAnonymous() ? "anonymous.watch_later" : "videostore.warning.no_videos.watch_later";
                break;
            case FAVORITES:
                message = "videostore.warning.no_videos.favorites";
                break;
            case RECENTLY_WATCHED:
                message = "videostore.warning.no_videos.recently_watched";
                break;
            case EDITORS_CHOICE:
                message = "videostore.warning.no_videos.editors_choice";
                break;
            default:
                message = "videostore.warning.no_videos.message";
                break;
        }

        updateEmptyState("videostore.warning.no_videos.title", message);
    }

    @Override
    public void onResume() {
        host.setTitle(tab.getTitle());
        host.updateMenuData(tab);

        // Only watch later, favorites and recently watched are fetched again. The check runs
        // before super.onResume(), so it sees the inherited resumed flag as it stood before the
        // parent's resume handling.
        if (!resumed) {
            switch (tab.getType()) {
                case WATCH_LATER:
                    host.getApi().getWatchLater().execute(new ResultRefreshListener());
                    break;

                case FAVORITES:
                    host.getApi().getFavorites().execute(new ResultRefreshListener());
                    break;

                case RECENTLY_WATCHED:
                    host.getApi().fetchRecentlyWatchedAssets().execute(new ResultRefreshListener());
                    break;
            }
        }

        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tab = getArguments().getParcelable("tab_key");
            int totalNumberOfItems = getArguments().getInt("total_number_of_items");
            // Paging is enabled only for ALL and CATALOGUE tabs, since the scroll listener always
            // requests catalogue pages, and it stays off when items is null. Example: a total of
            // 120 with 40 items loaded gives true; a total of 40 gives false.
            if (items != null) {
                hasMoreItems = (tab.getType() == VideoStoreTab.VideoStoreTabType.ALL || tab.getType() == VideoStoreTab.VideoStoreTabType.CATALOGUE) && totalNumberOfItems > items.size();
            }
        }
    }

    @Override
    protected void onItemFocused(final int position) {
        // Waits 500 ms and acts only if the same position still has focus, so moving quickly
        // across items loads the background only for the one where focus settles.
        binding.recyclerView.postDelayed(() -> {
            if (position == binding.recyclerView.getFocusedChildPosition()) {
                if (position >= 0) {
                    VideoStoreItem item = items.get(position);
                    // Rating-restricted items and disabled animations both leave the background
                    // empty instead of showing the landscape poster.
                    if (PlaybackRules.isRatingRestrictedByName(item.getContentRating())) {
                        loadBackground(null);
                    } else {
                        loadBackground(WcagHelper.isAnimationsDisabled() ? null : item.getPosterLandscape());
                    }
                } else {
                    loadBackground(null);
                    // A negative position clears the background and drops all pending callbacks on
                    // the list's handler.
                    if (binding.recyclerView.getHandler() != null) {
                        binding.recyclerView.getHandler().removeCallbacksAndMessages(null);
                    }
                }
            }
        }, 500);
    }

    /**
     * items may be null, as the activity's error paths pass it; numberOfItems is the total
     * reported by the service, not the length of items.
     */
    public static VideoStoreGridFragment newInstance(ArrayList<VideoStoreItem> items, int numberOfItems, VideoStoreTab tab) {
        VideoStoreGridFragment fragment = new VideoStoreGridFragment();

        Bundle args = new Bundle();
        args.putParcelableArrayList("grid_items_key", items);
        args.putInt("total_number_of_items", numberOfItems);
        args.putParcelable("tab_key", tab);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (items != null) {
            HomeLayoutUtils.arrangeByWeight(items, layoutManager.getSpanCount());
        }
        adapter = new VideoStoreAdapter(items);
        binding.recyclerView.setAdapter(adapter);

        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // load the next page when close to the end of the list
                if (layoutManager.getItemCount() - layoutManager.findLastVisibleItemPosition() <= 4 && !loadingMore && hasMoreItems) {
                    loadingMore = true;
                    pageNumber += 1;
                    host.getApi().getCatalogue(tab.getKey(), pageNumber).execute(new PagingListener());
                }
            }
        });

        ItemClickHelper clickHelper = ItemClickHelper.of(binding.recyclerView);

        // A click always opens details after the rating check, passing the poster and title views
        // along.
        clickHelper.setOnItemClickListener((recyclerView, position1, v) -> {
            host.showProgress();
            VideoStoreItem videoStoreItem = items.get(position1);
            PlaybackRules.playWithRatingCheckAndViews(videoStoreItem.getContentRating(), videoStoreItem, PinDialogFragment.PinAction.DETAILS, host, v.findViewById(hr.hajduk.tv.R.id.generic_item_poster), v.findViewById(hr.hajduk.tv.R.id.generic_item_title));
        });

        clickHelper.setOnItemKeyListener((recyclerView, position, v, event) -> {
            // Only key-up is handled, so holding a key does not repeat the action.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        host.showProgress();
                        openItem(items.get(position), v);
                        break;
                    case KeyEvent.KEYCODE_BUTTON_Y:
                    case KeyEvent.KEYCODE_MENU:
                        // The Y and menu keys open a full-screen, transparent menu with a play
                        // button only when DeviceUtils.isFireTv reports true; otherwise they do
                        // nothing here.
                        if(DeviceUtils.isFireTv((Context) host)) {
                            View menuDialogView = inflater.inflate(hr.hajduk.tv.R.layout.menu_dialog, null);
                            Dialog dialog = new Dialog(host, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
                            dialog.setContentView(menuDialogView);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                            Button playButton = dialog.findViewById(hr.hajduk.tv.R.id.play_menu_button);
                            TextView menuOption = dialog.findViewById(hr.hajduk.tv.R.id.menu_options);

                            dialog.create();

                            playButton.setText(TranslationRegistry.translate("vod.buttons.play"));
                            menuOption.setText(TranslationRegistry.translate("player.more_options"));

                            playButton.setOnClickListener(v1 -> {
                                host.showProgress();
                                dialog.dismiss();
                                openItem(items.get(position), v1);
                            });

                            dialog.show();
                        }
                        break;
                }
            }
        });

        // Runs after the adapter is set and chooses the empty-state text from the tab type.
        showEmptyMessage();

        return view;
    }

    private void openItem(VideoStoreItem item, View view) {
        // Series and episodes open details even from a play key, and every other type is played
        // directly; both go through the rating check.
        if (item.getType().equals(VideoStoreItem.Type.SERIES) || item.getType().equals(VideoStoreItem.Type.EPISODE)) {
            PlaybackRules.playWithRatingCheckAndViews(item.getContentRating(), item, PinDialogFragment.PinAction.DETAILS, host, view.findViewById(hr.hajduk.tv.R.id.generic_item_poster), view.findViewById(hr.hajduk.tv.R.id.generic_item_title));
        } else {
            PlaybackRules.playWithRatingCheckAndViews(item.getContentRating(), item, PinDialogFragment.PinAction.PLAY, host, view.findViewById(hr.hajduk.tv.R.id.generic_item_poster), view.findViewById(hr.hajduk.tv.R.id.generic_item_title));
        }
        host.hideProgress();
    }

    @Override
    protected boolean isSameItem(VideoStoreItem item, MediaItem mediaItem) {
        // Items match when the item's reference id equals the media item's key. On a match, the
        // item's watched, bookmark and watch-later values are copied from the media item's locked
        // flag, duration and enabled flag.
        if (item != null && mediaItem != null && item.getReferenceID().equals(mediaItem.getKey())) {
            item.setWatched(mediaItem.isLocked());
            item.setBookmark(mediaItem.getDuration());
            item.setWatchLater(mediaItem.isEnabled());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Merges a fresh list into the shown one and keeps the current order: kept items stay where
     * they are, missing ones are removed, and new ones are appended.
     */
    private class ResultRefreshListener extends ServiceListenerAdapter<VideoStoreItemsResult> {
        @Override
        public void onSuccess(VideoStoreItemsResult result) {
            ArrayList<VideoStoreItem> storeItems = result.getVideoStoreItems();
            int position = 0;

            for (Iterator<VideoStoreItem> it = items.iterator(); it.hasNext(); ) {
                VideoStoreItem item = it.next();
                // Matched items are removed from the fresh list, so only new ones remain for the
                // append loop. position advances only for kept items, because a removal shifts the
                // following items down. Example: with shown [A, B, C] and fresh [C, D, A], A stays
                // at 0, B is removed at 1, C moves to 1, and D is appended at 2.
                if (storeItems.contains(item)) {
                    storeItems.remove(item);
                    position++;
                } else {
                    it.remove();
                    adapter.notifyItemRemoved(position);
                    adapter.notifyItemRangeChanged(position, items.size() - position);
                }
            }

            for (VideoStoreItem item : storeItems) {
                items.add(item);
                adapter.notifyItemInserted(items.size() - 1);
            }

            showEmptyMessage();
        }
    }

    private class PagingListener extends ServiceListenerAdapter<VideoStoreItemsResult> {
        @Override
        public void onError(CloudServiceException e) {
            // A failed page stops paging for good, so further scrolling does not retry.
            loadingMore = false;
            hasMoreItems = false;
        }

        @Override
        public void onSuccess(VideoStoreItemsResult result) {
            // An empty page is handled as a failure and stops paging.
            if (!result.getVideoStoreItems().isEmpty()) {
                int size = items.size();
                items.addAll(result.getVideoStoreItems());
                adapter.notifyItemRangeInserted(size, result.getVideoStoreItems().size());

                // The layout is rearranged over the whole list after the append.
                HomeLayoutUtils.arrangeByWeight(items, layoutManager.getSpanCount(), adapter);

                // Paging ends once the loaded count equals the service's total, for example 100
                // items after pages of 40, 40 and 20.
                if (items.size() == result.getNumberOfAssets()) {
                    hasMoreItems = false;
                }
                loadingMore = false;
            } else {
                onError(null);
            }
        }
    }
}
