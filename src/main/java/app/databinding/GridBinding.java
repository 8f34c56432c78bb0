/*
 * Binds a list layout with two text headers and a recycler, and colours the headers and list
 * background from theme keys. mapBindings fills seven slots: the root at 0, tagged views at 1 to 3
 * and the recycler and two navigation arrows at 4 to 6 through the ID map. One dirty bit is raised
 * by invalidateAll and consumed by executeBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import hr.hajduk.tv.R;

public class GridBinding extends ListItemBinding2 {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * grid_navigation_arrow_top maps to slot 5 and the bottom arrow to slot 6; the constructor
   * passes slot 6 before slot 5 to match the superclass parameter order.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.grid_recycler_view, 4);
    sViewsWithIds.put(R.id.grid_navigation_arrow_top, 5);
    sViewsWithIds.put(R.id.grid_navigation_arrow_bottom, 6);
  }

  private final RelativeLayout mboundView0;

  /**
   * Begins with all bits set, so a bind is reported as pending until the first pass.
   */
  private long mDirtyFlags = -1;

  public GridBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private GridBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[3]
        , (TextView) bindings[2]
        , (LinearLayout) bindings[1]
        , (ImageView) bindings[6]
        , (ImageView) bindings[5]
        , (RecyclerView) bindings[4]
        );
    this.primaryText.setTag(null);
    this.secondaryText.setTag(null);
    this.listLayout.setTag(null);
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Reads and zeroes the flags atomically, so a concurrent invalidateAll re-arms the pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    if ((dirtyFlags & 0x1L) != 0) {

        {
            this.primaryText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor(
                "text_primary"
            ));
        }
        {
            // The secondary text takes the highlight_primary colour rather than a text colour key.
            this.secondaryText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor(
                "highlight_primary"
            ));
        }
        {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.listLayout, androidx.databinding.adapters.Converters.convertColorToDrawable(
                hr.cs.aviion.playback.ThemeDrawables.getColor(
                    "background_secondary"
                )
            ));
        }
    }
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
  public void invalidateAll() {
    synchronized(this) {
      // Setting 0x1 is enough to repaint everything, since no other bit is used here.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }
}
