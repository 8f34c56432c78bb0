/*
 * Base binding that exposes a message text and an action button as public final fields, so callers
 * reach them without a view lookup.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ButtonGuidelineBinding extends ViewDataBinding {
  // views
  public final android.widget.Button actionButton;
  public final android.widget.TextView messageText;

  /**
   * Subclasses pass views in this parameter order. The root and local field count go straight to
   * ViewDataBinding.
   */
  protected ButtonGuidelineBinding(Object _bindingComponent, View _root, int _localFieldCount
    , android.widget.ImageView avatarImage, androidx.constraintlayout.widget.Guideline topGuideline
    , android.widget.TextView messageText, android.widget.Button actionButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.messageText = messageText;
    this.actionButton = actionButton;
  }
}
