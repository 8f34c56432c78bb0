/*
 * Shows a grid of recommended items whose list comes in the fragment arguments, and opens each one
 * through PlaybackRules with a parental-rating check. onCreateView sets up a poster adapter and
 * click and key listeners over the shared items list. When focus moves, the screen background
 * changes after a settle delay. A click opens details with a breadcrumb chosen by the hosting
 * activity, while play keys and the Fire TV menu dialog go through openItem, which shows details
 * for series and episodes and plays anything else directly. isSameItem lets the grid base class
 * match a media item to a grid entry by key.
 */
package hr.cs.aviion.tv.recommendations;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import hr.cs.aviion.tv.editorschoice.TvEditorsChoiceActivity;
import hr.cs.aviion.ui.common.PinDialogFragment;
import hr.hajduk.tv.R;

import java.util.ArrayList;

public class RecommendationsFragment extends TvGridFragment<GenericItem> {


    /**
     * Packs the list into a one-slot argument bundle under "grid_items_key", the key
     * TvRecommendationsActivity also reads from its intent.
     */
    public static RecommendationsFragment newInstance(ArrayList<GenericItem> banners) {
        RecommendationsFragment fragment = new RecommendationsFragment();
        Bundle args = new Bundle(1);

        args.putParcelableArrayList("grid_items_key", banners);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onItemFocused(final int pos) {

        int delay = 500;
        // The background is chosen only after 500 ms, and only if the same position is still
        // focused then. For example, moving focus 0 → 1 → 2 quickly queues three callbacks, but
        // only the one for 2 acts.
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
                        // the poster PosterSelector picks.
                        loadBackground((WcagHelper.isAnimationsDisabled()) ? null : PosterSelector.pickPosterUrl(ent));
                    }
                } else {
                    // A negative focused position clears the background and drops every pending
                    // callback and message on the list's handler, queued focus callbacks included.
                    // getHandler is null while the view is detached from a window.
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

        // Runs on the shared items list before the adapter is built, so the adapter and the
        // listeners, which index items by adapter position, work on the list as this call left it.
        HomeLayoutUtils.arrangeByWeight(items, layoutManager.getSpanCount());
        GenericItemPosterAdapter adapter = new GenericItemPosterAdapter(items);
        binding.recyclerView.setAdapter(adapter);

        ItemClickHelper itemClick = ItemClickHelper.of(binding.recyclerView);
        itemClick.setOnItemClickListener((parent, position, v) -> {
            final GenericItem item = items.get(position);
            String breadCrumb;
            // The breadcrumb follows the hosting activity: the editors' choice label, the
            // recommendations label for TvRecommendationsActivity, and the similar-items label for
            // any other host.
            if (getActivity() instanceof TvEditorsChoiceActivity) {
                breadCrumb = TranslationRegistry.translate("videostore.tab.editors_choice");
            } else if (getActivity() instanceof TvRecommendationsActivity) {
                breadCrumb = TranslationRegistry.translate("livetv.breadcrumb.recommendations");
            } else {
                breadCrumb = TranslationRegistry.translate("epg.similar_items");
            }
            // The ContentEntry carries the whole list along with the clicked item; the cell's
            // poster and title views are passed on to PlaybackRules.
            ContentEntry entry = new ContentEntry(item, breadCrumb, items);
            PlaybackRules.playWithRatingCheckAndViews(item.getContentRating(), entry, PinDialogFragment.PinAction.DETAILS, host,
                    v.findViewById(R.id.generic_item_poster),
                    v.findViewById(R.id.generic_item_title));
        });

        itemClick.setOnItemKeyListener((parent, position, v, event) -> {
            // Only key-up events act; any key other than the four listed below is ignored.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        host.showProgress();
                        openItem(items.get(position), v);
                        break;
                    case KeyEvent.KEYCODE_MENU:
                    case KeyEvent.KEYCODE_BUTTON_Y:
                        // The menu dialog is built only on Fire TV devices; elsewhere the menu and
                        // Y keys do nothing here.
                        if (DeviceUtils.isFireTv(host)) {
                            View v1 = inflater.inflate(R.layout.menu_dialog, null);
                            final Dialog dialog = new Dialog(host, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
                            dialog.setContentView(v1);
                            Window window = dialog.getWindow();
                            // A transparent window background lets the grid show through the
                            // full-screen dialog.
                            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            Button btPlay = dialog.findViewById(R.id.play_menu_button);
                            TextView tvMenuOpt = dialog.findViewById(R.id.menu_options);
                            dialog.create();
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
        // The details branch always uses the recommendations breadcrumb, whichever activity hosts
        // the fragment, while the click path picks it by host; non-series items go straight to
        // playback with the PLAY pin action.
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
        // Matches the item's reference id against the media item's key, so the reference id must
        // not be null. On a match, the item's watched flag is overwritten with the media item's
        // isLocked value.
        if (item.getReferenceId().equals(mediaItem.getKey())) {
            item.setWatched(mediaItem.isLocked());
            return true;
        }
        return false;
    }

}
