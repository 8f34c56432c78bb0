/*
 * Drives the binge strip shown over the player: it picks one list adapter for the items the player
 * fragment holds, keeps the index of the item to play, highlights and scrolls to it, and starts
 * playback of the chosen item. The PlayerControlsFragment constructor builds a horizontal episode
 * list from video store or generic items, while the PlayerControlsFragment2 constructor builds the
 * TV thumbnail strip, which can also show EPG emissions. Both copy the item lists from
 * BingeManager onto the player fragment before choosing an adapter from them. Playback goes
 * through selectItem or playCurrentItem, which fetch an emission or an asset, possibly asking
 * first whether to resume. Starting the last item of a video store list fires SeasonLoadCallback,
 * which appends through the package-visible adapter field and calls highlightItem.
 */
package hr.cs.aviion.ui.newplayer.presenter;

import android.os.Handler;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListenerAdapter;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.DateHelper;
import hr.cs.aviion.core.helper.ItemClickHelper;
import hr.cs.aviion.core.model.Asset;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.model.generic.AssetType;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.download.adapter.EpgAdapter;
import hr.cs.aviion.decoration.GridSpacingDecoration;
import hr.cs.aviion.decoration.ItemSpacingDecoration;
import hr.cs.aviion.e.stb.DeviceUtils;
import hr.cs.aviion.playback.BingeManager;
import hr.cs.aviion.playback.PlaybackGuard;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.player.item.MediaItem;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.cs.aviion.ui.common.PinDialogFragment;
import hr.cs.aviion.ui.newplayer.PlayerActivity;
import hr.cs.aviion.ui.newplayer.PlayerBaseFragment;
import hr.cs.aviion.ui.newplayer.PlayerControlsFragment;
import hr.cs.aviion.ui.newplayer.PlayerControlsFragment2;
import hr.cs.aviion.ui.newplayer.adapters.BingeGenericAdapter;
import hr.cs.aviion.ui.newplayer.adapters.BingeItemAdapter;
import hr.cs.aviion.ui.newplayer.adapters.BingeVideoAdapter;
import hr.cs.aviion.ui.newplayer.adapters.BingeVideoStoreAdapter;
import hr.cs.aviion.ui.newplayer.adapters.EpgAdapter2;
import hr.cs.aviion.channelaction.PlaybackLauncher;
import hr.hajduk.tv.R;

import app.databinding.PlayerControlsBinding4;
import app.databinding.TvPlayerBinding;

import java.util.ArrayList;
import java.util.Locale;

public class PlayerListPresenter {

    /**
     * Package-visible so SeasonLoadCallback can issue its fallback season fetch through
     * activity.getApi().
     */
    final PlayerActivity activity;
    /**
     * Parent fragment that owns the video store, generic and emission lists; when it is null
     * neither setup runs and recyclerView stays unset.
     */
    private final PlayerBaseFragment playerFragment;
    /**
     * One reused instance, so removeCallbacks in the focus listener cancels a pending details
     * request before a new one is posted; only the last focus held for 500 ms opens details.
     */
    private final DetailsRunnable detailsRunnable = new DetailsRunnable();

    /**
     * Whichever concrete adapter a setup chose, or null when no list had items; package-visible so
     * the paging callbacks can append to it. Most methods branch on its runtime type.
     */
    SelectableListAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Only one of the two bindings is set, depending on the constructor: setupGrid uses
     * listBinding, while setupAdapter and showTitle use detailBinding.
     */
    private PlayerControlsBinding4 listBinding;
    private TvPlayerBinding detailBinding;

    private PopupMenu popupMenu;
    private RecyclerView.SmoothScroller smoothScroller;
    /**
     * Index of the item to highlight and play. After setup it normally points one past the playing
     * item, so the strip offers the next one; a value equal to the list size means there is
     * nothing left to play.
     */
    private int selectedIndex = 0;

    /**
     * Builds the horizontal episode list on the controls layout.
     */
    public PlayerListPresenter(PlayerControlsFragment fragment, PlayerControlsBinding4 listBinding) {
        activity = (PlayerActivity) fragment.getActivity();
        this.playerFragment = (PlayerBaseFragment) fragment.getParentFragment();
        this.listBinding = listBinding;

        if (playerFragment != null) {
            setupGrid(playerFragment.getPlayerItem());
        }
    }

    /**
     * Sets selectedIndex to one past the position of the playing item's key, so a key at index 2
     * gives 3. The generic list is checked after the video store list, so a match there wins; with
     * no match the index is left as it was.
     */
    private void updateSelectedIndex() {
        if (playerFragment != null && playerFragment.getVideoStoreItems() != null && !playerFragment.getVideoStoreItems().isEmpty()) {
            for (VideoStoreItem item : playerFragment.getVideoStoreItems()) {
                if (playerFragment.getPlayerItem() != null && item.getReferenceID().equals(playerFragment.getPlayerItem().getKey())) {
                    selectedIndex = indexOfReference(playerFragment.getVideoStoreItems(), item.getReferenceID()) + 1;
                }
            }
        }

        if (playerFragment != null && playerFragment.getGenericItems() != null && !playerFragment.getGenericItems().isEmpty()) {
            for (GenericItem item : playerFragment.getGenericItems()) {
                if (playerFragment.getPlayerItem() != null && item.getReferenceId().equals(playerFragment.getPlayerItem().getKey())) {
                    selectedIndex = indexOfReference(playerFragment.getGenericItems(), item.getReferenceId()) + 1;
                }
            }
        }
    }

    /**
     * Builds the TV thumbnail strip on the detail layout, which can hold generic items, video
     * store items or EPG emissions.
     */
    public PlayerListPresenter(PlayerControlsFragment2 fragment, TvPlayerBinding tvBinding) {
        activity = (PlayerActivity) fragment.getActivity();
        this.playerFragment = (PlayerBaseFragment) fragment.getParentFragment();
        this.detailBinding = tvBinding;

        if (playerFragment != null) {
            setupAdapter();
        }
    }

    private void setupAdapter() {
        detailBinding.buttonRow.setVisibility(View.VISIBLE);

        recyclerView = detailBinding.thumbnailGrid;

        // Spacing is added only once, so repeated adapter setups on the same view do not stack
        // gaps.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new ItemSpacingDecoration(0, 20));
        }

        // Turning off change animations keeps the full rebind in highlightItem from cross-fading
        // every card.
        if (recyclerView.getItemAnimator() != null) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        // The fragment's lists are replaced from BingeManager first, so the adapter chosen below
        // and the later index lookups work on the same data; generic items are reduced to the
        // playable ones.
        playerFragment.setVideoStoreItems(BingeManager.getInstance().getVideoStoreItems());
        playerFragment.setGenericItems(filterVisibleItems(BingeManager.getInstance().getGenericItems()));
        playerFragment.setEmissions(BingeManager.getInstance().getEmissions());

        // A player item titled "historicEPG" clears all three lists, so no adapter is created and
        // highlightItem disables the strip.
        if (playerFragment.getPlayerItem() != null && playerFragment.getPlayerItem().getTitle() != null && playerFragment.getPlayerItem().getTitle().equals("historicEPG")) {
            playerFragment.setVideoStoreItems(new ArrayList<>());
            playerFragment.setGenericItems(new ArrayList<>());
            playerFragment.setEmissions(new ArrayList<>());
        }

        // Generic items take precedence over video store items, which take precedence over
        // emissions; only the first non-empty list gets an adapter.
        if (playerFragment.getGenericItems() != null && !playerFragment.getGenericItems().isEmpty()) {
            adapter = new BingeGenericAdapter(playerFragment.getGenericItems());
            recyclerView.setAdapter(adapter);

            // Clicking the playing item, or clicking while offline, does nothing; otherwise
            // playback is paused before the new item is selected and played.
            ItemClickHelper.of(recyclerView).setOnItemClickListener((rv, position, v) -> {
                if (isItemDifferent(position)) {
                    playerFragment.onPausePressed();
                    selectItem(position, true);
                }
            });
        } else if (playerFragment.getVideoStoreItems() != null && !playerFragment.getVideoStoreItems().isEmpty()) {
            adapter = new BingeVideoAdapter(playerFragment.getVideoStoreItems());
            recyclerView.setAdapter(adapter);

            ItemClickHelper.of(recyclerView).setOnItemClickListener((rv, position, v) -> {
                if (isItemDifferent(position)) {
                    playerFragment.onPausePressed();
                    selectItem(position, true);
                }
            });
        } else if (playerFragment.getEmissions() != null && !playerFragment.getEmissions().isEmpty()) {
            // The EPG adapter starts empty and is filled by updateEmissions below, which also
            // scrolls to the current emission.
            adapter = new EpgAdapter2(activity, new ArrayList<>(), activity.getApi());
            recyclerView.setAdapter(adapter);

            ItemClickHelper itemClickHelper = ItemClickHelper.of(recyclerView);
            itemClickHelper.setOnItemClickListener((rv, position, v) -> {
                // Only acts while the seek bar is hidden. The emission is read from the adapter
                // at click time, so it matches the clicked card.
                if (rv != null && position != -1 && playerFragment.getLiveFragment() != null && detailBinding.progressSeekBar.getVisibility() != View.VISIBLE) {
                    final Emission emission = ((EpgAdapter2) adapter).getItems().get(position);
                    // The rating check runs after 300 ms, and only if the live fragment still has
                    // its channel adapter by then.
                    rv.postDelayed(() -> {
                        if (playerFragment.getLiveFragment() != null && playerFragment.getLiveFragment().getChannelAdapter() != null) {
                            PlaybackRules.playWithRatingCheck(emission.getContentRating(), emission, PinDialogFragment.PinAction.DETAILS, activity);
                        }
                    }, 300);
                }

            });

            itemClickHelper.setOnItemFocusListener((rv, position, v, hasFocus) -> {

                // While the seek bar is shown, focusing a card opens its details after 500 ms;
                // moving focus again within that time cancels the earlier request.
                if (hasFocus && rv != null && playerFragment.getLiveFragment() != null && detailBinding.progressSeekBar.getVisibility() == View.VISIBLE) {
                    detailBinding.dualLayout.removeCallbacks(detailsRunnable);
                    detailBinding.dualLayout.postDelayed(detailsRunnable.setPosition(position), 500);
                }

                // Any focused card of a non-empty EPG list also shows its start date as the title.
                if (hasFocus && rv != null && rv.getAdapter() != null && rv.getAdapter() instanceof EpgAdapter2 && ((EpgAdapter2) rv.getAdapter()).getItems() != null && !((EpgAdapter2) rv.getAdapter()).getItems().isEmpty()) {
                    showTitle(DateHelper.formatLongDate(((EpgAdapter2) rv.getAdapter()).getItems().get(position).getTimeStart()));
                }
            });

            updateEmissions(playerFragment.getEmissions(), true, true);

            // Starts at the current emission; this is -1 when none is current, and highlightItem
            // then does not scroll.
            selectedIndex = playerFragment.getEmissions().indexOf(ChannelManager.getInstance().getCurrentEmission(playerFragment.getEmissions()));
        }

        // SNAP_TO_START (-1) lines the target item up with the left edge of the list instead of
        // scrolling only until it becomes visible.
        smoothScroller = new LinearSmoothScroller(activity) {

            @Override
            protected int getHorizontalSnapPreference() {
                return -1;
            }
        };

        // In the emission branch the other two lists are empty, so updateSelectedIndex keeps the
        // emission index computed above.
        updateSelectedIndex();
        highlightItem(selectedIndex);
    }

    public void refresh() {
        highlightItem(selectedIndex);
    }

    /**
     * Only the EPG strip is refreshed; refreshEpg is reached through the EpgAdapter type that
     * EpgAdapter2 is assigned to.
     */
    public void refreshAdapter() {
        if (recyclerView != null && recyclerView.getAdapter() instanceof EpgAdapter2) {
            final EpgAdapter adapter = (EpgAdapter2) recyclerView.getAdapter();
            if (adapter != null) {
                adapter.refreshEpg();
            }
        }
    }

    /**
     * Only advances the index; nothing is highlighted or played until refresh or playCurrentItem
     * is called.
     */
    public void moveNext() {
        selectedIndex = selectedIndex + 1;
    }

    /**
     * Writes "-1", the value highlightItem also gives as header title, at the selected index,
     * replacing the countdown written by updateBingeCounter.
     */
    public void resetSelection() {
        if (adapter != null) {
            adapter.onHeaderTitleAt("-1", selectedIndex);
        }
    }

    /**
     * A non-null mediaItem must have a non-null title, since the title is compared with "AOD" and
     * "vodTrailer".
     */
    private void setupGrid(MediaItem mediaItem) {
        recyclerView = listBinding.episodesList;

        // The decoration is added without checking for an existing one; setupGrid is called only
        // from the constructor.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new GridSpacingDecoration(activity.getResources().getDimensionPixelSize(R.dimen.grid_spacing)));

        // A zero change duration keeps the full rebind in highlightItem from animating.
        if (recyclerView.getItemAnimator() != null) {
            recyclerView.getItemAnimator().setChangeDuration(0);
        }

        // Video Store items
        if (mediaItem != null && !mediaItem.getTitle().equals("AOD") && !mediaItem.getTitle().equals("vodTrailer")) {
            // AOD and vodTrailer items keep whatever video store list the fragment already has.
            playerFragment.setVideoStoreItems(BingeManager.getInstance().getVideoStoreItems());
        }

        if (playerFragment.getVideoStoreItems() != null && !playerFragment.getVideoStoreItems().isEmpty()) {
            adapter = new BingeVideoStoreAdapter(this, playerFragment.getVideoStoreItems());
        }

        // Generic items
        if (mediaItem != null && !mediaItem.getTitle().equals("AOD")) {
            // AOD items keep the fragment's current generic list; all others take BingeManager's,
            // filtered.
            playerFragment.setGenericItems(filterVisibleItems(BingeManager.getInstance().getGenericItems()));
        }

        // When generic items exist, the BingeItemAdapter replaces any video store adapter created
        // above. The index is looked up in the same filtered list the adapter receives, so
        // positions agree: a key at index 4 selects 5, and a missing key gives -1 + 1 = 0.
        if (playerFragment.getGenericItems() != null && !playerFragment.getGenericItems().isEmpty()) {
            if (mediaItem != null) {
                selectedIndex = indexOfReference(filterVisibleItems(playerFragment.getGenericItems()), mediaItem.getKey()) + 1;
            }

            adapter = new BingeItemAdapter(this, filterVisibleItems(playerFragment.getGenericItems()));
        }

        listBinding.episodesList.setVisibility(View.VISIBLE);

        // With neither list filled, the adapter is null here, and highlightItem below disables the
        // list.
        recyclerView.setAdapter(adapter);

        // Unlike the TV strip, this click does not pause playback before switching.
        ItemClickHelper.of(recyclerView).setOnItemClickListener((rv, position, v) -> {
            if (isItemDifferent(position)) {
                selectItem(position, true);
            }
        });

        smoothScroller = new LinearSmoothScroller(activity) {

            @Override
            protected int getHorizontalSnapPreference() {
                return -1;
            }
        };

        highlightItem(selectedIndex);
    }

    /**
     * Returns a new list, which is empty for null or empty input. Non-EPG items always pass; an
     * EPG item passes only when PlaybackLauncher.isDateExpired accepts its end time and it is
     * flagged as historic, so programmes that have not ended are dropped.
     */
    private ArrayList<GenericItem> filterVisibleItems(ArrayList<GenericItem> items) {
        ArrayList<GenericItem> filteredItems = new ArrayList<>();

        if (items != null && !items.isEmpty()) {
            for (GenericItem item : items) {
                if (item.isEpg()) {
                    if (PlaybackLauncher.isDateExpired(activity, item.getEpgData().getTimeEnd()) && item.getEpgData().isHistoricEPG()) {
                        filteredItems.add(item);
                    }
                } else {
                    filteredItems.add(item);
                }
            }
        }

        return filteredItems;
    }

    /**
     * True only when the network check passes, the position lies inside the adapter's list, and
     * the item there has a different reference from the controller's current item, or nothing is
     * playing. isOnline is consulted only when checkNetworkAndPlay returns false. An EpgAdapter2
     * matches no branch, so it yields false.
     */
    private boolean isItemDifferent(int position) {
        if (PlaybackGuard.checkNetworkAndPlay((BaseActivity) activity, null) || PlaybackGuard.isOnline(activity)) {
            if (activity != null && adapter.getItems() != null && !adapter.getItems().isEmpty() && position != -1 && adapter.getItems().size() > position) {
                if (adapter instanceof BingeItemAdapter && (activity.getPlaybackController().getCurrentItem() == null || !((BingeItemAdapter) adapter).getItems().get(position).getReferenceId().equals(activity.getPlaybackController().getCurrentItem().getKey()))) {
                    return true;
                }

                if (adapter instanceof BingeVideoStoreAdapter && (activity.getPlaybackController().getCurrentItem() == null || !((BingeVideoStoreAdapter) adapter).getItems().get(position).getReferenceID().equals(activity.getPlaybackController().getCurrentItem().getKey()))) {
                    return true;
                }

                if (adapter instanceof BingeGenericAdapter && (activity.getPlaybackController().getCurrentItem() == null || !((BingeGenericAdapter) adapter).getItems().get(position).getReferenceId().equals(activity.getPlaybackController().getCurrentItem().getKey()))) {
                    return true;
                }

                if (adapter instanceof BingeVideoAdapter && (activity.getPlaybackController().getCurrentItem() == null || !((BingeVideoAdapter) adapter).getItems().get(position).getReferenceID().equals(activity.getPlaybackController().getCurrentItem().getKey()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Re-enables the list, gives the header title "-1", marks the position and rebinds every row
     * so the previous highlight is redrawn, then scrolls. With no adapter the list is disabled and
     * made unfocusable.
     */
    final void highlightItem(int position) {
        if (adapter != null) {
            recyclerView.setEnabled(true);
            recyclerView.setFocusable(true);
            adapter.onHeaderTitle("-1");
            adapter.onPositionChanged(position);
            adapter.notifyDataSetChanged();
            scrollToItem(position);
        } else {
            recyclerView.setEnabled(false);
            recyclerView.setFocusable(false);
        }
    }

    /**
     * Starting the last item of a video store list first requests the next page, so following
     * episodes can be appended while it plays; with 30 items, position 29 triggers it. The type is
     * compared with the lowercase name of AssetType.EPISODE. Playback starts in every case.
     */
    private void playAsset(Asset asset, int position) {
        if (asset.getType().equals(AssetType.EPISODE.toString().toLowerCase())) {
            if (adapter instanceof BingeVideoStoreAdapter || adapter instanceof BingeVideoAdapter) {
                if (adapter.getItemCount() - 1 == position) {
                    loadNextEpisodes(asset, position);
                }
            }
        }

        playerFragment.playAsset(asset, position);
    }

    /**
     * Nulling the field makes a second call a no-op.
     */
    public void dismissPopup() {
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }

    /**
     * Also reports empty when there is no adapter or its type is none of the five handled here.
     */
    public boolean isListEmpty() {
        if (adapter instanceof BingeItemAdapter) {
            return ((BingeItemAdapter) adapter).getItems().isEmpty();
        }

        if (adapter instanceof BingeVideoStoreAdapter) {
            return ((BingeVideoStoreAdapter) adapter).getItems().isEmpty();
        }

        if (adapter instanceof BingeGenericAdapter) {
            return ((BingeGenericAdapter) adapter).getItems().isEmpty();
        }

        if (adapter instanceof BingeVideoAdapter) {
            return ((BingeVideoAdapter) adapter).getItems().isEmpty();
        }

        if (adapter instanceof EpgAdapter2) {
            return ((EpgAdapter2) adapter).getItems().isEmpty();
        }

        return true;
    }

    /**
     * -1 means there is no target and is skipped. The snap-to-start scroller runs through the
     * layout manager, and on TV devices smoothScrollToPosition is issued as well.
     */
    public void scrollToItem(int position) {
        if (position != -1) {
            if (smoothScroller != null) {
                smoothScroller.setTargetPosition(position);

                if (recyclerView != null && recyclerView.getLayoutManager() != null)
                    recyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
            }

            if (DeviceUtils.isTvDevice(activity)) {
                recyclerView.smoothScrollToPosition(position);
            }
        }
    }

    /**
     * Update counter if the user is near to finish the video (configured binge seconds left)
     *
     * @param position - updated value of video actual progress
     * @param duration - video duration
     * @return true if player UI has to be updated
     */
    public boolean updateBingeCounter(long position, long duration) {
        if (activity != null && activity.getPlaybackController() != null && activity.getPlaybackController().getState() != null) {
            // delay comes from BingeManager for the current item; config is the configured counter
            // in milliseconds, with its seconds read from AppConfig and a resource default.
            int delay = BingeManager.getDelayMillis(activity.getPlaybackController().getCurrentItem(), activity);
            int config = AppConfig.getIntSetting(activity.getResources().getString(R.string.settings_binge_view_counter_in_seconds), activity.getResources().getInteger(R.integer.binge_detection_seconds)) * 1000;

            // EPG strips never show a countdown.
            if (adapter != null && !(adapter instanceof EpgAdapter2)) {
                // When delay differs from config, it is treated as an absolute playback position:
                // with delay 540000 and duration 600000, the counter starts at 540 s and shows 60.
                // Both branches skip a duration of 0 or less and the COMPLETED state.
                if (delay != config && position >= delay && duration > 0 && !activity.getPlaybackController().getState().equals("COMPLETED")) {
                    adapter.onPositionChanged(selectedIndex);
                    adapter.onHeaderTitleAt(String.format(Locale.getDefault(), "%d", (duration - position) / 1000), selectedIndex);
                    return true;
                } else if (delay == config && position >= duration - delay && duration > 0 && !activity.getPlaybackController().getState().equals("COMPLETED")) {
                    adapter.onPositionChanged(selectedIndex);
                    adapter.onHeaderTitleAt(String.format(Locale.getDefault(), "%d", (duration - position) / 1000), selectedIndex);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * With play false, the position is ignored and the current selectedIndex is played, for
     * example one advanced by moveNext.
     */
    public void selectItem(int position, boolean play) {
        if (play) {
            selectedIndex = position;
        }

        playCurrentItem(play);
    }

    public void playCurrentItem(boolean play) {
        // An index past the list, or an EPG or missing adapter, stops playback: with 5 items,
        // selectedIndex 5 has nothing to play.
        if (playerFragment != null && !hasNextItem()) {
            playerFragment.onStopPressed();
            return;
        }

        // EPG entries of generic lists are played as emissions fetched by channel and reference;
        // everything else goes through the resume check in showResumeMenu.
        if (adapter instanceof BingeItemAdapter) {
            if (((BingeItemAdapter) adapter).getItems().get(selectedIndex).isEpg()) {
                loadEpisodeEmission(((BingeItemAdapter) adapter).getItems().get(selectedIndex).getReferenceId(), ((BingeItemAdapter) adapter).getItems().get(selectedIndex).getEpgData().getChannelReferenceId(), selectedIndex);
            } else {
                showResumeMenu(((BingeItemAdapter) adapter).getItems().get(selectedIndex).getReferenceId(), selectedIndex);
            }
        }

        if (adapter instanceof BingeVideoStoreAdapter) {
            showResumeMenu(((BingeVideoStoreAdapter) adapter).getItems().get(selectedIndex).getReferenceID(), selectedIndex);
        }

        if (adapter instanceof BingeGenericAdapter) {
            if (((BingeGenericAdapter) adapter).getItems().get(selectedIndex).isEpg()) {
                loadEpisodeEmission(((BingeGenericAdapter) adapter).getItems().get(selectedIndex).getReferenceId(), ((BingeGenericAdapter) adapter).getItems().get(selectedIndex).getEpgData().getChannelReferenceId(), selectedIndex);
            } else {
                showResumeMenu(((BingeGenericAdapter) adapter).getItems().get(selectedIndex).getReferenceId(), selectedIndex);
            }
        }

        if (adapter instanceof BingeVideoAdapter) {
            showResumeMenu(((BingeVideoAdapter) adapter).getItems().get(selectedIndex).getReferenceID(), selectedIndex);
        }
    }

    /**
     * Marks the position as selected right away, then fetches the asset. Nothing plays for an
     * anonymous customer, a null asset or a finishing activity. A bookmark above 0 opens a
     * continue or start-over menu anchored at the item's view, and nothing plays if that view is
     * not laid out. Without a bookmark the asset plays at once.
     */
    private void showResumeMenu(String referenceId, final int position) {
        if (activity != null) {
            adapter.selectItem(position);

            activity.getApi().fetchAsset(referenceId).enqueue(new ServiceListenerAdapter<Asset>() {

                @Override
                public void onSuccess(final Asset asset) {
                    if (asset != null && !activity.isFinishing() && !Customer.getInstance().getAnonymous() && !activity.isFinishing()) {
                        if (asset.getBookmark() > 0) {
                            if (recyclerView.getLayoutManager() == null) return;
                            final View v = recyclerView.getLayoutManager().findViewByPosition(position);
                            if (v == null) return;

                            // The controls timer stays paused while the menu is open and is
                            // resumed by the dismiss listener.
                            activity.getControlsTimer().pause();

                            popupMenu = new PopupMenu(activity, v);
                            popupMenu.getMenuInflater().inflate(R.menu.menu_play_button, popupMenu.getMenu());
                            popupMenu.getMenu().findItem(R.id.menu_play_continue).setTitle(TranslationRegistry.translate("vod.buttons.continue")).setEnabled(false);
                            popupMenu.getMenu().findItem(R.id.menu_play_start_over).setTitle(TranslationRegistry.translate("vod.buttons.start_over")).setEnabled(false);

                            popupMenu.setOnMenuItemClickListener(item -> {
                                // The choice is recognised by its translated title: start over
                                // zeroes the bookmark before playing, while continue keeps it.
                                if (item.getTitle().equals(TranslationRegistry.translate("vod.buttons.start_over"))) {
                                    asset.setBookmark(0);
                                }

                                playAsset(asset, position);

                                return true;
                            });

                            popupMenu.setOnDismissListener(menu -> activity.getControlsTimer().resume());

                            popupMenu.show();

                            // menu items become clickable only after a short delay
                            final PopupMenu shownMenu = popupMenu;
                            // The delayed task uses the shownMenu copy, so it still targets this
                            // menu after dismissPopup nulls the field or a newer menu replaces it.
                            new Handler().postDelayed(() -> {
                                shownMenu.getMenu().findItem(R.id.menu_play_start_over).setEnabled(true);
                                shownMenu.getMenu().findItem(R.id.menu_play_continue).setEnabled(true);
                            }, 500);
                        } else {
                            playAsset(asset, position);
                        }
                    }

                }

                // Failures are only logged; nothing plays, and the selection made above stays.
                @Override
                public void onError(CloudServiceException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Fetches the emission by channel and reference, then hands it with its list index to the
     * player fragment unless the activity is finishing; errors are only logged.
     */
    private void loadEpisodeEmission(String emissionId, String channelId, int index) {
        if (activity != null) {
            activity.getApi().fetchEmission(channelId, emissionId).enqueue(new ServiceListenerAdapter<Emission>() {

                @Override
                public void onSuccess(Emission emission) {
                    if (!activity.isFinishing() && playerFragment != null) {
                        playerFragment.playEmission(emission, index);
                    }
                }

                @Override
                public void onError(CloudServiceException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Public update of the EPG items, without the init flag and without scrolling.
     */
    public void setEmissions(ArrayList<Emission> emissions) {
        updateEmissions(emissions, false, false);
    }

    /**
     * Does nothing without an adapter. resetItems receives the init flag; with shouldScroll the
     * list scrolls to the current emission, which is skipped when none is current (-1).
     */
    private void updateEmissions(ArrayList<Emission> emissions, boolean init, boolean shouldScroll) {
        if (adapter != null) {
            adapter.resetItems(emissions, init);

            if (shouldScroll) {
                scrollToItem(emissions.indexOf(ChannelManager.getInstance().getCurrentEmission(emissions)));
            }
        }
    }

    /**
     * Updates progress for the current emission and, when it is not the first, for the one before
     * it: a current emission at index 4 updates 3 and 4.
     */
    public void showChannelEpg(Channel channel) {
        if (adapter != null && adapter instanceof EpgAdapter2 && channel != null && channel.getEpgList() != null && !channel.getEpgList().isEmpty()) {
            int index = channel.getEpgList().indexOf(ChannelManager.getInstance().getCurrentEmission(channel.getEpgList()));

            if (index > 0) {
                ((EpgAdapter2) adapter).updateProgress(index - 1);
            }

            ((EpgAdapter2) adapter).updateProgress(index);
        }
    }

    /**
     * A null or empty title hides the title view; only the detail layout has one.
     */
    private void showTitle(String title) {
        if (detailBinding != null) {
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(title)) {
                detailBinding.titleText.setText(title);
                detailBinding.titleText.setVisibility(View.VISIBLE);
            } else {
                detailBinding.titleText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True while selectedIndex is below the list size; always false for the EPG adapter or when
     * there is no adapter.
     */
    public boolean hasNextItem() {
        if (adapter instanceof BingeItemAdapter) {
            return ((BingeItemAdapter) adapter).getItems().size() > selectedIndex;
        }

        if (adapter instanceof BingeVideoStoreAdapter) {
            return ((BingeVideoStoreAdapter) adapter).getItems().size() > selectedIndex;
        }

        if (adapter instanceof BingeGenericAdapter) {
            return ((BingeGenericAdapter) adapter).getItems().size() > selectedIndex;
        }

        if (adapter instanceof BingeVideoAdapter) {
            return ((BingeVideoAdapter) adapter).getItems().size() > selectedIndex;
        }

        return false;
    }

    /**
     * page is one more than episodeNr / 30 rounded up: episode 30 gives 2, episode 31 gives 3, and
     * episode 0 gives 1. The index passed on is the last list position, and SeasonLoadCallback
     * highlights the one after it.
     */
    private void loadNextEpisodes(Asset asset, int index) {
        int page = 1;

        if (asset.getEpisodeNr() % 30 == 0) {
            page += (asset.getEpisodeNr() / 30);
        } else {
            page += (asset.getEpisodeNr() / 30 + 1);
        }

        if (activity != null) {
            activity.getApi().fetchSeriesDetails(asset.getSeriesReferenceId(), asset.getSeasonReferenceId(), page).enqueue(new SeasonLoadCallback(this, index, asset));
        }
    }

    /**
     * Returns the first index whose VideoStoreItem or GenericItem reference equals referenceId, or
     * -1 if none does; elements of other types never match.
     */
    private <T> int indexOfReference(ArrayList<T> items, String referenceId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof VideoStoreItem && ((VideoStoreItem) items.get(i)).getReferenceID().equals(referenceId)) {
                return i;
            }

            if (items.get(i) instanceof GenericItem && ((GenericItem) items.get(i)).getReferenceId().equals(referenceId)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * The emission is the focused card's, taken when the runnable is posted: a day the strip loads
     * before it runs puts programmes in front and shifts the positions in the channel's EPG list.
     */
    private class DetailsRunnable implements Runnable {

        /**
         * Set by setPosition before each post and read when run fires.
         */
        private Emission emission;

        /**
         * Returns this so it can be passed straight to postDelayed.
         */
        public DetailsRunnable setPosition(int position) {
            this.emission = ((EpgAdapter2) adapter).getItems().get(position);

            return this;
        }

        @Override
        public void run() {
            // Opens details under the rating check only if the live fragment still has its channel
            // adapter when the delay ends.
            if (playerFragment != null && playerFragment.getLiveFragment() != null && playerFragment.getLiveFragment().getChannelAdapter() != null) {
                PlaybackRules.playWithRatingCheck(emission.getContentRating(), emission, PinDialogFragment.PinAction.DETAILS, activity);
            }
        }
    }
}
