/*
 * Shows a grid of recently watched items and opens each one through PlaybackRules with a
 * parental-rating check. The fragment gets its item list from its arguments. onCreateView sets up
 * a poster adapter and click and key listeners over the shared items list. When focus moves, the
 * screen background changes after a short settle delay. A click always goes to the details view,
 * while play keys and the Fire TV menu dialog go through openItem, which shows details for series
 * and episodes and starts playback for anything else. isSameItem lets the grid base class match a
 * media item to a grid entry by key.
 */
package hr.cs.aviion.tv.recentlywatched;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ItemClickHelper;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.e.stb.DeviceUtils;
import hr.cs.aviion.download.adapter.GenericItemPosterAdapter;
import hr.cs.aviion.livetv.TvGridFragment;
import hr.cs.aviion.playback.HomeLayoutUtils;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.PosterSelector;
import hr.cs.aviion.player.item.MediaItem;
import hr.cs.aviion.recording.ContentEntry;
import hr.cs.aviion.ui.common.PinDialogFragment;
import hr.hajduk.tv.R;

import java.util.ArrayList;

public class RecentlyWatchedFragment extends TvGridFragment<GenericItem> {


    /**
     * Packs the list into a one-slot argument bundle under "grid_items_key", the same key
     * TvRecommendationsActivity reads from its launching intent.
     */
    public static RecentlyWatchedFragment newInstance(ArrayList<GenericItem> banners) {
        RecentlyWatchedFragment fragment = new RecentlyWatchedFragment();
        Bundle args = new Bundle(1);

        args.putParcelableArrayList("grid_items_key", banners);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the empty-state title and message from these translation keys each time the
        // fragment starts, so they are set again after every return to this screen.
        updateEmptyState("home.warnings.no_recently_watched.title", "home.warnings.no_recently_watched.message");
    }

    @Override
    protected void onItemFocused(final int pos) {

        int delay = 500;
        // The background is chosen only after a 500 ms delay, and only if the same position is
        // still focused then. For example, moving focus 3 → 4 → 5 within half a second queues
        // three callbacks, but only the one for 5 still matches the focused position, so only item
        // 5 loads a background.
        binding.recyclerView.postDelayed(() -> {
            if (pos == binding.recyclerView.getFocusedChildPosition()) {
                if (pos >= 0) {
                    // items is indexed directly, so pos must still be below items.size() when the
                    // delayed callback runs.
                    GenericItem ent = items.get(pos);
                    // no background image for restricted content
                    if (PlaybackRules.isRatingRestrictedByName(ent.getContentRating())) {
                        loadBackground(null);
                    } else {
                        // With animations disabled, the background is cleared instead of showing
                        // the poster PosterSelector picks for the item.
                        loadBackground((WcagHelper.isAnimationsDisabled()) ? null : PosterSelector.pickPosterUrl(ent));
                    }
                } else {
                    // A negative focused position clears the background and drops every pending
                    // callback and message on the list's handler, including other queued focus
                    // callbacks. getHandler returns null while the view is not attached to a
                    // window, hence the check.
                    loadBackground(null);
                    if (binding.recyclerView.getHandler() != null) {
                        binding.recyclerView.getHandler().removeCallbacksAndMessages(null);
                    }
                }
            }
        }, delay);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Menu expansion comes from HomeLayoutUtils.fitsWithin, given the current focused
        // position, the items and the span count, and is set before arrangeByWeight runs on the
        // list.
        host.setMenuExpanded(HomeLayoutUtils.fitsWithin(binding.recyclerView.getFocusedChildPosition(), items, layoutManager.getSpanCount()));

        // Runs on the shared items list before the adapter is built, so the adapter and the
        // listeners below, which index items by adapter position, all work on the list as this
        // call left it.
        HomeLayoutUtils.arrangeByWeight(items, layoutManager.getSpanCount());
        GenericItemPosterAdapter adapter = new GenericItemPosterAdapter(items);
        binding.recyclerView.setAdapter(adapter);

        ItemClickHelper itemClick = ItemClickHelper.of(binding.recyclerView);
        // A click always opens details: the ContentEntry carries the item, the recommendations
        // breadcrumb and the whole list, and the cell's poster and title views are passed on to
        // PlaybackRules.
        itemClick.setOnItemClickListener((parent, position, v) -> {
            final GenericItem item = items.get(position);
            ContentEntry entry = new ContentEntry(item, TranslationRegistry.translate("livetv.breadcrumb.recommendations"), items);

            PlaybackRules.playWithRatingCheckAndViews(item.getContentRating(), entry, PinDialogFragment.PinAction.DETAILS, host,
                    v.findViewById(R.id.generic_item_poster),
                    v.findViewById(R.id.generic_item_title));
        });

        itemClick.setOnItemKeyListener((parent, position, v, event) -> {
            // Only key-up events act, so one press triggers once; any key other than the four
            // listed below is ignored.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                switch (event.getKeyCode()) {
                    // Both play keys show progress first; openItem then chooses between details
                    // and direct playback.
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        host.showProgress();
                        openItem(items.get(position), v);
                        break;
                    case KeyEvent.KEYCODE_MENU:
                    case KeyEvent.KEYCODE_BUTTON_Y:
                        // The menu dialog is built only on Fire TV devices; on other devices the
                        // menu and Y keys do nothing here.
                        if (DeviceUtils.isFireTv(host)) {
                            View menuView = inflater.inflate(R.layout.menu_dialog, null);
                            final Dialog dialog = new Dialog(host, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
                            dialog.setContentView(menuView);
                            Window window = dialog.getWindow();
                            // A transparent window background lets the grid show through the
                            // full-screen dialog instead of an opaque theme fill.
                            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            Button btPlay = dialog.findViewById(R.id.play_menu_button);
                            TextView tvMenuOpt = dialog.findViewById(R.id.menu_options);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                dialog.create();
                            }
                            btPlay.setText(TranslationRegistry.translate("vod.buttons.play"));
                            tvMenuOpt.setText(TranslationRegistry.translate("player.more_options"));
                            // The play button dismisses the dialog and then opens the item at the
                            // position captured when the key was pressed, passing the button as
                            // the view.
                            btPlay.setOnClickListener(clickedView -> {
                                host.showProgress();
                                dialog.dismiss();
                                openItem(items.get(position), clickedView);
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
     * Opens show page or start playback directly
     *
     * @param item generic item
     */
    private void openItem(GenericItem item, final View view) {
        // Series and episodes open details with a ContentEntry built the same way as on the click
        // path; any other item goes straight to playback with the PLAY pin action and the item
        // itself.
        if (item.isSeries() || item.isEpisode()) {
            ContentEntry entry = new ContentEntry(item, TranslationRegistry.translate("livetv.breadcrumb.recommendations"), items);
            PlaybackRules.playWithRatingCheckAndViews(item.getContentRating(), entry, PinDialogFragment.PinAction.DETAILS, host,
                    view.findViewById(R.id.generic_item_poster),
                    view.findViewById(R.id.generic_item_title));
        } else {
            PlaybackRules.playWithRatingCheckAndViews(item.getContentRating(), item, PinDialogFragment.PinAction.PLAY, host,
                    view.findViewById(R.id.generic_item_poster),
                    view.findViewById(R.id.generic_item_title));
            // Hides the progress indicator that the key handlers showed before calling openItem,
            // right after playback has been requested.
            host.hideProgress();
        }
    }



    @Override
    protected boolean isSameItem(final GenericItem item, final MediaItem mediaItem) {
        // Matches the item's reference id against the media item's key; equals is called on the
        // reference id, so it must not be null. On a match, the item's watched flag is overwritten
        // with the media item's isLocked value before returning true.
        if (item.getReferenceId().equals(mediaItem.getKey())) {
            item.setWatched(mediaItem.isLocked());
            return true;
        }
        return false;
    }

}
