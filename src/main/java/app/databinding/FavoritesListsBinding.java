/*
 * Binds a favorites screen made of a RelativeLayout root, a RecyclerView and an add button, with
 * both children found by id. There are no binding expressions, so executeBindings only resets the
 * dirty flags. The binding still follows the usual order: construct, set the root tag, call
 * invalidateAll and request a rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.getbase.floatingactionbutton.AddFloatingActionButton;

import hr.hajduk.tv.R;

public class FavoritesListsBinding extends FloatingButtonBaseBinding  {

  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds;
  static {
    viewsWithIds = new SparseIntArray();
    // The recycler goes to slot 1 and the button to slot 2, and the constructor passes them to the
    // base in reverse, button first.
    viewsWithIds.put(R.id.favorites_lists_recycler, 1);
    viewsWithIds.put(R.id.favorites_lists_fab, 2);
  }

  private final RelativeLayout rootView;

  public FavoritesListsBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
  }
  private FavoritesListsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (AddFloatingActionButton) bindings[2]
        , (RecyclerView) bindings[1]
        );
    this.rootView = (RelativeLayout) bindings[0];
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
    // A pass has nothing to apply; clearing the flags is what lets hasPendingBindings report
    // false.
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }

  // Non-zero while a binding pass is pending; starts with every bit set
  private  long mDirtyFlags = -1L;
}
