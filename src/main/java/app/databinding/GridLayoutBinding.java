/*
 * Binds a titled list screen: title and subtitle text above a content layout holding a
 * TvRecyclerView. The constructor clears the tags of the three styled views and invalidates.
 * executeBindings then colours the title with text_primary and the subtitle with
 * highlight_primary, and sets the content layout's background to background_secondary.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.hajduk.tv.R;

public class GridLayoutBinding extends TvListBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only the grid needs an ID lookup (slot 4). Slot 0 is the root and slots 1 to 3 are
        // tagged, hence an array of 5.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.vertical_grid, 4);
    }
    // views
    private final android.widget.FrameLayout mRootLayout;

    private long mDirtyFlags = -1L;

    public GridLayoutBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private GridLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views go in superclass order: title (slot 3), subtitle (slot 2), content layout (slot
        // 1), grid (slot 4).
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (hr.cs.aviion.core.tv.common.TvRecyclerView) bindings[4]
            );
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.contentLayout.setTag(null);

        // The root FrameLayout is kept privately. executeBindings does not style it, but its tag
        // is still cleared.
        this.mRootLayout = (android.widget.FrameLayout) bindings[0];
        this.mRootLayout.setTag(null);

        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Bit 0 is the only flag, so any invalidation reapplies all three theme values together.
        if ((dirtyFlags & 0x1L) != 0) {
            this.titleText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary"));
            this.subtitleText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("highlight_primary"));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.contentLayout, androidx.databinding.adapters.Converters.convertColorToDrawable(hr.cs.aviion.playback.ThemeDrawables.getColor("background_secondary")));
        }
    }
}
