/*
 * Base binding for an info card that exposes its divider, title, subtitle and badge texts and the
 * info layout as public final fields.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class CardInfoBinding extends ViewDataBinding {
  // views
  public final android.widget.LinearLayout infoLayout;
  public final android.view.View dividerView;
  public final android.widget.TextView titleText;
  public final android.widget.TextView subtitleText;
  public final android.widget.TextView badgeText;

  /**
   * The parameter order differs from the field order, so a subclass must pass views by position
   * exactly as listed here.
   */
  protected CardInfoBinding(Object _bindingComponent, View _root, int _localFieldCount
    , android.view.View dividerView, android.widget.TextView titleText
    , android.widget.TextView subtitleText, android.widget.ImageView orderImage
    , android.widget.LinearLayout infoLayout, android.widget.TextView badgeText
    ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dividerView = dividerView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.infoLayout = infoLayout;
    this.badgeText = badgeText;
  }
}
