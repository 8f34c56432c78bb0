/*
 * Abstract binding exposing one text view as a public final field; subclasses map it and pass it
 * to the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TextBaseBinding extends ViewDataBinding {

    public final TextView text;

    protected TextBaseBinding(Object bindingComponent, View root, int localFieldCount
        , TextView text
    ) {
        super(bindingComponent, root, localFieldCount);
        this.text = text;
    }
}
