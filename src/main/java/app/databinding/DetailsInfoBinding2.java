/*
 * Connects a details-info layout to the fields of TabsListBinding and gives one inner
 * LinearLayout, held here as mboundView1, the secondary theme background. Construction fills a
 * 6-slot array through mapBindings, clears the tags on the two views it binds and calls
 * invalidateAll. The rebind that follows runs executeBindings, which applies the background once
 * it sees bit 0x1.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class DetailsInfoBinding2 extends TabsListBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.details_info, 2);
        sViewsWithIds.put(R.id.details_info_container, 3);
        sViewsWithIds.put(R.id.details_tabs, 4);
        sViewsWithIds.put(R.id.details_recycler_view_wrapper, 5);
    }
    /**
     * Slot 1 is not in sViewsWithIds, so this view is filled from its binding tag. It is the only
     * view whose background this class binds.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public DetailsInfoBinding2(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There are 6 slots: 0 and 1 come from tags, and 2 to 5 come from the id map.
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private DetailsInfoBinding2(androidx.databinding.DataBindingComponent bindingComponent,
            View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.FrameLayout) bindings[3]
                , (androidx.core.widget.NestedScrollView) bindings[0]
                , (hr.cs.aviion.common.layout.RecyclerViewWithArrows) bindings[5]
                , (com.google.android.material.tabs.TabLayout) bindings[4]
        );
        this.scrollView.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // After invalidateAll the flags are exactly 0x1, so this branch runs on every rebind that
        // follows an invalidation.
        if ((dirtyFlags & 0x1L) != 0) {
            ViewBindingAdapter.setBackground(this.mboundView1, Converters.convertColorToDrawable(ThemeDrawables.getColor2("background_secondary")));
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reports pending work until executeBindings zeroes the flags.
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
