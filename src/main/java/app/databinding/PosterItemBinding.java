/*
 * Base binding for a poster item that exposes the poster view and image, a logo, title, subtitle
 * and rating texts, and the info layout as public final fields.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class PosterItemBinding extends ViewDataBinding {
  // views
  public final android.widget.ImageView logoImage;
  public final android.widget.TextView titleText;
  public final android.widget.ImageView posterImage;
  public final android.widget.TextView subtitleText;
  public final hr.cs.aviion.core.ui.PosterView posterView;
  public final android.widget.TextView ratingText;
  public final android.widget.LinearLayout infoLayout;

  /**
   * The parameter order differs from the field order, so subclasses must pass views positionally
   * as listed.
   */
  protected PosterItemBinding(Object _bindingComponent, View _root, int _localFieldCount
    , android.widget.TextView titleText, android.widget.ImageView logoImage
    , android.widget.TextView subtitleText, android.widget.ImageView posterImage
    , hr.cs.aviion.core.ui.PosterView posterView, android.widget.TextView ratingText
    , android.widget.LinearLayout infoLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.logoImage = logoImage;
    this.titleText = titleText;
    this.posterImage = posterImage;
    this.subtitleText = subtitleText;
    this.posterView = posterView;
    this.ratingText = ratingText;
    this.infoLayout = infoLayout;
  }
}
