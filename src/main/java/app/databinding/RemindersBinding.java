/*
 * Binds a reminders screen made of a select checkbox and a list, and themes only the checkbox. The
 * public constructor maps three slots, and the private one passes the checkbox and list to the
 * superclass, keeps the root itself and calls invalidateAll. executeBindings then gives the
 * checkbox a selected-state border, gated by the single dirty bit in mDirtyFlags, which is guarded
 * by the instance lock.
 */
package app.databinding;

import android.view.View;

public class RemindersBinding extends CheckListBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the list, slot 2, is found by id; slots 0 and 1 come from binding tags.
        sViewsWithIds.put(hr.hajduk.tv.R.id.reminders_list, 2);
    }
    // bit 0 set: all bindings have to be applied again
    private long mDirtyFlags = -1L;
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public RemindersBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Three slots cover indices 0–2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private RemindersBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        // Slot 0 is not passed to the superclass constructor, so the root layout is kept in a
        // private field here.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The list's tag is left alone; only the two tag-mapped views are cleared.
        this.selectCheckBox.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock means a later invalidateAll always produces another pass.
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // The checkbox background comes from ThemeDrawables.createSelectedStateBorder and is
            // reapplied on every pass where bit 0 is set.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.selectCheckBox, hr.cs.aviion.playback.ThemeDrawables.createSelectedStateBorder());
        }
    }
}
