/*
 * Runs the TV home content page: a hero area at the top shows one promoted item at a time with
 * action buttons, and a grid of rows below (live channels plus custom catalogues) is backed by
 * CatalogRowAdapter. setItems must supply the home items before onCreateView, which builds the
 * rows, enqueues the promoted-items request and attaches the adapter. When that request succeeds,
 * the items are filtered into genericItems and rotation starts. A one-thread scheduler advances
 * currentIndex every 7 seconds on the UI thread, the arrow icons step it by hand, and the badge
 * pauses or resumes it. Focus moving between the hero and the grid toggles a playback mode that
 * hides the hero and stops rotation.
 */
package hr.cs.aviion.tv.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import androidx.transition.TransitionManager;

import hr.cs.aviion.common.layout.TvActionControlsLayout;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.async.listener.ServiceListenerAdapter;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.DateHelper;
import hr.cs.aviion.core.helper.VideoStoreHelper;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.Asset;
import hr.cs.aviion.core.model.Catalogue;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.core.model.RootWrapperReduced;
import hr.cs.aviion.core.model.VideoStoreItemsResult;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.core.tv.common.ScrollLockable;
import hr.cs.aviion.epg.EpgLoader;
import hr.cs.aviion.playback.BingeManager;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.PosterSelector;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.channelaction.PlaybackLauncher;
import hr.cs.aviion.player.ui.PlayerLauncher;
import hr.cs.aviion.tv.home.adapter.CatalogRowAdapter;
import hr.cs.aviion.tv.home.tiles.HomeTileData;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.cs.aviion.ui.common.PinDialogFragment;
import hr.hajduk.tv.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

import app.databinding.PlayerLayoutBinding;

/**
 * Must be hosted by a TvHomeActivity, because onAttach casts the context. onCreate creates rows,
 * setItems must run before onCreateView reads homeItems, and onResumeContent and onPauseContent
 * start and stop rotation.
 */
public class TvContentFragment extends Fragment implements ScrollLockable, HomeContentPage, CatalogRowAdapter.RowListener, androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener {


    /**
     * Set in onAttach by casting the host context; a host of any other type throws
     * ClassCastException there.
     */
    TvHomeActivity activity;
    View playButton;
    private View watchLaterButton;
    View recordButton;
    private View infoButton;
    private PlayerLayoutBinding binding;
    private CatalogRowAdapter adapter;
    private ArrayList<HomeTileData> rows;
    ArrayList<GenericItem> genericItems;
    /**
     * One-thread scheduler for hero rotation. A scheduler that has been shut down is never reused;
     * scheduleRotation builds a fresh one, and only when this one is null or shut down.
     */
    ScheduledExecutorService rotationScheduler;
    /**
     * Holds the last enable value applied by setPlaybackMode: true while the hero is hidden for
     * the grid, false while it is shown. Both branches there check it, so each runs once per
     * switch.
     */
    private boolean isDetailsVisible;
    /**
     * Set when scrolling is disabled during playback mode. The next focus gain on rightContainer
     * then sends focus on to the grid instead of leaving playback mode.
     */
    private boolean focusPending;
    private ArrayList<HomeItem> homeItems;
    /**
     * When true, loadBackground waits 200 ms and fades in. Two arrow clicks within 500 ms clear it
     * for one immediate load, and loadBackgroundImage sets it back to true.
     */
    private boolean useDelay = true;
    /**
     * elapsedRealtime of the last arrow click; the next click compares against it for the 500 ms
     * quick-click check.
     */
    private long lastClickTime = 0L;
    /**
     * Read by onMenuItemClick for continue and start-over playback.
     */
    Asset currentAsset;

    /**
     * Index into genericItems. The rotation ticks and the click handlers both change it, on the UI
     * thread.
     */
    private int currentIndex = 0;

    /**
     * Only CUSTOM_CATALOGUE tiles become rows here, in homeItems order, even though
     * addCatalogueRow also handles other tile types.
     */
    private void addCustomCatalogueRows() {
        if (homeItems != null && !homeItems.isEmpty()) {
            for (HomeItem homeItem : homeItems) {
                if (homeItem.getTileType() == HomeItem.TileType.CUSTOM_CATALOGUE) {
                    addCatalogueRow(homeItem);
                }
            }
        }
    }

    /**
     * Skips the request when there are no home items, so the hero stays empty and no rotation
     * starts.
     */
    private void loadPromotedItems() {
        if (homeItems != null && !homeItems.isEmpty()) {
            activity.getApi().getPromotedItems().enqueue(new PromotedItemsListener());
        }
    }

    /**
     * The title key doubles as the lookup key that refreshLiveRow uses to find this row later. No
     * row is added when there are no channels.
     */
    private void addLiveChannelsRow() {
        ArrayList<Channel> channels = getLiveChannels();
        if (channels != null && channels.size() > 0) {
            final HomeTileData liveTile = new HomeTileData("home.content.live");
            liveTile.setChannels(channels);
            rows.add(liveTile);
        }
    }

    /**
     * Renders genericItems[currentIndex] in the hero. An item that cannot be shown (blank title,
     * or an EPG item without a start or end time) is skipped by advancing the index modulo the
     * list size and calling this method again. For example, with 3 items and index 2 the next
     * index is 0.
     */
    private void showCurrentItem() {
        if (genericItems != null && !genericItems.isEmpty()) {
            final GenericItem item = genericItems.get(currentIndex);
            // Posted through runOnUiThread, which runs the block at once when already on the UI
            // thread and queues it otherwise.
            activity.runOnUiThread(() -> {
                // Resets the shared hero views first, so any field the matching branch below does
                // not set stays hidden.
                hideOverlays(item);
                // An item rated above the allowed age is removed from genericItems, and the next
                // index, taken modulo the shortened size, is rendered by recursion.
                if (PlaybackRules.isRatingAboveAge(item.getContentRating())) {
                    genericItems.remove(item);
                    currentIndex = (currentIndex + 1) % genericItems.size();
                    showCurrentItem();
                }
                if (item.isVod()) {
                    if (StringUtils.isNotEmpty(item.getTitle())) {
                        loadBackground(item.getPosterLandscape());
                        setChannelIcon(null);
                        setTitle(item.getTitle(), item.getVodData().getOriginalTitle());
                        setTitleAndYear(item.getVodData().getAssetCategory(), String.valueOf(item.getVodData().getProductionYear()));
                        setDescription(item.getDescriptionShort());
                        // Divides the duration by 25, then by 60, into whole minutes. For example,
                        // 90000 gives 3600, then 60. Any value under 1500 gives 0, and then no
                        // duration text is shown.
                        int duration = item.getVodData().getDuration() / 25 / 60;
                        String durationText = null;
                        if (duration > 0) {
                            durationText = DateHelper.formatMinutes(duration);
                        }
                        // VOD items pass no time range, and showTagsLine needs both lines
                        // non-blank, so the tags overlay stays hidden for them.
                        showTagsLine(null, durationText);
                        setVodActions(item);
                    } else {
                        currentIndex = (currentIndex + 1) % genericItems.size();
                        showCurrentItem();
                    }
                } else if (item.isSeries()) {
                    if (StringUtils.isNotEmpty(item.getTitle())) {
                        loadBackground(item.getPosterLandscape());
                        setChannelIcon(null);
                        setTitle(item.getTitle(), "");
                        setDescription(item.getDescriptionShort());
                        setVodActions(item);
                    } else {
                        currentIndex = (currentIndex + 1) % genericItems.size();
                        showCurrentItem();
                    }
                } else if (item.isEpisode()) {
                    if (StringUtils.isNotEmpty(item.getTitle())) {
                        loadBackground(item.getPosterLandscape());
                        setChannelIcon(null);
                        setTitle(item.getTitle(), "");
                        setDescription(item.getDescriptionShort());
                        setVodActions(item);
                    } else {
                        currentIndex = (currentIndex + 1) % genericItems.size();
                        showCurrentItem();
                    }
                } else if (item.isEpg()) {
                    // EPG items also need start and end times, which the time range below formats.
                    if (StringUtils.isNotEmpty(item.getTitle()) && item.getEpgData().getTimeStart() != null && item.getEpgData().getTimeEnd() != null) {
                        loadBackground(item.getPosterLandscape());
                        setChannelIcon(item.getEpgData().getChannelIcon());
                        setTitle(item.getTitle(), item.getEpgData().getOriginalTitle());
                        // A zero or negative year becomes null, which setTitleAndYear treats as
                        // absent.
                        String productionYear = item.getEpgData().getProductionYear() > 0 ? String.format("%s", item.getEpgData().getProductionYear()) : null;
                        setTitleAndYear(ChannelManager.getInstance().getCategoryName(item.getEpgData().getCategoryReferenceId()), productionYear);
                        // Fills the tags overlay with the formatted start–end range and the length
                        // in minutes.
                        showTagsLine(DateHelper.formatTimeRange(item.getEpgData().getTimeStart(), item.getEpgData().getTimeEnd()), DateHelper.formatMinutes(item.getEpgData().getDuration()));
                        setDescription(item.getDescriptionShort());
                        setEpgActions(item);
                    } else {
                        currentIndex = (currentIndex + 1) % genericItems.size();
                        showCurrentItem();
                    }
                }
            });

            // Set on every call, outside the posted block, so the button targets the item read
            // above. The binge list copies genericItems with this item inserted again at
            // currentIndex. BingeManager receives it, then removeItemById is called with the
            // item's reference id, and the details screen opens behind the rating check.
            infoButton.setOnClickListener(view -> {
                ArrayList<GenericItem> bingeList = new ArrayList<>(genericItems);
                bingeList.add(currentIndex, item);
                BingeManager.getInstance().setGenericItems(bingeList);
                BingeManager.getInstance().removeItemById(item.getReferenceId());
                PlaybackRules.playWithRatingCheck(item.getContentRating(), item, PinDialogFragment.PinAction.DETAILS, activity);
            });
        }
    }

    /**
     * Description views show up to 3 lines with no minimum, cut with an ellipsis at the end.
     */
    private TextView createEllipsizedTextView() {
        TextView textView = createTextView(R.dimen.tv_text_size_medium, 3, 0);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    /**
     * A blank URL hides the icon but keeps its space (INVISIBLE) and clears any background.
     */
    private void setChannelIcon(final String channelIcon) {
        if (StringUtils.isNotBlank(channelIcon)) {
            binding.leftIcon.setVisibility(View.VISIBLE);
            final ImageLoader loader = new ImageLoader(getActivity());
            loader.load(channelIcon);
            loader.into(binding.leftIcon);
        } else {
            binding.leftIcon.setVisibility(View.INVISIBLE);
            binding.leftIcon.setBackground(null);
        }
    }


    /**
     * Prefers active favourite channels; a null or empty favourites list falls back to all
     * channels.
     */
    private ArrayList<Channel> getLiveChannels() {
        ArrayList<Channel> favouriteChannels = ChannelManager.getInstance().getActiveFavouriteChannels();
        if (favouriteChannels == null || favouriteChannels.size() == 0) {
            return ChannelManager.getInstance().getChannels();
        }
        return favouriteChannels;
    }

    /**
     * The delayed path waits 200 ms and loads with a fade. The immediate path, taken after a quick
     * double click, loads without a fade.
     */
    private void loadBackground(final String imageUrl) {
        if (useDelay) {
            new Handler().postDelayed(() ->
                    loadBackgroundImage(imageUrl, true), 200);
        } else {
            loadBackgroundImage(imageUrl, false);
        }
    }

    /**
     * Each switcher needs a factory before setText is first called. The two numbers go to
     * createTextView as maximum lines, then exact or minimum lines. All switchers share the same
     * slide animations.
     */
    private void setupTextSwitchers() {
        binding.durationSwitcher.setFactory(() -> createTextView(R.dimen.tv_text_size_large, 2, 2));
        binding.infoSwitcher.setFactory(() -> createTextView(R.dimen.tv_text_size_medium, 2, 2));
        binding.descriptionSwitcher.setFactory(() -> createEllipsizedTextView());
        binding.titleSwitcher.setFactory(() -> createTextView(R.dimen.text_size_large, 1, 0));
        binding.subtitleSwitcher.setFactory(() -> createTextView(R.dimen.text_size_large, 1, 0));
        binding.timeSwitcher.setFactory(() -> createTextView(R.dimen.text_size_large, 1, 0));
        binding.statusSwitcher.setFactory(() -> createTextView(R.dimen.text_size_large, 1, 0));
        animateTextSwitcher(binding.durationSwitcher);
        animateTextSwitcher(binding.infoSwitcher);
        animateTextSwitcher(binding.descriptionSwitcher);
        animateTextSwitcher(binding.titleSwitcher);
        animateTextSwitcher(binding.subtitleSwitcher);
        animateTextSwitcher(binding.timeSwitcher);
        animateTextSwitcher(binding.statusSwitcher);
    }

    /**
     * Blank or null input clears the switcher; any other text is trimmed of surrounding whitespace
     * first.
     */
    private void setDescription(final String description) {
        if (StringUtils.isNotBlank(description)) {
            binding.descriptionSwitcher.setText(description.trim());
        } else {
            binding.descriptionSwitcher.setText("");
        }
    }


    /**
     * Rebinds the live row only when the grid has an adapter, the home.content.live row is found,
     * and a non-empty channel list differs by equals from the row's current list. Only that row is
     * then notified. The adapter field is overwritten with whatever the grid holds, or null.
     */
    private void refreshLiveRow() {
        final ArrayList<Channel> channels = getLiveChannels();
        int liveIndex = -1;
        adapter = null;
        if (binding.gridView.getAdapter() != null) {
            adapter = (CatalogRowAdapter) binding.gridView.getAdapter();
            liveIndex = adapter.indexOfTitle("home.content.live");
        }
        if (liveIndex >= 0 && channels != null && channels.size() > 0 && !adapter.getRow(liveIndex).getChannels().equals(channels)) {
            adapter.getRow(liveIndex).setChannels(channels);
            adapter.notifyItemChanged(liveIndex);
        }
    }

    /**
     * Posted with zero delay, so it runs after the current focus event finishes. enable=true hides
     * the hero, enlarges the row list, stops rotation and hides the arrows and badge. enable=false
     * reverses that, scrolls the grid to the top, focuses Play and restarts rotation at once.
     * adjustListHeight adds and subtracts the same amount, and the isDetailsVisible checks make
     * the branches alternate, so the height returns to its start.
     */
    private void setPlaybackMode(final boolean enable) {
        new Handler().postDelayed(() -> {
            activity.setMenuExpanded(!enable);
            if (enable && !isDetailsVisible) {
                binding.rootLayout.setVisibility(View.GONE);
                adjustListHeight(true);
                binding.rightContainer.setFocusable(true);
                if (rotationScheduler != null) {
                    rotationScheduler.shutdown();
                }
                binding.rightIcon.setVisibility(View.VISIBLE);
                binding.playIcon.setImageBitmap(null);
                binding.thumbnail.setVisibility(View.GONE);
                binding.logoIcon.setVisibility(View.GONE);
                binding.badgeIcon.setVisibility(View.GONE);
            } else if (!enable && isDetailsVisible) {
                binding.gridView.smoothScrollToPosition(0);
                binding.rightIcon.setVisibility(View.GONE);
                binding.rootLayout.setVisibility(View.VISIBLE);
                adjustListHeight(false);
                playButton.requestFocus();
                scheduleRotation(0);
                binding.rightContainer.setFocusable(false);
                // Arrows come back only when there is more than one item to rotate; the badge also
                // needs the pause-carousels setting.
                if(genericItems != null && genericItems.size() > 1) {
                    binding.thumbnail.setVisibility(View.VISIBLE);
                    binding.logoIcon.setVisibility(View.VISIBLE);
                    binding.badgeIcon.setVisibility(WcagHelper.isPauseCarouselsEnabled() ? View.VISIBLE : View.GONE);
                }
            }
            isDetailsVisible = enable;
        }, 0);
    }

    /**
     * With increased visibility on, the four hero icons get a text_primary outline box; otherwise
     * their backgrounds are cleared.
     */
    private void setHighlightBackgrounds(boolean increaseVisibility) {
        binding.thumbnail.setBackground(increaseVisibility ? ThemeDrawables.createOutlineBox("text_primary") : null);
        binding.logoIcon.setBackground(increaseVisibility ? ThemeDrawables.createOutlineBox("text_primary") : null);
        binding.badgeIcon.setBackground(increaseVisibility ? ThemeDrawables.createOutlineBox("text_primary") : null);
        binding.rightIcon.setBackground(increaseVisibility ? ThemeDrawables.createOutlineBox("text_primary") : null);
    }

    /**
     * Stops rotation ticks and adapter refresh so that neither keeps running once the fragment
     * leaves its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (rotationScheduler != null) {
            rotationScheduler.shutdown();
        }
        if (adapter != null) {
            adapter.stopRefresh();
        }
    }

    /**
     * Re-registers for scroll locking, syncs the live row with the current channels and restarts
     * adapter refresh with the active favourite channels.
     */
    @Override
    public void onResume() {
        super.onResume();
        activity.getScrollLockRegistry().register(this);
        activity.refreshToolbar();
        refreshLiveRow();
        if (adapter != null) {
            adapter.startRefresh(ChannelManager.getInstance().getActiveFavouriteChannels());
        }
    }

    /**
     * Unlike getLiveChannels, this falls back to all channels only when favourites is an empty
     * list; a null list is passed to the adapter as is. It then sets the adapter's channels and
     * restarts its refresh.
     */
    public void refreshChannels() {
        ArrayList<Channel> channels = ChannelManager.getInstance().getActiveFavouriteChannels();
        if (channels != null && channels.isEmpty()) {
            channels = ChannelManager.getInstance().getChannels();
        }

        if (adapter != null) {
            adapter.setChannels(channels);
            adapter.startRefresh(channels);
        }
    }

    /**
     * Requests "last_added" items with argument 1. On success, the row whose id is last_added gets
     * the new items, but only when the result is non-empty and differs by equals. Errors are
     * ignored and the row keeps its items.
     */
    public void loadLastAdded() {
        ServiceListener<VideoStoreItemsResult> listener = new ServiceListener<VideoStoreItemsResult>() {
            @Override
            public void onSuccess(VideoStoreItemsResult result) {
                // Reads the adapter back from the grid; the field stays null when the grid has
                // none, and then nothing is updated.
                adapter = null;
                int lastAddedIndex = -1;
                if (binding.gridView.getAdapter() != null) {
                    adapter = (CatalogRowAdapter) binding.gridView.getAdapter();
                    lastAddedIndex = adapter.indexOfId("last_added");
                }

                if (result != null && result.getVideoStoreItems().size() > 0 && lastAddedIndex >= 0 && adapter != null && !adapter.getRow(lastAddedIndex).getVideoStoreItems().equals(result.getVideoStoreItems())) {
                    adapter.getRow(lastAddedIndex).setVideoStoreItems(result.getVideoStoreItems());
                    adapter.notifyItemChanged(lastAddedIndex);
                }
            }

            @Override
            public void onError(CloudServiceException e) {
            }
        };

        activity.getApi().getVideoStoreItems("last_added", 1).enqueue(listener);
    }

    /**
     * Continue plays currentAsset unchanged. Start over first sets its bookmark to 0 locally and
     * sends a reset request for its reference id. Both pass genericItems to the player launcher.
     * Returning false reports the click as not consumed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_play_continue) {
            PlayerLauncher.playAsset(currentAsset, activity, null, null, null, genericItems);
        } else if (menuItem.getItemId() == R.id.menu_play_start_over) {
            if (currentAsset != null) {
                currentAsset.setBookmark(0);
                activity.getApi().resetBookmark(currentAsset.getReferenceID()).enqueue();
            }
            PlayerLauncher.playAsset(currentAsset, activity, null, null, null, genericItems);
        }
        return false;
    }


    /**
     * Reloads EPG data off the UI thread when ChannelManager reports a refresh is due or the last
     * refresh was not today. A full result clears channels and loaded days, stamps the refresh
     * time, stores the new channels and marks today as loaded. A null result returns false before
     * anything is cleared; exceptions are printed and also yield false.
     */
    private class HomeDataLoadTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... arg0) {
            if (ChannelManager.getInstance().isRefreshDue() || !DateUtils.isToday(ChannelManager.getInstance().getLastRefreshTime())) {
                try {
                    RootWrapperReduced rootWrapperReduced = new EpgLoader(getContext(), activity.getApi()).load();
                    if (rootWrapperReduced == null || rootWrapperReduced.response == null || rootWrapperReduced.response.getResult() == null) {
                        return false;
                    }
                    ChannelManager.getInstance().clearChannels();
                    ChannelManager.getInstance().clearLoadedDays();
                    ChannelManager.getInstance().setLastRefreshTime(System.currentTimeMillis());
                    ChannelManager.getInstance().setChannels(rootWrapperReduced.response.getResult());
                    ChannelManager.getInstance().addLoadedDay(new Date());

                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                refreshChannels();
            }
        }
    }

    /**
     * Starts rotation with a 7 second first delay and, once the grid adapter exists, checks in the
     * background for stale EPG data.
     */
    @Override
    public void onResumeContent() {
        scheduleRotation(7);
        if (adapter != null) {
            new HomeDataLoadTask().execute();
        }
    }

    /**
     * Stops rotation ticks and adapter refresh; onResumeContent schedules rotation again.
     */
    @Override
    public void onPauseContent() {
        if (rotationScheduler != null) {
            rotationScheduler.shutdown();
        }
        if (adapter != null) {
            adapter.stopRefresh();
        }

    }

    /**
     * rows must exist before onCreateView adds the live and catalogue tiles to it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rows = new ArrayList<>();
    }

    /**
     * Replaces the hero list with the filtered items and starts rotation with no initial delay.
     */
    private class PromotedItemsListener extends ServiceListenerAdapter<ArrayList<GenericItem>> {
        @Override
        public void onSuccess(ArrayList<GenericItem> result) {
            filterPromoted(result);
            scheduleRotation(0);
        }
    }

    /**
     * Builds a new list containing only items that are flagged promoted, have a poster URL from
     * PosterSelector and are rated within the allowed age. The previous and next arrows are made
     * visible when two or more items remain.
     */
    private void filterPromoted(ArrayList<GenericItem> items) {
        genericItems = new ArrayList<>();
        for (GenericItem item : items) {
            if (item.isPromoted() && StringUtils.isNotEmpty(PosterSelector.pickPosterUrl(item)) && !PlaybackRules.isRatingAboveAge(item.getContentRating())) {
                genericItems.add(item);
            }
        }
        if(genericItems.size() > 1){
            binding.thumbnail.setVisibility(View.VISIBLE);
            binding.logoIcon.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Divides 100 by the screen density, so density 2.0 gives 50 pixels added or removed. Callers
     * must pair true and false calls so the container returns to its original height.
     */
    private void adjustListHeight(boolean isVisible) {
        int pixels = (int) (100 / getResources().getDisplayMetrics().density);

        ViewGroup.LayoutParams params = binding.rightContainer.getLayoutParams();
        if (isVisible) {
            params.height += pixels;
        } else {
            params.height -= pixels;
        }
        binding.rightContainer.setLayoutParams(params);
    }

    /**
     * Copies the list, so later changes to the caller's list do not reach the rows. Must run
     * before onCreateView, which reads homeItems.
     */
    @Override
    public void setItems(ArrayList<HomeItem> homeItems) {
        this.homeItems = new ArrayList<>();
        this.homeItems.addAll(homeItems);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (TvHomeActivity) context;
    }

    /**
     * Focus leaving the hero switches to playback mode.
     */
    @Override
    public void onFocusLeave() {
        setPlaybackMode(true);
    }

    /**
     * Only a disable call during playback mode has any effect; enabling does nothing here.
     */
    @Override
    public void setScrollEnabled(boolean enable) {
        if (!enable && isDetailsVisible) {
            focusPending = true;
        }
    }

    /**
     * The overlay appears only when both lines are non-blank. line1 goes to subtitleSwitcher next
     * to the time icon, and line2 goes to timeSwitcher.
     */
    private void showTagsLine(final String line1, final String line2) {
        if (!StringUtils.isNotBlank(line1) || !StringUtils.isNotBlank(line2)) {
            binding.overlay.setVisibility(View.GONE);
        } else {
            binding.overlay.setVisibility(View.VISIBLE);
            if (StringUtils.isNotBlank(line1)) {
                binding.bottomRow.setVisibility(View.VISIBLE);
                binding.closeIcon.setVisibility(View.VISIBLE);
                binding.subtitleSwitcher.setText(line1);
            } else {
                binding.bottomRow.setVisibility(View.GONE);
                binding.closeIcon.setVisibility(View.GONE);
                binding.subtitleSwitcher.setText("");
            }
            if (StringUtils.isNotBlank(line2)) {
                binding.bottomContainer.setVisibility(View.VISIBLE);
                binding.timeSwitcher.setText(line2);
            } else {
                binding.bottomContainer.setVisibility(View.GONE);
                binding.timeSwitcher.setText("");
            }
        }
    }

    /**
     * Order matters here. Switchers get factories before any text is set, and buttons are created
     * before focus links use their ids. Rows are filled (live first, then custom catalogues)
     * before the adapter is built over the same list. The promoted request is only enqueued; its
     * result arrives later and starts rotation.
     */
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.tv_content_fragment, container, false);
        setupTextSwitchers();
        binding.logoIcon.setColorFilter(ThemeDrawables.getColor2("text_primary"), PorterDuff.Mode.SRC_ATOP);
        // Focus tints the previous arrow with highlight_primary and restores text_primary when
        // focus leaves.
        binding.logoIcon.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                binding.logoIcon.setColorFilter(ThemeDrawables.getColor2("highlight_primary"), PorterDuff.Mode.SRC_ATOP);
            } else {
                binding.logoIcon.setColorFilter(ThemeDrawables.getColor2("text_primary"), PorterDuff.Mode.SRC_ATOP);
            }

        });
        // Steps back one item, wrapping from 0 or an out-of-range index to the last, so with 3
        // items index 0 becomes 2. The running scheduler is shut down first so that no tick lands
        // right after the click. It restarts with a 7 second delay unless animations are stopped.
        // A second click within 500 ms skips the background delay.
        binding.logoIcon.setOnClickListener(view -> {
            if (genericItems != null && genericItems.size() > 1) {
                final long currentTime = SystemClock.elapsedRealtime();
                final long timeDiff = currentTime - lastClickTime;
                if (timeDiff < 500) {
                    useDelay = false;
                }
                lastClickTime = currentTime;
                if (rotationScheduler != null) {
                    rotationScheduler.shutdown();
                }
                if (currentIndex > 0 && currentIndex < genericItems.size()) {
                    currentIndex--;
                } else {
                    currentIndex = genericItems.size() - 1;
                }
                showCurrentItem();
            }
            if (!Customer.getInstance().isAnimationStopped()) {
                scheduleRotation(7);
            }
        });
        binding.thumbnail.setColorFilter(ThemeDrawables.getColor2("text_primary"), PorterDuff.Mode.SRC_ATOP);
        binding.thumbnail.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                binding.thumbnail.setColorFilter(ThemeDrawables.getColor2("highlight_primary"), PorterDuff.Mode.SRC_ATOP);
            } else {
                binding.thumbnail.setColorFilter(ThemeDrawables.getColor2("text_primary"), PorterDuff.Mode.SRC_ATOP);
            }

        });
        // Steps forward one item, wrapping the last index or an out-of-range index to 0. Otherwise
        // this behaves like the previous arrow.
        binding.thumbnail.setOnClickListener(view -> {
                    if (genericItems != null && genericItems.size() > 1) {
                        final long currentTime = SystemClock.elapsedRealtime();
                        final long timeDiff = currentTime - lastClickTime;
                        if (timeDiff < 500) {
                            useDelay = false;
                        }
                        lastClickTime = currentTime;
                        if (rotationScheduler != null) {
                            rotationScheduler.shutdown();
                        }
                        if (currentIndex < genericItems.size() - 1 && currentIndex >= 0) {
                            currentIndex++;
                        } else {
                            currentIndex = 0;
                        }
                        showCurrentItem();
                    }
                    if (!Customer.getInstance().isAnimationStopped()) {
                        scheduleRotation(7);
                    }
                }
        );

        // Shows the play icon while rotation is paused and the pause icon while it runs.
        binding.badgeIcon.setImageDrawable(ThemeDrawables.getImage(Customer.getInstance().isAnimationStopped() ? "icon_play" : "icon_pause"));
        binding.badgeIcon.setColorFilter(ThemeDrawables.getColor2("text_primary"), PorterDuff.Mode.SRC_ATOP);
        binding.badgeIcon.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                binding.badgeIcon.setColorFilter(ThemeDrawables.getColor2("highlight_primary"), PorterDuff.Mode.SRC_ATOP);
            } else {
                binding.badgeIcon.setColorFilter(ThemeDrawables.getColor2("text_primary"), PorterDuff.Mode.SRC_ATOP);
            }

        });
        // Toggles the stored animation-stopped flag. Resuming swaps in the pause icon and starts
        // rotation at once; pausing swaps in the play icon and shuts the scheduler down.
        binding.badgeIcon.setOnClickListener(view -> {
            if (Customer.getInstance().isAnimationStopped()) {
                binding.badgeIcon.setImageDrawable(ThemeDrawables.getImage("icon_pause"));
                Customer.getInstance().setAnimationStopped(false);
                scheduleRotation(0);
            } else {
                binding.badgeIcon.setImageDrawable(ThemeDrawables.getImage("icon_play"));
                if (rotationScheduler != null) {
                    rotationScheduler.shutdown();
                }
                Customer.getInstance().setAnimationStopped(true);
            }
        });
        binding.badgeIcon.setVisibility(WcagHelper.isPauseCarouselsEnabled() ? View.VISIBLE : View.GONE);

        // Play starts hidden until setVodActions or setEpgActions shows it for the current item.
        // Down moves focus to the grid, and up moves it to the previous arrow.
        playButton = binding.actionControls.addControl(TranslationRegistry.translate("vod.buttons.play"), ThemeDrawables.getImage("icon_event_play"), null);
        playButton.setVisibility(View.GONE);
        playButton.setNextFocusDownId(binding.gridView.getId());
        playButton.setNextFocusUpId(binding.logoIcon.getId());

        playButton.requestFocus();
        watchLaterButton = binding.actionControls.addControl(TranslationRegistry.translate("vod.buttons.watch_later"), ThemeDrawables.getImage("icon_watch_later"), null);
        watchLaterButton.setVisibility(View.GONE);

        recordButton = binding.actionControls.addControl(TranslationRegistry.translate("epg.buttons.record"), ThemeDrawables.getImage("icon_record"), null);
        recordButton.setVisibility(View.GONE);

        // Read more is not hidden for any item type; its click target is replaced for each item
        // shown.
        infoButton = binding.actionControls.addControl(TranslationRegistry.translate("common.read_more"), ThemeDrawables.getImage("icon_info"), null);
        infoButton.setNextFocusRightId(binding.thumbnail.getId());
        infoButton.setNextFocusUpId(binding.thumbnail.getId());
        infoButton.setId(View.generateViewId());
        TvActionControlsLayout.applyControlState(infoButton, true, false, false);


        binding.thumbnail.setNextFocusRightId(binding.logoIcon.getId());
        // Down from the next arrow goes to the pause badge only when that badge is shown;
        // otherwise it goes to Read more.
        binding.thumbnail.setNextFocusDownId(WcagHelper.isPauseCarouselsEnabled() ? binding.badgeIcon.getId() : infoButton.getId());
        binding.logoIcon.setNextFocusDownId(playButton.getId());
        binding.badgeIcon.setNextFocusDownId(playButton.getId());
        binding.badgeIcon.setNextFocusRightId(playButton.getId());
        binding.badgeIcon.setNextFocusLeftId(playButton.getId());
        // The row container is focusable only in playback mode, and gaining focus there normally
        // leaves that mode and restores the hero. If focusPending was set, focus moves on to the
        // grid once and playback mode stays.
        binding.rightContainer.setOnFocusChangeListener((view, b) -> {
            if (b) {
                if (focusPending) {
                    focusPending = false;
                    binding.gridView.requestFocus();
                } else {
                    setPlaybackMode(false);
                }
            }
        });
        binding.closeIcon.setBackground(ThemeDrawables.tintedImage("icon_time", "text_secondary"));
        binding.progressIcon.setBackground(ThemeDrawables.tintedImage("icon_duration", "text_secondary"));
        binding.closeIcon.setVisibility(View.GONE);
        binding.progressIcon.setVisibility(View.GONE);
        setHighlightBackgrounds(WcagHelper.isIncreaseVisibility());
        addLiveChannelsRow();
        loadPromotedItems();
        addCustomCatalogueRows();
        // The adapter takes the rows built just above. The view cache is sized to the row count so
        // that every row's view can stay cached.
        adapter = new CatalogRowAdapter((BaseActivity) getActivity(), rows);
        adapter.setListener(this);
        binding.gridView.setAdapter(adapter);
        binding.gridView.setWindowAlignmentOffsetPercent(0.1f);
        // Offset is item height times 3/2/2, that is three quarters of it; a 200 px item height
        // gives 150 px.
        binding.gridView.setWindowAlignmentOffset((int) (binding.getRoot().getContext().getResources().getDimension(R.dimen.tv_content_item_height) * 3 / 2 / 2));
        binding.gridView.setItemViewCacheSize(rows.size());
        TransitionManager.beginDelayedTransition(binding.rootLayout);

        return binding.getRoot();
    }

    /**
     * Resets shared hero state before each item; the setter calls that follow re-show what that
     * item has. The channel icon slot stays visible only for EPG items.
     */
    private void hideOverlays(GenericItem item) {
        binding.leftContainer.setVisibility(View.GONE);
        binding.overlay.setVisibility(View.GONE);
        binding.overlay.setVisibility(View.GONE);
        binding.leftIcon.setVisibility(item.isEpg() ? View.VISIBLE : View.INVISIBLE);
        watchLaterButton.setVisibility(View.GONE);
    }

    /**
     * Does nothing while a live scheduler exists and genericItems is set, so repeated calls do not
     * stack timers. Otherwise, with two or more items and rotation not paused, a fresh scheduler
     * ticks first after delay seconds and then every 7 seconds. With a null or one-item list, or
     * rotation paused, the current item is rendered once.
     */
    void scheduleRotation(long delay) {
        if (rotationScheduler == null || rotationScheduler.isShutdown() || genericItems == null) {
            if (genericItems != null && genericItems.size() > 1 && !Customer.getInstance().isAnimationStopped()) {
                rotationScheduler = Executors.newScheduledThreadPool(1);
                rotationScheduler.scheduleAtFixedRate(() -> {
                    // Runs on the scheduler thread and hands each step to the UI thread. The
                    // modulo wraps the index, so with 3 items it cycles 0, 1, 2, 0.
                    activity.runOnUiThread(() -> {
                        currentIndex = (currentIndex + 1) % genericItems.size();
                        showCurrentItem();
                    });
                }, delay, 7, TimeUnit.SECONDS);
            } else {
                showCurrentItem();
            }
        }
    }

    /**
     * True only for a non-null item with EPG data whose NPVR indicator is 2 or 3.
     */
    private boolean isNpvrRecordable(final GenericItem item) {
        return item != null && item.getEpgData() != null && (item.getEpgData().getNPVRIndicator() == 2 || item.getEpgData().getNPVRIndicator() == 3);
    }

    /**
     * Skipped once the activity is missing or finishing. The original title shows only when it is
     * non-blank and differs from the title; otherwise it is hidden and the title gets bottom
     * padding instead.
     */
    private void setTitle(final String title, final String originalTitle) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (StringUtils.isNotBlank(originalTitle) && !originalTitle.equals(title)) {
            binding.infoSwitcher.setVisibility(View.VISIBLE);
            binding.durationSwitcher.setPadding(0, 0, 0, 0);
            binding.infoSwitcher.setText(originalTitle);
        } else {
            binding.durationSwitcher.setPadding(0, 0, 0, activity.getResources().getDimensionPixelSize(R.dimen.padding_small));
            binding.infoSwitcher.setText("");
            binding.infoSwitcher.setVisibility(View.GONE);
        }
        binding.durationSwitcher.setText(title);
    }

    /**
     * Used for VOD, series and episode items: record is hidden, play and watch later are shown.
     * Play shows progress, then fetches the asset by reference id for AssetPlaybackCallback.
     */
    private void setVodActions(GenericItem item) {
        recordButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        watchLaterButton.setVisibility(View.VISIBLE);

        TvActionControlsLayout.applyControlState(playButton, true, false, false);
        playButton.setOnClickListener(clickedView -> {
            activity.showProgress();
            activity.getApi().getAsset(item.getReferenceId()).enqueue(new AssetPlaybackCallback(this));
        });

        // Replaces the listener set in showCurrentItem with the same binge-list behaviour bound to
        // this item.
        infoButton.setOnClickListener(view -> {
            ArrayList<GenericItem> bingeList = new ArrayList<>(genericItems);
            bingeList.add(currentIndex, item);
            BingeManager.getInstance().setGenericItems(bingeList);
            BingeManager.getInstance().removeItemById(item.getReferenceId());
            PlaybackRules.playWithRatingCheck(item.getContentRating(), item, PinDialogFragment.PinAction.DETAILS, activity);
        });
    }

    /**
     * Used for EPG items: watch later is hidden. For an upcoming programme Play is disabled and
     * has no listener. Otherwise it shows progress and fetches the emission by channel and
     * reference id for ResumePlaybackCallback.
     */
    private void setEpgActions(GenericItem item) {
        watchLaterButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);

        if (ChannelManager.getInstance().isUpcoming(item)) {
            TvActionControlsLayout.applyControlState(playButton, false, false, false);
            playButton.setOnClickListener(null);
        } else {
            TvActionControlsLayout.applyControlState(playButton, true, false, false);
            playButton.setOnClickListener(view12 -> {
                activity.showProgress();
                activity.getApi().getEmission(item.getEpgData().getChannelReferenceId(),
                        item.getReferenceId()).enqueue(new ResumePlaybackCallback(this));
            });
        }

        // Record is hidden first. Only items with NPVR indicator 0, 2 or 3 get its state set and a
        // listener that fetches the emission for EmissionOpenCallback.
        recordButton.setVisibility(View.GONE);
        if (item.getEpgData().getNPVRIndicator() == 0 || isNpvrRecordable(item)) {
            TvActionControlsLayout.applyControlState(recordButton, true, false, isNpvrRecordable(item));
            recordButton.setOnClickListener(view14 -> {
                activity.showProgress();
                activity.getApi().getEmission(item.getEpgData().getChannelReferenceId(), item.getReferenceId()).enqueue(new EmissionOpenCallback(this));
            });
        }

        infoButton.setOnClickListener(view -> {
            ArrayList<GenericItem> bingeList = new ArrayList<>(genericItems);
            bingeList.add(currentIndex, item);
            BingeManager.getInstance().setGenericItems(bingeList);
            BingeManager.getInstance().removeItemById(item.getReferenceId());
            PlaybackRules.playWithRatingCheck(item.getContentRating(), item, PinDialogFragment.PinAction.DETAILS, activity);
        });
    }

    /**
     * setLines sets both the minimum and the maximum, and the later setMaxLines overrides the
     * maximum. So (2, 2) gives exactly two lines and (1, 0) gives up to one line. The size is read
     * in pixels from the dimension resource.
     */
    private TextView createTextView(int textDimenResId, int textSwitcherLines, int textViewLines) {
        final TextView textView = new TextView(activity);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textDimenResId));
        textView.setLines(textViewLines);
        textView.setMaxLines(textSwitcherLines);
        textView.setTextColor(ThemeDrawables.getColor2("text_primary"));
        return textView;
    }

    /**
     * Old text slides out to the left while new text slides in from the right.
     */
    private void animateTextSwitcher(TextSwitcher textSwitcher) {
        textSwitcher.setOutAnimation(activity, R.anim.slide_out_left);
        textSwitcher.setInAnimation(activity, R.anim.slide_in_right);
    }

    /**
     * Sized to the hero image's current layout size and centre-cropped. Once a bitmap arrives, a
     * black filter with alpha 95 of 255 darkens it behind the text. Resetting useDelay here means
     * a quick click skips the delay for a single load only.
     */
    private void loadBackgroundImage(String imageUrl, boolean enableFade) {
        final ImageLoader loader = new ImageLoader(activity);
        loader.load(imageUrl);
        loader.setSize(binding.playIcon.getWidth(), binding.playIcon.getHeight());
        loader.setTransition(ImageLoader.TransitionType.TRANSITION);
        loader.setScaleType(ImageView.ScaleType.CENTER_CROP);
        loader.setListener(new ImageLoader.LoadListener() {
            @Override
            public boolean onBitmap(Bitmap resource) {
                binding.playIcon.setColorFilter(Color.argb(95, 0, 0, 0));
                return false;
            }

            @Override
            public boolean onError() {
                return false;
            }
        });
        if (enableFade) {
            loader.enableFade();
        }
        loader.into(binding.playIcon);
        useDelay = true;
    }

    /**
     * Maps the tile type to a translation key; every listed type except RECORDINGS is flagged as a
     * recording tile. Any other type leaves the key null and adds no row, and so does a tile with
     * no contents. The catalogue name is used when VideoStoreHelper knows the content identifier.
     */
    private void addCatalogueRow(final HomeItem homeItem) {
        String tileTitle = null;
        boolean isRecordingTile = false;
        switch (homeItem.getTileType()) {
            case RECOMMENDATIONS:
                tileTitle = "home.tile.recommended.title";
                isRecordingTile = true;
                break;
            case RECENTLY_WATCHED:
                tileTitle = "home.tile.recentlywatched.title";
                isRecordingTile = true;
                break;
            case WATCH_LATER:
                tileTitle = "home.menu.watch_later";
                isRecordingTile = true;
                break;
            case CUSTOM_CATALOGUE:
                tileTitle = "home.tile.customcatalogue.title";
                isRecordingTile = true;
                break;
            case RECORDINGS:
                tileTitle = "home.tile.recordings.title";
                break;
        }
        if (tileTitle != null && homeItem.getContents() != null && homeItem.getContents().size() > 0) {
            final Catalogue catalogue = VideoStoreHelper.getInstance().getCatalogue(homeItem.getContentIdentifier());
            HomeTileData tile;
            if (catalogue != null) {
                tile = new HomeTileData(tileTitle, isRecordingTile, catalogue.getName(), homeItem.getContentIdentifier());
            } else {
                tile = new HomeTileData(tileTitle, isRecordingTile, null, homeItem.getContentIdentifier());
            }
            tile.setVideoStoreItems(homeItem.getContents());
            rows.add(tile);
        }
    }

    /**
     * Hides the whole left block when both values are blank, and otherwise shows each non-blank
     * part. A VOD year of 0 arrives as "0", passes the blank check, and is then hidden by the
     * parse below.
     */
    private void setTitleAndYear(final String categoryName, final String productionYear) {
        if (!StringUtils.isNotBlank(categoryName) && !StringUtils.isNotBlank(productionYear)) {
            binding.leftContainer.setVisibility(View.GONE);
        } else {
            binding.leftContainer.setVisibility(View.VISIBLE);
            if (StringUtils.isNotBlank(categoryName)) {
                binding.titleSwitcher.setVisibility(View.VISIBLE);
                binding.titleSwitcher.setText(categoryName.trim());
            } else {
                binding.titleSwitcher.setText("");
                binding.titleSwitcher.setVisibility(View.GONE);
            }
            if (StringUtils.isNotBlank(productionYear)) {
                binding.statusSwitcher.setVisibility(View.VISIBLE);
                binding.statusSwitcher.setText(productionYear);
            } else {
                binding.statusSwitcher.setText("");
                binding.statusSwitcher.setVisibility(View.GONE);
            }
            if (productionYear != null) {
                int year = Integer.parseInt(productionYear);
                if (year <= 0) {
                    binding.statusSwitcher.setText("");
                    binding.statusSwitcher.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * NPVR indicator 2 or 3 goes to downloadEmission. Otherwise a programme airing now gets
     * setEmissionReminder, and any other programme gets recordEmission.
     */
    void openRecording(final Emission program) {
        if (program.getNPVRIndicator() == 2 || program.getNPVRIndicator() == 3) {
            PlaybackLauncher.downloadEmission(program, activity);
        } else {
            if (ChannelManager.getInstance().isAiring(program)) {
                PlaybackLauncher.setEmissionReminder(program, activity);
            } else {
                PlaybackLauncher.recordEmission(program, activity);
            }
        }
    }
}
