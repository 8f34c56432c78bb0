/*
 * Binds the search layout to the HomeListBinding base. It finds ten slots, passes nine views and a
 * null for the base's third view argument, and applies theme colors on the first pass. The
 * construction order is: map views, clear the binding tags on tag-found views, register on the
 * root, then invalidateAll to schedule executeBindings. That pass colors the title and subtitle
 * text and sets color backgrounds on the list row, list and toolbar. With no variables or
 * observables, it reruns only after invalidateAll.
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

public class SearchBinding3 extends HomeListBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private final RelativeLayout mboundView0;

    private long mDirtyFlags = -1L;

    static {
        // Ids fill slots 6 to 9. Slots 1 to 5 come from binding tags and are the views whose tags
        // the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.background, 6);
        sViewsWithIds.put(R.id.container_1, 7);
        sViewsWithIds.put(R.id.search_results_wrapper, 8);
        sViewsWithIds.put(R.id.progress_overlay, 9);
    }

    public SearchBinding3(DataBindingComponent bindingComponent, View root) {
        // Ten slots cover index 0 for the root through 9, the highest id-mapped slot.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private SearchBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The third base argument is null here, so that base field is null for this layout; any
        // caller reading it must handle null. The other slots map as background 6, container 7,
        // title 4, subtitle 3, list row 2, progress overlay 9, list 5, results wrapper 8 and
        // toolbar 1.
        super(bindingComponent, root, 0
                , (ImageView) bindings[6]
                , (FrameLayout) bindings[7]
                , null
                , (TextView) bindings[4]
                , (TextView) bindings[3]
                , (LinearLayout) bindings[2]
                , (FrameLayout) bindings[9]
                , (RecyclerView) bindings[5]
                , (FrameLayout) bindings[8]
                , (Toolbar) bindings[1]
        );
        // Only tag-found views are cleared; the id-found slots 6 to 9 carry no binding tag.
        this.title.setTag(null);
        this.subtitle.setTag(null);
        this.listRow.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.list.setTag(null);
        this.toolbar.setTag(null);
        // Stores this binding on the root so DataBindingUtil.getBinding(root) can find it.
        setRootTag(root);
        // Schedules the first pass that applies the theme colors.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x1 is the only flag this binding uses.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reads under the lock shared with executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so this never asks for a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every id is rejected.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The snapshot and reset happen together under the lock, so an invalidation arriving
            // mid-pass is kept for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The whole theme block runs only when bit 0x1 was set by invalidateAll.
        if ((dirtyFlags & 0x1L) != 0) {
            this.title.setTextColor(ThemeDrawables.getColor2("text_primary"));
            this.subtitle.setTextColor(ThemeDrawables.getColor2("highlight_primary"));
            // Converters.convertColorToDrawable wraps the int color in a ColorDrawable for
            // setBackground.
            ViewBindingAdapter.setBackground(this.listRow, Converters.convertColorToDrawable(ThemeDrawables.getColor2("background_secondary")));
            // The list background uses background_primary with 0.95f passed as the alpha argument.
            ViewBindingAdapter.setBackground(this.list, Converters.convertColorToDrawable(ThemeDrawables.getColorWithAlpha("background_primary", 0.95f)));
            ViewBindingAdapter.setBackground(this.toolbar, Converters.convertColorToDrawable(ThemeDrawables.getColor2("background_actionbar")));
        }
    }

}
