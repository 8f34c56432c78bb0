/*
 * Base binding for a titled list laid out against guidelines that exposes the title text and the
 * RecyclerView as public final fields.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class RecyclerGuidelineBinding extends ViewDataBinding {
  // views
  public final android.widget.TextView titleText;
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  /**
   * The guidelines are taken positionally alongside the two exposed views, so subclasses must pass
   * all five in this order.
   */
  protected RecyclerGuidelineBinding(Object _bindingComponent, View _root, int _localFieldCount
    , androidx.constraintlayout.widget.Guideline endGuideline
    , androidx.recyclerview.widget.RecyclerView recyclerView
    , android.widget.TextView titleText, androidx.constraintlayout.widget.Guideline startGuideline
    , androidx.constraintlayout.widget.Guideline topGuideline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.titleText = titleText;
  }
}
