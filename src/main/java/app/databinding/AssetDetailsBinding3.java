/*
 * Connects a detail-header layout to the view fields of DetailHeaderBinding and paints three of
 * those views with theme colors. The public constructor has mapBindings walk the root view and
 * fill a 17-slot array. The private constructor casts the slots into the superclass, then calls
 * invalidateAll to set bit 0x1 and schedule a rebind. When the rebind runs, executeBindings takes
 * and clears that bit under the object's lock and sets the backgrounds of the app bar, content
 * list and bottom overlay.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class AssetDetailsBinding3 extends DetailHeaderBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps ids to the slots of views that are found by id. Slots 0 to 2 are not listed, so
     * mapBindings fills those views from their binding tags.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.background, 3);
        sViewsWithIds.put(R.id.coordinator_layout, 4);
        sViewsWithIds.put(R.id.asset_details_collapsing_toolbar, 5);
        sViewsWithIds.put(R.id.asset_details_poster, 6);
        sViewsWithIds.put(R.id.asset_details_poster_gradient, 7);
        sViewsWithIds.put(R.id.toolbar, 8);
        sViewsWithIds.put(R.id.tabs_wrapper, 9);
        sViewsWithIds.put(R.id.tabs, 10);
        sViewsWithIds.put(R.id.grid_tab_navigation_arrow_left, 11);
        sViewsWithIds.put(R.id.grid_tab_navigation_arrow_right, 12);
        sViewsWithIds.put(R.id.tabs_progress_overlay, 13);
        sViewsWithIds.put(R.id.main_content, 14);
        sViewsWithIds.put(R.id.search_results_wrapper, 15);
        sViewsWithIds.put(R.id.progress_overlay, 16);
    }

    public AssetDetailsBinding3(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 must be greater than the highest slot used, which is 16 for progress_overlay.
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    private AssetDetailsBinding3(androidx.databinding.DataBindingComponent bindingComponent,
            View root, Object[] bindings) {
        // Arguments follow the superclass order, not slot order. For example, R.id.background maps
        // to 3, so bindings[3] is the ImageView passed fifth.
        super(bindingComponent, root, 0
                , (com.google.android.material.appbar.AppBarLayout) bindings[1]
                , (net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout) bindings[5]
                , (hr.cs.aviion.core.ui.PosterView) bindings[6]
                , (android.view.View) bindings[7]
                , (android.widget.ImageView) bindings[3]
                , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[4]
                , (android.widget.ImageView) bindings[11]
                , (android.widget.ImageView) bindings[12]
                , (android.widget.FrameLayout) bindings[14]
                , (android.widget.FrameLayout) bindings[16]
                , (androidx.recyclerview.widget.RecyclerView) bindings[2]
                , (android.widget.FrameLayout) bindings[15]
                , (com.google.android.material.tabs.TabLayout) bindings[10]
                , (android.widget.FrameLayout) bindings[13]
                , (android.widget.RelativeLayout) bindings[9]
                , (androidx.appcompat.widget.Toolbar) bindings[8]
                , (android.widget.RelativeLayout) bindings[0]
        );
        this.appBar.setTag(null);
        this.contentList.setTag(null);
        this.bottomOverlay.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting flags with 0x1, so the colors are applied on the first
        // rebind pass rather than inside the constructor.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags in one locked step means an invalidateAll that races with
        // this pass is either taken now or left set for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            ViewBindingAdapter.setBackground(this.appBar, Converters.convertColorToDrawable(ThemeDrawables.getColor2("background_actionbar")));
            // Uses the same primary background key as the bottom overlay, but with an alpha factor
            // of 0.95f.
            ViewBindingAdapter.setBackground(this.contentList, Converters.convertColorToDrawable(ThemeDrawables.getColorWithAlpha("background_primary", 0.95f)));
            ViewBindingAdapter.setBackground(this.bottomOverlay, Converters.convertColorToDrawable(ThemeDrawables.getColor2("background_primary")));
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
