package hr.cs.aviion.livetv;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.leanback.widget.SearchOrbView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import hr.cs.aviion.core.tv.common.ScrollLockable;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.tv.search.TvSearchActivity;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.hajduk.tv.R;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * TV screens with the toolbar on top, a side menu pane (R.id.dual_fragment_menu_container) and a
 * content pane (R.id.dual_fragment_content_container). The side menu reports its selection here;
 * the layout mode says whether the menu pane shows.
 */
public abstract class DualPaneActivity<T> extends ContentLaunchActivity implements SideMenuFragment.ItemSelectionListener<T> {

    /**
     * FIXED: the menu pane is always shown. HIDDEN: the screen has content only.
     */
    public enum LayoutMode {
        FIXED,
        HIDDEN
    }

    /**
     * Set by subclasses before super.onCreate.
     */
    protected LayoutMode layoutMode = LayoutMode.FIXED;
    /**
     * Set by subclasses before super.onCreate: the menu pane starts collapsed until a menu is
     * shown.
     */
    protected boolean collapseOnCreate;
    protected TvToolbar toolbar;
    private final ScrollLockRegistry scrollLockRegistry = new ScrollLockRegistry();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_dual_pane_activity);

        toolbar = tvToolbar;
        ((ViewGroup) findViewById(R.id.dual_pane_root)).addView(toolbar);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.dual_pane_content).getLayoutParams();
        params.addRule(RelativeLayout.BELOW, toolbar.getId());
        toolbar.setOnSearchClickedListener(v -> startActivity(new Intent(this, TvSearchActivity.class)));

        boolean menuShown = layoutMode == LayoutMode.FIXED && !collapseOnCreate;
        findViewById(R.id.dual_fragment_menu_container).setVisibility(menuShown ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    public void setHeaderLogo(Drawable logo) {
        toolbar.setBadgeDrawable(logo);
    }

    /**
     * Shows the title and the clock again (after a screen changed them).
     */
    public void refreshToolbar() {
        toolbar.setTitle(getTitle());
        toolbar.setClockVisibility(true);
    }

    public void setMenuFragment(Fragment fragment) {
        if (layoutMode == LayoutMode.HIDDEN) {
            return;
        }
        findViewById(R.id.dual_fragment_menu_container).setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.dual_fragment_menu_container, fragment)
                .commitAllowingStateLoss();
    }

    public void setContentFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.dual_fragment_content_container, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Replaces both panes in one step, on the back stack under the given name when there is one.
     */
    public void showMenuAndContent(Fragment menu, Fragment content, String backStackName) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (layoutMode != LayoutMode.HIDDEN) {
            findViewById(R.id.dual_fragment_menu_container).setVisibility(View.VISIBLE);
            transaction.replace(R.id.dual_fragment_menu_container, menu);
        }
        transaction.replace(R.id.dual_fragment_content_container, content);
        if (backStackName != null) {
            transaction.addToBackStack(backStackName);
        }
        transaction.commitAllowingStateLoss();
    }

    public boolean isMenuVisible() {
        return findViewById(R.id.dual_fragment_menu_container).getVisibility() == View.VISIBLE;
    }

    /**
     * Shows or hides the menu pane (screens without a menu pane keep it hidden).
     */
    public void setMenuExpanded(boolean expanded) {
        if (layoutMode != LayoutMode.HIDDEN) {
            findViewById(R.id.dual_fragment_menu_container).setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
    }

    public void setSearchIconVisible(boolean visible) {
        if (visible) {
            toolbar.showSearchOrb();
        } else {
            toolbar.hideSearchOrb();
        }
        // A grid in the content pane switches its selection with it (the recordings' selection mode).
        Fragment content = getSupportFragmentManager().findFragmentById(R.id.dual_fragment_content_container);
        if (content instanceof TvGridFragment) {
            ((TvGridFragment<?>) content).setAdapterSelection(visible);
        }
    }

    /**
     * The search orb in the skin's highlight colour, shown again as a grid resumes (its onPause hid it).
     */
    public void applyAffordanceColors() {
        toolbar.showSearchOrb();
        toolbar.setSearchAffordanceColors(new SearchOrbView.Colors(ThemeDrawables.getColor2("highlight_primary")));
    }

    public ScrollLockRegistry getScrollLockRegistry() {
        return scrollLockRegistry;
    }

    /**
     * The grids and menus of the screen that take part in scroll locking while they are shown.
     */
    public static class ScrollLockRegistry {
        private final Set<ScrollLockable> members = new LinkedHashSet<>();

        public void register(ScrollLockable member) {
            members.add(member);
        }

        public void unregister(ScrollLockable member) {
            members.remove(member);
        }
    }

    /**
     * Marks the item as the selected one in the side menu.
     */
    @SuppressWarnings("unchecked")
    public void updateMenuData(T item) {
        Fragment menu = getSupportFragmentManager().findFragmentById(R.id.dual_fragment_menu_container);
        if (menu instanceof SideMenuFragment) {
            ((SideMenuFragment) menu).selectItem((android.os.Parcelable) item);
        }
    }

    /**
     * A side menu item was chosen; screens override this or onMenuItemSelected.
     */
    @Override
    public void onItemSelected(T item, int position) {
        onMenuItemSelected(item, position);
    }

    public void onMenuItemSelected(T item, int position) {
    }

    @Override
    public boolean isSelectable() {
        return true;
    }
}
