/*
 * Exposes a form field's label text, its EditText and its TextInputLayout as public final fields.
 * The protected constructor fills them once, in the order label, input, layout, from views that a
 * subclass has found in the inflated layout.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

public abstract class FormFieldBaseBinding extends ViewDataBinding  {

    @NonNull
    public final TextView labelText;

    @NonNull
    public final EditText inputEdit;

    @NonNull
    public final TextInputLayout inputLayout;

    protected FormFieldBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView labelText
        , EditText inputEdit
        , TextInputLayout inputLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.labelText = labelText;
        this.inputEdit = inputEdit;
        this.inputLayout = inputLayout;
    }

}
