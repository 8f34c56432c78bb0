/*
 * Abstract base whose only public field is the container LinearLayout. It is assigned once, after
 * base setup has run, from the view a subclass passes in.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SimpleLinearBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout container;

    protected SimpleLinearBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView icon
        , TextView title
        , LinearLayout container
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
    }

}
