/*
 * Binds the catalog list layout: a LinearLayout root holding a title and a list. The constructor
 * maps three slots, hands the title and list to CatalogBaseBinding and schedules a rebind. No view
 * depends on bound values, so a bind pass only clears the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import hr.hajduk.tv.R;

public class CatalogListBinding extends CatalogBaseBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.catalog_title, 1);
    // mapBindings fills a three-slot array. Slot 0 is the root, and slots 1 and 2 are the views
    // with these ids.
    sViewsWithIds.put(R.id.catalog_list, 2);
  }
  // views
  private final android.widget.LinearLayout mboundView0;
  /**
   * Starts at -1L, so a binding is reported as pending until the first executeBindings call.
   */
  private long mDirtyFlags = -1L;

  public CatalogListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private CatalogListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (hr.cs.aviion.common.layout.RecyclerViewWithArrows) bindings[2]
        , (android.widget.TextView) bindings[1]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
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
    // Clearing the flags is the whole bind. After it, hasPendingBindings returns false until the
    // next invalidateAll.
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
}
