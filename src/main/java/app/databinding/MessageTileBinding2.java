/*
 * Binds a message tile: a RelativeLayout root with an icon, three TextViews and a divider, all
 * found by binding tag in slots 1 to 5. The constructor clears the tags, registers the root and
 * marks the binding dirty. A pass then takes and clears the flags under the lock. When bit 0x1 is
 * set, it sets the icon image, the three text colors and a shaded divider background from
 * ThemeDrawables.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import hr.cs.aviion.playback.ThemeDrawables;

public class MessageTileBinding2 extends TileBaseBinding  {

  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds = null;

  /**
   * A private field named root holding slot 0; in the constructor, setRootTag(root) still refers
   * to the View parameter, which hides this field inside that body.
   */
  private final RelativeLayout root;

  public MessageTileBinding2(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, includes, viewsWithIds));
  }
  private MessageTileBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[1]
        , (TextView) bindings[2]
        , (TextView) bindings[4]
        , (TextView) bindings[3]
        , (View) bindings[5]
        );
    this.icon.setTag(null);
    this.title.setTag(null);
    this.subtitle.setTag(null);
    this.detail.setTag(null);
    this.divider.setTag(null);

    this.root = (RelativeLayout) bindings[0];
    this.root.setTag(null);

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
      // The image is chosen by a fixed key, so the icon does not depend on any bound data.
      ImageViewBindingAdapter.setImageDrawable(this.icon, ThemeDrawables.getImage("icon_tile_messages"));
      this.title.setTextColor(ThemeDrawables.getColor("text_secondary"));
      this.subtitle.setTextColor(ThemeDrawables.getColor("text_tertiary"));
      this.detail.setTextColor(ThemeDrawables.getColor("text_secondary"));
      // The shade drawable becomes the divider's background rather than an image.
      ViewBindingAdapter.setBackground(this.divider, ThemeDrawables.createTileShade(true));
    }
  }

  // Non-zero while a binding pass is pending; starts with every bit set
  private  long mDirtyFlags = -1L;
}
