/*
 * Binds the time-item layout. mapBindings fills a six-slot array, with slots 1 to 5 from the id
 * table and the RelativeLayout root in slot 0. The constructor passes the five child views to
 * TimeItemBinding before scheduling a first pass. No values are bound, so the three overrides only
 * manage mDirtyFlags under this object's lock: invalidateAll sets bit 0x1, hasPendingBindings
 * tests for any set bit, and executeBindings zeroes them.
 */
package hr.cs.aviion.e.epg;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class TimeItemBindingImpl extends TimeItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(hr.cs.aviion.resources.ViewIds.epg_grid_time_item_full_indicator, 1);
    sViewsWithIds.put(hr.cs.aviion.resources.ViewIds.epg_grid_time_item_text, 2);
    sViewsWithIds.put(hr.cs.aviion.resources.ViewIds.epg_grid_current_wrapper, 3);
    sViewsWithIds.put(hr.cs.aviion.resources.ViewIds.epg_grid_current_time, 4);
    sViewsWithIds.put(hr.cs.aviion.resources.ViewIds.epg_grid_current_triangle, 5);
  }

  @NonNull
  private final RelativeLayout timeItemRoot;

  // pending-binding flags, all set until the first execution
  private long mDirtyFlags = -1L;

  public TimeItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private TimeItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the superclass order, not slot order: currentTime 4, currentTriangle 5,
    // currentWrapper 3, fullIndicator 1, timeItemText 2. Swapping the two TextView slots would
    // still compile but bind the wrong views.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[4], (android.widget.ImageView) bindings[5]
        , (android.widget.LinearLayout) bindings[3], (android.view.View) bindings[1]
        , (android.widget.TextView) bindings[2]);
    this.timeItemRoot = (RelativeLayout) bindings[0];
    this.timeItemRoot.setTag(null);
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

  /**
   * Marks the single binding bit as pending; hasPendingBindings() reports true until the next execution clears it.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

}
