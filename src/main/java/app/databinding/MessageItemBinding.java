/*
 * Binds a message item whose LinearLayout root contains a title, time, divider and body, all found
 * by binding tag. The private constructor maps five slots, gives the three TextViews to the base
 * class, keeps the root and divider privately and clears every tag. Each pass takes and clears the
 * dirty flags under the lock. When bit 0x1 is set, it gives the divider a solid background color
 * and the three texts their theme colors.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import hr.cs.aviion.playback.ThemeDrawables;

public class MessageItemBinding extends MessageFragmentBinding  {

  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds = null;

  private final LinearLayout rootView;
  private final View divider;

  public MessageItemBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
  }
  private MessageItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are title 1, time 2, divider 3 and body 4; the base takes body, time, title, so the
    // slots go in as 4, 2, 1.
    super(bindingComponent, root, 0
        , (TextView) bindings[4]
        , (TextView) bindings[2]
        , (TextView) bindings[1]
        );
    this.rootView = (LinearLayout) bindings[0];
    this.rootView.setTag(null);

    // The divider has no field in the base class, so it is kept here for executeBindings to color.
    this.divider = (View) bindings[3];
    this.divider.setTag(null);
    this.body.setTag(null);
    this.time.setTag(null);
    this.title.setTag(null);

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
      // convertColorToDrawable wraps the int color in a drawable because setBackground takes a
      // Drawable.
      ViewBindingAdapter.setBackground(this.divider, Converters.convertColorToDrawable(ThemeDrawables.getColor("background_tertiary")));
      this.body.setTextColor(ThemeDrawables.getColor("text_secondary"));
      this.time.setTextColor(ThemeDrawables.getColor("text_secondary"));
      this.title.setTextColor(ThemeDrawables.getColor("text_primary"));
    }
  }

  // Non-zero while a binding pass is pending; starts with every bit set
  private  long mDirtyFlags = -1L;
}
