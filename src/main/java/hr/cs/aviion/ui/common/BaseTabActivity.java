/*
 * Hosts a detail screen with a collapsing poster header, a tab strip and one content container,
 * and keeps a stack of tab sections in step with the fragment back stack. Detail pages open
 * through remote loads (LoadAssetTask, VideoStoreCallback, EmissionCallback) that end in
 * showDetailsFragment. That method saves the current section under the name "details" and commits
 * its fragment under the same back stack name. Back and up navigation pop the fragment stack, then
 * restore the matching section through popTab or popTabsTo. Tabs, app bar scroll flags, poster and
 * arrows all go through the shared view binding, so onCreate must run before the other methods.
 */
package hr.cs.aviion.ui.common;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.branovex.sdk.downloader.DownloadEventDispatcher;

import app.databinding.DetailHeaderBinding;
import hr.cs.aviion.AviionApplication;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.ItemClickHelper;
import hr.cs.aviion.core.helper.VideoStoreHelper;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.model.Asset;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.model.VideoStoreItemsResult;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.core.ui.PosterView;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.details.EpgDetailsFragment;
import hr.cs.aviion.download.DownloadReceiver;
import hr.cs.aviion.grid.GenericItemFragment;
import hr.cs.aviion.ui.editorschoice.EditorsChoiceActivity;
import hr.cs.aviion.ui.search.SearchResultActivity;
import hr.cs.aviion.ui.search.SuggestionAdapter;
import hr.cs.aviion.ui.videostore.MovieDetailsFragment;
import hr.cs.aviion.ui.videostore.SeriesDetailsFragment;
import hr.cs.aviion.ui.videostore.VideoStoreActivity;
import hr.hajduk.tv.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class BaseTabActivity extends BaseActivity {

    /**
     * Half the screen height, truncated to int: a 1920 px high screen gives a 960 px poster. It is
     * read once at construction and applied to the poster view in onCreate.
     */
    public int posterHeight = (int) (AppConfig.getScreenHeight() * 0.5f);
    protected DetailHeaderBinding binding;

    /**
     * Hands the downloader's local broadcasts to the detail pages that show a download button.
     */
    public DownloadReceiver localReceiver;

    /**
     * Sections saved by pushTab, newest last. Each one is renamed to the back stack name it was
     * saved under ("details", "search"), so popTabsTo can find it again. onCreate restores it from
     * the saved state, where it can come back null; isTabStackEmpty treats null as empty.
     */
    private ArrayList<VideoStoreSection> tabsBackStack = new ArrayList<>();
    /**
     * The section whose tabs are on screen. showTabState and replaceTabs replace it before any tab
     * is added, so the selection callback compares against the new section.
     */
    protected VideoStoreSection currentTab;
    /**
     * Accessibility arrows placed on the bottom overlay by addTopArrow and addBottomArrow;
     * removeArrows detaches them on back and up navigation.
     */
    private ImageView topArrow;
    private ImageView bottomArrow;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to every fragment the fragment manager holds, so a fragment waiting
        // for a result receives it through this activity.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The arrows are removed first, so the page being left does not keep its arrows over the
        // next page.
        removeArrows();
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.main_content);
        // When fragments are on the back stack, the fragment in the container is removed
        // explicitly before the pop.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0 && currentFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(currentFragment);
            transaction.commit();
        }
        // A successful pop restores the newest saved section. With nothing to pop, navigation is
        // handed to navigateBack.
        if (getSupportFragmentManager().popBackStackImmediate()) {
            popTab();
        } else {
            navigateBack();
        }

        // Once no saved sections remain, the video store helper is cleared.
        if (isTabStackEmpty()) {
            VideoStoreHelper.clear();
        }

        // If all fragments have been removed, close the activity
        if (getSupportFragmentManager().findFragmentById(R.id.main_content) == null) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver gets the application's download binder and listens for the six downloader
        // actions below. It is registered with the local broadcast manager here and unregistered
        // in onDestroy.
        localReceiver = new DownloadReceiver(((AviionApplication) getApplication()).getDownloadBinder());
        IntentFilter downloadActions = new IntentFilter();
        for (String action : new String[]{DownloadEventDispatcher.ACTION_PROGRESS, DownloadEventDispatcher.ACTION_COMPLETED,
                DownloadEventDispatcher.ACTION_DELETED, DownloadEventDispatcher.ACTION_ERROR,
                DownloadEventDispatcher.ACTION_STARTED, DownloadEventDispatcher.ACTION_STORAGE_LOW}) {
            downloadActions.addAction(action);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, downloadActions);

        // binding must exist before any other step here touches views; setupToolbar and everything
        // after it depend on it.
        binding = (DetailHeaderBinding) inflateBinding(R.layout.tabs_activity);

        setupToolbar();

        // The content list over the screen shows the search suggestions; a tapped one is searched.
        suggestionAdapter = new SuggestionAdapter(this);
        binding.contentList.setLayoutManager(new LinearLayoutManager(this));
        binding.contentList.setAdapter(suggestionAdapter);
        // A tap copies the suggestion into the search view and submits it, because setQuery's
        // second argument true submits the query.
        ItemClickHelper.of(binding.contentList).setOnItemClickListener((recyclerView, position, v) ->
                ((SearchView) searchMenuItem.getActionView()).setQuery(suggestionAdapter.getSuggestion(position), true));

        binding.posterView.getLayoutParams().height = posterHeight;

        // The scrim fades from the primary background colour at the bottom to fully transparent at
        // the top, so the poster blends into the content below it.
        binding.scrimView.setBackground(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{ThemeDrawables.getColor2("background_primary"), 0x00000000}));

        binding.collapsingToolbar.setContentScrimColor(ThemeDrawables.getColor2("background_actionbar"));
        binding.collapsingToolbar.setExpandedTitleColor(ThemeDrawables.getColor2("text_primary"));
        binding.collapsingToolbar.setCollapsedTitleTextColor(ThemeDrawables.getColor2("text_primary"));

        // The tab indicator gets its dimension height only when increased visibility is on; a
        // height of 0 hides it.
        binding.tabs.setSelectedTabIndicatorHeight(WcagHelper.isIncreaseVisibility()
                ? getResources().getDimensionPixelOffset(R.dimen.tab_indicator_height) : 0);

        // logoImage and heroImage act as the right and left scroll buttons for the tab strip and
        // are shown only when navigation instructions are enabled.
        binding.logoImage.setVisibility(
                WcagHelper.isNavigationInstructionsEnabled() ? View.VISIBLE : View.INVISIBLE);

        // Reads the state written by onSaveInstanceState under the same keys and redraws the saved
        // section's tabs.
        if (savedInstanceState != null) {
            tabsBackStack = savedInstanceState.getParcelableArrayList("tabsBackStack");
            currentTab = savedInstanceState.getParcelable("currentTabs");
            showTabState(currentTab);
        }

        binding.tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {
                //do nothing
            }

            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                // Each tab carries its VideoStoreTab as its tag, set in showTabState and
                // replaceTabs.
                VideoStoreTab videoTab = (VideoStoreTab) tab.getTag();

                // onTabChanged fires only when the selection changes. Because currentTab is set
                // before tabs are added, the tab added as selected matches it and does not fire.
                // The direction is the signed index difference: moving from index 1 to index 3
                // gives 2. With no tab selected, indexOf returns -1, so picking index 0 gives 1.
                if (currentTab.getSelected() == null || !currentTab.getSelected().equals(videoTab)) {
                    int oldPosition = currentTab.getItems().indexOf(currentTab.getSelected());
                    int newPosition = currentTab.getItems().indexOf(videoTab);
                    final int direction = newPosition - oldPosition;

                    onTabChanged(videoTab, direction);
                }
                // With navigation instructions on, the left scroll button is hidden once the first
                // tab is selected.
                if (binding.tabs.getSelectedTabPosition() == 0) {
                    if (WcagHelper.isNavigationInstructionsEnabled()) {
                        binding.heroImage.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onTabReselected(final TabLayout.Tab tab) {
                // Do nothing
            }
        });

        // Scrolls the tab strip right by 80% of the screen width: 864 px on a 1080 px wide screen.
        // The horizontal scroll view clamps the position to its content.
        binding.logoImage.setOnClickListener(v -> {
            DisplayMetrics displaymetrics = new DisplayMetrics();

            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;

            binding.tabs.scrollTo(binding.tabs.getScrollX() + (int)(width * 0.8), 0);
        });

        // The same step in the other direction, scrolling left by 80% of the screen width.
        binding.heroImage.setOnClickListener(v -> {
            DisplayMetrics displaymetrics = new DisplayMetrics();

            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;

            binding.tabs.scrollTo(binding.tabs.getScrollX() - (int)(width * 0.8), 0);
        });

        // Runs on every scroll change in the window's view tree. With navigation instructions on,
        // each scroll button shows only while the strip can still scroll its way: direction 1 is
        // right and -1 is left.
        binding.tabs.getViewTreeObserver().addOnScrollChangedListener(() -> {
            if (WcagHelper.isNavigationInstructionsEnabled()) {
                if (!binding.tabs.canScrollHorizontally(1)) {
                    binding.logoImage.setVisibility(View.GONE);
                } else {
                    binding.logoImage.setVisibility(View.VISIBLE);
                }

                if (!binding.tabs.canScrollHorizontally(-1)) {
                    binding.heroImage.setVisibility(View.GONE);
                } else {
                    binding.heroImage.setVisibility(View.VISIBLE);
                }
            }

            // At the right end of the strip, the last tab is passed to onTabScrolled with
            // direction 1. This can repeat on later scroll events while the strip stays at its
            // end.
            if (!binding.tabs.canScrollHorizontally(1)) { // last tab
                TabLayout.Tab lastTab = binding.tabs.getTabAt(binding.tabs.getTabCount() - 1);
                if (lastTab != null && lastTab.getTag() != null) {
                    onTabScrolled((VideoStoreTab) lastTab.getTag(),
                            !binding.tabs.canScrollHorizontally(1) ? 1 : -1);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the base menu, then lets the superclass add to the same menu and decide the
        // return value.
        getMenuInflater().inflate(R.menu.menu_base, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The suggestion list shows while the search is open.
     */
    @Override
    protected void onSearchOpened() {
        binding.contentList.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSearchCleared() {
        // Hides the suggestion list again once the search is cleared.
        binding.contentList.setVisibility(View.GONE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate.
        outState.putParcelable("currentTabs", currentTab);
        outState.putParcelableArrayList("tabsBackStack", tabsBackStack);
    }

    @Override
    public void onUpPressed() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.main_content);
        // From a detail page, up goes back past the "details" back stack entry. Flag 1 is
        // FragmentManager.POP_BACK_STACK_INCLUSIVE, so that entry is popped too.
        // popTabsTo("details") then cuts the section stack at its first entry named "details" and
        // shows that section. Any other fragment is handled as a back press.
        if (currentFragment instanceof EpgDetailsFragment
                || currentFragment instanceof MovieDetailsFragment
                || currentFragment instanceof SeriesDetailsFragment) {

            if (getSupportFragmentManager().popBackStackImmediate("details", 1)) {
                removeArrows();
                popTabsTo("details");
            }
        } else {
            removeArrows();
            onBackPressed();
        }
    }

    @Override
    public void updateBackground() {
        // Replaces the background with the plain primary colour, then clears and hides the poster.
        // binding is null until onCreate inflates it, hence the check.
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(new ColorDrawable(ThemeDrawables.getColor2("background_primary")));
        }

        if (binding != null) {
            binding.posterView.setPoster((Drawable) null);
            binding.posterView.setPlaceholderImage(null);
            hidePoster();
        }
    }

    // ---------------- START OF THEME METHODS ----------------

    public void applyMultiWindowTheme(boolean inMultiWindow) {
        // Expands the app bar without animation in multi-window mode and collapses it otherwise,
        // acting only when the current state differs.
        if (isAppBarExpanded() != inMultiWindow) {
            binding.appBar.setExpanded(inMultiWindow, false);
        }
    }

    public PosterView getPosterView() {
        return binding.posterView;
    }

    /**
     * Animations are set only when the accessibility settings leave them enabled; otherwise the
     * transaction changes fragments without animation.
     */
    protected FragmentTransaction beginSlideTransaction() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!WcagHelper.isAnimationsDisabled()) {
            transaction.setCustomAnimations(R.anim.fragment_slide_in_up_support, R.anim.fragment_slide_out_down_support,
                    R.anim.fragment_slide_in_up_support, R.anim.fragment_slide_out_down_support);
            transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right,
                    android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
        return transaction;
    }

    /**
     * Used by showDetailsFragment, with the same rule for disabled animations as
     * beginSlideTransaction.
     */
    protected FragmentTransaction beginZoomTransaction() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!WcagHelper.isAnimationsDisabled()) {
            transaction.setCustomAnimations(R.anim.fragment_slide_in_up_support, R.anim.fragment_slide_out_down_support,
                    R.anim.fragment_slide_in_up_support, R.anim.fragment_slide_out_down_support);
            transaction.setCustomAnimations(R.anim.fragment_zoom_in_support, R.anim.fragment_zoom_out_support,
                    R.anim.fragment_zoom_in_support, R.anim.fragment_zoom_out_support);
        }
        return transaction;
    }

    public void hidePoster() {
        binding.posterView.setVisibility(View.GONE);
        binding.scrimView.setVisibility(View.GONE);
    }

    /**
     * The app bar counts as expanded only when its behaviour is an AppBarLayout.Behavior with a
     * top-and-bottom offset of 0. Any collapse makes the offset negative.
     */
    public boolean isAppBarExpanded() {
        CoordinatorLayout.Behavior behavior =
                (((CoordinatorLayout.LayoutParams) binding.appBar.getLayoutParams())).getBehavior();
        return behavior instanceof AppBarLayout.Behavior && ((AppBarLayout.Behavior) behavior).getTopAndBottomOffset() == 0;
    }

    public boolean isTabStackEmpty() {
        return tabsBackStack == null || tabsBackStack.isEmpty();
    }

    public void popTab() {
        // Passing null makes popTabsTo take the newest saved section.
        popTabsTo(null);
    }

    /**
     * Expands the app bar with animation, shows the poster and scrim, and lets the toolbar scroll
     * away until it reaches its collapsed height.
     */
    public void showPosterAndTabs() {
        binding.appBar.setExpanded(true, true);
        binding.posterView.setVisibility(View.VISIBLE);
        binding.scrimView.setVisibility(View.VISIBLE);

        final AppBarLayout.LayoutParams params =
                (AppBarLayout.LayoutParams) binding.collapsingToolbar.getLayoutParams();
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        binding.collapsingToolbar.setLayoutParams(params);
    }

    public void unpinAppBar() {
        // NO_SCROLL keeps the collapsing toolbar fixed while the content scrolls; setLayoutParams
        // applies the changed flags.
        final AppBarLayout.LayoutParams params =
                (AppBarLayout.LayoutParams) binding.collapsingToolbar.getLayoutParams();
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);
        binding.collapsingToolbar.setLayoutParams(params);
    }

    // ---------------- END OF THEME METHODS --------------

    // ---------------- START OF TAB METHODS ----------------

    public void loadItemsAndOpen(String referenceID, String tabTitle) {
        // Requests the first page for the reference. The callback opens the series at the last
        // watched episode when the response names one.
        showProgress();
        getApi().getVideoStoreItems(referenceID, null, 1).enqueue(new VideoStoreCallback(this, tabTitle, true));
    }

    public void pinAppBar() {
        // The collapsing toolbar scrolls off with the content and comes back on any downward
        // scroll.
        final AppBarLayout.LayoutParams params =
                (AppBarLayout.LayoutParams) binding.collapsingToolbar.getLayoutParams();
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        binding.collapsingToolbar.setLayoutParams(params);
    }

    public void setAppBarExpanded(boolean visible) {
        binding.appBar.setExpanded(visible, true);
    }

    /**
     * The arrow setters do nothing until the matching add method has created the arrow.
     */
    public void setTopArrowVisibility(int visibility) {
        if (topArrow != null) {
            topArrow.setVisibility(visibility);
        }
    }

    public void setBottomArrowVisibility(int visibility) {
        if (bottomArrow != null) {
            bottomArrow.setVisibility(visibility);
        }
    }

    /**
     * Creates a square arrow of the navigation arrow size, centred at the top of the bottom
     * overlay and pushed down by the screen height offset plus large padding; a tap calls
     * listener. The field holds the view from the latest call.
     */
    public void addTopArrow(View.OnClickListener listener) {
        topArrow = new ImageView(this);
        topArrow.setImageResource(R.drawable.wcag_arrow_top);
        topArrow.setClickable(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.navigation_arrow_size),
                getResources().getDimensionPixelSize(R.dimen.navigation_arrow_size));

        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.topMargin = getScreenHeightOffset()
                + getResources().getDimensionPixelSize(R.dimen.padding_large);

        topArrow.setLayoutParams(params);
        binding.bottomOverlay.addView(topArrow);

        topArrow.setOnClickListener(listener);
    }

    /**
     * Same as the top arrow, but anchored to the overlay's bottom edge with large padding as its
     * margin.
     */
    public void addBottomArrow(View.OnClickListener listener) {
        bottomArrow = new ImageView(this);
        bottomArrow.setImageResource(R.drawable.wcag_arrow_bottom);
        bottomArrow.setClickable(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.navigation_arrow_size),
                getResources().getDimensionPixelSize(R.dimen.navigation_arrow_size));

        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.padding_large);

        bottomArrow.setLayoutParams(params);
        binding.bottomOverlay.addView(bottomArrow);

        bottomArrow.setOnClickListener(listener);
    }

    /**
     * Detaches the arrows from the overlay; the fields keep their views.
     */
    private void removeArrows() {
        if (bottomArrow != null) {
            binding.bottomOverlay.removeView(bottomArrow);
        }

        if (topArrow != null) {
            binding.bottomOverlay.removeView(topArrow);
        }
    }

    private void updateAppBarState() {
        // With navigation instructions on, the app bar flags are left as they are when tabs are
        // shown.
        if (!WcagHelper.isNavigationInstructionsEnabled()) {
            pinAppBar();
        }
    }

    private void scrollToSelectedTab() {
        // Select the current tab again once the tab bar has processed the new tabs
        if (currentTab == null || currentTab.getSelected() == null) {
            return;
        }

        // Finds the tab whose tag equals the selected VideoStoreTab and selects it on a later UI
        // pass. The check inside the posted action skips a tab that was removed in the meantime,
        // for example by a second showTabState.
        for (int i = 0; i < binding.tabs.getTabCount(); i++) {
            final TabLayout.Tab tab = binding.tabs.getTabAt(i);
            if (tab != null && currentTab.getSelected().equals(tab.getTag())) {
                binding.tabs.post(() -> {
                    if (tab.parent != null && tab.getPosition() != TabLayout.Tab.INVALID_POSITION) {
                        tab.select();
                    }
                });
                break;
            }
        }
    }

    private void tintTabBackgrounds() {
        // Give every tab view an outlined background
        if (!WcagHelper.isIncreaseVisibility() || binding.tabs.getChildCount() <= 0) {
            return;
        }
        // TabLayout's first child is the strip that holds one view per tab. Each view gets an
        // outline in the primary text colour, only when increased visibility is on.
        final ViewGroup tabStrip = (ViewGroup) binding.tabs.getChildAt(0);

        if (tabStrip != null) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                View tabView = tabStrip.getChildAt(i);
                if (tabView != null) {
                    tabView.setBackground(ThemeDrawables.createOutline("text_primary"));
                }
            }
        }
    }

    public void pushTab(String title) {
        // Renames the current section to the back stack name and saves it; with no current section
        // nothing is saved. Example: while section "Movies" shows, pushTab("details") stores it
        // under the title "details", and popTabsTo("details") later brings it back.
        if (currentTab != null) {
            currentTab.setTitle(title);
            tabsBackStack.add(currentTab);
        }
    }

    public void showTabSection(String title) {
        // The argument is used as the asset reference, with title and items null. LoadAssetTask
        // therefore also fetches the asset's video store items.
        loadVideoStoreTab(title, null, null);
    }

    public void popTabsTo(String name) {
        // A named pop finds the oldest saved section with that title, drops it and every newer
        // one, and shows it: [A, details, B] with "details" leaves [A] and shows the "details"
        // section. If no title matches, index stays at size, nothing is dropped, and
        // showTabState(null) clears the tabs. An unnamed pop takes the newest section. An empty
        // stack changes nothing.
        if (!tabsBackStack.isEmpty()) {
            VideoStoreSection tabs = null;
            if (name != null) {
                int index = tabsBackStack.size();
                for (int i = 0; i < tabsBackStack.size(); i++) {
                    if (name.equals(tabsBackStack.get(i).getTitle())) {
                        tabs = tabsBackStack.get(i);
                        index = i; // Stop at name
                        break;
                    }
                }

                if (tabsBackStack.size() > index) {
                    tabsBackStack.subList(index, tabsBackStack.size()).clear();
                }
            } else {
                tabs = tabsBackStack.get(tabsBackStack.size() - 1);
                tabsBackStack.remove(tabsBackStack.size() - 1);
            }

            showTabState(tabs);
        }
    }

    public void loadVideoStoreTab(String asset, String title, ArrayList<GenericItem> genericItems) {
        showProgress();

        // In VideoStoreActivity the title is always the translated editors-choice label; in
        // EditorsChoiceActivity it is used only when no title was given.
        if ((title == null && (this instanceof EditorsChoiceActivity))
                || this instanceof VideoStoreActivity) {
            title = TranslationRegistry.translate("videostore.tab.editors_choice");
        }

        // Runs on the thread pool executor rather than the default serial one, so it does not wait
        // behind other AsyncTasks. The first vararg is the asset reference.
        new LoadAssetTask(this, title, genericItems).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, asset);
    }

    protected void replaceTabs(ArrayList<VideoStoreTab> tabs) {
        // Keeps the selected tab and id of the current section and swaps in the new items, so
        // currentTab must already be set. The tab equal to the kept selection is added as
        // selected.
        currentTab = new VideoStoreSection(tabs,
                currentTab.getSelected(), currentTab.getId());
        binding.tabs.removeAllTabs();
        if (!tabs.isEmpty()) {
            for (final VideoStoreTab item : tabs) {
                TabLayout.Tab newTab = binding.tabs.newTab();
                newTab.setText(item.getTitle());
                newTab.setTag(item);

                binding.tabs.addTab(newTab, item.equals(currentTab.getSelected()));
            }
            tintTabBackgrounds();
            updateAppBarState();
        }
    }

    protected void pushTabs(String title, ArrayList<VideoStoreTab> items, VideoStoreTab selected) {
        // Builds a section with title as its id and shows it, replacing the current section
        // without saving it; callers save the old one first with pushTab.
        showTabState(new VideoStoreSection(items, selected, title));
    }

    private void showTabState(VideoStoreSection section) {
        // currentTab is set before tabs are added, so onTabSelected, fired by the tab added as
        // selected, finds no change. A null section leaves an empty strip and a null currentTab.
        currentTab = section;
        binding.tabs.removeAllTabs();
        if (section != null) {
            // The collapsing toolbar shows its own title only when the section reports itself
            // expanded.
            setTitleWithCollapse(section.getId(), section.isExpanded());
            setSubtitle(currentTab.getSelected() != null ? currentTab.getSelected().getTitle() : "");

            // With no tabs, the strip and its overlay are hidden. A non-expanded section also
            // fixes the app bar in place, while an expanded one keeps its current flags.
            if (section.getItems() == null || section.getItems().isEmpty()) {
                if (section.isExpanded()) {
                    // do nothing
                } else {
                    unpinAppBar();
                }
                binding.overlayLayout.setVisibility(View.GONE);
                binding.tabs.setVisibility(View.GONE);
            } else {
                binding.overlayLayout.setVisibility(View.VISIBLE);
                binding.tabs.setVisibility(View.VISIBLE);
                for (final VideoStoreTab tab : section.getItems()) {
                    TabLayout.Tab newTab = binding.tabs.newTab();
                    newTab.setText(tab.getTitle());
                    newTab.setTag(tab);

                    binding.tabs.addTab(newTab, tab.equals(section.getSelected()));
                }
                tintTabBackgrounds();
                updateAppBarState();
            }
        }

        scrollToSelectedTab();
    }

    /**
     * Records the selection on the section only; the tab strip itself does not change.
     */
    public void selectTab(VideoStoreTab tab) {
        if (currentTab != null) {
            currentTab.setSelected(tab);
        }
    }

    /**
     * Hooks for subclasses. onTabScrolled receives the last tab when the strip reaches its right
     * end; onTabChanged receives a newly selected tab with the signed index step.
     */
    public void onTabScrolled(VideoStoreTab tab, int direction) {
        // Override in subclass
    }

    public void onTabChanged(VideoStoreTab tab, int direction) {
        // Override in subclass
    }

// --------------- END OF TAB METHODS --------------

//--------------- START OF DETAIL FRAGMENT METHODS --------------

    public void loadVideoStoreItemsPaged(final String assetId, final String title, final int startIndex, final int endIndex) {
        // Always requests page 1. startIndex and endIndex are handed to the series page instead,
        // and last-watched handling is off for this callback.
        showProgress();
        getApi().getVideoStoreItems(assetId, null, 1).enqueue(
                new VideoStoreCallback(this, title, startIndex, endIndex));
    }

    public void openSimilarItem(final String recommendationId, final String title, final GenericItem selectedItem) {
        // The similar-items label is used in search results and the editors-choice label
        // elsewhere. Similar items are gathered across all channels by ChannelManager, and title
        // is passed as the second argument of getEmission.
        final String similarTitle = this instanceof SearchResultActivity
                ? TranslationRegistry.translate("epg.similar_items")
                : TranslationRegistry.translate("videostore.tab.editors_choice");
        final ArrayList<GenericItem> similarItems = ChannelManager.getInstance().getSimilarGenericItems(
                ChannelManager.getInstance().getChannels(), selectedItem);
        loadEmissionItems(recommendationId, title, similarTitle, similarItems);
    }

    public void openVideoStoreList(final String recommendationId, final String champion, final ArrayList<GenericItem> items) {
        final String similarTitle = this instanceof SearchResultActivity
                ? TranslationRegistry.translate("epg.similar_items")
                : TranslationRegistry.translate("videostore.tab.editors_choice");
        // champion is passed as the second argument of getEmission.
        loadEmissionItems(recommendationId, champion, similarTitle, items);
    }

    public void loadEmissionItems(final String assetId, final String channelId, final String title, final ArrayList<GenericItem> items) {
        showProgress();
        // EmissionCallback opens the EPG detail page with at most 20 of the items, filtered by
        // rating.
        getApi().getEmission(assetId, channelId).enqueue(new EmissionCallback(this, title, items));
    }

    /**
     * Plays an EPG item whose PIN check has passed: loads the emission, then plays it as a granted
     * request.
     */
    public void playEpgItem(final String channelReferenceId, final String referenceId) {
        showProgress();
        getApi().getEmission(channelReferenceId, referenceId).enqueue(new PlayGrantedListener<Emission>());
    }

    /**
     * Plays a video store asset whose PIN check has passed.
     */
    public void playItem(final String referenceId) {
        showProgress();
        getApi().getAsset(referenceId).enqueue(new PlayGrantedListener<Asset>());
    }

    /**
     * Back to the plain list toolbar: no poster, and the app bar fixed while the list scrolls.
     */
    public void resetToolbar() {
        hidePoster();
        unpinAppBar();
    }

    public void setTitleWithCollapse(String title, boolean isCollapsed) {
        // super.setTitle sets the activity title; the collapsing toolbar shows its own title only
        // when the flag is true.
        super.setTitle(title);
        binding.collapsingToolbar.setTitleEnabled(isCollapsed);
        binding.collapsingToolbar.setTitle(title);
    }

    private void showDetailsFragment(Fragment fragment, String title) {
        // Detail pages arrive from async callbacks. Nothing is shown once the activity is
        // finishing or destroyed, and the commit allows state loss because the callback can land
        // after the state was saved.
        if (!isFinishing() && !isActivityDestroyed()) {
            FragmentTransaction transaction = beginZoomTransaction();
            transaction.replace(R.id.main_content, fragment);
            transaction.addToBackStack("details");
            transaction.commitAllowingStateLoss();

            // Saves the section being left under "details", which popTabsTo("details") or popTab
            // later restores. It then shows a section titled after the page with no tabs.
            pushTab("details");
            showTabState(new VideoStoreSection(title, true));
            pinAppBar();
            binding.posterView.setVisibility(View.VISIBLE);
        }
    }

// ------------------ END OF DETAIL FRAGMENT METHODS ------------------

    @Override
    protected void showSearchResults(ArrayList<GenericItem> results, String query) {
        // Collapses the search view and shows the results in a slide transaction under the back
        // stack name "search". The current section is saved under "search", so back restores it.
        searchMenuItem.collapseActionView();
        setSearchRunning(false);
        GenericItemFragment fragment = GenericItemFragment.newInstance(results);
        FragmentTransaction transaction = beginSlideTransaction();
        transaction.replace(R.id.main_content, fragment);
        transaction.addToBackStack("search");
        transaction.commit();
        pushTab("search");

        // The search section has no tabs; the query becomes its subtitle.
        pushTabs(TranslationRegistry.translate("search.breadcrumb.search"), null, null);
        setSubtitle(query);
    }

    // -------------------------------------------
    private static class LoadAssetTask extends AsyncTask<String, Void, Asset> {

        /**
         * The task holds the activity only weakly; each step re-reads it and stops if it is gone
         * or finishing.
         */
        private final WeakReference<BaseTabActivity> activityRef;
        private final String tabTitle;
        private final ArrayList<GenericItem> items;
        /**
         * Filled in the background only when no items were passed in; otherwise it stays null and
         * the details page receives null.
         */
        private ArrayList<VideoStoreItem> videoStoreItems;

        LoadAssetTask(BaseTabActivity activity, String title, ArrayList<GenericItem> items) {
            activityRef = new WeakReference<>(activity);
            tabTitle = title;
            this.items = items;
        }

        @Override
        protected Asset doInBackground(String... referenceId) {
            Asset video = null;
            if (activityRef != null && activityRef.get() != null
                    && !activityRef.get().isFinishing()) {
                // Blocking calls run here because doInBackground is off the UI thread. The second
                // request uses the loaded asset's own reference, not the argument.
                video = activityRef.get().getApi().getAsset(referenceId[0]).execute();
                if (video != null && items == null) {
                    videoStoreItems = activityRef.get().getApi()
                            .getAssetVideoStoreItems(video.getReferenceID()).execute();
                }
            }
            return video;
        }

        @Override
        protected void onPostExecute(Asset asset) {
            if (activityRef != null && activityRef.get() != null
                    && !activityRef.get().isFinishing()) {
                // An asset counts as found only with a non-empty reference ID; otherwise an error
                // toast shows. Progress is hidden in both cases, but not when the activity is gone
                // or finishing.
                if (asset != null && org.apache.commons.lang3.StringUtils.isNotEmpty(asset.getReferenceID())) {
                    MovieDetailsFragment fragment =
                            MovieDetailsFragment.newInstance(asset, videoStoreItems, tabTitle, items);

                    if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                        activityRef.get().showDetailsFragment(fragment, asset.getTitle());
                    }
                } else {
                    activityRef.get().showErrorToast();
                }
                activityRef.get().hideProgress();
            }
        }
    }

    private class VideoStoreCallback implements ServiceListener<VideoStoreItemsResult> {
        private final WeakReference<BaseTabActivity> activityRef;
        private final String tabTitle;
        /**
         * -1 marks no range; the last-watched constructor leaves both at -1.
         */
        private int startIndex = -1;
        private int endIndex = -1;
        /**
         * Only the constructor used by loadItemsAndOpen sets this; the paged constructor leaves it
         * false.
         */
        private boolean loadLastWatched;

        VideoStoreCallback(final BaseTabActivity activity, final String title, boolean loadLast) {
            activityRef = new WeakReference<>(activity);
            tabTitle = title;
            loadLastWatched = loadLast;
        }

        VideoStoreCallback(final BaseTabActivity activity, final String title, final int start, final int end) {
            activityRef = new WeakReference<>(activity);
            tabTitle = title;
            startIndex = start;
            endIndex = end;
        }

        @Override
        public void onSuccess(VideoStoreItemsResult videoStoreItemsResult) {
            // A null result or an empty item list goes to the error path.
            if (videoStoreItemsResult != null
                    && videoStoreItemsResult.getVideoStoreItems() != null
                    && !videoStoreItemsResult.getVideoStoreItems().isEmpty()) {
                final ArrayList<VideoStoreItem> videoStoreItems =
                        videoStoreItemsResult.getVideoStoreItems();
                final String lastWatchedEpisodeId =
                        videoStoreItemsResult.getLastWatchedEpisodeReferenceId();

                // With both last-watched ids and loadLastWatched set, a second request loads the
                // episode and opens the series at its season and episode numbers. Progress stays
                // up until that request ends. Otherwise the series opens with the start and end
                // indexes.
                if (videoStoreItemsResult.getLastWatchedSeasonReferenceId() != null
                        && lastWatchedEpisodeId != null && loadLastWatched) {
                    // Load the last watched episode to open the series at its season and episode
                    getApi().getAsset(lastWatchedEpisodeId).enqueue(new ServiceListener<Asset>() {
                        @Override
                        public void onSuccess(Asset asset) {
                            if (asset != null) {
                                SeriesDetailsFragment fragment =
                                        SeriesDetailsFragment.newInstance(tabTitle,
                                                videoStoreItems, asset.getSeasonNr(), asset.getEpisodeNr());

                                if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                                    showDetailsFragment(fragment, tabTitle);
                                }
                                hideProgress();
                            } else {
                                // A null episode asset takes the same error path: hide progress
                                // and show the toast.
                                onError((CloudServiceException) null);
                            }
                        }

                        @Override
                        public void onError(CloudServiceException exception) {
                            hideProgress();
                            showErrorToast();
                        }
                    });
                } else {
                    SeriesDetailsFragment fragment = SeriesDetailsFragment.newInstance(
                            tabTitle,
                            videoStoreItems,
                            startIndex,
                            endIndex
                    );

                    if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                        showDetailsFragment(fragment, tabTitle);
                    }
                    hideProgress();
                }
            } else {
                onError((CloudServiceException) null);
            }
        }

        @Override
        public void onError(CloudServiceException exception) {
            hideProgress();
            showErrorToast();
        }
    }

    /**
     * Turns any loaded Parcelable into a granted PLAY request for onOkPin, as the callers' PIN
     * check happened before the load. A null item shows the error toast.
     */
    private class PlayGrantedListener<T extends android.os.Parcelable> implements ServiceListener<T> {
        @Override
        public void onSuccess(T item) {
            // Progress is hidden before playback starts, whatever the result.
            hideProgress();
            if (item != null) {
                onOkPin(new PinDialogFragment.PinRequest<>(item, PinDialogFragment.PinAction.PLAY, 0));
            } else {
                showErrorToast();
            }
        }

        @Override
        public void onError(CloudServiceException exception) {
            hideProgress();
            showErrorToast();
        }
    }

    private class EmissionCallback implements ServiceListener<Emission> {
        private final WeakReference<BaseTabActivity> activityRef;
        private final String tabTitle;
        /**
         * Not final, because onSuccess replaces it with the trimmed and filtered list.
         */
        private ArrayList<GenericItem> items;

        EmissionCallback(BaseTabActivity activity, String title, ArrayList<GenericItem> items) {
            activityRef = new WeakReference<>(activity);
            tabTitle = title;
            this.items = items;
        }

        @Override
        public void onSuccess(Emission emission) {
            if (emission != null) {
                // Keep at most the first 20 items
                if (items != null && !items.isEmpty() && items.size() > 20) {
                    // 35 items become the first 20; 20 or fewer pass unchanged. The copies leave
                    // the caller's list untouched.
                    items = new ArrayList<>(items.subList(0, 20));
                    items = new ArrayList<>(items);
                }

                // The list is then filtered by rating with the playback rules. The detail page
                // gets the filtered list and is titled after the emission.
                items = PlaybackRules.filterGenericItemsByRating(items, false, true);
                EpgDetailsFragment fragment =
                        EpgDetailsFragment.newInstance(emission, tabTitle, items);

                if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                    showDetailsFragment(fragment, emission.getTitle());
                }

                hideProgress();
            } else {
                onError((CloudServiceException) null);
            }
        }

        @Override
        public void onError(CloudServiceException exception) {
            hideProgress();
            showErrorToast();
        }
    }
}
