/*
 * Abstract base binding for a content row. A subclass finds a title text, subtitle text, icon,
 * content layout and two divider views and passes them in, and this class exposes each one as a
 * public final field. It only stores references and binds no values, so the fields are set once in
 * the constructor and never change.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ItemContentBinding extends ViewDataBinding {
    public final TextView titleText;
    public final ImageView iconImage;
    public final LinearLayout contentLayout;
    public final View dividerTop;
    public final View dividerBottom;
    public final TextView subtitleText;

    protected ItemContentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView titleText
        , ImageView iconImage
        , LinearLayout contentLayout
        , View dividerTop
        , View dividerBottom
        , TextView subtitleText
        ) {
            super(_bindingComponent, _root, _localFieldCount);
            this.titleText = titleText;
            this.iconImage = iconImage;
            this.contentLayout = contentLayout;
            this.dividerTop = dividerTop;
            this.dividerBottom = dividerBottom;
            this.subtitleText = subtitleText;
    }
}
