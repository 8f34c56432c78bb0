/*
 * Abstract base binding for an info item that holds an icon view and the title, subtitle and
 * temperature texts a subclass supplies through the constructor. iconView is typed as a plain
 * View, so callers get only View methods on it unless they cast.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ItemInfoBinding extends ViewDataBinding {
    public final View iconView;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView temperatureText;

    protected ItemInfoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View iconView
        , TextView titleText
        , TextView subtitleText
        , LinearLayout infoLayout
        , TextView temperatureText
        ) {
            super(_bindingComponent, _root, _localFieldCount);
            this.iconView = iconView;
            this.titleText = titleText;
            this.subtitleText = subtitleText;
            this.temperatureText = temperatureText;
    }
}
