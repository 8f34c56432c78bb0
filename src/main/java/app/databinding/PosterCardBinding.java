/*
 * Abstract base for a poster card layout that keeps an icon, three text views, an info container
 * and a frame as public final fields. The constructor first passes the component, root and local
 * field count to ViewDataBinding, then stores each view in argument order.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class PosterCardBinding extends ViewDataBinding {
  public final ImageView icon;

  public final TextView title;

  public final TextView subtitle;

  public final TextView caption;

  public final LinearLayout infoLayout;

  public final FrameLayout frame;

  protected PosterCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, TextView title, TextView subtitle, TextView caption,
      LinearLayout infoLayout, FrameLayout frame) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.title = title;
    this.subtitle = subtitle;
    this.caption = caption;
    this.infoLayout = infoLayout;
    this.frame = frame;
  }
}
