/*
 * Binds a ConstraintLayout root that holds one ActionControlsLayout, and paints that layout's
 * background from the theme. The constructor maps the two views, clears their binding tags and
 * calls invalidateAll. That call marks bit 0 dirty and schedules executeBindings, which takes and
 * clears the flags under the object lock and applies the background only when bit 0 was set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import hr.cs.aviion.common.layout.ActionControlsLayout;
import hr.cs.aviion.playback.ThemeDrawables;

public class ActionControlsBinding3 extends ActionControlsBinding2 {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final ConstraintLayout rootLayout;
    // bit 0 set means the theme colors still have to be applied
    private long mDirtyFlags = -1L;

    public ActionControlsBinding3(DataBindingComponent bindingComponent, View root) {
        // Two slots are filled by binding tags, since no ID table is given: index 0 is the root
        // layout and index 1 the action controls.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ActionControlsBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                // views
                , (ActionControlsLayout) bindings[1]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clearing the tags that mapBindings used to locate these views leaves them free for other
        // use.
        this.rootLayout.setTag(null);
        this.actionControls.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset happen in one locked step, so an invalidateAll arriving while the
        // views are being updated sets the bit again and causes another pass rather than being
        // lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            ViewBindingAdapter.setBackground(this.actionControls, Converters.convertColorToDrawable(ThemeDrawables.getColorWithAlpha("background_secondary", 0.8f)));
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs the flags, which is enough because bit 0 is the only one
            // read.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
