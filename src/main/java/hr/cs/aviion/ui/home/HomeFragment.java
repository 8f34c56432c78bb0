/*
 * Builds the home screen: a horizontal row of promoted cover items, an optional row of live
 * channels, and catalogue tiles stacked in a tiles container. setItems stores the home items,
 * resets the cover list and requests cover promotions. When that request succeeds, the promoted
 * items are collected and initViews builds every row, then the host's progress indicator is hidden
 * and orientation is unlocked. onResume retitles the tiles already present and starts a background
 * task that reloads channel EPG data when it is due, then notifies the host activity. A one-thread
 * scheduler redraws the live row at each full minute, and taps on any row pass through a
 * content-rating check before details or playback open.
 */
package hr.cs.aviion.ui.home;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import app.databinding.ContentHomeFragmentBinding;
import app.databinding.CoverItemBaseBinding;
import app.databinding.GenericItemBinding;
import hr.cs.aviion.analytics.Analytics;
import hr.cs.aviion.epg.EpgLoader;
import hr.cs.aviion.decoration.GridSpacingDecoration;
import hr.cs.aviion.channel.ChannelAdapter;
import hr.cs.aviion.core.async.listener.ServiceListenerAdapter;
import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.ItemClickHelper;
import hr.cs.aviion.core.helper.VideoStoreHelper;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.Catalogue;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.core.model.RootWrapperReduced;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.core.ui.PosterView;
import hr.cs.aviion.e.stb.DeviceUtils;
import hr.cs.aviion.channelaction.PlaybackLauncher;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.BingeManager;
import hr.cs.aviion.playback.PosterSelector;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.playback.GenericItemConverter;
import hr.cs.aviion.recording.ContentEntry;
import hr.cs.aviion.ui.common.PinDialogFragment;
import hr.hajduk.tv.R;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

public class HomeFragment extends HomeListFragment {

    /**
     * Bundle keys for the two fields saved in onSaveInstanceState and read back in onCreateView.
     */
    private static final String KEY_COVER_ITEMS = "cover_items_list";
    private static final String KEY_SHOW_LIVE_TV_CATALOG = "show_live_tv_catalog";


    /**
     * Promoted items shown in the cover row. They are filled by CoverPromotionListener, replaced
     * by a new empty list in setItems, and saved and restored through the bundle; the cover
     * adapter wraps whichever list this field holds when setupCoverRow runs.
     */
    private ArrayList<GenericItem> coverItems = new ArrayList<>();
    /**
     * Decides in setupLiveTvRow whether the live channel row is added, so it must be set before
     * the views are built; it is persisted with the instance state.
     */
    private boolean showLiveTvCatalog;

    /**
     * Host activity, set in onAttach and used by the click handlers, the minute clock and the
     * cover callback.
     */
    private ActivityHome activity;

    /**
     * Created on every setupLiveTvRow call, even when the live row is not shown, so the clock's
     * notifyItemChanged calls always have an adapter to target; getLiveAdapter exposes it.
     */
    private ChannelAdapter liveAdapter;
    /**
     * Null or shut down while no clock is running; startClock and stopClock manage it.
     */
    private ScheduledExecutorService clockScheduler;

    /**
     * Null until onCreateView inflates the layout, which is why refreshItems checks it first.
     */
    private ContentHomeFragmentBinding binding;

    /**
     * Returns the theme's action bar height in pixels, or 0 when the fragment has no activity or
     * the theme does not resolve the attribute; setupCoverRow uses it to size the cover row.
     */
    private int getActionBarHeight() {
        TypedValue typedValue = new TypedValue();
        int actionbarHeight = 0;

        if (getActivity() == null) {
            return actionbarHeight;
        }

        // The attribute holds a complex dimension; at a density of 2.0, for example, 56dp becomes
        // 112 pixels.
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            actionbarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        }
        return actionbarHeight;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Shuts the scheduler down so it stops posting minute refreshes to an activity the
        // fragment has left.
        stopClock();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The clock stops while the screen is not visible; onResume in this class does not call
        // startClock, so the clock starts again only when setupLiveTvRow runs.
        stopClock();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retitles the tiles already on screen before the EPG reload begins.
        refreshItems();
        // The reload task starts only for a live ActivityHome host; it holds the activity through
        // a weak reference.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if(getActivity() instanceof ActivityHome) {
                new LoadHomeDataTask((ActivityHome) getActivity()).execute();
            }
        }
    }

    @Override
    protected void initViews() {
        // The cover callback can arrive after the fragment has been detached, so building views
        // without an activity is skipped.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        // The live row is inserted at index 0 of the tiles container, and addTile appends, so the
        // live row stays above the recommendation and catalogue tiles; the cover row is a separate
        // list outside that container.
        setupCoverRow();
        setupLiveTvRow();
        setupRecommendationsRow();
        addCustomCatalogueTiles();
    }

    /**
     * Appends one tile for each CUSTOM_CATALOGUE home item that has contents. The title is the
     * catalogue name looked up by the item's content identifier, or null when no catalogue is
     * found, in which case addTile substitutes the generic translated catalogue title.
     */
    private void addCustomCatalogueTiles() {
        //Custom catalogue
        for (HomeItem item : items) {
            if (item.getContents() != null && item.getContents().size() > 0 && item.getTileType() == HomeItem.TileType.CUSTOM_CATALOGUE) {
                Catalogue catalogue = VideoStoreHelper.getInstance().getCatalogue(item.getContentIdentifier());
                if (catalogue!=null) {
                    addTile(item.getTileType(), item.getContents(), catalogue.getName());
                } else {
                    addTile(item.getTileType(), item.getContents(), null);
                }
            }
        }
    }

    /**
     * Sets up the horizontal cover list with spacing, a fixed-size layout and the current
     * coverItems, sizes it on wide landscape screens, and routes taps into the binge list and the
     * rating check.
     */
    private void setupCoverRow() {
        CoverAdapter coverAdapter = new CoverAdapter(coverItems);
        binding.coverList.getRecyclerView().addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.grid_spacing)));
        binding.coverList.getRecyclerView().setAdapter(coverAdapter);
        binding.coverList.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        binding.coverList.getRecyclerView().setHasFixedSize(true);

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && getActivity()!=null) {
            Point size = new Point();
            getActivity().getWindowManager().getDefaultDisplay().getSize(size);
            // The width-to-height ratio is rounded to two decimals: 1920x1080 gives 1.78, which is
            // above 1.4, so the row takes the display height less two action bar heights; 1024x768
            // gives 1.33 and keeps its layout height.
            double ratio = new BigDecimal((float) size.x / size.y).setScale(2, RoundingMode.HALF_UP).doubleValue();
            if(ratio>1.4) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        size.y - getActionBarHeight() * 2);
                binding.coverList.getRecyclerView().setLayoutParams(layoutParams);
            }
        }

        // On a tap, a copy of the cover list with the tapped item inserted again at its own
        // position is handed to BingeManager, the tapped item's reference id is removed from it,
        // and playback starts through the rating check with the details PIN action.
        ItemClickHelper.of(binding.coverList.getRecyclerView()).setOnItemClickListener((recyclerView, position, view) -> {
            CoverAdapter selectableListAdapter = (CoverAdapter) recyclerView.getAdapter();
            if (selectableListAdapter == null)
                return;
            GenericItem item = (GenericItem) selectableListAdapter.getItems().get(position);
            final ArrayList<GenericItem> items = new ArrayList<>(selectableListAdapter.getItems());
            items.add(position, item);
            BingeManager.getInstance().setGenericItems(items);
            BingeManager.getInstance().removeItemById(item.getReferenceId());
            PlaybackRules.playWithRatingCheck(item.getContentRating(), item, PinDialogFragment.PinAction.DETAILS, activity);
        });
    }

    /**
     * Uses the active favourite channels, or all channels when the favourites list is empty; a
     * null favourites list stays null. The clock is started with the resulting list whether or not
     * the row is shown, and with a null or empty list it schedules nothing.
     */
    private void setupLiveTvRow() {
        ArrayList<Channel> channels = ChannelManager.getInstance().getActiveFavouriteChannels();
        if (channels != null && channels.isEmpty()) {
            channels = ChannelManager.getInstance().getChannels();
        }

        liveAdapter = new ChannelAdapter(channels);

        // The live row is added only when the flag is set and there is at least one channel.
        if (showLiveTvCatalog && channels != null && channels.size() > 0) {

            HomeGridView liveTileView = new HomeGridView(getActivity());
            liveTileView.binding.catalogTitle.setText(TranslationRegistry.translate("home.content.live"));

            liveTileView.binding.catalogList.getRecyclerView().setAdapter(liveAdapter);

            // Turning off change animations lets the clock's notifyItemChanged calls every minute
            // redraw the channel items without a change animation.
            RecyclerView.ItemAnimator itemAnimator = liveTileView.binding.catalogList.getRecyclerView().getItemAnimator();
            if (itemAnimator instanceof androidx.recyclerview.widget.SimpleItemAnimator) {
                ((androidx.recyclerview.widget.SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }
            liveTileView.setTag(HomeItem.TileType.NOW_ON_TV);

            // A tap stops picture-in-picture playback first and then sets a reminder for the
            // channel's current emission, or for the channel itself when no emission is current.
            ItemClickHelper.of(liveTileView.binding.catalogList.getRecyclerView()).setOnItemClickListener((recyclerView, position, view) -> {
                PlaybackLauncher.stopPipPlayback();
                ChannelAdapter channelAdapter = (ChannelAdapter) recyclerView.getAdapter();
                // Position -1 means the tap could not be mapped to an adapter position, so it is
                // ignored.
                if (channelAdapter == null || position == -1)
                    return;

                Channel channel = (Channel) channelAdapter.getItems().get(position);

                if (channel != null) {
                    Emission emission = ChannelManager.getInstance().getCurrentEmission(channel.getEpgList());
                    if (emission != null) {
                        PlaybackLauncher.setEmissionReminder(emission, activity);
                    } else {
                        PlaybackLauncher.setChannelReminder(channel, activity);
                    }
                }
            });
            binding.tilesContainer.addView(liveTileView, 0);
        }

        // start live clock
        startClock(channels);
    }

    /**
     * Adds one tile through addTile for each RECOMMENDATIONS home item that has contents; addTile
     * supplies the translated recommendation title.
     */
    private void setupRecommendationsRow() {
        HomeGridView recommendedView = new HomeGridView(getActivity());
        recommendedView.binding.catalogTitle.setText(TranslationRegistry.translate("home.tile.recommended.title"));
        for (HomeItem item : items) {
            if (item.getContents() != null && item.getContents().size() > 0 && item.getTileType() == HomeItem.TileType.RECOMMENDATIONS) {
                addTile(item.getTileType(), item.getContents(), null);
            }
        }
    }

    /**
     * Re-applies translated titles to the existing tiles using the tile type stored in each tile's
     * tag. Every child of the tiles container is cast to HomeGridView, and children without a tag
     * keep their current title.
     */
    @Override
    protected void refreshItems() {
        if (binding != null) {
            ArrayList<HomeItem> tempItems = new ArrayList<>(items);
            for (int i = 0; i < binding.tilesContainer.getChildCount(); i++) {
                HomeGridView tileTemp = (HomeGridView) binding.tilesContainer.getChildAt(i);
                if (tileTemp.getTag() != null) {
                    String homeTitle = null;
                    switch ((HomeItem.TileType) tileTemp.getTag()) {
                        case RECORDINGS: {
                            homeTitle = TranslationRegistry.translate("home.menu.recordings");
                            break;
                        }
                        case RECENTLY_WATCHED: {
                            homeTitle = TranslationRegistry.translate("home.menu.recently_watched");
                            break;
                        }
                        case WATCH_LATER: {
                            homeTitle = TranslationRegistry.translate("home.menu.watch_later");
                            break;
                        }
                        case NOW_ON_TV: {
                            homeTitle = TranslationRegistry.translate("home.content.live");
                            break;
                        }
                        case RECOMMENDATIONS: {
                            homeTitle = TranslationRegistry.translate("home.tile.recommended.title");
                            break;
                        }
                        case CUSTOM_CATALOGUE: {
                            // Custom catalogue tiles are matched in order to the CUSTOM_CATALOGUE
                            // entries in a working copy of the items: the first remaining entry
                            // with contents sets the title and is then removed, so for two
                            // catalogue tiles A and B, the first tile takes A's title and the
                            // second takes B's.
                            for (HomeItem homeItem : tempItems) {
                                if (homeItem.getContents() != null && !homeItem.getContents().isEmpty()) {
                                    if (homeItem.getTileType() == HomeItem.TileType.CUSTOM_CATALOGUE) {
                                        Catalogue catalogue = VideoStoreHelper.getInstance().getCatalogue(homeItem.getContentIdentifier());
                                        if (catalogue != null) {
                                            homeTitle = TranslationRegistry.translate(catalogue.getName());
                                        } else {
                                            homeTitle = TranslationRegistry.translate("home.tile.customcatalogue.title");
                                        }
                                    }
                                    // Entries of other tile types leave the title null, so the
                                    // loop moves past them without removing them.
                                    if (homeTitle != null) {
                                        tempItems.remove(homeItem);
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                    }
                    // Tile types with no case here, such as EDITORS_CHOICE, leave the title null,
                    // so the tile keeps the text addTile gave it.
                    if (homeTitle != null) {
                        tileTemp.binding.catalogTitle.setText(homeTitle);
                    }
                }
            }
        }
    }

    /**
     * Exposes the live channel adapter, which may be null before setupLiveTvRow has run.
     */
    public ChannelAdapter getLiveAdapter() {
        return liveAdapter;
    }

    /**
     * shutdown stops further scheduled runs, and clearing the field lets startClock create a fresh
     * scheduler later.
     */
    public void stopClock() {
        if (clockScheduler != null && !clockScheduler.isShutdown()) {
            clockScheduler.shutdown();
            clockScheduler = null;
        }
    }

    /**
     * Replaces any running scheduler, redraws every live channel position at once, and then
     * schedules a redraw aligned to the next full minute. The positions redrawn are 0 to size
     * minus 1 of the given list, so that list should match the adapter's contents.
     */
    public void startClock(final ArrayList<Channel> orderedList) {
        if (clockScheduler != null && !clockScheduler.isShutdown()) {
            clockScheduler.shutdown();
            clockScheduler = null;
        }

        // The seconds into the current minute set the first delay: at second 42 the first redraw
        // runs after 18 seconds, at the full minute, and then every 60 seconds.
        int sec = DateTime.now().getSecondOfMinute();

        if (orderedList != null && !orderedList.isEmpty()) {
            for (int i = 0; i < orderedList.size(); i++) {
                if (liveAdapter != null) {
                    liveAdapter.notifyItemChanged(i);
                }
            }

            // The scheduled task runs on a pool thread, so the adapter notifications are posted to
            // the UI thread through the activity.
            clockScheduler = Executors.newScheduledThreadPool(1);

            //Refresh the live channel items at each full minute
            clockScheduler.scheduleAtFixedRate(() -> activity.runOnUiThread(() -> {
                for (int i = 0; i < orderedList.size(); i++) {
                    if (liveAdapter != null) {
                        liveAdapter.notifyItemChanged(i);
                    }
                }
            }), 60 - sec, 60, TimeUnit.SECONDS);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Cover items and the live row flag are saved so that onCreateView can rebuild the rows
        // without waiting for the network callback.
        outState.putParcelableArrayList(KEY_COVER_ITEMS, coverItems);
        outState.putBoolean(KEY_SHOW_LIVE_TV_CATALOG, showLiveTvCatalog);
    }

    /**
     * Takes effect only if it is called before initViews builds the live row.
     */
    public void setShowLiveTvCatalog(boolean showLiveTvCatalog) {
        this.showLiveTvCatalog = showLiveTvCatalog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless getActivity() returns an ActivityHome or null.
        this.activity = (ActivityHome) getActivity();
    }

    /**
     * After the base class stores the home items, the cover list starts empty and the cover
     * promotion request is queued; the rows are built only when that request succeeds.
     */
    @Override
    protected void setItems(ArrayList<HomeItem> items) {
        super.setItems(items);
        this.coverItems = new ArrayList<>();
        activity.getApi().getHomeApi().enqueueWithListener(new CoverPromotionListener());
    }


    /**
     * Handles the cover promotion response on success only; failures fall through to the base
     * listener's behaviour.
     */
    private class CoverPromotionListener extends ServiceListenerAdapter<ArrayList<GenericItem>> {
        @Override
        public void onSuccess(ArrayList<GenericItem> result) {
            // Only items flagged as promoted go into the cover row.
            for (GenericItem item : result) {
                if (item.isPromoted()) {
                    coverItems.add(item);
                }
            }
            // The views are built only after the cover items arrive, and the progress indicator
            // and orientation lock are released after that.
            initViews();
            activity.hideProgress();
            DeviceUtils.unlockOrientation(activity);
        }
    }

    /**
     * Returns a new list holding the items that are not series; the input list is not changed.
     */
    private ArrayList<GenericItem> withoutSeries(ArrayList<GenericItem> items) {
        ArrayList<GenericItem> toRemove = new ArrayList<>();
        for (GenericItem item : items) {
            if (item.isSeries()) {
                continue;
            }
            toRemove.add(item);
        }
        return toRemove;
    }

    /**
     * Inflates the layout, shows the scroll buttons only when navigation instructions are enabled,
     * rebuilds rows from saved state when there is any, and attaches a snap helper so the cover
     * list settles on one item after a fling.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = (ContentHomeFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.content_home_fragment, container, false);

        binding.scrollUpButton.setVisibility(WcagHelper.isNavigationInstructionsEnabled() ? View.VISIBLE : View.GONE);
        binding.scrollDownButton.setVisibility(WcagHelper.isNavigationInstructionsEnabled() ? View.VISIBLE : View.GONE);

        // When state was saved, the rows are rebuilt at once from the restored cover items; on a
        // fresh start they wait for the cover callback.
        if (savedInstanceState != null) {
            coverItems = savedInstanceState.getParcelableArrayList(KEY_COVER_ITEMS);
            showLiveTvCatalog = savedInstanceState.getBoolean(KEY_SHOW_LIVE_TV_CATALOG);
            initViews();
        }

        //enable snapping to the next cover item
        new LinearSnapHelper().attachToRecyclerView(binding.coverList.getRecyclerView());

        binding.scrollUpButton.setOnClickListener(v -> {
            if (getActivity() != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager()
                        .getDefaultDisplay()
                        .getMetrics(metrics);
                // Each button scrolls by 80% of the display height; a 1080-pixel-high display
                // scrolls by 864 pixels per press.
                int scrollTo = (int) (metrics.heightPixels * 0.8);
                binding.scrollView.scrollTo(0, binding.scrollView.getScrollY() - scrollTo);
            }
        });
        binding.scrollDownButton.setOnClickListener(v -> {
            if (getActivity() != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager()
                        .getDefaultDisplay()
                        .getMetrics(metrics);
                int scrollTo = (int) (metrics.heightPixels * 0.8);
                binding.scrollView.scrollTo(0, binding.scrollView.getScrollY() + scrollTo);
            }
        });

        // While navigation instructions are enabled, the down button hides at the bottom of the
        // scroll range. The up button shows everywhere except the top, where it becomes INVISIBLE
        // so it keeps its layout space.
        binding.scrollView.getViewTreeObserver()
                .addOnScrollChangedListener(() -> {
                    if (WcagHelper.isNavigationInstructionsEnabled()) {
                        if (!binding.scrollView.canScrollVertically(1)) {
                            binding.scrollDownButton.setVisibility(View.GONE);
                            binding.scrollUpButton.setVisibility(View.VISIBLE);
                        } else {
                            binding.scrollDownButton.setVisibility(View.VISIBLE);
                            binding.scrollUpButton.setVisibility(View.VISIBLE);
                        }

                        if (!binding.scrollView.canScrollVertically(-1)) {
                            binding.scrollUpButton.setVisibility(View.INVISIBLE);
                        }
                    }
                });

        Analytics.trackScreen("Home Content");
        return binding.getRoot();
    }

    /**
     * Adapter for catalogue tiles. Items are not selectable, and the watched badge appears only
     * when the tile type asks for it.
     */
    private static class VideoStoreAdapter extends SelectableListAdapter<VideoStoreItem, GenericItemBinding> {

        private final boolean showWatchedBadge;

        VideoStoreAdapter(ArrayList<VideoStoreItem> items, boolean showWatchedBadge) {
            super(items);
            this.showWatchedBadge = showWatchedBadge;
            setSelectionType(SelectableListAdapter.SelectionType.NONE);
        }

        @Override
        public void onBindViewHolder(BindingViewHolder<GenericItemBinding> holder, int position) {

            VideoStoreItem item = items.get(position);

            getItemViewType(position);

            // sizeItem gives every item the same height from the dimension resource and a width of
            // 1.5 times that height, so 200 pixels high makes 300 wide.
            com.google.android.gms.common.images.Size itemSize = sizeItem(holder);

            holder.binding.title.setText(item.getName());

            // The badge needs both the adapter flag and a watched item; INVISIBLE keeps the
            // badge's space so titles stay aligned.
            if (item.getWatched() && showWatchedBadge) {
                holder.binding.watchedMark.setVisibility(View.VISIBLE);
            } else {
                holder.binding.watchedMark.setVisibility(View.INVISIBLE);
            }

            String imageUrl = PosterSelector.pickPosterUrl(item);

            PosterView poster = holder.binding.poster;
            // A recycled holder could show the previous item's poster while the new one loads, so
            // it is cleared first.
            poster.setPoster((Drawable) null); //Clear any previous posters that may or may not exist

            ImageLoader imageLoader = new ImageLoader(poster.getContext());
            imageLoader.load(imageUrl);
            imageLoader.setSize(itemSize.getWidth(), itemSize.getHeight());
            // The blur flag comes from the adult-rating check for the item's content rating.
            imageLoader.setBlur(PlaybackRules.isRatingNameAdultAllowed(item.getContentRating()));
            imageLoader.setTransition(ImageLoader.TransitionType.TRANSITION);
            imageLoader.into(poster);
        }

        /**
         * Returns the span of the tile for the type of the item.
         * @param position Position of the item we want to format.
         * @return the span of the tile
         */
        @Override
        public int getItemViewType(int position) {
            // The span values are distinct per content type, so they also act as the view type;
            // onCreateViewHolder ignores it and inflates the same layout for every type.
            VideoStoreItem contentType = items.get(position);
            int spanSize;
            switch (contentType.getType()) {
                case EPG:
                    spanSize = 4;
                    break;
                case SERIES:
                    spanSize = 1;
                    break;
                case EPISODE:
                    spanSize = 3;
                    break;
                default:
                    spanSize = 2;
                    break;
            }
            return spanSize;
        }

        @Override
        public BindingViewHolder<GenericItemBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
            GenericItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.generic_item, parent, false);
            return new BindingViewHolder<>(binding);
        }

        /**
         * Sets fixed margin layout params on the item view and returns the same width and height
         * so the image loader requests a bitmap of that size.
         */
        private com.google.android.gms.common.images.Size sizeItem(
                BindingViewHolder<GenericItemBinding> holder) {
            int layoutHeight = recyclerView.getResources().getDimensionPixelOffset(R.dimen.generic_item_height);
            int layoutWidth = (int) (layoutHeight * 3f / 2);
            holder.itemView.setLayoutParams(new ViewGroup.MarginLayoutParams(layoutWidth, layoutHeight));
            return new com.google.android.gms.common.images.Size(layoutWidth, layoutHeight);
        }
    }

    /**
     * Builds a titled tile for the given type and appends it to the tiles container. The title
     * comes from the translation keys for fixed types; a custom catalogue keeps a non-empty passed
     * title or falls back to the generic catalogue title. Any other type, or a null item list,
     * adds no tile.
     */
    private void addTile(HomeItem.TileType tileType, ArrayList<VideoStoreItem> items, String title) {
        HomeGridView homeGridView = new HomeGridView(getActivity());

        // Recently watched, recommendation and custom catalogue tiles show watched badges; the
        // other types do not.
        boolean showWatchedBadge = false;
        switch (tileType) {
            case RECORDINGS: {
                title = TranslationRegistry.translate("home.tile.recordings.title");
                break;
            }
            case RECENTLY_WATCHED: {
                title = TranslationRegistry.translate("home.tile.recentlywatched.title");
                showWatchedBadge = true;
                break;
            }
            case WATCH_LATER: {
                title = TranslationRegistry.translate("home.menu.watch_later");
                break;
            }
            case RECOMMENDATIONS: {
                title = TranslationRegistry.translate("home.tile.recommended.title");
                showWatchedBadge = true;
                break;
            }
            case CUSTOM_CATALOGUE: {
                if (org.apache.commons.lang3.StringUtils.isNotEmpty(title)) {
                    showWatchedBadge = true;
                } else {
                    title = TranslationRegistry.translate("home.tile.customcatalogue.title");
                    showWatchedBadge = true;
                }
                break;
            }
            case EDITORS_CHOICE: {
                title = TranslationRegistry.translate("home.tile.editors_choice.title");
                break;
            }
            default: {
                title = null;
            }
        }

        // The tile type is stored as the tag so that refreshItems can retitle the tile later.
        if (title != null && items != null) {
            homeGridView.binding.catalogTitle.setText(title);

            homeGridView.binding.catalogList.getRecyclerView().setAdapter(new VideoStoreAdapter(items, showWatchedBadge));
            homeGridView.setTag(tileType);

            // The lambda needs an effectively final copy, because title is reassigned in the
            // switch above.
            String finalTitle = title;
            // set item click listener
            ItemClickHelper.of(homeGridView.binding.catalogList.getRecyclerView()).setOnItemClickListener((recyclerView, position, view) -> {
                // A tap opens details for the tapped item through the rating check. The entry
                // carries the whole row converted to generic items with series removed, and the
                // tile title as extra info.
                VideoStoreAdapter videoStoreAdapter = (VideoStoreAdapter) recyclerView.getAdapter();
                if (videoStoreAdapter == null)
                    return;

                VideoStoreItem item = (VideoStoreItem) videoStoreAdapter.getItems().get(position);

                ContentEntry entry = new ContentEntry(item);
                entry.setItems(withoutSeries(GenericItemConverter.toGenericItems(videoStoreAdapter.getItems())));

                entry.setExtraInfo(finalTitle);
                PlaybackRules.playWithRatingCheck(item.getContentRating(), entry, PinDialogFragment.PinAction.DETAILS , activity);
            });

            binding.tilesContainer.addView(homeGridView);
        }
    }

  /**
   * An inner class so it can use the fragment's context for image loading. It shows the cover
   * image with a colour gradient behind the text, an original-title or series line, and the
   * channel logo for EPG items.
   */
  private class CoverAdapter extends SelectableListAdapter<GenericItem, CoverItemBaseBinding> {

        CoverAdapter(ArrayList<GenericItem> items) {
            super(items);
        }

        @Override
        public void onBindViewHolder(BindingViewHolder<CoverItemBaseBinding> holder, int position) {
            GenericItem item = items.get(position);

            holder.binding.extraText.setText(item.getTitle());
            holder.binding.infoText.setText(item.getDescriptionShort());
            holder.binding.infoText.setVisibility(org.apache.commons.lang3.StringUtils.isNotEmpty(item.getDescriptionShort()) ? View.VISIBLE : View.GONE);

            ImageLoader imageLoader = new ImageLoader(getContext());
            imageLoader.load(PosterSelector.pickCoverUrl(item));
            // The target size is the image view's current size, which is 0 before the view has
            // been laid out.
            imageLoader.setSize(holder.binding.channelLogo.getWidth(), holder.binding.channelLogo.getHeight());
            imageLoader.setTransition(ImageLoader.TransitionType.TRANSITION);
            imageLoader.setScaleType(ImageView.ScaleType.FIT_XY);
            imageLoader.setListener(new ImageLoader.LoadListener() {
                @Override
                public boolean onBitmap(Bitmap bitmap) {
                    // The gradient colour comes from the bitmap's dark vibrant swatch, then its
                    // dark muted swatch, and otherwise from the theme's secondary background
                    // colour.
                    androidx.palette.graphics.Palette palette = androidx.palette.graphics.Palette.from(bitmap).generate();
                    androidx.palette.graphics.Palette.Swatch color = palette.getDarkVibrantSwatch();
                    if (color == null) {
                        color = palette.getDarkMutedSwatch();
                    }

                    // A swatch colour gets alpha 160 out of 255. The gradient runs from that
                    // colour at the bottom to fully transparent at the top, behind the production
                    // text.
                    int colorTransparent = Color.TRANSPARENT;
                    int startColor = color != null ? androidx.core.graphics.ColorUtils.setAlphaComponent(color.getRgb(), 160) : ThemeDrawables.getColorWithAlpha("background_secondary", .927f);
                    int[] colors = new int[]{startColor, colorTransparent};
                    GradientDrawable gd = new GradientDrawable(
                            GradientDrawable.Orientation.BOTTOM_TOP, colors);

                    ((CoverItemBaseBinding) holder.binding).productionWrapper.setBackground(gd);

                    return false;
                }

                @Override
                public boolean onError() {
                    return false;
                }
            });
            imageLoader.into(holder.binding.channelLogo);

            // The secondary line shows the original title, or the series name for items with
            // neither EPG nor VOD data, and hides when that text is empty or equals the title: for
            // a title "Dune" with original title "Dune", the line is hidden.
            holder.binding.durationText.setVisibility(View.VISIBLE);
            if (item.getEpgData() != null) {
                holder.binding.durationText.setText(item.getEpgData().getOriginalTitle());

                if (!org.apache.commons.lang3.StringUtils.isNotEmpty(item.getEpgData().getOriginalTitle()) || item.getEpgData().getOriginalTitle().equals(item.getTitle())) {
                    holder.binding.durationText.setVisibility(View.GONE);
                }

                // For EPG items a second loader puts the channel icon into the cover image view,
                // which hideBadges then leaves visible.
                imageLoader = new ImageLoader(getContext());
                imageLoader.load(item.getEpgData().getChannelIcon());
                imageLoader.setSize(holder.binding.coverImage.getWidth(), holder.binding.coverImage.getHeight());
                imageLoader.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageLoader.into(holder.binding.coverImage);

                holder.binding.coverImage.setVisibility(View.VISIBLE);
            } else if (item.getVodData() != null) {
                holder.binding.durationText.setText(item.getVodData().getOriginalTitle());

                if (!org.apache.commons.lang3.StringUtils.isNotEmpty(item.getVodData().getOriginalTitle()) || item.getVodData().getOriginalTitle().equals(item.getTitle())) {
                    holder.binding.durationText.setVisibility(View.GONE);
                }
            } else {
                holder.binding.durationText.setText(item.getSeriesData().getSeriesName());
                if (!org.apache.commons.lang3.StringUtils.isNotEmpty(item.getSeriesData().getSeriesName()) || item.getSeriesData().getSeriesName().equals(item.getTitle())) {
                    holder.binding.durationText.setVisibility(View.GONE);
                }
            }

            hideBadges(item, holder);
        }

        @Override
        public BindingViewHolder<CoverItemBaseBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
            CoverItemBaseBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.cover_item, parent, false);
            return new BindingViewHolder<>(binding);
        }

        /**
         * Hides the timeframe, channel, rating and category views on every cover, and hides the
         * cover image view except for EPG items.
         */
        private void hideBadges(GenericItem item, BindingViewHolder<CoverItemBaseBinding> holder) {
            holder.binding.timeframeText.setVisibility(View.GONE);
            if (!item.isEpg()) {
                holder.binding.coverImage.setVisibility(View.GONE);
            }
            holder.binding.channelText.setVisibility(View.GONE);

            holder.binding.ratingText.setVisibility(View.GONE);
            holder.binding.categoryText.setVisibility(View.GONE);
        }
    }

    /**
     * Async task for loading epg
     */
    private static class LoadHomeDataTask extends AsyncTask<Void, Void, Void> {
        /**
         * A weak reference keeps the task from holding the activity alive; each step checks that
         * the activity still exists.
         */
        private final WeakReference<ActivityHome> activityRef;

        LoadHomeDataTask(ActivityHome activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (activityRef != null && activityRef.get() != null) {
                // Reloads only when the channel manager reports a refresh is due or the last
                // refresh did not happen today.
                if (ChannelManager.getInstance().isRefreshDue() || !DateUtils.isToday(ChannelManager.getInstance().getLastRefreshTime())) {
                    try {
                        EpgLoader epgLoader = new EpgLoader(activityRef.get(), activityRef.get().getApi());
                        RootWrapperReduced root = epgLoader.load();

                        // The cached channel data is replaced only when the response carries a
                        // result: loaded days and channels are cleared, the refresh time is set to
                        // now, the new channels are stored and today is recorded as a loaded day.
                        if (root != null && root.response != null && root.response.getResult() != null) {
                            ChannelManager.getInstance().clearLoadedDays();
                            ChannelManager.getInstance().clearChannels();
                            ChannelManager.getInstance().setLastRefreshTime(System.currentTimeMillis());
                            ChannelManager.getInstance().setChannels(root.response.getResult());
                            ChannelManager.getInstance().addLoadedDay(new Date());
                        }
                    } catch (Exception ex) {
                        // A failed load is only logged, so the old channel data stays and
                        // onPostExecute still runs.
                        ex.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The activity is notified whether or not a reload happened, provided it still exists.
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().onEpgLoaded();
            }
        }
    }
}
