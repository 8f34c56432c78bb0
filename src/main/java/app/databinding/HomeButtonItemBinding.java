/*
 * Binds a home-screen button tile and styles its label and background from theme keys. mapBindings
 * fills three slots: the root LinearLayout at 0, the label at 1 and the icon at 2 through the ID
 * map. The icon is handed to the superclass but never themed here. invalidateAll sets the only
 * dirty bit, and executeBindings clears it and applies the theme once.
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

public class HomeButtonItemBinding extends IconLabelBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * home_item_button_icon has no binding expression, so it is located by ID and placed in slot 2.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.home_item_button_icon, 2);
  }

  private final LinearLayout mboundView0;

  /**
   * All bits set initially, so hasPendingBindings is true until executeBindings first runs.
   */
  private long mDirtyFlags = -1;

  public HomeButtonItemBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private HomeButtonItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[2]
        , (TextView) bindings[1]
        );
    // Only the label and the root carry lookup tags to clear; the ID-mapped icon does not.
    this.label.setTag(null);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Swap under the lock so an invalidation during the pass is not lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    if ((dirtyFlags & 0x1L) != 0) {

        {
            // The label gets both a solid box background and a colour state list for its text,
            // each built from two theme keys.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.label, hr.cs.aviion.playback.ThemeDrawables.createSolidBox("background_quaternary" ,"highlight_primary" ));
        }
        {
            this.label.setTextColor(hr.cs.aviion.playback.ThemeDrawables.createColorStateList("text_primary" ,"highlight_tertiary" ));
        }
        {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, androidx.databinding.adapters.Converters.convertColorToDrawable(
                hr.cs.aviion.playback.ThemeDrawables.getColor(
                    "tile_background"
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
      // 0x1 is the single flag, so this forces a full theme pass on the next rebind.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }
}
