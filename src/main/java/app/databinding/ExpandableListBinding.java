/*
 * Base binding for an expandable list screen that exposes its title text as a public final field.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ExpandableListBinding extends ViewDataBinding {
  // views
  public final android.widget.TextView titleText;

  protected ExpandableListBinding(Object _bindingComponent, View _root, int _localFieldCount
    , android.widget.TextView titleText, hr.cs.aviion.ui.settings.controls.AnimatedExpandableListView expandableListView
    ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
  }
}
