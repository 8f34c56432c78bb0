/*
 * Binds the search results layout to the HomeListBinding base. It supplies all ten base views,
 * including the container from slot 2, and themes six of them on the first pass. Construction maps
 * eleven slots, clears binding tags on tag-found views, registers on the root and calls
 * invalidateAll to schedule executeBindings. That pass sets color backgrounds on the container,
 * list row, list and toolbar and text colors on the title and subtitle. No variables or
 * observables exist, so later passes follow only an explicit invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class SearchResultsBinding extends HomeListBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private final RelativeLayout mboundView0;

    private long mDirtyFlags = -1L;

    static {
        // Ids fill slots 7 to 10. Slots 1 to 6 are found through binding tags and cleared in the
        // constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.background, 7);
        sViewsWithIds.put(R.id.container_1, 8);
        sViewsWithIds.put(R.id.search_results_wrapper, 9);
        sViewsWithIds.put(R.id.progress_overlay, 10);
    }

    public SearchResultsBinding(DataBindingComponent bindingComponent, View root) {
        // Eleven slots hold index 0 for the root through 10, the progress overlay.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private SearchResultsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Base order is background 7, container 8, inner container 2, title 5, subtitle 4, list
        // row 3, progress overlay 10, list 6, results wrapper 9 and toolbar 1. Each cast must
        // match the view at that slot.
        super(bindingComponent, root, 0
                , (ImageView) bindings[7]
                , (FrameLayout) bindings[8]
                , (FrameLayout) bindings[2]
                , (TextView) bindings[5]
                , (TextView) bindings[4]
                , (LinearLayout) bindings[3]
                , (FrameLayout) bindings[10]
                , (RecyclerView) bindings[6]
                , (FrameLayout) bindings[9]
                , (Toolbar) bindings[1]
        );
        // Clears binding tags only on views located by tag; id-found slots need no clearing.
        this.container.setTag(null);
        this.title.setTag(null);
        this.subtitle.setTag(null);
        this.listRow.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.list.setTag(null);
        this.toolbar.setTag(null);
        // Registers on the root so DataBindingUtil.getBinding(root) returns this binding.
        setRootTag(root);
        // Marks the binding dirty and requests the first theming pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // 0x1 is the sole dirty bit.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reads under the same lock executeBindings uses to reset the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are bound, so no rebind is requested.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so every id returns false.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and reset are atomic under the lock, so an invalidation that arrives during
            // the pass is not dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the theme block only when invalidateAll set bit 0x1.
        if ((dirtyFlags & 0x1L) != 0) {
            // The container and list row both use the background_secondary key, each wrapped in a
            // ColorDrawable.
            ViewBindingAdapter.setBackground(this.container, Converters.convertColorToDrawable(ThemeDrawables.getColor2("background_secondary")));
            this.title.setTextColor(ThemeDrawables.getColor2("text_primary"));
            this.subtitle.setTextColor(ThemeDrawables.getColor2("highlight_primary"));
            ViewBindingAdapter.setBackground(this.listRow, Converters.convertColorToDrawable(ThemeDrawables.getColor2("background_secondary")));
            // The list background passes 0.95f as the alpha argument to getColorWithAlpha.
            ViewBindingAdapter.setBackground(this.list, Converters.convertColorToDrawable(ThemeDrawables.getColorWithAlpha("background_primary", 0.95f)));
            ViewBindingAdapter.setBackground(this.toolbar, Converters.convertColorToDrawable(ThemeDrawables.getColor2("background_actionbar")));
        }
    }

}
