/*
 * Binds a radio player screen on NavigationGridBinding: a ConstraintLayout root with a background
 * image, top and bottom navigation arrows, a menu RecyclerView, action and control containers, a
 * live channel list and a details frame. The constructor maps nine slots, passes eight views to
 * the base class and schedules a rebind. The one bound value is the menu list background: a theme
 * colour turned into a drawable when bit 0x1 is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import hr.hajduk.tv.R;

public class RadioPlayerBinding extends NavigationGridBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.background, 2);
    sViewsWithIds.put(R.id.live_navigation_arrow_top, 3);
    sViewsWithIds.put(R.id.live_navigation_arrow_bottom, 4);
    sViewsWithIds.put(R.id.radio_controls_actions_container, 5);
    sViewsWithIds.put(R.id.radio_controls_container, 6);
    sViewsWithIds.put(R.id.radio_live_channel_list, 7);
    // The ids fill slots 2 to 8. Slot 0 is the root and slot 1 is the menu list, both found by
    // tag.
    sViewsWithIds.put(R.id.radio_tv_details, 8);
  }
  // views
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
  /**
   * Starts at -1L, so the first bind always applies the background.
   */
  private long mDirtyFlags = -1L;

  public RadioPlayerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private RadioPlayerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Views go to the base constructor by slot, in that constructor's parameter order rather than
    // slot order.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[2]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.ImageView) bindings[3]
        , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        , (android.widget.FrameLayout) bindings[5]
        , (android.widget.FrameLayout) bindings[6]
        , (androidx.leanback.widget.HorizontalGridView) bindings[7]
        , (android.widget.FrameLayout) bindings[8]
        );
    // The menu list's tag is cleared because it is the only view executeBindings touches.
    this.menuRecyclerView.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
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
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    // Taken from the flags snapshot, so an invalidation during this pass schedules another one.
    if ((dirtyFlags & 0x1L) != 0) {
        // read hr.cs.aviion.playback.ThemeDrawables.getColor2("background_primary")
        // read androidx.databinding.adapters.Converters.convertColorToDrawable(int)
        androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.menuRecyclerView, androidx.databinding.adapters.Converters.convertColorToDrawable(hr.cs.aviion.playback.ThemeDrawables.getColor2("background_primary")));
    }
  }
}
