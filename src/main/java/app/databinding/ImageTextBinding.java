/*
 * Base binding for an icon-and-label item that exposes the icon image and the label text as public
 * final fields.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ImageTextBinding extends ViewDataBinding {
  // views
  public final android.widget.ImageView iconImage;
  public final android.widget.TextView labelText;

  protected ImageTextBinding(Object _bindingComponent, View _root, int _localFieldCount
    , android.widget.ImageView iconImage, android.widget.TextView labelText
    ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconImage = iconImage;
    this.labelText = labelText;
  }
}
