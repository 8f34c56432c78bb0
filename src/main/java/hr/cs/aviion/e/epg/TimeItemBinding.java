/*
 * Abstract binding for a time item with five views: a label text, an indicator view, and a
 * LinearLayout wrapper that holds a current-time text and a triangle image. All five are stored as
 * non-null final fields. The three-argument inflate supplies DataBindingUtil's default component
 * to the four-argument form, which inflates the time-item layout through
 * ViewDataBinding.inflateInternal.
 */
package hr.cs.aviion.e.epg;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class TimeItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView currentTime;

  @NonNull
  public final ImageView currentTriangle;

  @NonNull
  public final LinearLayout currentWrapper;

  @NonNull
  public final View fullIndicator;

  @NonNull
  public final TextView timeItemText;

  protected TimeItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView currentTime, ImageView currentTriangle, LinearLayout currentWrapper,
      View fullIndicator, TextView timeItemText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.currentTime = currentTime;
    this.currentTriangle = currentTriangle;
    this.currentWrapper = currentWrapper;
    this.fullIndicator = fullIndicator;
    this.timeItemText = timeItemText;
  }

  @NonNull
  public static TimeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates using the component returned by DataBindingUtil.getDefaultComponent().
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TimeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // Casts whatever binding inflateInternal created for the time-item layout. Any binding class
    // that does not extend TimeItemBinding throws ClassCastException.
    return (TimeItemBinding)ViewDataBinding.inflateInternal(inflater, hr.cs.aviion.resources.LayoutIds.tv_epg_grid_time_item, root, attachToRoot, bindingComponent);
  }
}
