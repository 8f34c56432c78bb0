/*
 * Binds a layout made of a root FrameLayout holding two ImageViews, found by the button and icon
 * ids, and passes both views to ActionButtonBinding2. It sets no view properties. executeBindings
 * only clears the dirty flag that the constructor's invalidateAll raised, so the scheduled rebind
 * completes and hasPendingBindings turns false.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import hr.hajduk.tv.R;

public class ButtonIconBindingImpl extends ActionButtonBinding2  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers for mapBindings: R.id.button fills slot 1 and R.id.icon fills slot 2. Slot 0 is
     * read below as the root FrameLayout.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.button, 1);
        sViewsWithIds.put(R.id.icon, 2);
    }
    // views
    private final android.widget.FrameLayout frame;

    public ButtonIconBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The array has three slots: the root plus the two id-mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ButtonIconBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            );
        this.frame = (android.widget.FrameLayout) bindings[0];
        this.frame.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    protected void executeBindings() {
        // The flag is cleared under the same lock invalidateAll uses, so the write is consistent
        // across threads. Nothing else is applied.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
}
