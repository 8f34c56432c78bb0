/*
 * Abstract binding whose single public field is the label TextView passed in by a concrete
 * subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TextOnlyBinding extends ViewDataBinding {

    @NonNull
    public final TextView label;

    protected TextOnlyBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView label
    ) {
        // The base constructor runs before the label is stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.label = label;
    }
}
