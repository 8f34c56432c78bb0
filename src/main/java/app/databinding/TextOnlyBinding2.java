/*
 * Binds a layout whose only view is a TextView, which serves as both root and label, and colors
 * its text from the theme with a four-key color list. The constructor maps the single view, clears
 * its tag and calls invalidateAll, which sets bit 0 and schedules executeBindings to apply the
 * color.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.playback.ThemeDrawables;

public class TextOnlyBinding2 extends TextOnlyBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // bit 0 set means the theme colors still have to be applied
    private long mDirtyFlags = -1L;

    public TextOnlyBinding2(DataBindingComponent bindingComponent, View root) {
        // One slot and no ID table: the TextView at index 0 is found by its binding tag and is
        // also the root passed to setRootTag.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    /**
     * The label and the root are the same view, so clearing the label's tag and then calling
     * setRootTag act on one object in that order.
     */
    private TextOnlyBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                // views
                , (TextView) bindings[0]
        );
        this.label.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset under the lock, so an invalidation arriving mid-pass triggers another
        // pass rather than being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // The view resolves its color from the state list on its own whenever its drawable
            // state changes, so state changes need no rebind; three of the four keys are the same
            // highlight_tertiary.
            this.label.setTextColor(ThemeDrawables.createFourStateColors("text_secondary", "highlight_tertiary", "highlight_tertiary", "highlight_tertiary"));
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts, including the initial all-ones value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0 is the only flag read, so assigning it outright is enough before requestRebind
            // schedules the pass.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
