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
 * Holds the views of a sign-up style form as final public fields, for subclasses and callers.
 * These cover text inputs, each with a TextInputLayout wrapper, spinners for language, birth year
 * and country, labels for two of those spinners, a checkbox, terms text, an action button and a
 * toolbar. A subclass resolves the views and passes them to the protected constructor, which
 * assigns them once. No data or theme values are applied here.
 */
public abstract class FormBinding2 extends ViewDataBinding {

    public final Button actionButton;

    public final CheckBox rememberCheckBox;

    public final TextView termsText;

    public final EditText emailInput;

    /**
     * Each EditText has a matching TextInputLayout field: email, first name, last name, password,
     * password confirmation and username.
     */
    public final TextInputLayout emailLayout;

    public final EditText firstNameInput;

    public final TextInputLayout firstNameLayout;

    public final Spinner languageSpinner;

    public final EditText lastNameInput;

    public final TextInputLayout lastNameLayout;

    public final EditText passwordInput;

    public final EditText passwordConfirmInput;

    public final TextInputLayout passwordConfirmLayout;

    public final TextInputLayout passwordLayout;

    public final EditText usernameInput;

    public final TextInputLayout usernameLayout;

    /**
     * The birth year and country spinners each have a separate label field further down.
     */
    public final Spinner birthYearSpinner;

    public final Spinner countrySpinner;

    public final Toolbar toolbar;

    public final TextView birthYearLabel;

    public final TextView countryLabel;

    /**
     * Many parameters share a type (EditText, TextInputLayout, Spinner, TextView). An argument
     * swapped in a subclass call would still compile but would bind the wrong view, so the
     * parameter order must match exactly.
     */
    protected FormBinding2(Object _bindingComponent, View _root,
                           int _localFieldCount, ImageView formWelcomeImage, Button actionButton,
                           CheckBox rememberCheckBox, TextView termsText, FrameLayout dialogFragmentContainer,
                           EditText emailInput, TextInputLayout emailLayout, EditText firstNameInput,
                           TextInputLayout firstNameLayout, Spinner languageSpinner, EditText lastNameInput,
                           TextInputLayout lastNameLayout, EditText passwordInput, EditText passwordConfirmInput,
                           TextInputLayout passwordConfirmLayout, TextInputLayout passwordLayout, EditText usernameInput,
                           TextInputLayout usernameLayout, Spinner birthYearSpinner, Spinner countrySpinner,
                           Toolbar toolbar, TextView birthYearLabel, TextView countryLabel) {
        // The superclass call has to come first, before the final fields are assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.rememberCheckBox = rememberCheckBox;
        this.termsText = termsText;
        this.emailInput = emailInput;
        this.emailLayout = emailLayout;
        this.firstNameInput = firstNameInput;
        this.firstNameLayout = firstNameLayout;
        this.languageSpinner = languageSpinner;
        this.lastNameInput = lastNameInput;
        this.lastNameLayout = lastNameLayout;
        this.passwordInput = passwordInput;
        this.passwordConfirmInput = passwordConfirmInput;
        this.passwordConfirmLayout = passwordConfirmLayout;
        this.passwordLayout = passwordLayout;
        this.usernameInput = usernameInput;
        this.usernameLayout = usernameLayout;
        this.birthYearSpinner = birthYearSpinner;
        this.countrySpinner = countrySpinner;
        this.toolbar = toolbar;
        this.birthYearLabel = birthYearLabel;
        this.countryLabel = countryLabel;
    }

}
