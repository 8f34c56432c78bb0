/*
 * Concrete binding for the icon button layout: a RelativeLayout root whose button and icon views
 * are located by id into slots 1 and 2. It themes nothing, so executeBindings only clears the
 * dirty flags. The pending state lasts from invalidateAll until the framework runs that pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.hajduk.tv.R;

public class IconButtonItemBinding extends IconButtonBinding  {

  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds;
  static {
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.button, 1);
    viewsWithIds.put(R.id.icon, 2);
  }

  private final RelativeLayout rootView;

  public IconButtonItemBinding(DataBindingComponent bindingComponent, View root) {
    // Uses three slots: the root at 0 and the views found by id at 1 and 2.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
  }
  private IconButtonItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[1]
        , (ImageView) bindings[2]
        );
    // The root comes from slot 0 and is held only here, since the base class has no field for it.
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
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }

  // Non-zero while a binding pass is pending; starts with every bit set
  private  long mDirtyFlags = -1L;
}
