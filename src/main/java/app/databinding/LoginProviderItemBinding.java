/*
 * Binds a login provider row and gives its root container a themed button style. mapBindings fills
 * three slots, with the root itself at 0 serving as the container. The provider image and name sit
 * at 1 and 2 through the ID map and are left unstyled. invalidateAll sets one dirty bit, and
 * executeBindings clears it and applies the style.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.hajduk.tv.R;

public class LoginProviderItemBinding extends SimpleLinearBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Both child views are ID-mapped, so the root in slot 0 is the only view carrying a lookup tag.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.login_open_id_provider_image, 1);
    sViewsWithIds.put(R.id.login_open_id_provider_name, 2);
  }

  /**
   * -1 makes the binding report pending work until the first pass.
   */
  private long mDirtyFlags = -1;

  public LoginProviderItemBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private LoginProviderItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[1]
        , (TextView) bindings[2]
        , (LinearLayout) bindings[0]
        );
    // No separate root field is kept, because the superclass receives slot 0 as container.
    this.container.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Snapshot and clear under the lock so a concurrent invalidateAll re-arms the bit.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    if ((dirtyFlags & 0x1L) != 0) {

        {
            // Passes 0 as the first colour and highlight_secondary as the second, with null last.
            hr.cs.aviion.playback.ThemeDrawables.applyButtonStyle(this.container, 0, hr.cs.aviion.playback.ThemeDrawables.getColor(
                "highlight_secondary"
            ), null);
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
      // 0x1 is the only flag this class reads.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }
}
