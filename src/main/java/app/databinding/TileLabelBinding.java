/*
 * Concrete label binding on LabelBaseBinding whose layout is a single TextView in slot 0, exposed
 * as labelView. When bound, it gives the label a bordered background and four-state text colors
 * from ThemeDrawables, and turns on focus scaling through FocusScaleListener. The constructor's
 * invalidateAll call sets dirty bit 1 and requests a rebind. executeBindings clears the flags
 * under the lock and applies these settings only when that bit was set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import hr.cs.aviion.core.common.FocusScaleListener;
import hr.cs.aviion.playback.ThemeDrawables;

public class TileLabelBinding extends LabelBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    public TileLabelBinding(DataBindingComponent bindingComponent, View root) {
        // One slot and no id map: the TextView is both the root and the bound view, located
        // through its tag.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private TileLabelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[0]
            );
        this.labelView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Dirty bits, where bit 1 means the background, colors and focus scaling must be applied
     * again. The constructor's invalidateAll call turns -1 into 1.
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
        long dirtyFlags = 0;
        // Zeroing the flags together with the copy inside the lock lets an invalidateAll that runs
        // during the styling keep its bit for the next rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 1L) != 0) {
            ViewBindingAdapter.setBackground(labelView, ThemeDrawables.createBorderWithAlpha("background_quaternary", "highlight_primary", 0.0f));
            labelView.setTextColor(ThemeDrawables.createFourStateColors("text_primary", "text_secondary",
                "highlight_tertiary", "highlight_tertiary"));
            // Focus scaling is enabled again on every pass where bit 1 is set, with arguments true
            // and 0.
            FocusScaleListener.enableFocusScale(labelView, true, 0);
        }
    }
}
