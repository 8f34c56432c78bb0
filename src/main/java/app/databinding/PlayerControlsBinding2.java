/*
 * Binds the player controls layout. It finds its four FrameLayout wrappers by id and passes them
 * to the FrameLayoutsBinding base. The binding has no variables, observables or theme calls, so
 * executeBindings only clears the dirty state. The constructor still registers the binding on the
 * root and calls invalidateAll, which keeps hasPendingBindings consistent with the usual bind
 * cycle.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.hajduk.tv.R;

public class PlayerControlsBinding2 extends FrameLayoutsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout mboundView0;

    private long mDirtyFlags = -1L;

    static {
        // Every child slot (1 to 4) is filled by id, so only the root in slot 0 depends on a
        // binding tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.player_controls_wrapper, 1);
        sViewsWithIds.put(R.id.player_controls_actions, 2);
        sViewsWithIds.put(R.id.player_controls_buttons_layout_wrapper, 3);
        sViewsWithIds.put(R.id.channel_recycler_wrapper, 4);
    }

    public PlayerControlsBinding2(DataBindingComponent bindingComponent, View root) {
        // Five slots: index 0 for the root plus the four id-mapped wrappers.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private PlayerControlsBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Base order is channel recycler wrapper 4, actions 2, buttons layout wrapper 3, controls
        // wrapper 1.
        super(bindingComponent, root, 0
                , (FrameLayout) bindings[4]
                , (FrameLayout) bindings[2]
                , (FrameLayout) bindings[3]
                , (FrameLayout) bindings[1]
        );
        // Only the root had a binding tag, so it is the only view whose tag is cleared.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty flag and requests a rebind, so hasPendingBindings is true until that pass
        // clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets bit 0x1, which is the only flag; executeBindings resets it without reading it.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings, since the flags start at -1
            // and invalidateAll then sets 0x1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so a field change never triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id because there are no layout variables.
        return false;
    }

    @Override
    protected void executeBindings() {
        // nothing is bound in this layout; only clear the dirty state
        synchronized (this) {
            // Cleared under the lock so hasPendingBindings, which reads under the same lock, sees
            // the pass as done.
            mDirtyFlags = 0;
        }
    }

}
