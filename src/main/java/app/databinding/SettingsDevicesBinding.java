/*
 * Binds a settings screen that lists devices: a RelativeLayout root with a label found by binding
 * tag, plus a recycler and two navigation arrows found by id. Only the label is themed. Each pass
 * reads and clears the dirty flags under the lock and, when bit 0x1 is set, colors the label text
 * from ThemeDrawables.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class SettingsDevicesBinding extends ListBaseBinding  {

  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds;
  static {
    viewsWithIds = new SparseIntArray();
    // The ids fill slots 2, 3 and 4 of the five-slot array; the label takes slot 1 by tag and the
    // root takes slot 0.
    viewsWithIds.put(R.id.settings_devices_recycler_view, 2);
    viewsWithIds.put(R.id.navigation_arrow_top, 3);
    viewsWithIds.put(R.id.navigation_arrow_bottom, 4);
  }

  private final RelativeLayout rootView;

  public SettingsDevicesBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
  }
  private SettingsDevicesBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments go in as slots 4, 3, 2, 1, so the bottom arrow is passed first and the label last.
    super(bindingComponent, root, 0
        , (ImageView) bindings[4]
        , (ImageView) bindings[3]
        , (RecyclerView) bindings[2]
        , (TextView) bindings[1]
        );
    this.rootView = (RelativeLayout) bindings[0];
    this.rootView.setTag(null);
    // Only the root and the tagged label have their tags cleared; the views found by id are left
    // alone.
    this.label.setTag(null);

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
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    if ((dirtyFlags & 0x1L) != 0) {
      this.label.setTextColor(ThemeDrawables.getColor("text_secondary"));
    }
  }

  // Non-zero while a binding pass is pending; starts with every bit set
  private  long mDirtyFlags = -1L;
}
