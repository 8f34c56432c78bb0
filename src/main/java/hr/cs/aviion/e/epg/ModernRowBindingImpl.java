/*
 * Binds the modern row layout. The constructor maps four views, with slots 1 to 3 found by id and
 * the root RelativeLayout in slot 0. It passes the poster, wrapper and grid to ModernRowBinding
 * and schedules a first pass. No view values are bound, so executeBindings only clears
 * mDirtyFlags. invalidateAll and hasPendingBindings set and read the same lock-guarded flag.
 */
package hr.cs.aviion.e.epg;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ModernRowBindingImpl extends ModernRowBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(hr.cs.aviion.resources.ViewIds.epg_grid_channel_wrapper, 1);
    sViewsWithIds.put(hr.cs.aviion.resources.ViewIds.epg_grid_channel_first_image, 2);
    sViewsWithIds.put(hr.cs.aviion.resources.ViewIds.epg_grid_epg_recycler_view, 3);
  }

  @NonNull
  private final RelativeLayout channelRoot;

  // pending-binding flags, all set until the first execution
  private long mDirtyFlags = -1L;

  public ModernRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ModernRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot order differs from argument order: the poster comes from slot 2, the wrapper from slot
    // 1 and the grid from slot 3, matching the static id table.
    super(bindingComponent, root, 0
        , (hr.cs.aviion.core.ui.PosterView) bindings[2], (android.widget.FrameLayout) bindings[1]
        , (androidx.leanback.widget.HorizontalGridView) bindings[3]);
    this.channelRoot = (RelativeLayout) bindings[0];
    this.channelRoot.setTag(null);
    setRootTag(root);
    // Replaces the initial -1 with a single bit and requests a rebind, so hasPendingBindings stays
    // true until that pass runs.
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
