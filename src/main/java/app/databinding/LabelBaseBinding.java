package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Base for layouts that hold a single label. The subclass passes the view in, and it is set once.
 */
public abstract class LabelBaseBinding extends ViewDataBinding {

    public final TextView labelView;

    protected LabelBaseBinding(Object bindingComponent, View root, int localFieldCount
            , TextView labelView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.labelView = labelView;
    }

}
