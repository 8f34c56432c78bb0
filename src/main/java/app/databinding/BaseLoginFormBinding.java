/*
 * Keeps seventeen views of a login form as public final fields: inputs with their wrappers,
 * buttons, a remember check box and several text views. A subclass passes eighteen views. The
 * progress overlay is received but not kept, and every other argument goes to the field with its
 * own name.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class BaseLoginFormBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView anonymousLoginText;
    @NonNull
    public final android.widget.Button loginButton;
    @NonNull
    public final android.widget.LinearLayout socialWrapper;
    @NonNull
    public final android.widget.TextView forgotPasswordText;
    @NonNull
    public final android.widget.Button openIdButton;
    @NonNull
    public final android.widget.EditText passwordInput;
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout passwordWrapper;
    @NonNull
    public final android.widget.Button pinLoginButton;
    @NonNull
    public final android.widget.TextView registerDirectionsText;
    @NonNull
    public final android.widget.CheckBox rememberCheckBox;
    @NonNull
    public final android.widget.TextView socialNetworksLabel;
    @NonNull
    public final android.widget.TextView footerText;
    @NonNull
    public final android.widget.TextView legalText;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.EditText usernameInput;
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout usernameWrapper;
    @NonNull
    public final android.widget.LinearLayout termsWrapper;

    /**
     * Order matters because many parameters share a type: three Buttons, two EditTexts, two
     * TextInputLayouts and many TextViews. Swapping two of the same type compiles but silently
     * exchanges fields, for example usernameInput and passwordInput.
     */
    protected BaseLoginFormBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView anonymousLoginText
        , android.widget.Button loginButton
        , android.widget.LinearLayout socialWrapper
        , android.widget.TextView forgotPasswordText
        , android.widget.Button openIdButton
        , android.widget.EditText passwordInput
        , com.google.android.material.textfield.TextInputLayout passwordWrapper
        , android.widget.Button pinLoginButton
        , android.widget.TextView registerDirectionsText
        , android.widget.CheckBox rememberCheckBox
        , android.widget.TextView socialNetworksLabel
        , android.widget.TextView footerText
        , android.widget.TextView legalText
        , android.widget.TextView titleText
        , android.widget.EditText usernameInput
        , com.google.android.material.textfield.TextInputLayout usernameWrapper
        , android.widget.FrameLayout progressOverlay
        , android.widget.LinearLayout termsWrapper
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.anonymousLoginText = anonymousLoginText;
        this.loginButton = loginButton;
        this.socialWrapper = socialWrapper;
        this.forgotPasswordText = forgotPasswordText;
        this.openIdButton = openIdButton;
        this.passwordInput = passwordInput;
        this.passwordWrapper = passwordWrapper;
        this.pinLoginButton = pinLoginButton;
        this.registerDirectionsText = registerDirectionsText;
        this.rememberCheckBox = rememberCheckBox;
        this.socialNetworksLabel = socialNetworksLabel;
        this.footerText = footerText;
        this.legalText = legalText;
        this.titleText = titleText;
        this.usernameInput = usernameInput;
        this.usernameWrapper = usernameWrapper;
        this.termsWrapper = termsWrapper;
    }

}
