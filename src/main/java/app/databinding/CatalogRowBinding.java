/*
 * Binds a catalog row layout whose title and horizontal grid are both located by id rather than by
 * binding tag. The binding has no expressions, so executeBindings only clears the dirty flags.
 * invalidateAll and hasPendingBindings therefore just track whether the framework still owes a
 * pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.HorizontalGridView;

import hr.hajduk.tv.R;

public class CatalogRowBinding extends HorizontalListBaseBinding  {

  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds;
  static {
    viewsWithIds = new SparseIntArray();
    // The ids map into slots 1 and 2 of the three-slot array from mapBindings, and slot 0 is the
    // root.
    viewsWithIds.put(R.id.catalog_title, 1);
    viewsWithIds.put(R.id.catalog_list, 2);
  }

  private final LinearLayout rootView;

  public CatalogRowBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
  }
  private CatalogRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The grid in slot 2 is passed before the title in slot 1 to match the base constructor's
    // order.
    super(bindingComponent, root, 0
        , (HorizontalGridView) bindings[2]
        , (TextView) bindings[1]
        );
    // Only the root's tag is cleared; the two children come through the id map.
    this.rootView = (LinearLayout) bindings[0];
    this.rootView.setTag(null);

    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1;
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
    // There is nothing to apply, so the pass only resets the flags, and hasPendingBindings returns
    // false afterward.
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }

  // Non-zero while a binding pass is pending; starts with every bit set
  private  long mDirtyFlags = -1L;
}
