/*
 * Concrete binding whose whole layout is a single RadioButton, mapped into slot 0 and passed to
 * RadioButtonBinding3 as radioButton. It declares no variables and applies no theme values.
 * executeBindings therefore only clears the dirty flags that invalidateAll set, after which
 * hasPendingBindings reports false.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioButton;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class RadioButtonBinding4 extends RadioButtonBinding3  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    public RadioButtonBinding4(DataBindingComponent bindingComponent, View root) {
        // One slot and a null id map: the RadioButton is both the root and the only bound view,
        // and mapBindings finds it by its tag.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private RadioButtonBinding4(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RadioButton) bindings[0]
            );
        this.radioButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    /**
     * The start value of -1 becomes 1 when the constructor calls invalidateAll, and the first
     * executeBindings call resets it to 0.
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
        // There is nothing to apply, so the only work is zeroing the flags under the lock, which
        // ends the pending state.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
