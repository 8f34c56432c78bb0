/*
 * Concrete side menu binding on TvRecyclerBinding that locates its views but applies no values to
 * them. The public constructor maps 4 slots: the root RelativeLayout at 0 by tag, and the button,
 * list and gradient view at 1 to 3 by id. The private constructor hands these to the parent in its
 * parameter order. executeBindings only zeroes the dirty flags that invalidateAll set, so a rebind
 * leaves the views untouched and hasPendingBindings then returns false.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.core.tv.common.TvRecyclerView;
import hr.hajduk.tv.R;

public class SideMenuBinding extends TvRecyclerBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.side_menu_button, 1);
        sViewsWithIds.put(R.id.side_menu_list, 2);
        sViewsWithIds.put(R.id.gradient_background, 3);
    }

    public SideMenuBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SideMenuBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent takes the gradient view from slot 3 first, then the root from slot 0, the
        // button from slot 1 and the TvRecyclerView from slot 2.
        super(bindingComponent, root, 0
            , (View) bindings[3]
            , (RelativeLayout) bindings[0]
            , (Button) bindings[1]
            , (TvRecyclerView) bindings[2]
            );
        // Only contentLayout's tag is cleared. The other three views were located by id rather
        // than by tag.
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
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
        // No view depends on these flags, so executeBindings simply resets them to 0 under the
        // lock.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
