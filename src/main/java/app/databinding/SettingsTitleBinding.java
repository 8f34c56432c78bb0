/*
 * Abstract base binding for the settings title screen. It holds an image, a container, an icon,
 * title and subtitle texts and a WebView, and offers static inflate helpers. inflate(inflater)
 * supplies DataBindingUtil's default component and delegates to the two-argument overload. That
 * overload inflates R.layout.settings_title_fragment with no parent and attachToParent false, then
 * casts the result.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import hr.hajduk.tv.R;

public abstract class SettingsTitleBinding extends ViewDataBinding {
    public final ImageView imageView;
    public final LinearLayout container;
    public final ImageView iconView;
    public final TextView titleText;
    public final TextView subtitleText;
    public final WebView webView;

    protected SettingsTitleBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView imageView
        , LinearLayout container
        , ImageView iconView
        , TextView titleText
        , TextView subtitleText
        , WebView webView
        ) {
            super(_bindingComponent, _root, _localFieldCount);
            this.imageView = imageView;
            this.container = container;
            this.iconView = iconView;
            this.titleText = titleText;
            this.subtitleText = subtitleText;
            this.webView = webView;
    }
    /**
     * Because no parent is given, the returned binding's root view is not attached, and the caller
     * must add it to a parent itself.
     */
    public static SettingsTitleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SettingsTitleBinding inflate(LayoutInflater inflater,
           Object _bindingComponent) {
        // The cast holds only if the binding created for this layout extends SettingsTitleBinding;
        // otherwise it throws ClassCastException.
        return (SettingsTitleBinding)ViewDataBinding.inflateInternal(inflater, R.layout.settings_title_fragment, null, false,
                _bindingComponent);
    }

}
