/*
 * Abstract binding base that keeps an icon ImageView, three TextViews and a divider View from a
 * tile layout as public final fields, all passed in by a subclass constructor. The three TextViews
 * share a type, so their argument order alone decides which field each one lands in.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TileBaseBinding extends ViewDataBinding {
    public final ImageView icon;
    public final TextView title;
    public final TextView subtitle;
    public final TextView detail;
    public final View divider;

    protected TileBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView icon, TextView title, TextView subtitle, TextView detail, View divider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.detail = detail;
        this.divider = divider;
    }
}
