package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Holds the views of an icon-and-text row. Subclasses pass them in parameter order (icon, title,
 * subtitle, value, divider), and each is set only here.
 */
public abstract class IconTextBinding2 extends ViewDataBinding {

    public final ImageView iconView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView valueView;
    public final View dividerView;

    protected IconTextBinding2(Object bindingComponent, View root, int localFieldCount
            , ImageView iconView
            , TextView titleView
            , TextView subtitleView
            , TextView valueView
            , View dividerView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.iconView = iconView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.valueView = valueView;
        this.dividerView = dividerView;
    }

}
