/*
 * Keeps an icon and three text views of an info item for a subclass to fill.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class BaseInfoBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.TextView subtitleText;
    @NonNull
    public final android.widget.ImageView icon;
    @NonNull
    public final android.widget.TextView detailText;

    /**
     * icon is the first parameter but the third field. infoValue is stored as titleText, infoLabel
     * as subtitleText, and infoLabelSmall as detailText.
     */
    protected BaseInfoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView icon
        , android.widget.TextView infoValue
        , android.widget.TextView infoLabel
        , android.widget.TextView infoLabelSmall
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = infoValue;
        this.subtitleText = infoLabel;
        this.icon = icon;
        this.detailText = infoLabelSmall;
    }

}
