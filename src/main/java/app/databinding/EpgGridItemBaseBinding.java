/*
 * Base binding for an EPG grid item. It exposes the title, subtitle and category texts, the
 * progress and line views, the npvr icon and a bottom line view as public final fields.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class EpgGridItemBaseBinding extends ViewDataBinding {
  // views
  public final android.widget.TextView categoryText;
  public final View bottomLineView;
  public final android.widget.TextView titleText;
  public final android.widget.TextView subtitleText;
  public final View progressView;
  public final android.widget.ImageView npvrIcon;
  public final View lineView;

  /**
   * Views arrive in this positional order, which differs from the field declarations. Subclasses
   * must match it argument by argument.
   */
  protected EpgGridItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
    , android.widget.TextView titleText, android.widget.TextView subtitleText, View progressView
    , android.widget.ImageView npvrIcon, View lineView, android.widget.TextView categoryText
    , View bottomLineView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.progressView = progressView;
    this.npvrIcon = npvrIcon;
    this.lineView = lineView;
    this.categoryText = categoryText;
    this.bottomLineView = bottomLineView;
  }
}
