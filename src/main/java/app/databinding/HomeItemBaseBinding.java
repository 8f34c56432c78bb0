/*
 * Abstract binding for a home-menu item. It keeps the title text and highlight view as public
 * fields; subclasses pass the icon view along with them.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class HomeItemBaseBinding extends ViewDataBinding {

    public final TextView titleText;
    public final android.view.View highlightView;

    protected HomeItemBaseBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.ImageView buttonIcon
        , TextView titleText
        , android.view.View highlightView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.highlightView = highlightView;
    }
}
