/*
 * Shows watch-later video store items in a grid and keeps them in step with the server whenever
 * the screen returns. newInstance packs the list into the fragment arguments, and onCreateView
 * builds the adapter over the shared items list. Every onResume after the first refetches the list
 * and edits items in place, sending the adapter one notification per change. A click opens details
 * behind a rating check, play keys start playback, and on Fire TV the menu keys open a play
 * dialog. isSameItem matches grid items to media items by reference ID.
 */
package hr.cs.aviion.tv.watchlater;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ItemClickHelper;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.model.VideoStoreItemsResult;
import hr.cs.aviion.download.adapter.VideoStoreAdapter;
import hr.cs.aviion.e.stb.DeviceUtils;
import hr.cs.aviion.livetv.TvGridFragment;
import hr.cs.aviion.playback.GenericItemConverter;
import hr.cs.aviion.playback.HomeLayoutUtils;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.player.item.MediaItem;
import hr.cs.aviion.recording.ContentEntry;
import hr.cs.aviion.ui.common.PinDialogFragment;
import hr.hajduk.tv.R;

import java.util.ArrayList;
import java.util.Iterator;

public class WatchLaterFragment extends TvGridFragment<VideoStoreItem> {

    /**
     * The first onResume call only clears this flag and fetches nothing, because the
     * items already arrived through the fragment arguments.
     */
    private boolean firstLoad = true;
    /**
     * Wraps the same items list the fragment edits, so every change to items must be followed by
     * the matching notify call or the grid will show stale rows.
     */
    private VideoStoreAdapter gridAdapter;

    @Override
    public void onResume() {
        super.onResume();
        if(!firstLoad) {
            // Nothing is changed when the call fails, so the grid keeps the items it already had.
            host.getApi().getWatchLater().execute(new ServiceListener<VideoStoreItemsResult>() {
                @Override
                public void onSuccess(VideoStoreItemsResult result) {
                    // Diff in one pass. Every current item still on the server is removed from
                    // list, so at the end list holds only the new items. Items no longer on the
                    // server are removed from items. r counts kept items, which equals the adapter
                    // position of the item being checked.
                    ArrayList<VideoStoreItem> list = result.getVideoStoreItems();
                    Iterator<VideoStoreItem> iterator = items.iterator();
                    int r = 0;
                    while (iterator.hasNext()) {
                        VideoStoreItem item = iterator.next();
                        // Both contains and remove rely on VideoStoreItem equality.
                        if (list.contains(item)) {
                            list.remove(item);
                            r++;
                        } else {
                            // The item is removed before the notify calls, so items.size() already
                            // counts the removal. Example: items A, B, C and server A, C, D: A is
                            // kept (r=1), B is removed at position 1 with range (1, 1), C is kept
                            // (r=2), then D is appended at index 2.
                            iterator.remove();
                            gridAdapter.notifyItemRemoved(r);
                            gridAdapter.notifyItemRangeChanged(r, items.size() - r);
                        }
                    }
                    for (VideoStoreItem item : list) {
                        items.add(item);
                        // After the add, the new item sits at the last index.
                        gridAdapter.notifyItemInserted(items.size() - 1);
                    }

                    // Uses the same anonymous-versus-customer subtitle choice as the empty state
                    // in onCreateView, so emptying or refilling the grid on resume shows the same
                    // text.
                    updateEmptyState("videostore.warning.no_videos.title", Customer.getInstance().getAnonymous() ? "anonymous.watch_later" : "videostore.warning.no_videos.watch_later");
                }

                @Override
                public void onError(CloudServiceException exception) {
                    //no-op
                }
            });
        }
        // Cleared after the check, so the second and every later resume refresh the list.
        firstLoad = false;
    }

    public static WatchLaterFragment newInstance(ArrayList<VideoStoreItem> items){
        WatchLaterFragment fragment = new WatchLaterFragment();
        Bundle args = new Bundle(1);
        args.putParcelableArrayList("grid_items_key", items);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Runs on the items list with the grid's span count before the adapter is created, so the
        // adapter sees the arranged order.
        HomeLayoutUtils.arrangeByWeight(items, layoutManager.getSpanCount());
        gridAdapter = new VideoStoreAdapter(items);
        binding.recyclerView.setAdapter(gridAdapter);

        // Sets the empty state only at creation. Later changes go through updateEmptyState in
        // onResume.
        if (items == null || items.size() == 0) {
            binding.contentLayout.setVisibility(View.VISIBLE);
            binding.titleText.setText(TranslationRegistry.translate("videostore.warning.no_videos.title"));
            binding.subtitleText.setText(TranslationRegistry.translate(Customer.getInstance().getAnonymous() ? "anonymous.watch_later" : "videostore.warning.no_videos.watch_later"));
        }

        ItemClickHelper clickHelper = ItemClickHelper.of(binding.recyclerView);
        clickHelper.setOnItemClickListener((parent, position, itemView) -> {
            // Position indexes items directly, so items and the adapter must stay in step.
            VideoStoreItem videoStoreItem = items.get(position);

            ContentEntry item = new ContentEntry(videoStoreItem);
            item.setExtraInfo(TranslationRegistry.translate("videostore.tab.watch_later"));
            // Passes the whole grid as generic items together with the clicked entry, and uses the
            // DETAILS pin action, whereas playItem uses PLAY.
            item.setItems(GenericItemConverter.toGenericItems(items));

            PlaybackRules.playWithRatingCheckAndViews(
                    videoStoreItem.getContentRating(),
                    item, PinDialogFragment.PinAction.DETAILS,
                    host,
                    itemView.findViewById(R.id.generic_item_poster),
                    itemView.findViewById(R.id.generic_item_title));
        });
        // remote keys: play keys start playback, menu keys open the play menu dialog
        clickHelper.setOnItemKeyListener((parent, position, itemView, event) -> {
            // Only key-up is handled, so one press acts once and not on both down and up. Other
            // key codes fall through unhandled.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        // Progress is shown here and hidden in playItem once the playback call
                        // returns.
                        host.showProgress();
                        VideoStoreItem videoStoreItem = items.get(position);
                        playItem(videoStoreItem, itemView);
                        break;
                    case KeyEvent.KEYCODE_MENU:
                    case KeyEvent.KEYCODE_BUTTON_Y:
                        // On other devices the menu keys do nothing here.
                        if (DeviceUtils.isFireTv(host)) {
                            View layout = inflater
                                    .inflate(R.layout.menu_dialog, null);
                            final Dialog dialog = new Dialog(host,
                                    android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
                            dialog.setContentView(layout);
                            dialog.getWindow().setBackgroundDrawable(
                                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            Button playMenuButton = dialog.findViewById(R.id.play_menu_button);
                            TextView menuOptions = dialog.findViewById(R.id.menu_options);

                            dialog.create();
                            playMenuButton.setText(TranslationRegistry.translate("vod.buttons.play"));
                            menuOptions.setText(TranslationRegistry.translate("player.more_options"));

                            playMenuButton.setOnClickListener(clickedView -> {
                                host.showProgress();
                                dialog.dismiss();
                                // The item is read again by position when the button is pressed,
                                // not when the dialog opens.
                                VideoStoreItem itemToPlay = items.get(position);
                                playItem(itemToPlay, clickedView);
                            });
                            dialog.show();
                        }
                        break;
                }
            }
        });
        return view;
    }

    /**
     * Starts playback through the rating check with the PLAY pin action. The poster and title are
     * looked up inside the given view.
     */
    private void playItem(VideoStoreItem videoStoreItem, View view) {
        PlaybackRules.playWithRatingCheckAndViews(
                videoStoreItem.getContentRating(),
                videoStoreItem, PinDialogFragment.PinAction.PLAY,
                host,
                view.findViewById(R.id.generic_item_poster),
                view.findViewById(R.id.generic_item_title));
        // Runs as soon as playWithRatingCheckAndViews returns, whatever that call did.
        host.hideProgress();
    }

    @Override
    protected boolean isSameItem(VideoStoreItem item, MediaItem mediaItem) {
        // On a match, the item's watched flag is set from the media item's isLocked value before
        // returning true.
        if (item.getReferenceID().equals(mediaItem.getKey())) {
            item.setWatched(mediaItem.isLocked());
            return true;
        }
        return false;
    }

}
