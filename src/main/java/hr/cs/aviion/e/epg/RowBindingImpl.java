/*
 * Binds the row layout. mapBindings fills a three-slot array, with the wrapper and recycler view
 * in slots 1 and 2 by id and the RelativeLayout root in slot 0. The constructor passes the two
 * views to RowBinding, keeps the root privately and calls invalidateAll to schedule a pass.
 * executeBindings binds nothing and just clears the lock-guarded flags.
 */
package hr.cs.aviion.e.epg;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class RowBindingImpl extends RowBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // The wrapper is looked up under the channel-wrapper id, the same id the modern row layout
    // uses for its channelWrapper.
    sViewsWithIds.put(hr.cs.aviion.resources.ViewIds.epg_grid_channel_wrapper, 1);
    sViewsWithIds.put(hr.cs.aviion.resources.ViewIds.epg_grid_epg_recycler_view, 2);
  }

  @NonNull
  private final RelativeLayout rowRoot;

  // pending-binding flags, all set until the first execution
  private long mDirtyFlags = -1L;

  public RowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private RowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[1], (hr.cs.aviion.core.tv.grid.TvEpgGridHorizontalRecyclerView) bindings[2]);
    this.rowRoot = (RelativeLayout) bindings[0];
    this.rowRoot.setTag(null);
    setRootTag(root);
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
