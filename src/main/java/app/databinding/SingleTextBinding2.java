/*
 * Binds a layout made of one TextView that is itself the root, so no child lookups are needed and
 * sViewsWithIds is null. After invalidateAll sets bit 0, executeBindings gives the label a
 * pressed-state background. It also sets a colour state list built from text_secondary and
 * highlight_primary, so the label changes look with its state without further rebinding.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class SingleTextBinding2 extends PlaceholderBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // With no ID-matched views the map is null, and mapBindings returns a one-slot array
        // holding the root.
        sViewsWithIds = null;
    }
    // views
    private final android.widget.TextView mLabel;

    private long mDirtyFlags = -1L;

    public SingleTextBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private SingleTextBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes no view arguments, so the label is held only in mLabel.
        super(bindingComponent, root, 0
            );
        this.mLabel = (android.widget.TextView) bindings[0];
        this.mLabel.setTag(null);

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
        // Applied once per invalidation. Later state changes are handled by the selector and the
        // colour state list themselves.
        if ((dirtyFlags & 0x1L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mLabel,hr.cs.aviion.playback.ThemeDrawables.createPressedSelector());
            this.mLabel.setTextColor(hr.cs.aviion.playback.ThemeDrawables.createColorStateList("text_secondary", "highlight_primary"));
        }
    }
}
