/*
 * Abstract base binding for an item with title, date and content texts and a delete icon. A
 * subclass finds the views and passes them to the constructor, which stores each one as a public
 * final field. No values or styles are applied at this level.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ThreeTextBinding extends ViewDataBinding {
    public final TextView titleText;
    public final TextView dateText;
    public final TextView contentText;
    public final ImageView deleteIcon;

    protected ThreeTextBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView titleText
        , TextView dateText
        , TextView contentText
        , ImageView deleteIcon
        ) {
            super(_bindingComponent, _root, _localFieldCount);
            this.titleText = titleText;
            this.dateText = dateText;
            this.contentText = contentText;
            this.deleteIcon = deleteIcon;
    }
}
