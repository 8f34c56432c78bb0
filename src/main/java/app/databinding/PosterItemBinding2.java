/*
 * Binds a layout whose root view is itself the PosterView. With no includes and no id map,
 * mapBindings fills a single slot, and that slot is cast to PosterView and handed to
 * PosterBinding. executeBindings has nothing to apply and only clears the pending flag that
 * invalidateAll and the initial -1L set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.core.ui.PosterView;

public class PosterItemBinding2 extends PosterBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private long mDirtyFlags = -1L;

    public PosterItemBinding2(DataBindingComponent bindingComponent, View root) {
        // One slot is enough because only the root is mapped.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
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
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    private PosterItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (PosterView) bindings[0]
            );
        // The poster is the root, so its binding tag is cleared before setRootTag attaches this
        // binding to it.
        this.poster.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
