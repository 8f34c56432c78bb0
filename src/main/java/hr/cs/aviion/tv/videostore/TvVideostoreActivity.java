/*
 * Drives the two-pane video store screen, with a side menu of tabs on one side and a grid of items
 * on the other. Loading starts with page 1 of the root catalogue. Each response passes through a
 * listener to handleResult, which either builds a new tab menu and selects a tab, issuing the next
 * request through onItemSelected, or shows the returned items in a VideoStoreGridFragment.
 * Recommendations and editors' choice return generic items, which are filtered by their isAod flag
 * and converted before taking the same path. backPressCount counts tabs selected automatically, so
 * Back can return to the root menu before leaving the screen.
 */
package hr.cs.aviion.tv.videostore;

import android.os.Bundle;
import android.os.Parcelable;

import com.squareup.otto.Subscribe;

import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.model.VideoStoreItemsResult;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.livetv.DualPaneActivity;
import hr.cs.aviion.playback.BingeManager;
import hr.cs.aviion.playback.GenericItemConverter;
import hr.cs.aviion.ui.common.PinDialogFragment;
import hr.cs.aviion.ui.common.VideoStoreTab;

import org.apache.commons.lang3.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TvVideostoreActivity extends DualPaneActivity<VideoStoreTab> {

    /**
     * Created for the first menu; later menus reuse it through SideMenuFragment.updateItems.
     */
    private SideMenuFragment sideMenuFragment;

    /**
     * Optional tab key from the intent, selected by handleResult when it appears among the built
     * tabs.
     */
    private String catalogReferenceId;
    /**
     * Never null after onCreate: a missing extra becomes the empty string, which requests the root
     * level.
     */
    private String rootCatalogReferenceId;
    /**
     * Incremented each time handleResult selects a tab by itself; onBackPressed uses it to decide
     * between leaving and reloading the root.
     */
    private int backPressCount = 0;
    private VideoStoreTab currentTab;

    private void showSideMenu(ArrayList<VideoStoreTab> menuItems) {
        if (sideMenuFragment == null) {
            sideMenuFragment = SideMenuFragment.newInstance(menuItems);
            setMenuFragment(sideMenuFragment);
        } else {
            SideMenuFragment.updateItems(menuItems);
        }
    }

    @Override
    public void onBackPressed() {
        // Example: the root load auto-selects its first tab (count 1) and that catalogue
        // auto-selects its first sub-tab (count 2). Back brings the count to 1, so the root
        // catalogue is reloaded with the count reset to 0. The root load's own auto-selection
        // makes it 1 again, so the next Back leaves the screen.
        backPressCount--;
        if (backPressCount <= 0) {
            super.onBackPressed();
        } else {
            backPressCount = 0;
            getApi().getCatalogue(rootCatalogReferenceId, 1).execute(new VideoStoreResultListener(this, currentTab));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        catalogReferenceId = getIntent().getStringExtra("catalogReferenceId");
        rootCatalogReferenceId = getIntent().getStringExtra("rootCatalogReferenceId");

        // Without a root id, the screen starts at the root with an untitled ROOT tab. With one, it
        // starts at that catalogue, titled by translating "catalogue.title." plus the id and
        // marked as a child of ROOT so buildTabs adds the editors' choice tab.
        if (rootCatalogReferenceId == null) {
            rootCatalogReferenceId = "";
            currentTab = new VideoStoreTab("", VideoStoreTab.VideoStoreTabType.ROOT);
        } else {
            currentTab = new VideoStoreTab(TranslationRegistry.translate("catalogue.title." + rootCatalogReferenceId), VideoStoreTab.VideoStoreTabType.CATALOGUE);
            currentTab.setParentType(VideoStoreTab.VideoStoreTabType.ROOT);
        }
        showProgress();

        getApi().getCatalogue(rootCatalogReferenceId, 1).execute(new VideoStoreResultListener(this, currentTab));
    }

    @Subscribe
    @Override
    public void onOkPin(PinDialogFragment.PinRequest<? extends Parcelable> pinRequest) {
        super.onOkPin(pinRequest);
    }

    @Override
    public void onItemSelected(VideoStoreTab item, int position) {
        // Progress is shown before the switch. Each branch that issues a request leaves hiding it
        // to the listener's path, while ALL and unhandled types hide it at once.
        showProgress();

        switch (item.getType()) {
            default:
                hideProgress();
                break;
            // Recommendations and editors' choice come back as generic items and need
            // GenericItemsListener to filter and convert them; the other requests return video
            // store results directly.
            case RECOMMENDATIONS:
                getApi().getRecommendations().execute(new GenericItemsListener(this, item));
                break;

            case WATCH_LATER:
                getApi().getWatchLater().execute(new VideoStoreResultListener(this, item));
                break;

            case FAVORITES:
                getApi().getFavorites().execute(new VideoStoreResultListener(this, item));
                break;

            case RECENTLY_WATCHED:
                getApi().fetchRecentlyWatchedAssets().execute(new VideoStoreResultListener(this, item));
                break;

            case EDITORS_CHOICE:
                getApi().getEditorsChoice().execute(new GenericItemsListener(this, item));
                break;

            case CATALOGUE:
                getApi().getCatalogue(item.getKey(), 1).execute(new VideoStoreResultListener(this, item));
                break;

            // ALL makes no request and reuses the result already stored in the tab.
            case ALL:
                setContentFragment(VideoStoreGridFragment.newInstance(item.getResult().getVideoStoreItems(), item.getResult().getNumberOfAssets(), item));
                hideProgress();
                break;
        }
    }

    /**
     * There are three outcomes. A non-empty result for a catalogue-level tab becomes a new side
     * menu. An empty result for a non-catalogue tab falls back to editors' choice. Anything else,
     * including items for a leaf tab, fills the grid.
     */
    private void handleResult(VideoStoreTab tab, VideoStoreItemsResult result) {
        if (!hasNoItems(result) && isCatalogueTab(result, tab)) {
            ArrayList<VideoStoreTab> tabsToShow = buildTabs(tab, result);
            showSideMenu(tabsToShow);

            // The tab passed in the intent is the default choice, overridden by any built tab
            // whose key equals catalogReferenceId; if several match, the last one wins.
            VideoStoreTab intentTab = getIntent().getParcelableExtra("videostore_tab");
            VideoStoreTab selectedTab = intentTab;

            if (StringUtils.isNotBlank(catalogReferenceId)) {
                for (VideoStoreTab t : tabsToShow) {
                    if (t.getKey() != null && t.getKey().equals(catalogReferenceId)) {
                        selectedTab = t;
                    }
                }
            }
            // When neither rule yields a tab in the list, the first tab is selected, and that
            // automatic step counts toward backPressCount.
            if (selectedTab != null && tabsToShow.contains(selectedTab)) {
                onItemSelected(selectedTab, tabsToShow.indexOf(selectedTab));
            } else if (!tabsToShow.isEmpty()) {
                onItemSelected(tabsToShow.get(0), 0);
                backPressCount++;
            }
        } else if (hasNoItems(result) && !isCatalogueTab(result, tab)) {
            // This check stops a loop: an empty editors' choice would otherwise select editors'
            // choice again, fetch the same empty list and land here again. Instead it gets an
            // empty grid.
            if (!tab.getType().equals(VideoStoreTab.VideoStoreTabType.EDITORS_CHOICE)) {
                ArrayList<VideoStoreTab> emptyMenuItems = new ArrayList<>();
                // editor choice tab is available even when there are no items
                emptyMenuItems.add(VideoStoreTab.fromName(VideoStoreTab.VideoStoreTabType.EDITORS_CHOICE.toString()));
                showSideMenu(emptyMenuItems);
                onItemSelected(emptyMenuItems.get(0), 0);
                backPressCount++;
            } else {
                setContentFragment(VideoStoreGridFragment.newInstance(result.getVideoStoreItems(), 0, tab));
            }
        } else {
            // The shown items are also handed to BingeManager, together with the tab.
            setContentFragment(VideoStoreGridFragment.newInstance(result.getVideoStoreItems(), result.getNumberOfAssets(), tab));
            BingeManager.getInstance().setVideoStoreItems(result.getVideoStoreItems());
            BingeManager.getInstance().attachView(tab);
        }

        hideProgress();
    }

    /**
     * The returned list is built in this order: at the root, the configured tabs whose names
     * fromName recognises; for a direct child of the root, the editors' choice tab; then one
     * CATALOGUE tab per result item, keyed by its reference id.
     */
    private ArrayList<VideoStoreTab> buildTabs(VideoStoreTab parent, VideoStoreItemsResult result) {
        ArrayList<VideoStoreTab> tabs = new ArrayList<>();

        if (parent.getType() == VideoStoreTab.VideoStoreTabType.ROOT) {
            for (String tabName : AppConfig.getAvailableTabs(this)) {
                VideoStoreTab t = VideoStoreTab.fromName(tabName);
                if (t != null) {
                    tabs.add(t);
                }
            }
        } else if (parent.getParentType() != null && parent.getParentType() == VideoStoreTab.VideoStoreTabType.ROOT) {
            tabs.add(VideoStoreTab.fromName(VideoStoreTab.VideoStoreTabType.EDITORS_CHOICE.toString()));
        }

        for (VideoStoreItem item : result.getVideoStoreItems()) {
            tabs.add(new VideoStoreTab(item.getName(), VideoStoreTab.VideoStoreTabType.CATALOGUE, item.getReferenceID()));
        }

        return tabs;
    }

    private boolean hasNoItems(VideoStoreItemsResult result) {
        // A null result counts as empty, so callers can test it without their own null check.
        return result == null || result.getVideoStoreItems().isEmpty();
    }

    /**
     * For a CATALOGUE request the type of the first item decides, and an empty result does not
     * count as a catalogue. ROOT always counts as a catalogue.
     */
    private boolean isCatalogueTab(VideoStoreItemsResult result, VideoStoreTab requestedTab) {
        switch (requestedTab.getType()) {
            case CATALOGUE:
                return !hasNoItems(result) && result.getVideoStoreItems().get(0).getType().equals(VideoStoreItem.Type.CATALOGUE);
            case ROOT:
                return true;
            default:
                return false;
        }
    }

    /**
     * Results that arrive after the activity is gone or finishing are dropped. On error, the grid
     * is shown with no items.
     */
    private class VideoStoreResultListener implements ServiceListener<VideoStoreItemsResult> {

        private final WeakReference<TvVideostoreActivity> activityWeakReference;
        private final VideoStoreTab tab;

        VideoStoreResultListener(TvVideostoreActivity activity, VideoStoreTab tab) {
            this.activityWeakReference = new WeakReference<>(activity);
            this.tab = tab;
        }

        @Override
        public void onError(CloudServiceException e) {
            if (activityWeakReference.get() != null && !activityWeakReference.get().isFinishing()) {
                setContentFragment(VideoStoreGridFragment.newInstance(null, 0, tab));
                hideProgress();
            }
        }

        @Override
        public void onSuccess(VideoStoreItemsResult result) {
            if (activityWeakReference.get() != null && !activityWeakReference.get().isFinishing()) {
                handleResult(tab, result);
            }
        }
    }

    /**
     * When the root id equals the lowercased VOD type name, items with isAod false are kept; for
     * every other root id, including the empty root, only items with isAod true are kept. Order is
     * preserved.
     */
    private ArrayList<GenericItem> filterAodItems(ArrayList<GenericItem> itemsToFilter) {
        ArrayList<GenericItem> filteredItems = new ArrayList<>();
        for (GenericItem item : itemsToFilter) {
            if (rootCatalogReferenceId.equals(GenericItem.GenericItemType.VOD.toString().toLowerCase())) {
                if (!item.isAod()) {
                    filteredItems.add(item);
                }
            } else {
                if (item.isAod()) {
                    filteredItems.add(item);
                }
            }
        }

        return filteredItems;
    }

    /**
     * Filters and converts generic items into a VideoStoreItemsResult so they go through
     * handleResult like the other requests. Errors and late results are handled as in
     * VideoStoreResultListener.
     */
    private class GenericItemsListener implements ServiceListener<ArrayList<GenericItem>> {
        private final WeakReference<TvVideostoreActivity> activityWeakReference;
        private final VideoStoreTab tab;

        public GenericItemsListener(TvVideostoreActivity activity, VideoStoreTab item) {
            this.activityWeakReference = new WeakReference<>(activity);
            this.tab = item;
        }

        @Override
        public void onError(CloudServiceException e) {
            if (activityWeakReference.get() != null && !activityWeakReference.get().isFinishing()) {
                setContentFragment(VideoStoreGridFragment.newInstance(null, 0, tab));
                hideProgress();
            }
        }

        @Override
        public void onSuccess(ArrayList<GenericItem> result) {
            if (activityWeakReference.get() != null && !activityWeakReference.get().isFinishing()) {
                ArrayList<GenericItem> genericItems = filterAodItems(result);
                VideoStoreItemsResult videostoreResult = new VideoStoreItemsResult(GenericItemConverter.toVideoStoreItems(genericItems));
                handleResult(tab, videostoreResult);
            }
        }
    }
}
