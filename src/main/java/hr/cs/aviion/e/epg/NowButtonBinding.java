/*
 * Abstract binding for a layout holding one button inside a LinearLayout container; both views are
 * stored as non-null final fields.
 */
package hr.cs.aviion.e.epg;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class NowButtonBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final Button nowButton;

  protected NowButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, Button nowButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.nowButton = nowButton;
  }
}
