package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract holder for a login form's views. A subclass supplies each view through the constructor.
 */
public abstract class BaseLoginFormBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.Button loginButton;
    @NonNull
    public final android.widget.LinearLayout socialWrapper;
    @NonNull
    public final android.widget.TextView usernameLabel;
    @NonNull
    public final android.widget.Button registerButton;
    @NonNull
    public final android.widget.EditText usernameInput;
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout usernameWrapper;
    @NonNull
    public final android.widget.Button forgotButton;
    @NonNull
    public final android.widget.TextView subtitleText;
    @NonNull
    public final android.widget.CheckBox rememberCheckBox;
    @NonNull
    public final android.widget.TextView helpText;
    @NonNull
    public final android.widget.TextView footerText;
    @NonNull
    public final android.widget.TextView legalText;
    @NonNull
    public final android.widget.TextView termsText;
    @NonNull
    public final android.widget.EditText passwordInput;
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout passwordWrapper;
    @NonNull
    public final android.widget.LinearLayout termsWrapper;

    /**
     * Eighteen views are accepted and seventeen are stored; the progress overlay is not kept, so
     * this class has no field for it. Arguments are matched by position, and several share a type
     * (TextView, Button, EditText, TextInputLayout). A misplaced argument therefore compiles and
     * binds the wrong view with no error.
     */
    protected BaseLoginFormBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView titleText
        , android.widget.Button loginButton
        , android.widget.LinearLayout socialWrapper
        , android.widget.TextView usernameLabel
        , android.widget.Button registerButton
        , android.widget.EditText usernameInput
        , com.google.android.material.textfield.TextInputLayout usernameWrapper
        , android.widget.Button forgotButton
        , android.widget.TextView subtitleText
        , android.widget.CheckBox rememberCheckBox
        , android.widget.TextView helpText
        , android.widget.TextView footerText
        , android.widget.TextView legalText
        , android.widget.TextView termsText
        , android.widget.EditText passwordInput
        , com.google.android.material.textfield.TextInputLayout passwordWrapper
        , android.widget.FrameLayout progressOverlay
        , android.widget.LinearLayout termsWrapper
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.loginButton = loginButton;
        this.socialWrapper = socialWrapper;
        this.usernameLabel = usernameLabel;
        this.registerButton = registerButton;
        this.usernameInput = usernameInput;
        this.usernameWrapper = usernameWrapper;
        this.forgotButton = forgotButton;
        this.subtitleText = subtitleText;
        this.rememberCheckBox = rememberCheckBox;
        this.helpText = helpText;
        this.footerText = footerText;
        this.legalText = legalText;
        this.termsText = termsText;
        this.passwordInput = passwordInput;
        this.passwordWrapper = passwordWrapper;
        this.termsWrapper = termsWrapper;
    }

}
