/*
 * Abstract base holding the two ImageViews of an icon button layout, a button view and an icon
 * view, each set once in the constructor and exposed as a public final field.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

public abstract class IconButtonBinding extends ViewDataBinding {
  public final ImageView button;

  public final ImageView icon;

  protected IconButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView button, ImageView icon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.icon = icon;
  }
}
