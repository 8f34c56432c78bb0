/*
 * Binds the asset-details screen to theme colours and images. The public constructor collects the
 * layout's views into a 13-slot array. The private constructor passes them to AppBarBinding,
 * clears their binding tags and queues a first pass. The data-binding framework later calls
 * executeBindings, which takes and clears the dirty flags under the object's lock. When bit 0 is
 * set, it paints the app bar, background image, content area, root and both text views from
 * ThemeDrawables. invalidateAll is the only method here that sets that bit.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

public class AssetDetailsBinding2 extends AppBarBinding  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Maps view ids to slots in the bindings array, so mapBindings can place views that carry only
     * an id. Slots 6 to 12 are filled this way; the lower slots come from the layout's binding
     * tags.
     */
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(hr.hajduk.tv.R.id.coordinator_layout, 6);
        viewsWithIds.put(hr.hajduk.tv.R.id.asset_details_collapsing_toolbar, 7);
        viewsWithIds.put(hr.hajduk.tv.R.id.toolbar, 8);
        viewsWithIds.put(hr.hajduk.tv.R.id.main_content, 9);
        viewsWithIds.put(hr.hajduk.tv.R.id.grid_recycler_view, 10);
        viewsWithIds.put(hr.hajduk.tv.R.id.navigation_arrow_top, 11);
        viewsWithIds.put(hr.hajduk.tv.R.id.navigation_arrow_bottom, 12);
    }
    /**
     * Root view from slot 0. It is kept here because the super call receives no slot-0 view, yet
     * executeBindings themes its background.
     */
    private final RelativeLayout rootLayout;

    public AssetDetailsBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 13 is the slot count, so every index used in the casts below must be 12 or less.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, includedLayouts, viewsWithIds));
    }
    private AssetDetailsBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 0 means no observable fields are tracked. The casts follow
        // AppBarBinding's parameter order, which is why the slot indices are not ascending.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[2]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[7]
            , (android.widget.ImageView) bindings[1]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[11]
            , (androidx.appcompat.widget.Toolbar) bindings[8]
            );
        // Removes the layout's binding tags now that the views are mapped, leaving each view's tag
        // free.
        this.appBar.setTag(null);
        this.backgroundImage.setTag(null);
        this.contentLayout.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.subtitleText.setTag(null);
        this.titleText.setTag(null);
        // Records this binding on the root view so the framework can find it from the view.
        setRootTag(root);
        // Sets bit 0 and schedules executeBindings, so the theme is applied on the first pass.
        invalidateAll();
    }
    /**
     * Starts with all bits set, and the constructor's invalidateAll then lowers it to 1. Both
     * values pass the bit-0 test, because -1 & 1 and 1 & 1 are both 1.
     */
    private long dirtyFlags = -1L;
    @Override
    protected void executeBindings() {
        // Copying and zeroing inside the lock means an invalidateAll that arrives during the
        // theming below is not lost. It leaves a fresh flag that triggers another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Bit 0 is the only flag in use. When it is clear, for example on a pass with nothing
        // invalidated, no view is touched.
        if ((dirtyFlags & 0x1L) != 0) {
            // Colour keys go through convertColorToDrawable because setBackground needs a
            // Drawable; getImage on the next line already returns one.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.appBar, androidx.databinding.adapters.Converters.convertColorToDrawable(hr.cs.aviion.playback.ThemeDrawables.getColor("background_actionbar")));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.backgroundImage, hr.cs.aviion.playback.ThemeDrawables.getImage("background"));
            this.subtitleText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("highlight_primary"));
            this.titleText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary"));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.contentLayout, androidx.databinding.adapters.Converters.convertColorToDrawable(hr.cs.aviion.playback.ThemeDrawables.getColor("background_secondary")));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.rootLayout, androidx.databinding.adapters.Converters.convertColorToDrawable(hr.cs.aviion.playback.ThemeDrawables.getColor("background_primary")));
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }
}
