/*
 * Applies theme colours and images to the asset details views once they are inflated. The public
 * constructor has mapBindings gather the layout's views into a sixteen-slot array. The private
 * constructor casts the slots into the base class fields by position, clears their tags and calls
 * invalidateAll, which sets the single dirty bit and requests a rebind. executeBindings later
 * takes and clears the flags under a lock, and while that bit is set it reads every colour from
 * ThemeDrawables. There are no binding variables, so theming runs again only after another
 * invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class AssetDetailsBinding extends AssetDetailsBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 7 to 15 are views found by id. Slots 0 to 6 are filled from binding tags in the
     * layout, so the two ranges must not share an index.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.coordinator_layout, 7);
        sViewsWithIds.put(R.id.asset_details_collapsing_toolbar, 8);
        sViewsWithIds.put(R.id.toolbar, 9);
        sViewsWithIds.put(R.id.main_content, 10);
        sViewsWithIds.put(R.id.grid_recycler_view, 11);
        sViewsWithIds.put(R.id.navigation_arrow_top, 12);
        sViewsWithIds.put(R.id.navigation_arrow_bottom, 13);
        sViewsWithIds.put(R.id.search_results_wrapper, 14);
        sViewsWithIds.put(R.id.progress_overlay, 15);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * -1 sets every bit. The constructor's invalidateAll then narrows it to 0x1, the only bit
     * executeBindings tests.
     */
    private long mDirtyFlags = -1L;

    public AssetDetailsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is the slot count, one more than the highest index used (15).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private AssetDetailsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example: slot 2 becomes appBar and slot 6 becomes gridRecycler. Slot 11, the view with
        // id grid_recycler_view, is passed as carouselRecycler.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[2]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[8]
            , (android.widget.ImageView) bindings[1]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.FrameLayout) bindings[15]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.FrameLayout) bindings[14]
            , (androidx.appcompat.widget.Toolbar) bindings[9]
            );
        // Clears the tags that mapBindings read slot numbers from. Views in the id-only range
        // carry no such tag, so they are not touched here.
        this.appBar.setTag(null);
        this.backButton.setTag(null);
        this.actionsWrapper.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.gridRecycler.setTag(null);
        // Attaches this binding to the root view so it can be retrieved from the view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and reset use the same lock as invalidateAll. A request that arrives during
        // a pass sets the bit again for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            ViewBindingAdapter.setBackground(this.appBar,
                    Converters.convertColorToDrawable(ThemeDrawables.getColor("background_actionbar")));
            // backButton gets a theme image as its background, unlike the other views here, which
            // get colours.
            ViewBindingAdapter.setBackground(this.backButton, ThemeDrawables.getImage("background"));
            this.titleText.setTextColor(ThemeDrawables.getColor("text_primary"));
            this.subtitleText.setTextColor(ThemeDrawables.getColor("highlight_primary"));
            ViewBindingAdapter.setBackground(this.actionsWrapper,
                    Converters.convertColorToDrawable(ThemeDrawables.getColor("background_secondary")));
            ViewBindingAdapter.setBackground(this.mboundView0,
                    Converters.convertColorToDrawable(ThemeDrawables.getColor("background_primary")));
            ViewBindingAdapter.setBackground(this.gridRecycler,
                    Converters.convertColorToDrawable(ThemeDrawables.getColorWithAlpha("background_primary", 0.95F)));
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true from invalidateAll until the next executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings instead of running it now, so the colours are applied on the
        // next rebind pass.
        requestRebind();
    }
}
