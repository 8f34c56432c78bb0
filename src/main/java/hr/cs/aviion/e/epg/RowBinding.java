/*
 * Abstract binding for a row made of a wrapper FrameLayout and a TvEpgGridHorizontalRecyclerView,
 * both kept as non-null final fields. The three-argument inflate supplies DataBindingUtil's
 * default component to the deprecated four-argument form. That form inflates the row layout
 * through ViewDataBinding.inflateInternal and casts the result.
 */
package hr.cs.aviion.e.epg;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.core.tv.grid.TvEpgGridHorizontalRecyclerView;

public abstract class RowBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout rowWrapper;

  @NonNull
  public final TvEpgGridHorizontalRecyclerView epgRecyclerView;

  protected RowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout rowWrapper, TvEpgGridHorizontalRecyclerView epgRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rowWrapper = rowWrapper;
    this.epgRecyclerView = epgRecyclerView;
  }

  @NonNull
  public static RowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates using the component returned by DataBindingUtil.getDefaultComponent().
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object bindingComponent) {
    // If another binding class is registered for this layout, this cast throws ClassCastException.
    return (RowBinding)ViewDataBinding.inflateInternal(inflater, hr.cs.aviion.resources.LayoutIds.tv_epg_grid_row, root, attachToRoot, bindingComponent);
  }
}
