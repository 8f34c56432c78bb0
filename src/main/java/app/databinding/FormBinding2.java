package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Base for form layouts. It exposes the form's inputs, spinners, labels and toolbar as final
 * fields, so subclasses and callers share one set of view references.
 */
public abstract class FormBinding2 extends ViewDataBinding {

    public final Button actionButton;

    public final CheckBox rememberCheckBox;

    public final TextView titleText;

    public final EditText usernameInput;

    public final TextInputLayout usernameLayout;

    public final EditText passwordInput;

    public final TextInputLayout passwordLayout;

    public final Spinner countrySpinner;

    public final EditText emailInput;

    public final TextInputLayout emailLayout;

    public final EditText phoneInput;

    public final EditText codeInput;

    public final TextInputLayout codeLayout;

    public final TextInputLayout birthdateLayout;

    public final EditText nameInput;

    public final TextInputLayout nameLayout;

    public final Spinner genderSpinner;

    public final Spinner languageSpinner;

    public final Toolbar toolbar;

    public final TextView subtitleText;

    public final TextView footerText;

    /**
     * Subclasses pass views in exactly this parameter order. Swapping two neighbours of the same
     * type, such as two EditTexts or two Spinners, compiles but wires the wrong view.
     * _localFieldCount is handed straight to ViewDataBinding.
     */
    protected FormBinding2(Object _bindingComponent, View _root,
                           int _localFieldCount, ImageView formWelcomeImage, Button actionButton,
                           CheckBox rememberCheckBox, TextView titleText, FrameLayout dialogFragmentContainer,
                           EditText usernameInput, TextInputLayout usernameLayout, EditText passwordInput,
                           TextInputLayout passwordLayout, Spinner countrySpinner, EditText emailInput,
                           TextInputLayout emailLayout, EditText phoneInput, EditText codeInput,
                           TextInputLayout codeLayout, TextInputLayout birthdateLayout, EditText nameInput,
                           TextInputLayout nameLayout, Spinner genderSpinner, Spinner languageSpinner,
                           Toolbar toolbar, TextView subtitleText, TextView footerText) {
        super(_bindingComponent, _root, _localFieldCount);
        // Each field is assigned once here and never changes, so the references stay fixed for the
        // binding's lifetime.
        this.actionButton = actionButton;
        this.rememberCheckBox = rememberCheckBox;
        this.titleText = titleText;
        this.usernameInput = usernameInput;
        this.usernameLayout = usernameLayout;
        this.passwordInput = passwordInput;
        this.passwordLayout = passwordLayout;
        this.countrySpinner = countrySpinner;
        this.emailInput = emailInput;
        this.emailLayout = emailLayout;
        this.phoneInput = phoneInput;
        this.codeInput = codeInput;
        this.codeLayout = codeLayout;
        this.birthdateLayout = birthdateLayout;
        this.nameInput = nameInput;
        this.nameLayout = nameLayout;
        this.genderSpinner = genderSpinner;
        this.languageSpinner = languageSpinner;
        this.toolbar = toolbar;
        this.subtitleText = subtitleText;
        this.footerText = footerText;
    }

}
