/*
 * Abstract base binding that stores one RadioButton in a public final field and hands the binding
 * component, root and localFieldCount to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.RadioButton;

import androidx.databinding.ViewDataBinding;

public abstract class RadioButtonBinding extends ViewDataBinding {
    public final RadioButton radioButton;

    protected RadioButtonBinding(Object bindingComponent, View root, int localFieldCount
        , RadioButton radioButton
        ) {
        super(bindingComponent, root, localFieldCount);
        this.radioButton = radioButton;
    }
}
