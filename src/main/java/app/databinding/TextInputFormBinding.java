/*
 * Abstract holder for a single-field input form: a submit button, title and hint texts, an
 * EditText inside a TextInputLayout, and a progress overlay. Each is received through the
 * protected constructor and kept in a public final field of the same name.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

public abstract class TextInputFormBinding extends ViewDataBinding {

    // views
    public final Button submitButton;
    public final TextView titleText;
    public final EditText inputField;
    public final TextView hintText;
    public final TextInputLayout inputLayout;
    public final FrameLayout progressOverlay;

    /**
     * Views are matched by position; titleText and hintText share a type, so swapping them at a
     * call site compiles but exchanges the two fields.
     */
    protected TextInputFormBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
                , Button submitButton
                , TextView titleText
                , EditText inputField
                , TextView hintText
                , TextInputLayout inputLayout
                , FrameLayout progressOverlay) {
        super(_bindingComponent, _root, _localFieldCount);
        this.submitButton = submitButton;
        this.titleText = titleText;
        this.inputField = inputField;
        this.hintText = hintText;
        this.inputLayout = inputLayout;
        this.progressOverlay = progressOverlay;
    }
}
