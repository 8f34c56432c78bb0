/*
 * Abstract binding for a row built from a channel poster, its wrapper and a horizontal grid view,
 * each kept as a non-null final field. The three-argument inflate passes DataBindingUtil's default
 * component to the four-argument form. That form inflates the modern row layout through
 * ViewDataBinding.inflateInternal and casts the result to this type.
 */
package hr.cs.aviion.e.epg;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.HorizontalGridView;

import hr.cs.aviion.core.ui.PosterView;

public abstract class ModernRowBinding extends ViewDataBinding {
  @NonNull
  public final PosterView channelFirstImage;

  @NonNull
  public final FrameLayout channelWrapper;

  @NonNull
  public final HorizontalGridView epgRecyclerView;

  protected ModernRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PosterView channelFirstImage, FrameLayout channelWrapper, HorizontalGridView epgRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.channelFirstImage = channelFirstImage;
    this.channelWrapper = channelWrapper;
    this.epgRecyclerView = epgRecyclerView;
  }

  @NonNull
  public static ModernRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates using the component returned by DataBindingUtil.getDefaultComponent().
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ModernRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object bindingComponent) {
    // The cast holds only if the binding created for this layout extends ModernRowBinding. Any
    // other binding class there throws ClassCastException.
    return (ModernRowBinding)ViewDataBinding.inflateInternal(inflater, hr.cs.aviion.resources.LayoutIds.tv_epg_grid_modern_row, root, attachToRoot, bindingComponent);
  }
}
