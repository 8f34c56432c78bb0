/*
 * Binds a day-item layout. The constructor maps the layout's views into a four-slot array, hands
 * them to DayBinding and schedules a first pass. mDirtyFlags is the only state, guarded by this
 * object's lock. invalidateAll sets it, hasPendingBindings reads it, and executeBindings clears it
 * and then enables focus scaling on the icon and badge but not on the title.
 */
package hr.cs.aviion.e.epg;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class DayBindingImpl extends DayBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Only the title is found by id, into slot 3. The root row, badge and icon fill slots 0, 1 and
    // 2 from their layout tags, which the constructor clears after mapping.
    sViewsWithIds.put(hr.cs.aviion.resources.ViewIds.epg_grid_day_current, 3);
  }

  @NonNull
  private final LinearLayout dayRow;

  // pending-binding flags, all set until the first execution
  private long mDirtyFlags = -1L;

  public DayBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private DayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[3], (android.widget.ImageView) bindings[2]
        , (android.widget.ImageView) bindings[1]);
    this.dayIcon.setTag(null);
    this.dayBadge.setTag(null);
    this.dayRow = (LinearLayout) bindings[0];
    this.dayRow.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // The flags are copied and zeroed under the lock, and the work runs afterwards on the copy. An
    // invalidateAll that arrives during that work marks the binding again for another pass instead
    // of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Bit 0x1 is set by invalidateAll() and also by the initial -1, so focus scaling is applied on the first
    // run and after every later invalidateAll().
    if ((dirtyFlags & 0x1L) != 0) {
      hr.cs.aviion.core.common.FocusScaleListener.enableFocusScale(this.dayIcon, true, 0);
      hr.cs.aviion.core.common.FocusScaleListener.enableFocusScale(this.dayBadge, true, 0);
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
