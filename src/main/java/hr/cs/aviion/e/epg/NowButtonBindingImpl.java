/*
 * Binds the button layout through a two-slot array: the container in slot 0 and the button, found
 * by id, in slot 1. executeBindings binds nothing. It only clears the lock-guarded mDirtyFlags
 * that the constructor's invalidateAll set.
 */
package hr.cs.aviion.e.epg;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class NowButtonBindingImpl extends NowButtonBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(hr.cs.aviion.resources.ViewIds.epg_grid_now_button, 1);
  }

  // pending-binding flags, all set until the first execution
  private long mDirtyFlags = -1L;

  public NowButtonBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private NowButtonBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[0], (Button) bindings[1]);
    // Only the container's tag is cleared here. The button comes from the id table.
    this.container.setTag(null);
    setRootTag(root);
    // Leaves hasPendingBindings true until the scheduled pass runs executeBindings and zeroes the
    // flags.
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

}
