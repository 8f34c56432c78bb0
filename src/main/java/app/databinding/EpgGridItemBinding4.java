/*
 * Concrete binding on EpgGridItemBinding3 that colors its title and duration TextViews with
 * ThemeDrawables color state lists when it is bound. The public constructor maps the layout into a
 * 7-slot array, and the private one passes those slots to the parent and keeps slot 0 as the root
 * RelativeLayout. It then calls invalidateAll, which sets dirty bit 1 and requests a rebind.
 * executeBindings later reads and clears the flags under the lock and applies the colors only when
 * bit 1 was set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class EpgGridItemBinding4 extends EpgGridItemBinding3  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array: mapBindings puts the view with
     * R.id.epg_grid_epg_progress in slot 3, and so on up to slot 6. Slots 0 to 2 are filled from
     * the views' data-binding tags instead.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.epg_grid_epg_progress, 3);
        sViewsWithIds.put(R.id.epg_grid_epg_npvr, 4);
        sViewsWithIds.put(R.id.epg_grid_epg_line, 5);
        sViewsWithIds.put(R.id.epg_grid_item_category, 6);
    }
    // views
    private final RelativeLayout mRootLayout;

    public EpgGridItemBinding4(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private EpgGridItemBinding4(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent constructor's parameter order, not slot order, so slot 1
        // goes first and slot 2 goes fifth.
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (View) bindings[5]
            , (ImageView) bindings[4]
            , (View) bindings[3]
            , (TextView) bindings[2]
            , (View) bindings[6]
            );
        // Only the tag-located views have their tags cleared after mapping, which frees
        // View.setTag for other code. setRootTag then ties the root to this binding.
        this.titleView.setTag(null);
        this.durationView.setTag(null);
        this.mRootLayout = (RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Dirty bits, where bit 1 means the theme colors must be reapplied. The -1 initializer is
     * replaced by 1 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 1L;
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
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed inside the lock. If invalidateAll runs during the color
        // calls, its bit 1 survives and triggers another rebind instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 1L) != 0)
        {
            titleView.setTextColor(ThemeDrawables.createColorStateList("text_secondary", "highlight_tertiary"));
            durationView.setTextColor(ThemeDrawables.createColorStateList("text_secondary", "highlight_tertiary"));
        }
    }
}
