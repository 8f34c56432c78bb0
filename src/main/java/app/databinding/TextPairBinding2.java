/*
 * Abstract holder for a title and subtitle pair inside a LinearLayout container; the constructor
 * keeps the container and both texts in public final fields, and the FrameLayout argument is not
 * among them.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TextPairBinding2 extends ViewDataBinding {

    // views
    public final LinearLayout containerLayout;
    public final TextView titleText;
    public final TextView subtitleText;

    /**
     * Views are matched by position; titleText and subtitleText share a type, so swapping them at
     * a call site compiles but exchanges the fields.
     */
    protected TextPairBinding2(Object _bindingComponent, android.view.View _root, int _localFieldCount
                , LinearLayout containerLayout
                , TextView titleText
                , TextView subtitleText
                , FrameLayout detailsInfoLabelContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.containerLayout = containerLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }
}
