/*
 * Abstract base for a header layout that stores the divider, title, subtitle and footer text views
 * as public non-null fields, supplied by subclasses through the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class HeaderBinding2 extends ViewDataBinding {
    @NonNull
    public final View divider;

    @NonNull
    public final TextView footerText;

    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView titleText;

    /**
     * Parameters are positional and ordered differently from the fields, so a subclass must follow
     * this signature exactly.
     */
    protected HeaderBinding2(Object _bindingComponent, View _root, int _localFieldCount
        , View divider
        , TextView titleText
        , TextView subtitleText
        , ImageView icon
        , LinearLayout footer
        , TextView footerText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.footerText = footerText;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

}
