/*
 * Abstract base binding for an icon-and-text layout. A subclass locates the views and passes them
 * in, and the text view and the separator view stay reachable as public final fields.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class IconTextBinding extends ViewDataBinding {
    public final TextView textView;
    public final View separatorView;

    protected IconTextBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView iconView
        , TextView textView
        , View separatorView
        ) {
            super(_bindingComponent, _root, _localFieldCount);
            this.textView = textView;
            this.separatorView = separatorView;
    }
}
