/*
 * Base binding for a toolbar-and-list screen that exposes the content and overlay frames, a
 * background image, the list and the toolbar as public final fields.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ToolbarListBinding extends ViewDataBinding {
  // views
  public final android.widget.FrameLayout contentFrame;
  public final android.widget.ImageView backgroundImage;
  public final androidx.recyclerview.widget.RecyclerView listView;
  public final android.widget.FrameLayout overlayFrame;
  public final androidx.appcompat.widget.Toolbar toolbar;

  /**
   * Seven views are taken positionally. A subclass must keep this order, because several arguments
   * share the FrameLayout type and a swap would still compile.
   */
  protected ToolbarListBinding(Object _bindingComponent, View _root, int _localFieldCount
    , android.widget.ImageView backgroundImage, android.widget.FrameLayout contentFrame
    , android.widget.FrameLayout overlayFrame, android.widget.FrameLayout progressFrame
    , androidx.recyclerview.widget.RecyclerView listView, android.widget.FrameLayout toolbarLayout
    , androidx.appcompat.widget.Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentFrame = contentFrame;
    this.backgroundImage = backgroundImage;
    this.listView = listView;
    this.overlayFrame = overlayFrame;
    this.toolbar = toolbar;
  }
}
