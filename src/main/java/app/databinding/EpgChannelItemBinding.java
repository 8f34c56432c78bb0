/*
 * Declares an abstract binding for an EPG channel item that holds its icon, name, number and
 * wrapper views. Static inflate methods build the binding from a layout.
 */
package app.databinding;

import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class EpgChannelItemBinding extends androidx.databinding.ViewDataBinding {
  @Nullable
  public final android.widget.ImageView channelIcon;
  @Nullable
  public final android.widget.TextView channelName;
  @Nullable
  public final android.widget.TextView channelNumber;
  @Nullable
  public final android.widget.LinearLayout channelWrapper;

  protected EpgChannelItemBinding(Object bindingComponent,
      android.view.View root_, int localFieldCount, android.widget.ImageView channelIcon,
      android.widget.TextView channelName, android.widget.TextView channelNumber,
      android.widget.LinearLayout channelWrapper) {
    super(bindingComponent, root_, localFieldCount);
    this.channelIcon = channelIcon;
    this.channelName = channelName;
    this.channelNumber = channelNumber;
    this.channelWrapper = channelWrapper;
  }

  @NonNull
  public static EpgChannelItemBinding inflate(LayoutInflater inflater) {
    // Delegates to the two-argument overload with the default component registered in
    // DataBindingUtil.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EpgChannelItemBinding inflate(LayoutInflater inflater,
      Object bindingComponent) {
    // Inflates with no parent and attachToRoot false, so the returned root is not added to any
    // view group. The cast needs the layout's binding to be this type or a subclass of it.
    return ((EpgChannelItemBinding) ViewDataBinding.inflateInternal(inflater, hr.hajduk.tv.R.layout.tv_epg_grid_channel_item, null, false, bindingComponent));
  }
}
