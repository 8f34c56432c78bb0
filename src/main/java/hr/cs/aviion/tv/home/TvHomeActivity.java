/*
 * Runs the TV home screen as a two-pane activity: a row menu plus a content page, both built from
 * the home items the server returns. On resume, when the home cache has expired or the application
 * flag is set, it requests the item list. HomeItemsCallback fills in missing types and starts
 * LoadHomeContentsTask, which enqueues one request per supported tile on a background thread and
 * blocks on a semaphore until each static callback has released once. onPostExecute then records
 * the cache time, publishes the collected catalogues and builds the panes through
 * showHomeFragments. The item list is saved with the instance state, so a recreated activity
 * rebuilds its panes without a new request.
 */
package hr.cs.aviion.tv.home;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import hr.cs.aviion.AviionApplication;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.LifecycleHelper;
import hr.cs.aviion.core.helper.VideoStoreHelper;
import hr.cs.aviion.core.model.Catalogue;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.model.VideoStoreItemsResult;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.livetv.DualPaneActivity;
import hr.cs.aviion.playback.GenericItemConverter;
import hr.cs.aviion.playback.HomeLayoutUtils;
import hr.cs.aviion.playback.HomeNavigation;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.RateAppPrompt;
import hr.cs.aviion.playback.SettingsHelper;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.theme.dialog.ThemedAlertBuilder;
import hr.cs.aviion.ui.common.PinDialogFragment;
import hr.hajduk.tv.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Semaphore;

public class TvHomeActivity extends DualPaneActivity<HomeItem> {
    /**
     * Shared by the loading task, its callbacks and showHomeFragments. It is replaced with a new
     * list on each successful fetch and saved in the instance state.
     */
    private ArrayList<HomeItem> homeItems;
    /**
     * Read from the content_oriented_home resource. It picks TvContentFragment over
     * HomeListFragment, and it decides whether catalogue callbacks fill tile contents.
     */
    private boolean contentOriented;
    /**
     * Filled by CatalogueContentsCallback during one load, cleared before each load and handed to
     * VideoStoreHelper when the load finishes.
     */
    private final ArrayList<Catalogue> catalogues = new ArrayList<>();
    /**
     * Null until showHomeFragments runs, which is why the pause and resume paths check it.
     */
    HomeContentPage contentPage;

    @Override
    protected void onSearchCleared() {
        super.onSearchCleared();

        // These calls are made only when the page is a TvContentFragment; a HomeListFragment page
        // gets neither.
        if (contentPage instanceof TvContentFragment) {
            ((TvContentFragment) contentPage).refreshChannels();
        }
    }

    @Override
    protected void onSearchOpened() {
        super.onSearchOpened();

        if (contentPage instanceof TvContentFragment) {
            ((TvContentFragment) contentPage).loadLastAdded();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On request code 700 with RESULT_OK both panes are refreshed, but only when they are the
        // HomeRowFragment and HomeFragment types checked here; other fragments in those containers
        // are skipped.
        if (requestCode == 700 && resultCode == Activity.RESULT_OK) {
            Fragment menuFragment = getSupportFragmentManager().findFragmentById(R.id.dual_fragment_menu_container);
            if (menuFragment instanceof HomeRowFragment) {
                ((HomeRowFragment) menuFragment).refreshTiles();
            }

            Fragment contentFragment = getSupportFragmentManager().findFragmentById(R.id.dual_fragment_content_container);
            if (contentFragment instanceof HomeFragment) {
                ((HomeFragment) contentFragment).refresh();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back shows an exit confirmation and the activity finishes only
        // through the positive button.
        ThemedAlertBuilder builder = new ThemedAlertBuilder(this);
        builder.setMessage(TranslationRegistry.translate("common.exit.message"));
        builder.setPositiveButton(TranslationRegistry.translate("common.exit"), (dialogInterface, i) -> finish());
        builder.setNegativeButton(TranslationRegistry.translate("common.cancel"), (dialogInterface, i) -> dialogInterface.dismiss());
        builder.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        collapseOnCreate = true;
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after super.onCreate, the rest of the setup is
        // skipped.
        if (isFinishing())
            return;

        setHeaderLogo(ThemeDrawables.getImage("logo"));

        contentOriented = getResources().getBoolean(R.bool.content_oriented_home);

        // After recreation, the saved items rebuild both panes right away; without saved items the
        // panes are built only by a later load.
        if (savedInstanceState != null) {
            homeItems = savedInstanceState.getParcelableArrayList("home_items");
            if (homeItems != null) {
                showHomeFragments();
            }
        }

        //register lifecycle listener
        LifecycleHelper.getInstance(this).addListener(new LifecycleHelper.LifecycleListener() {
            @Override
            public void onShown(Activity current) {
                // Each time LifecycleHelper reports an activity shown, the rate dialog check runs
                // against that activity.
                RateAppPrompt.showRateDialogIfNeeded(current);
            }

            @Override
            public void onHidden() {

            }
        });

        // The update prompt needs the latest-version setting to be present and non-empty;
        // Integer.parseInt throws if the value is not a whole number.
        if (AppConfig.getSettings() != null && org.apache.commons.lang3.StringUtils.isNotEmpty(AppConfig.getSettings().get(getResources().getString(R.string.settings_latest_application_version)))) {
            int latestVersion = Integer.parseInt(AppConfig.getSettings().get(getResources().getString(R.string.settings_latest_application_version)));
            // The prompt shows only when the latest value is above both the fixed constant and the
            // value saved by an earlier cancel. For example, cancelling when the latest is N saves
            // N, so the prompt stays hidden until the setting reports more than N. Choosing
            // upgrade saves nothing, so the prompt returns on the next onCreate while the
            // condition holds.
            if (2021121001 < latestVersion) {
                int updateBuild = SettingsHelper.getUpdateBuildVersion(this);
                if (updateBuild < latestVersion) {
                    ThemedAlertBuilder builder = new ThemedAlertBuilder(this);
                    builder.setTitle(TranslationRegistry.translate("common.popup.info"));
                    builder.setMessage(TranslationRegistry.translate("application.new_version"));
                    builder.setNegativeButton(TranslationRegistry.translate("common.button.cancel"), (dialog, which) -> {

                        SettingsHelper.saveUpdateBuildVersion(TvHomeActivity.this, latestVersion);
                    });
                    builder.setPositiveButton(TranslationRegistry.translate("common.button.upgrade"),
                            (dialog, which) -> {
                                try {
                                    // The store app link is tried first; if no activity handles
                                    // it, the ActivityNotFoundException branch opens the web store
                                    // page for the same package.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                                }
                            });
                    // Not cancelable, so the dialog closes only through one of its two buttons.
                    builder.setCancelable(false);
                    builder.show();
                }
            }
        }
    }

    @Override
    @com.squareup.otto.Subscribe
    public void onOkPin(PinDialogFragment.PinRequest<? extends Parcelable> parcelable) {
        super.onOkPin(parcelable);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (contentPage != null) {
            contentPage.onPauseContent();
        }

        // The toolbar clock is hidden while paused and shown again in onResume.
        toolbar.setClockVisibility(false);
    }

    @Override
    public boolean isSelectable() {
        // Home items are not selectable, and onItemSelected below is left empty.
        return false;
    }

    @Override
    public void onItemSelected(HomeItem item, int position) {
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads when the home page cache has expired or the application flag is set. The flag is
        // cleared right after the request is queued, so the next resume does not reload for the
        // same reason.
        if (HomeNavigation.isHomePageCacheExpired(this) || AviionApplication.isFlagSet()) {
            showProgress();
            getApi().getHomeItems().enqueue(new HomeItemsCallback(this));
            AviionApplication.setFlag(false);
        }

        if (contentPage != null) {
            contentPage.onResumeContent();
        }

        toolbar.setClockVisibility(true);

        if (Customer.getInstance().getAnonymous()) {
            toolbar.setAnonymousIconVisiblity(true);
        }

        // An intent action is handled once: after opening it, the action is set to an empty
        // string, which isNotEmpty rejects, so later resumes skip it.
        if (getIntent() != null && org.apache.commons.lang3.StringUtils.isNotEmpty(getIntent().getAction())) {
            HomeNavigation.openHomeAction(this, getIntent().getAction());
            getIntent().setAction("");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("home_items", homeItems);
    }

    private void showHomeFragments() {
        ArrayList<HomeItem> menuItems = new ArrayList<>();
        ArrayList<HomeItem> contentItems = new ArrayList<>();

        // Fills menuItems and contentItems from homeItems.
        HomeLayoutUtils.splitByHomepageType(homeItems, menuItems, contentItems);

        HomeRowFragment menu = new HomeRowFragment();
        menu.setItems(menuItems);

        // In the content-oriented layout, homeItems is rewritten as the menu items followed by
        // only the CUSTOM_CATALOGUE content items, and the content page gets that filtered list.
        // For example, content [VIDEOSTORE, CUSTOM_CATALOGUE A, RECORDINGS] becomes [A].
        if (contentOriented) {
            homeItems.clear();
            homeItems.addAll(menuItems);
            contentItems = filterCustomCatalogues(contentItems);
            homeItems.addAll(contentItems);
        }

        if (contentOriented) {
            contentPage = new TvContentFragment();
            contentPage.setItems(contentItems);
        } else {
            contentPage = new HomeListFragment();
            contentPage.setItems(contentItems);
        }

        if (contentPage != null) {
            showMenuAndContent(menu, (Fragment) contentPage, null);
        }
    }

    /**
     * Returns a new list of the CUSTOM_CATALOGUE items in their original order; other tile types
     * are dropped, and an empty input gives an empty list.
     */
    private ArrayList<HomeItem> filterCustomCatalogues(ArrayList<HomeItem> items) {
        ArrayList<HomeItem> catalogueItems = new ArrayList<>();
        for (HomeItem homeItem : items) {
            if (homeItem.getTileType() == HomeItem.TileType.CUSTOM_CATALOGUE) {
                catalogueItems.add(homeItem);
            }
        }

        return catalogueItems;
    }

    // loads the contents of all tile items and waits until every request has finished
    private class LoadHomeContentsTask extends AsyncTask<Void, Void, Void> {
        /**
         * Starts with zero permits and fair ordering. Each request callback releases one permit,
         * and doInBackground waits for as many permits as the requests it queued.
         */
        private Semaphore semaphore;
        private int count;

        LoadHomeContentsTask() {
            semaphore = new Semaphore(0, true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Counts the requests enqueued in this run; the wait below acquires exactly this many.
            count = 0;

            synchronized (homeItems) {
                for (HomeItem item : homeItems) {
                    // Only items whose homepage type is TILE and whose tile type is set get a
                    // request. Tile types outside the four cases below are neither counted nor
                    // changed.
                    if (item.getTileType() != null && item.getHomepageType() != null && item.getHomepageType().equals(HomeItem.HomepageType.TILE)) {
                        switch (item.getTileType()) {
                            case RECENTLY_WATCHED:
                                count++;
                                getApi().getRecentlyWatched().enqueue(new RecentlyWatchedCallback(TvHomeActivity.this, semaphore, item));
                                break;
                            case WATCH_LATER:
                                count++;
                                getApi().getWatchLater().enqueue(new WatchLaterCallback(TvHomeActivity.this, semaphore, item));
                                break;
                            case CUSTOM_CATALOGUE:
                                // A catalogue without a content identifier gets no request and is
                                // not counted, so the wait never expects a release for it.
                                if (item.getContentIdentifier() != null) {
                                    count++;
                                    getApi().getCatalogueItems(item.getContentIdentifier(), 1).enqueue(new CatalogueContentsCallback(TvHomeActivity.this, semaphore, item));
                                }
                                break;
                            case RECORDINGS:
                                count++;
                                getApi().getRecordings().enqueue(new RecordingsCallback(TvHomeActivity.this, semaphore, item));
                        }
                    }
                }
            }

            try {
                // Blocks the background thread until every queued callback has released, and
                // returns at once when count is 0. For example, one RECENTLY_WATCHED and one
                // RECORDINGS tile give count 2, and the wait ends after both callbacks release.
                semaphore.acquire(count);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, and onPostExecute still runs with whatever
                // contents have arrived.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Runs on the UI thread after the wait: records the cache time, publishes the
            // catalogues, then builds the panes.
            HomeNavigation.saveHomePageCacheTime(TvHomeActivity.this);

            VideoStoreHelper.getInstance().setCatalogues(catalogues);

            // loading is done, proceed with UI work
            showHomeFragments();
            hideProgress();
        }
    }

    /**
     * Static and holding only a weak reference, so a pending request does not keep the activity
     * alive. Each path through onError and onSuccess releases the semaphore exactly once.
     */
    private static class RecentlyWatchedCallback implements ServiceListener<ArrayList<GenericItem>> {
        private final WeakReference<TvHomeActivity> activityRef;
        private final Semaphore semaphore;
        private final HomeItem item;

        private RecentlyWatchedCallback(TvHomeActivity activity, Semaphore semaphore, HomeItem item) {
            this.activityRef = new WeakReference<>(activity);
            this.semaphore = semaphore;
            this.item = item;
        }

        @Override
        public void onError(CloudServiceException ex) {
            // A failed request leaves the tile with an empty list in place of earlier contents.
            item.setContents(new ArrayList<>());
            semaphore.release();
        }

        @Override
        public void onSuccess(ArrayList<GenericItem> genericItems) {
            // When the activity is gone or finishing, the permit is still released so the wait can
            // end, but the contents are left unchanged.
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                semaphore.release();
                return;
            }

            ArrayList<GenericItem> genericItemsList = new ArrayList<>();

            if (genericItems != null && !genericItems.isEmpty()) {
                for (GenericItem item : genericItems) {
                    // Adult-rated items are dropped by rating name before conversion; a null or
                    // empty response gives an empty tile.
                    if (!PlaybackRules.isAdultRatingByName(item.getContentRating())) {
                        genericItemsList.add(item);
                    }
                }
            }

            item.setContents(GenericItemConverter.toVideoStoreItems(genericItemsList));

            semaphore.release();
        }
    }

    /**
     * Same release and weak-reference pattern as RecentlyWatchedCallback, applied to the
     * watch-later result.
     */
    private static class WatchLaterCallback implements ServiceListener<VideoStoreItemsResult> {
        private final WeakReference<TvHomeActivity> activityRef;
        private final Semaphore semaphore;
        private final HomeItem item;

        private WatchLaterCallback(TvHomeActivity activity, Semaphore semaphore, HomeItem item) {
            this.activityRef = new WeakReference<>(activity);
            this.semaphore = semaphore;
            this.item = item;
        }

        @Override
        public void onError(CloudServiceException ex) {
            item.setContents(new ArrayList<>());
            semaphore.release();
        }

        @Override
        public void onSuccess(VideoStoreItemsResult result) {
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                semaphore.release();
                return;
            }

            ArrayList<VideoStoreItem> items = new ArrayList<>();
            if (result != null && result.getVideoStoreItems() != null && !result.getVideoStoreItems().isEmpty()) {
                for (VideoStoreItem item : result.getVideoStoreItems()) {
                    if (!PlaybackRules.isAdultRatingByName(item.getContentRating())) {
                        items.add(item);
                    }
                }
            }
            item.setContents(items);

            semaphore.release();
        }
    }

    /**
     * Same release pattern; it also records the catalogue in the activity's catalogue list.
     */
    private static class CatalogueContentsCallback implements ServiceListener<VideoStoreItemsResult> {
        private final WeakReference<TvHomeActivity> activityRef;
        private final Semaphore semaphore;
        private final HomeItem item;

        private CatalogueContentsCallback(TvHomeActivity activity, Semaphore semaphore, HomeItem item) {
            this.activityRef = new WeakReference<>(activity);
            this.semaphore = semaphore;
            this.item = item;
        }

        @Override
        public void onError(CloudServiceException ex) {
            item.setContents(new ArrayList<>());
            semaphore.release();
        }

        @Override
        public void onSuccess(VideoStoreItemsResult result) {
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                semaphore.release();
                return;
            }

            ArrayList<VideoStoreItem> items = new ArrayList<>();

            ArrayList<VideoStoreItem> videoStoreItems = new ArrayList<>();

            if (result != null) {
                for (VideoStoreItem videoStoreItem : result.getVideoStoreItems()) {
                    // Keeps entries with a known type that are not themselves catalogues; null,
                    // CATALOGUE and UNKNOWN types are left out.
                    if (videoStoreItem.getType() != null && (videoStoreItem.getType() != VideoStoreItem.Type.CATALOGUE && videoStoreItem.getType() != VideoStoreItem.Type.UNKNOWN)) {
                        videoStoreItems.add(videoStoreItem);
                    }
                }

                // A catalogue is recorded under the response's name when at least one entry
                // survived the type filter, even if all of those entries are adult-rated.
                if (!videoStoreItems.isEmpty()) {
                    activityRef.get().catalogues.add(new Catalogue(item.getContentIdentifier(), result.getName()));
                }
            }

            // Tile contents are set only in the content-oriented layout; otherwise the tile keeps
            // its current contents and only the catalogue is recorded. For example, two movies
            // with one adult-rated give a catalogue entry and a one-item tile.
            if (activityRef.get().contentOriented) {
                if (!videoStoreItems.isEmpty()) {
                    for (VideoStoreItem item : videoStoreItems) {
                        if (!PlaybackRules.isAdultRatingByName(item.getContentRating())) {
                            items.add(item);
                        }
                    }
                }

                item.setContents(items);
            }

            semaphore.release();
        }
    }

    private static class RecordingsCallback implements ServiceListener<ArrayList<Emission>> {
        private final WeakReference<TvHomeActivity> activityRef;
        private final Semaphore semaphore;
        private final HomeItem item;

        private RecordingsCallback(TvHomeActivity activity, Semaphore semaphore, HomeItem item) {
            this.activityRef = new WeakReference<>(activity);
            this.semaphore = semaphore;
            this.item = item;
        }

        @Override
        public void onError(CloudServiceException ex) {
            item.setContents(new ArrayList<>());
            semaphore.release();
        }

        @Override
        public void onSuccess(ArrayList<Emission> result) {
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                semaphore.release();
                return;
            }

            ArrayList<Emission> emissions = new ArrayList<>();

            if (result != null && !result.isEmpty()) {
                for (Emission videoStoreItem : result) {
                    if (!PlaybackRules.isAdultRatingByName(videoStoreItem.getContentRating())) {
                        emissions.add(videoStoreItem);
                    }
                }
            }

            // Recordings pass through ChannelManager's generic-item conversion and then into video
            // store items, so this tile holds the same kind of contents as the others.
            item.setContents(GenericItemConverter.toVideoStoreItems(ChannelManager.getInstance().toGenericItems(emissions)));

            semaphore.release();
        }
    }

    /**
     * Inner rather than static, because it writes homeItems and catalogues and starts
     * LoadHomeContentsTask on the enclosing activity.
     */
    private class HomeItemsCallback implements ServiceListener<ArrayList<HomeItem>> {
        private final WeakReference<TvHomeActivity> activityRef;

        public HomeItemsCallback(TvHomeActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onError(CloudServiceException ex) {
            // On failure the progress hides and an error toast shows, and homeItems stays as it
            // was.
            hideProgress();
            showErrorToast();
        }

        @Override
        public void onSuccess(ArrayList<HomeItem> result) {
            // add home items
            AviionApplication.setFlag(false);
            // A fresh list replaces the old one, so the loading task and the saved state see only
            // this response.
            homeItems = new ArrayList<>();
            homeItems.addAll(result);

            // Fills in missing types. A missing homepage type with a set tile type gives TILE, a
            // missing tile type with a set homepage type gives VIDEOSTORE, and both missing gives
            // VIDEOSTORE and TILE. After these checks the homepage type is set, so the equals call
            // below has a value.
            for (HomeItem item : homeItems) {
                if (item.getHomepageType() == null & item.getTileType() != null) {
                    item.setHomepageType(HomeItem.HomepageType.TILE);
                }
                if (item.getTileType() == null && item.getHomepageType() != null) {
                    item.setTileType(HomeItem.TileType.VIDEOSTORE);
                }

                if (item.getHomepageType() == null && item.getTileType() == null) {
                    item.setTileType(HomeItem.TileType.VIDEOSTORE);
                    item.setHomepageType(HomeItem.HomepageType.TILE);
                }

                if (item.getHomepageType().equals(HomeItem.HomepageType.TILE)) {
                    // TILE items without a dimension default to SMALL.
                    if (item.getDimensionType() == null) {
                        item.setDimensionType(HomeItem.DimensionType.SMALL);
                    }
                }
            }

            // If the activity is gone or finishing, the normalized items are kept but no contents
            // are loaded.
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                // do nothing
            } else {
                // Cleared before the task starts so catalogues from an earlier load are not
                // repeated.
                catalogues.clear();
                new LoadHomeContentsTask().execute();
            }
        }
    }
}
