/*
 * Binds a dialog layout with a LinearLayout root, passing six tagged views and one progress bar
 * found by id to the base class and theming them in one pass. mapBindings returns an eight-slot
 * array: slot 0 is the root, slots 1 to 6 come from binding tags and slot 7 from the id map.
 * invalidateAll sets dirty bit 0x1 and requests a rebind. executeBindings then takes and clears
 * the flags under the lock and, when that bit was set, sets backgrounds and text colors from
 * ThemeDrawables.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class CastDialogBinding extends EventItemBaseBinding  {

  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds;
  static {
    viewsWithIds = new SparseIntArray();
    // The progress bar is found by id and placed in slot 7; executeBindings does not theme it.
    viewsWithIds.put(R.id.cast_dialog_progress, 7);
  }

  private final LinearLayout rootView;

  public CastDialogBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, includes, viewsWithIds));
  }
  private CastDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the base constructor's order, not slot order: slot 3 goes in first and slot
    // 1 sixth.
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[3]
        , (TextView) bindings[2]
        , (TextView) bindings[5]
        , (TextView) bindings[4]
        , (ImageView) bindings[6]
        , (ImageView) bindings[1]
        , (ProgressBar) bindings[7]
        );
    // Only the tagged views get their tags cleared; the progress bar found by id is left as is.
    this.root.setTag(null);
    this.title.setTag(null);
    this.subtitle.setTag(null);
    this.detail.setTag(null);
    this.logo.setTag(null);
    this.badge.setTag(null);

    // Slot 0 is the layout root, which is a different view from the base field named root (slot
    // 3); it is kept here so its tag can be cleared.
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
      // Root, title and badge all get the same single-color background, while the logo gets a
      // drawable built by createDefaultTile.
      ViewBindingAdapter.setBackground(this.root, Converters.convertColorToDrawable(ThemeDrawables.getColor("text_tertiary")));
      ViewBindingAdapter.setBackground(this.title, Converters.convertColorToDrawable(ThemeDrawables.getColor("text_tertiary")));
      this.title.setTextColor(ThemeDrawables.getColor("text_primary"));
      this.subtitle.setTextColor(ThemeDrawables.getColor("text_primary"));
      this.detail.setTextColor(ThemeDrawables.getColor("text_primary"));
      ViewBindingAdapter.setBackground(this.logo, ThemeDrawables.createDefaultTile());
      ViewBindingAdapter.setBackground(this.badge, Converters.convertColorToDrawable(ThemeDrawables.getColor("text_tertiary")));
    }
  }

  // Non-zero while a binding pass is pending; starts with every bit set
  private  long mDirtyFlags = -1L;
}
