/*
 * Keeps final references to a numeric keypad view, its surrounding container, and a text field
 * with its material input wrapper, all passed in by a subclass after inflation.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

import hr.cs.aviion.core.ui.AmazonNumpadKeyboardView;

public abstract class KeyboardInputBinding extends ViewDataBinding {
    public final AmazonNumpadKeyboardView numpadKeyboard;
    public final LinearLayout container;
    public final EditText inputField;
    public final TextInputLayout inputLayout;
    protected KeyboardInputBinding(Object bindingComponent, View root, int localFieldCount, AmazonNumpadKeyboardView numpadKeyboard,
            LinearLayout container, EditText inputField, TextInputLayout inputLayout) {
        // The base setup runs first, so the root view and the observed-field count are in place
        // before the views are stored.
        super(bindingComponent, root, localFieldCount);
        this.numpadKeyboard = numpadKeyboard;
        this.container = container;
        this.inputField = inputField;
        this.inputLayout = inputLayout;
    }
}
