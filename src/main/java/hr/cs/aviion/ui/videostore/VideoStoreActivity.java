/*
 * Shows a tabbed video store whose tabs come from a root catalogue request made in onCreate.
 * CatalogueItemsListener turns a catalogue result into tabs (configured static tabs or an editor's
 * choice tab, then one tab per catalogue entry), picks the initial tab and pushes the list.
 * onTabChanged then loads each selected tab's content with the request its type needs and swaps a
 * VideoStoreItemsFragment into main_content. onTabScrolled pages in further catalogue entries
 * through CatalogueLoadListener, which appends them to the current tab list. Paging uses
 * totalItems, nextPage and currentReferenceId, which a catalogue result sets and updateAppBarState
 * clears, while navigationDepth drives what the back button does.
 */
package hr.cs.aviion.ui.videostore;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;

import hr.cs.aviion.analytics.Analytics;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.model.VideoStoreItemsResult;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.e.stb.DeviceUtils;
import hr.cs.aviion.playback.GenericItemConverter;
import hr.cs.aviion.ui.common.BaseTabActivity;
import hr.cs.aviion.ui.common.PinDialogFragment;
import hr.cs.aviion.ui.common.VideoStoreTab;
import hr.hajduk.tv.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class VideoStoreActivity extends BaseTabActivity {
    /**
     * Intent extra naming the key of the catalogue tab to select once the tab list is built.
     */
    public static String CATALOG_REFERENCE_EXTRA = "videostoreCatalogReference";
    /**
     * Intent extra with the catalogue reference id to load as root; when it is absent, the whole
     * store is loaded.
     */
    public static String ROOT_REFERENCE_ID_EXTRA = "videostoreCatalogRootReferenceId";

    private String catalogueReference = null;
    /**
     * The empty string stands for the store root; the value also picks the item filter in
     * filterByType.
     */
    private String rootReferenceId = "";
    private String currentReferenceId = null;
    /**
     * Counts catalogue levels opened automatically; onBackPressed closes the activity once it
     * falls to zero or below.
     */
    private int navigationDepth = 0;

    /**
     * Paging state: totalItems is the asset count the server reported, and nextPage is the page
     * onTabScrolled requests next.
     */
    private int totalItems = 0;
    private int nextPage = 1;

    /**
     * Fragment shown in main_content, kept so that its action mode can be ended before a tab
     * switch.
     */
    private VideoStoreItemsFragment currentFragment;
    /**
     * Tab used for the root catalogue request, both in onCreate and when back navigation reloads
     * the root.
     */
    private VideoStoreTab breadcrumb;

    /**
     * Clearing the paging state stops further loading. With totalItems 0 and nextPage 1,
     * onTabScrolled's check 0 < 0 fails until a catalogue result sets the values again.
     */
    private void updateAppBarState() {
        totalItems = 0;
        nextPage = 1;
        currentReferenceId = null;
    }

    @Override
    public void onBackPressed() {

        // Trace: after onCreate selects a fallback tab the depth is 1, so one press drops it to 0
        // and closes the activity. A depth above 1 instead resets to 0 and reloads the root
        // catalogue, whose listener may raise it to 1 again.
        navigationDepth -= 1;

        updateAppBarState();

        if (navigationDepth <= 0) {
            super.onBackPressed();
        } else {
            navigationDepth = 0;

            getApi().getCatalogue(rootReferenceId, 1, getResources().getInteger(R.integer.itemsPerPageRoot))
                .execute(new CatalogueItemsListener(this, breadcrumb, 0));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Data is requested only on a fresh start; a recreated activity fetches nothing here.
        if (savedInstanceState == null) {
            showProgress();

            rootReferenceId = getIntent().getStringExtra(ROOT_REFERENCE_ID_EXTRA);

            // A missing extra becomes the empty string so the equals checks and string joins below
            // work.
            if (rootReferenceId == null) {
                rootReferenceId = "";
            }
            catalogueReference = getIntent().getStringExtra(CATALOG_REFERENCE_EXTRA);

            // A non-empty root gets a CATALOGUE breadcrumb whose parent is ROOT. That parent makes
            // buildItemList add the editor's choice tab and enables the editor's choice fallback
            // in CatalogueItemsListener.
            if (rootReferenceId.equals("")) {
                breadcrumb = new VideoStoreTab(
                    TranslationRegistry.translate("videostore.breadcrumb.videostore"),
                    VideoStoreTab.VideoStoreTabType.ROOT);
            } else {
                String translationKey = "catalogue.title." + rootReferenceId;
                breadcrumb = new VideoStoreTab(
                    TranslationRegistry.translate(translationKey),
                    VideoStoreTab.VideoStoreTabType.CATALOGUE
                );
                breadcrumb.setParentType(VideoStoreTab.VideoStoreTabType.ROOT);
                setTitle(TranslationRegistry.translate(translationKey));
            }

            // The first page of the root uses the root page size, with direction 0, so any
            // transition slides in from the left.
            getApi().getCatalogue(rootReferenceId, 1, getResources().getInteger(R.integer.itemsPerPageRoot))
                .execute(new CatalogueItemsListener(this, breadcrumb, 0));
        }
    }

    @Subscribe
    @Override
    public void onOkPin(PinDialogFragment.PinRequest<? extends Parcelable> event) {
        super.onOkPin(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackScreen("Videostore");
    }

    /**
     * Used by the error callbacks: shows a fragment with no result for the tab and hides the
     * progress indicator. commitAllowingStateLoss lets it run from network callbacks that may
     * arrive after the activity's state is saved.
     */
    private void showFragment(VideoStoreTab tab, int tabChangeDirection) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        VideoStoreItemsFragment newFragment = VideoStoreItemsFragment.newInstance(null, tab);

        applyTransition(transaction, tabChangeDirection);

        transaction.replace(R.id.main_content, newFragment);
        transaction.commitAllowingStateLoss();

        currentFragment = newFragment;
        hideProgress();
    }

    @Override
    public void onTabChanged(VideoStoreTab tab, int tabChangeDirection) {

        // Ends any action mode of the old fragment before its content is replaced.
        if (currentFragment != null) {
            currentFragment.finishActionMode();
        }

        showProgress(); // show animation before requesting data.

        // RECOMMENDATIONS and EDITORS_CHOICE return generic items and use GenericItemsListener;
        // the other network-backed types return catalogue results.
        switch (tab.getType()) {
            case RECOMMENDATIONS:
                getApi().getRecommendations().execute(new GenericItemsListener(this, tab, tabChangeDirection));
                break;

            case WATCH_LATER:
                getApi().getWatchLater().execute(new CatalogueItemsListener(this, tab, tabChangeDirection));
                break;

            case FAVORITES:
                getApi().getFavorites().execute(new CatalogueItemsListener(this, tab, tabChangeDirection));
                break;

            case RECENTLY_WATCHED:
                getApi().fetchRecentlyWatchedAssets().execute(new CatalogueItemsListener(this, tab, tabChangeDirection));
                break;

            case EDITORS_CHOICE:
                getApi().getEditorsChoice().execute(new GenericItemsListener(this, tab, tabChangeDirection));
                break;

            case CATALOGUE:
                // A catalogue tab always loads page 1 of its own key; further pages come from
                // onTabScrolled.
                getApi().getCataloguePage(tab.getKey(), 1).execute(new CatalogueItemsListener(this, tab, tabChangeDirection));
                break;
            // ALL needs no request: it shows the result already stored on the tab.
            case ALL:

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                VideoStoreItemsFragment newFragment = VideoStoreItemsFragment.newInstance(tab.getResult(), tab);

                applyTransition(transaction, tabChangeDirection);

                transaction.replace(R.id.main_content, newFragment);
                transaction.commitAllowingStateLoss();

                currentFragment = newFragment;
                hideProgress();
                setSubtitle(tab.getTitle());
                break;
            // Other types are left to the base class, so the progress indicator shown above is
            // hidden first.
            default:
                hideProgress();
                super.onTabChanged(tab, tabChangeDirection);
                break;
        }
    }

    @Override
    public void onTabScrolled(VideoStoreTab tab, int tabChangeDirection) {

        // currentTab comes from the base class; with no tab, or no items to page into, the
        // activity closes.
        if (currentTab == null || currentTab.getItems() == null) {

            finish();
            return;
        }

        // Nothing more is loaded once the tab list holds as many entries as the reported total.
        if (currentTab.getItems().size() == totalItems) {
            return;
        }
        // Loads another page while the entries requested so far are below the total. With 20 per
        // page, nextPage 3 and 50 items, 20 * 2 = 40 < 50, so page 3 is requested and nextPage
        // becomes 4; on the next scroll 60 is not below 50. The frame container shows loading
        // until CatalogueLoadListener hides it.
        if ((AppConfig.getItemsPerPage() * (nextPage - 1)) < totalItems) {
            binding.frameContainer.setVisibility(View.VISIBLE);
            getApi().getCataloguePage(currentReferenceId, nextPage++).execute(new CatalogueLoadListener(this));
        }
    }

    private boolean hasItems(VideoStoreItemsResult result) {
        return result != null && !result.getVideoStoreItems().isEmpty();
    }

    /**
     * ROOT results always count as catalogues. For a CATALOGUE tab only the first item's type is
     * checked, and an empty result, any other tab type or a null tab counts as not a catalogue.
     */
    private boolean isCatalogueResult(VideoStoreItemsResult result, VideoStoreTab currentTab) {

        if (currentTab != null) {
            switch (currentTab.getType()) {
                case CATALOGUE:

                    if (result.getVideoStoreItems().isEmpty()) {
                        return false;
                    }
                    return result.getVideoStoreItems().get(0).getType().equals(VideoStoreItem.Type.CATALOGUE);
                case ROOT:
                    return true;
            }
        }
        return false;
    }

    private void applyTransition(FragmentTransaction transaction, int tabChangeDirection) {

        // With animations turned off through WcagHelper, no custom animations are set.
        if (!WcagHelper.isAnimationsDisabled()) {
            // A positive direction slides in from the right, and zero or negative slides in from
            // the left. The same pair is reused for the back-stack pop animations.
            if (tabChangeDirection > 0) {
                transaction.setCustomAnimations(
                    R.anim.slide_in_right,
                    R.anim.slide_out_left,
                    R.anim.slide_in_right,
                    R.anim.slide_out_left
                );
            } else {
                transaction.setCustomAnimations(
                    android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right,
                    android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right
                );
            }
        }
    }

    /**
     * Keeps non-AOD items when the root id equals the lowercase VOD type name, and keeps only AOD
     * items for any other root, including the empty store root.
     */
    private ArrayList<GenericItem> filterByType(ArrayList<GenericItem> items) {
        ArrayList<GenericItem> filteredItems = new ArrayList<>();
        for (GenericItem genericItem : items) {
            if (rootReferenceId.equals(GenericItem.GenericItemType.VOD.toString().toLowerCase())) {
                if (!genericItem.isAod()) {
                    filteredItems.add(genericItem);
                }
            } else {
                if (genericItem.isAod()) {
                    filteredItems.add(genericItem);
                }
            }
        }

        return filteredItems;
    }


    /**
     * Handles generic item lists for the recommendations and editor's choice tabs, converting them
     * into a fragment result.
     */
    private class GenericItemsListener implements ServiceListener<ArrayList<GenericItem>> {
        private final WeakReference<VideoStoreActivity> activityRef;
        private final VideoStoreTab tab;
        private final int tabChangeDirection;

        public GenericItemsListener(VideoStoreActivity activity, VideoStoreTab tab, int tabChangeDirection) {
            this.activityRef = new WeakReference<>(activity);
            this.tab = tab;
            this.tabChangeDirection = tabChangeDirection;

            // Orientation is fixed while the request runs, and every callback path unlocks it
            // again.
            DeviceUtils.applyAutoRotationOrientation(activity);
        }

        @Override
        public void onError(CloudServiceException exception) {

            // On error the tab still gets a fragment, without a result, unless the activity is
            // gone or finishing.
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                showFragment(tab, tabChangeDirection);
            }

            DeviceUtils.unlockOrientation(VideoStoreActivity.this);
        }

        @Override
        public void onSuccess(ArrayList<GenericItem> items) {
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                hideProgress();
                DeviceUtils.unlockOrientation(VideoStoreActivity.this);
                return;
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Items are filtered by AOD type for this root, converted to VideoStoreItems and
            // wrapped in a result for the new fragment.
            VideoStoreItemsFragment newFragment = VideoStoreItemsFragment.newInstance(
                new VideoStoreItemsResult(GenericItemConverter.toVideoStoreItems(filterByType(items))), tab);

            applyTransition(transaction, tabChangeDirection);

            transaction.replace(R.id.main_content, newFragment);
            transaction.commitAllowingStateLoss();

            currentFragment = newFragment;
            setSubtitle(tab.getTitle());
            hideProgress();

            DeviceUtils.unlockOrientation(VideoStoreActivity.this);
        }
    }

    /**
     * Handles catalogue-style results. Besides showing content, it can rebuild the whole tab list
     * when the result is itself a list of catalogues.
     */
    private class CatalogueItemsListener implements ServiceListener<VideoStoreItemsResult> {
        private final WeakReference<VideoStoreActivity> activityRef;
        private final VideoStoreTab tab;
        private final int tabChangeDirection;

        CatalogueItemsListener(VideoStoreActivity activity, VideoStoreTab tab, int tabChangeDirection) {
            this.activityRef = new WeakReference<>(activity);
            this.tab = tab;
            this.tabChangeDirection = tabChangeDirection;

            DeviceUtils.applyAutoRotationOrientation(activity);
        }

        @Override
        public void onError(CloudServiceException ex) {

            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                showFragment(tab, tabChangeDirection);
            }

            DeviceUtils.unlockOrientation(VideoStoreActivity.this);
        }

        @Override
        public void onSuccess(VideoStoreItemsResult result) {
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                hideProgress();
                DeviceUtils.unlockOrientation(VideoStoreActivity.this);
                return;
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // There are three outcomes. A non-empty catalogue list becomes a new set of tabs. An
            // empty, non-catalogue result for a tab under ROOT falls back to a single editor's
            // choice tab. Anything else is shown as content for the tab.
            if (hasItems(result) && isCatalogueResult(result, tab)) {
                totalItems = result.getNumberOfAssets();
                // Page 1 is this result, so scrolling continues with page 2 of the same reference
                // id.
                nextPage = 2;
                currentReferenceId = tab.getKey();

                ArrayList<VideoStoreTab> items = buildItemList(result, tab);
                // A tab passed in the intent is the first candidate; a built tab whose key matches
                // catalogueReference replaces it, and the last match wins.
                VideoStoreTab selectedTab = getIntent().getParcelableExtra("videostore_tab");

                if (org.apache.commons.lang3.StringUtils.isNotBlank(catalogueReference)) {
                    for (VideoStoreTab thisTab : items) {
                        if (thisTab.getKey() != null && thisTab.getKey().equals(catalogueReference)) {
                            selectedTab = thisTab;
                        }
                    }
                }
                // contains uses equals, so a candidate that is not among the freshly built tabs
                // falls back to the first tab. Only this fallback raises navigationDepth, which
                // onBackPressed later counts down.
                if (selectedTab == null || !items.contains(selectedTab)) {
                    selectedTab = items.get(0);

                    onTabChanged(items.get(0), tabChangeDirection);
                    navigationDepth += 1;
                } else {
                    onTabChanged(selectedTab, tabChangeDirection);
                }

                // For a named root the tab bar title is the root's translated title; for the store
                // root it is the selected tab's title.
                if (rootReferenceId != null && !rootReferenceId.equals("")) {
                    String translationKey = "catalogue.title." + rootReferenceId;

                    pushTabs(TranslationRegistry.translate(translationKey), items, selectedTab);
                } else {
                    pushTabs(selectedTab.getTitle(), items, selectedTab);
                }

                transaction.commitAllowingStateLoss();

            } else if (!hasItems(result) && !isCatalogueResult(result, tab) && tab.getParentType() != null && tab.getParentType().equals(VideoStoreTab.VideoStoreTabType.ROOT)) {
                ArrayList<VideoStoreTab> items = new ArrayList<>();


                // A lone editor's choice tab is selected and pushed in place of the empty
                // catalogue.
                VideoStoreTab editorChoiceTab = VideoStoreTab.fromName(VideoStoreTab.VideoStoreTabType.EDITORS_CHOICE.toString());
                items.add(editorChoiceTab);
                onTabChanged(items.get(0), tabChangeDirection);
                if (editorChoiceTab != null) {
                    pushTabs(editorChoiceTab.getTitle(), items, editorChoiceTab);
                }
                transaction.commitAllowingStateLoss();
            } else {
                // Plain content: the result goes straight into a fragment for the requested tab.
                VideoStoreItemsFragment newFragment = VideoStoreItemsFragment.newInstance(result, tab);

                applyTransition(transaction, tabChangeDirection);

                transaction.replace(R.id.main_content, newFragment);
                transaction.commitAllowingStateLoss();

                currentFragment = newFragment;
                setSubtitle(tab.getTitle());
            }

            hideProgress();

            DeviceUtils.unlockOrientation(VideoStoreActivity.this);
        }

        /**
         * Example: a ROOT tab with two configured names that fromName recognizes and three
         * catalogue items yields the two static tabs followed by three CATALOGUE tabs, each keyed
         * by its item's reference id. A tab whose parent is ROOT starts with the editor's choice
         * tab instead.
         */
        private ArrayList<VideoStoreTab> buildItemList(VideoStoreItemsResult result, VideoStoreTab tab) {
            ArrayList<VideoStoreTab> items = new ArrayList<>();

            if (tab.getType() == VideoStoreTab.VideoStoreTabType.ROOT) {

                // firstly, add static tabs
                String[] staticTabs = AppConfig.getAvailableTabs(VideoStoreActivity.this);

                for (String t : staticTabs) {

                    VideoStoreTab videoStoreTab = VideoStoreTab.fromName(t);
                    // Configured names that fromName does not resolve are skipped.
                    if (videoStoreTab != null) {
                        items.add(videoStoreTab);
                    }
                }
            } else if (tab.getParentType() != null && tab.getParentType() == VideoStoreTab.VideoStoreTabType.ROOT) {
                items.add(VideoStoreTab.fromName(VideoStoreTab.VideoStoreTabType.EDITORS_CHOICE.toString()));
            }

            // Second part - adding parsed items below static tabs
            for (VideoStoreItem item : result.getVideoStoreItems()) {
                items.add(new VideoStoreTab(item.getName(), VideoStoreTab.VideoStoreTabType.CATALOGUE, item.getReferenceID()));
            }

            return items;
        }
    }

    /**
     * Static, so it reaches the activity only through the weak reference; it appends the pages
     * that onTabScrolled requests.
     */
    private static class CatalogueLoadListener implements ServiceListener<VideoStoreItemsResult> {

        private final WeakReference<VideoStoreActivity> activityRef;

        CatalogueLoadListener(VideoStoreActivity activity) {
            this.activityRef = new WeakReference<>(activity);

            DeviceUtils.applyAutoRotationOrientation(activity);
        }

        @Override
        public void onError(CloudServiceException ex) {

            VideoStoreActivity videoStoreActivity = this.activityRef.get();
            if (videoStoreActivity == null) {
                return;
            }
            // Undoes the post-increment from onTabScrolled so the failed page is requested again:
            // after asking for page 3, nextPage goes from 4 back to 3.
            if (videoStoreActivity.nextPage > 1) {
                videoStoreActivity.nextPage--;
            }

            Toast.makeText(videoStoreActivity, TranslationRegistry.translate("error.general.message"), Toast.LENGTH_SHORT).show();

            DeviceUtils.unlockOrientation(videoStoreActivity);

            // Hides the loading frame that onTabScrolled made visible.
            videoStoreActivity.binding.frameContainer.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(VideoStoreItemsResult result) {

            if (this.activityRef.get() != null && !this.activityRef.get().isFinishing()) {
                FragmentTransaction transaction = this.activityRef.get().getSupportFragmentManager().beginTransaction();

                // An empty page changes no tabs, but the loading frame is still hidden below.
                if (result != null && result.getVideoStoreItems() != null && !result.getVideoStoreItems().isEmpty()) {
                    ArrayList<VideoStoreTab> items = appendCatalogueItems(result);
                    if (items != null) {
                        this.activityRef.get().replaceTabs(items);
                    }
                    transaction.commitAllowingStateLoss();
                }
            }

            DeviceUtils.unlockOrientation(this.activityRef.get());

            // The loading frame is hidden 200 ms later rather than at once.
            new Handler().postDelayed(() -> {
                VideoStoreActivity videoStoreActivity = this.activityRef.get();
                videoStoreActivity.binding.frameContainer.setVisibility(View.GONE);
            }, 200);
        }

        private ArrayList<VideoStoreTab> appendCatalogueItems(VideoStoreItemsResult result) {
            // Appends to the current tab's own list in place, then hands that same list to
            // replaceTabs; a missing list closes the activity instead.
            ArrayList<VideoStoreTab> items = this.activityRef.get().currentTab.getItems();

            if (items == null) {
                this.activityRef.get().finish();
                return null;
            }

            for (VideoStoreItem item : result.getVideoStoreItems()) {
                items.add(new VideoStoreTab(item.getName(), VideoStoreTab.VideoStoreTabType.CATALOGUE, item.getReferenceID()));
            }

            return items;
        }
    }
}
