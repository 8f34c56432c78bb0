/*
 * Binds a layout whose root view is itself a Button and themes that button once for each binding
 * pass. The constructor maps the single view, registers the binding on the root and marks it
 * dirty. requestRebind then has the data binding framework call executeBindings. That method
 * clears the dirty flag under the instance lock and applies the text colors, the button style and
 * focus scaling only when bit 0x1 was set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.core.common.FocusScaleListener;
import hr.cs.aviion.playback.ThemeDrawables;

public class ButtonBinding extends ButtonBaseBinding  {

  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds = null;

  public ButtonBinding(DataBindingComponent bindingComponent, View root) {
    // With no included layouts and no id map, mapBindings fills a one-slot array, and slot 0 is
    // the root view that the private constructor casts to Button.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, includes, viewsWithIds));
  }
  private ButtonBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (Button) bindings[0]
        );
    // Clears the tag that mapBindings read from the view.
    this.button.setTag(null);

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
        // Snapshot and reset happen under one lock, so an invalidateAll that lands after this
        // point sets the flag again and leads to another pass instead of being lost.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    if ((dirtyFlags & 0x1L) != 0) {
      this.button.setTextColor(ThemeDrawables.createColorStateList("text_primary", "highlight_tertiary"));
      ThemeDrawables.applyButtonStyle((View) this.button, ThemeDrawables.getColor("background_quaternary"), ThemeDrawables.getColor("highlight_primary"), (String) null);
      FocusScaleListener.enableFocusScale(this.button, true, 0);
    }
  }

  // Non-zero while a binding pass is pending; starts with every bit set
  private  long mDirtyFlags = -1L;
}
