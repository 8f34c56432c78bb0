/*
 * Declares the view references a navigation grid layout exposes: left, right and overlay frames, a
 * horizontal top list, a menu recycler and two navigation images. Subclasses resolve these views
 * and hand them to the protected constructor, which stores each one in a public final field. The
 * local field count passes straight to ViewDataBinding, which sizes its tracking of observed
 * fields from it.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.RecyclerView;

public abstract class NavigationGridBinding extends ViewDataBinding {
  public final FrameLayout leftPanel;

  public final ImageView gridImageNavigation;

  public final RecyclerView menuRecyclerView;

  public final FrameLayout overlay;

  public final FrameLayout rightPanel;

  public final HorizontalGridView topList;

  public final ImageView gridTextNavigation;

  /**
   * Arguments are assigned by parameter name, not by position, so subclasses must pass each view
   * in the matching slot.
   */
  protected NavigationGridBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView3, ImageView gridImageNavigation, ImageView gridTextNavigation,
      RecyclerView menuRecyclerView, FrameLayout leftPanel, FrameLayout rightPanel,
      HorizontalGridView topList, FrameLayout overlay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gridImageNavigation = gridImageNavigation;
    this.gridTextNavigation = gridTextNavigation;
    this.menuRecyclerView = menuRecyclerView;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.topList = topList;
    this.overlay = overlay;
  }
}
