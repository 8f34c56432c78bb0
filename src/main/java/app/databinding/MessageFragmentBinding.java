/*
 * Abstract base for the message layout that keeps its body, time and title TextViews as public
 * final fields and offers static inflate helpers. The three-argument inflate uses the default
 * binding component and forwards to the four-argument form. That form inflates
 * R.layout.tv_message_fragment through ViewDataBinding.inflateInternal.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import hr.hajduk.tv.R;

public abstract class MessageFragmentBinding extends ViewDataBinding {
  public final TextView body;

  public final TextView time;

  public final TextView title;

  protected MessageFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView body, TextView time, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.body = body;
    this.time = time;
    this.title = title;
  }

  public static MessageFragmentBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MessageFragmentBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    // When attachToRoot is true the inflated view is added to root; when it is false, root only
    // supplies layout parameters.
    return ViewDataBinding.inflateInternal(inflater, R.layout.tv_message_fragment, root, attachToRoot, component);
  }
}
