/*
 * Binds an EPG category item whose LinearLayout root holds a color view and a category name. The
 * color view is found by id in slot 2, the name by binding tag in slot 1, and slot 0 is the root.
 * Each binding pass clears the dirty flags under the lock and, when bit 0x1 was set, colors the
 * name text from ThemeDrawables. The color view is not changed here.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class EpgItemBinding2 extends EpgCategoryItemBinding  {

  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds;
  static {
    viewsWithIds = new SparseIntArray();
    // Puts the view found by id into slot 2 of the three-slot array.
    viewsWithIds.put(R.id.epg_category_color, 2);
  }

  private final LinearLayout rootView;

  public EpgItemBinding2(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
  }
  private EpgItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (View) bindings[2]
        , (TextView) bindings[1]
        );
    // Only the tagged name view and the root have their tags cleared; the color view found by id
    // keeps its tag.
    this.categoryName.setTag(null);

    this.rootView = (LinearLayout) bindings[0];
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
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    if ((dirtyFlags & 0x1L) != 0) {
      this.categoryName.setTextColor(ThemeDrawables.getColor("text_primary"));
    }
  }

  // Non-zero while a binding pass is pending; starts with every bit set
  private  long mDirtyFlags = -1L;
}
