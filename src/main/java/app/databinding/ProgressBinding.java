/*
 * Declares the icon, title and circular progress view a progress layout exposes, storing each in a
 * public final field set by the protected constructor. Subclasses resolve the views and pass them
 * in along with the local field count for ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.core.ui.CircularProgress;

public abstract class ProgressBinding extends ViewDataBinding {
  public final ImageView icon;

  public final CircularProgress progress;

  public final TextView title;

  protected ProgressBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, TextView title, CircularProgress progress, ImageView imageView9) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.title = title;
    this.progress = progress;
  }
}
