/*
 * Shows the details of one EPG emission inside a BaseTabActivity, with a poster, action controls
 * and a single tab that holds a horizontal row of related items. The row is the item list given to
 * newInstance with the current emission left out, or, when no list was given, the channel's
 * programme from ChannelManager. Clicking a row item goes through
 * PlaybackRules.playWithRatingCheck. onOkPin, an Otto subscriber for PinRequest events, opens the
 * screen that matches the request's content type. The host activity, stored in onAttach, serves
 * titles, poster, arrow navigation and the EPG listener that onResume registers and onPause
 * removes.
 */
package hr.cs.aviion.details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import hr.cs.aviion.analytics.Analytics;
import hr.cs.aviion.grid.EmissionAdapter;
import hr.cs.aviion.grid.GenericItemAdapter;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.ItemClickHelper;
import hr.cs.aviion.core.helper.VideoStoreHelper;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.playback.BingeManager;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.player.item.MediaItem;
import hr.cs.aviion.ui.common.BaseTabActivity;
import hr.cs.aviion.ui.common.PinDialogFragment;
import hr.cs.aviion.decoration.GridSpacingDecoration;
import hr.hajduk.tv.R;

import java.util.ArrayList;

import app.databinding.DetailsBinding5;
import app.databinding.TabsListBinding;

public class EpgDetailsFragment extends EmissionDetailsFragment {

    /**
     * Title for the single tab; when null, the translated "epg.channel_programme" label is used
     * instead. onOkPin also passes it on when it opens EPG or VOD items.
     */
    private String bottomTitle;
    /**
     * Drives the related-items row. When null, onCreateView shows the channel programme from
     * ChannelManager instead, and onOkPin falls back to BingeManager's items for an Emission
     * request.
     */
    private ArrayList<GenericItem> genericItems;
    /**
     * Host activity, cast in onAttach. Every navigation and header call goes through it, so
     * attaching to an activity that is not a BaseTabActivity throws ClassCastException.
     */
    private BaseTabActivity listener;

    /**
     * Packs the emission, tab title and item list under the same keys that onCreate reads back.
     * The arguments bundle then supplies them again when the fragment is recreated.
     */
    public static EpgDetailsFragment newInstance(Emission emission, String selectedTitle, ArrayList<GenericItem> itemsList) {
        EpgDetailsFragment detailsFragment = new EpgDetailsFragment();

        Bundle data = new Bundle();
        data.putParcelable("asset_key", emission);
        data.putString("bottom_title_key", selectedTitle);
        // The item list is put in the arguments bundle and read back from it in onCreate. It is
        // also stored through VideoStoreHelper.
        data.putParcelableArrayList("items_key", itemsList);
        VideoStoreHelper.setVideoStoreResults(itemsList);
        detailsFragment.setArguments(data);

        return detailsFragment;
    }

    /**
     * Returns a copy of genericItems without the first item whose reference ID equals the shown
     * emission's, so the row never offers the emission already on screen; genericItems itself is
     * not changed. Example: [A, B, C] with B shown gives [A, C]; with no match, the copy is
     * returned whole.
     */
    private ArrayList<GenericItem> getItemsExcludingCurrent() {
        ArrayList<GenericItem> items = new ArrayList<>(this.genericItems);
        if (!items.isEmpty()) {
            for (GenericItem item : items) {
                if (item.getReferenceId().equals(this.emission.getReferenceID())) {
                    items.remove(item);
                    // Leaving the loop right after remove is required, because continuing a
                    // for-each over a list that was just modified can throw
                    // ConcurrentModificationException.
                    break;
                }
            }
        }
        return items;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the registration made in onResume, so this fragment stops receiving EPG updates.
        this.listener.getRadarClient().unregisterEpgListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.emission != null) {
            this.listener.setTitleWithCollapse(this.emission.getTitle(), true);
            this.listener.showPosterAndTabs();
        }
        this.listener.getRadarClient().registerEpgListener(this);
        Analytics.trackScreen("EPG details");
    }

    public Emission getEmission() {
        return this.emission;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a bundle from getArguments(), emission, bottomTitle and genericItems stay null, and
        // onCreateView then shows the channel programme row.
        if (getArguments() != null) {
            this.emission = getArguments().getParcelable("asset_key");
            this.bottomTitle = getArguments().getString("bottom_title_key");
            this.genericItems = getArguments().getParcelableArrayList("items_key");
        }
    }

    /**
     * Otto calls this for each posted PinRequest while this object is registered on the bus. An
     * Emission payload opens the video store list for its channel and EPG IDs. A GenericItem
     * payload is dispatched by its kind.
     */
    @com.squareup.otto.Subscribe
    public void onOkPin(PinDialogFragment.PinRequest<? extends Parcelable> request) {
        if (request.data instanceof Emission) {
            String channelReferenceId = ((Emission) request.data).getChannelReferenceID();
            String epgReferenceId = ((Emission) request.data).getReferenceID();
            this.listener.openVideoStoreList(
                channelReferenceId,
                epgReferenceId,
                this.genericItems == null ? BingeManager.getInstance().getGenericItems() : this.genericItems
            );
        } else if (request.data instanceof GenericItem) {
            GenericItem genericItem = (GenericItem) request.data;
            // The kind checks run in this order and the first true one wins. An item that is none
            // of EPG, VOD, series or episode is ignored.
            if (genericItem.isEpg()) {
                this.listener.loadEmissionItems(
                    genericItem.getEpgData().getChannelReferenceId(),
                    genericItem.getReferenceId(),
                    this.bottomTitle,
                    this.genericItems
                );
            } else if (genericItem.isVod()) {
                this.listener.loadVideoStoreTab(
                    genericItem.getReferenceId(),
                    this.bottomTitle,
                    this.genericItems
                );
            } else if (genericItem.isSeries()) {
                this.listener.loadItemsAndOpen(
                    genericItem.getReferenceId(),
                    genericItem.getTitle()
                );
            } else if (genericItem.isEpisode()) {
                // An episode opens its series, paged to the episode's season and episode numbers,
                // rather than opening by its own reference ID.
                this.listener.loadVideoStoreItemsPaged(
                    genericItem.getSeriesData().getSeriesReferenceId(),
                    genericItem.getSeriesData().getSeriesName(),
                    genericItem.getEpisodeData().getSeasonNr(),
                    genericItem.getEpisodeData().getEpisodeNr()
                );
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.listener = (BaseTabActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The outer layout supplies the tab strip, the scroll view, an overlay and the item row.
        // The emission details are inflated into its overlay further down.
        TabsListBinding tabsBinding = (TabsListBinding) DataBindingUtil.inflate(inflater, R.layout.details_fragment, container, false);
        TabLayout tabLayout = tabsBinding.tabLayout;
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(this.bottomTitle == null ? TranslationRegistry.translate("epg.channel_programme") : this.bottomTitle);
        tabLayout.addTab(tab);
        // With increased visibility on, the tab strip gets an outline and a visible selection
        // indicator. Otherwise it has no background and an indicator of height zero, which hides
        // the indicator.
        tabsBinding.tabLayout.setBackground(WcagHelper.isIncreaseVisibility() ? ThemeDrawables.createOutline("text_primary") : null);
        if (WcagHelper.isIncreaseVisibility()) {
            tabsBinding.tabLayout.setSelectedTabIndicatorHeight(
                getResources().getDimensionPixelOffset(R.dimen.tab_indicator_height)
            );
        } else {
            tabsBinding.tabLayout.setSelectedTabIndicatorHeight(0);
        }

        // The details binding must exist before initActions runs, because initActions is handed
        // this binding's action controls.
        this.binding = (DetailsBinding5) DataBindingUtil.inflate(inflater, R.layout.epg_details, tabsBinding.overlay, true);
        initActions(this.binding.actionControls);
        populateDetails();

        if (this.emission != null) {
            // The poster is sized to the full screen width and the activity's poster height, and
            // falls back to the no-image icon when loading fails.
            ImageLoader loader = new ImageLoader(this.listener);
            loader.load(this.emission.getImagePath());
            loader.setSize(AppConfig.getScreenWidth(), this.listener.posterHeight);
            loader.setErrorDrawable(ThemeDrawables.getImage("icon_no_image"));
            loader.setFinalScaleType(android.widget.ImageView.ScaleType.CENTER_INSIDE);
            loader.setTransition(ImageLoader.TransitionType.TRANSITION);
            loader.enableFade();
            loader.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
            loader.into(this.listener.getPosterView());
        }

        RecyclerView recyclerView = tabsBinding.recyclerList.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);

        int space = getResources().getDimensionPixelSize(R.dimen.grid_spacing);
        recyclerView.addItemDecoration(new GridSpacingDecoration(space));
        if (this.genericItems != null) {
            final ArrayList<GenericItem> items = getItemsExcludingCurrent();
            // When the row is empty and navigation instructions are on, the row's arrow is hidden,
            // since there is nothing to move to.
            if (items.isEmpty() && WcagHelper.isNavigationInstructionsEnabled()) {
                tabsBinding.recyclerList.setArrowVisibility(false);
            }
            recyclerView.setAdapter(new GenericItemAdapter(items));
            // The handler reads the final copy, so click positions match the adapter's list rather
            // than genericItems.
            ItemClickHelper.of(recyclerView).setOnItemClickListener((parent, position, view) ->
                PlaybackRules.playWithRatingCheck(
                    items.get(position).getContentRating(),
                    items.get(position),
                    PinDialogFragment.PinAction.DETAILS,
                    this.listener
                )
            );
        } else {
            // The channel programme may be null. In that case the row gets no adapter and no click
            // handler.
            final ArrayList<Emission> data = ChannelManager.getInstance().getChannelEpg(this.emission);
            if (data != null) {
                if (data.isEmpty() && WcagHelper.isNavigationInstructionsEnabled()) {
                    tabsBinding.recyclerList.setArrowVisibility(false);
                }
                recyclerView.setAdapter(new EmissionAdapter(data, recyclerView));
                ItemClickHelper.of(recyclerView).setOnItemClickListener((parent, position, view) ->
                    PlaybackRules.playWithRatingCheck(
                        data.get(position).getContentRating(),
                        data.get(position),
                        PinDialogFragment.PinAction.DETAILS,
                        this.listener
                    )
                );
                // Moves to the item after the current one, unless the current one is last
                if (!data.isEmpty()) {
                    // indexOf returns -1 when the emission is not in the list, which makes the
                    // target 0. Example: with 5 items, a current index of 2 scrolls to 3, and an
                    // index of 4 stays at 4.
                    recyclerView.smoothScrollToPosition(
                        data.size() - 1 == data.indexOf(this.emission) ? data.indexOf(this.emission) : (data.indexOf(this.emission)) + 1
                    );
                }
            }
        }
        // Focus on any row item collapses the app bar, and losing focus expands it again.
        ItemClickHelper.of(recyclerView).setOnItemFocusListener((parent, position, view, hasFocus) ->
            this.listener.setAppBarExpanded(!hasFocus)
        );

        if (WcagHelper.isNavigationInstructionsEnabled()) {
            // Each arrow scrolls the content by the visible height minus 80% of the area below the action bar
            this.listener.addTopArrow(view -> tabsBinding.scrollView.post(() -> {
                DisplayMetrics metrics = new DisplayMetrics();
                this.listener.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int screenBottom = (int) ((metrics.heightPixels - this.listener.getActionBarHeight()) * 0.8d);
                tabsBinding.scrollView.scrollBy(0, screenBottom - metrics.heightPixels);
                if (!tabsBinding.scrollView.canScrollVertically(-1)) {
                    this.listener.applyMultiWindowTheme(true);
                    this.listener.setTopArrowVisibility(View.GONE);
                } else {
                    this.listener.setTopArrowVisibility(View.VISIBLE);
                }
                this.listener.setBottomArrowVisibility(View.VISIBLE);
            }));
            // The up arrow starts hidden because the content opens at its top.
            this.listener.setTopArrowVisibility(View.GONE);
            this.listener.addBottomArrow(view -> tabsBinding.scrollView.post(() -> {
                DisplayMetrics metrics = new DisplayMetrics();
                this.listener.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int screenBottom = (int) ((metrics.heightPixels - this.listener.getActionBarHeight()) * 0.8d);
                // At the top with the app bar expanded, a press calls applyMultiWindowTheme(false)
                // instead of scrolling. Otherwise it scrolls down by the same amount, 280 in the
                // example above.
                if (!tabsBinding.scrollView.canScrollVertically(-1) &&
                    this.listener.isAppBarExpanded()) {
                    this.listener.applyMultiWindowTheme(false);
                } else {
                    tabsBinding.scrollView.scrollBy(0, metrics.heightPixels - screenBottom);
                }
                // The down arrow is hidden once the view cannot scroll further down. The up arrow
                // is shown after every press.
                if (!tabsBinding.scrollView.canScrollVertically(1)) {
                    this.listener.setTopArrowVisibility(View.VISIBLE);
                    this.listener.setBottomArrowVisibility(View.GONE);
                } else {
                    this.listener.setBottomArrowVisibility(View.VISIBLE);
                    this.listener.setTopArrowVisibility(View.VISIBLE);
                }
            }));
        }
        return tabsBinding.getRoot();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Takes over the bookmark of the shown emission from the items changed in the player
        if (resultCode == -1 && requestCode == 20) {
            ArrayList<MediaItem> changedItems = data.getParcelableArrayListExtra("player_items_change_list");
            if (changedItems != null) {
                for (MediaItem item : changedItems) {
                    if (item.getKey().equals(this.emission.getReferenceID())) {
                        this.emission.setBookmark(item.getDuration());
                        return;
                    }
                }
            }
        }
    }
}
