/*
 * Base binding for a two-panel layout that exposes the left and right panels and their images, a
 * divider, and title and subtitle texts as public final fields.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class TwoPanelBinding extends ViewDataBinding {
  // views
  public final android.widget.ImageView leftImage;
  public final android.widget.ImageView rightImage;
  public final android.view.View dividerView;
  public final android.widget.TextView titleText;
  public final android.widget.TextView subtitleText;
  public final android.widget.RelativeLayout leftPanel;
  public final android.widget.RelativeLayout rightPanel;

  /**
   * Views arrive in this positional order. The two RelativeLayout panels and the two ImageViews
   * share types, so swapped arguments compile but bind the wrong sides.
   */
  protected TwoPanelBinding(Object _bindingComponent, View _root, int _localFieldCount
    , android.widget.ImageView leftImage, android.widget.ImageView rightImage
    , android.widget.TextView titleText, android.widget.TextView subtitleText
    , android.view.View dividerView, android.widget.RelativeLayout leftPanel
    , android.widget.RelativeLayout rightPanel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftImage = leftImage;
    this.rightImage = rightImage;
    this.dividerView = dividerView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
  }
}
