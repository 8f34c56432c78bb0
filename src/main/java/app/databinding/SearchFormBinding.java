/*
 * Base binding for a form with name, email and city text fields, exposing the three EditTexts. The
 * three TextInputLayout wrappers are accepted but not kept.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

abstract public class SearchFormBinding extends ViewDataBinding {
    public final EditText cityInput;
    public final EditText emailInput;
    public final EditText nameInput;

    protected SearchFormBinding(Object _bindingComponent, View _root, int _localFieldCount
        , EditText emailInput, EditText cityInput, TextInputLayout inputLayoutCity, EditText
        nameInput, TextInputLayout inputLayoutEmail, TextInputLayout nameLayout
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        // The parameters arrive as email, then city, then name, so subclasses must pass them in
        // that order even though the fields are declared differently.
        this.cityInput = cityInput;
        this.emailInput = emailInput;
        this.nameInput = nameInput;
    }
}
