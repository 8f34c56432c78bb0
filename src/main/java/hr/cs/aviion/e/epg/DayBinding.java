/*
 * Abstract binding for a day item that exposes a title text and two image views, the icon and
 * badge, as non-null final fields after handing the layout root to ViewDataBinding.
 */
package hr.cs.aviion.e.epg;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class DayBinding extends ViewDataBinding {
  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView dayIcon;

  @NonNull
  public final ImageView dayBadge;

  protected DayBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView title,
      ImageView dayIcon, ImageView dayBadge) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
    this.dayIcon = dayIcon;
    this.dayBadge = dayBadge;
  }
}
