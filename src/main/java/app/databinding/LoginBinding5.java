package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.facebook.login.widget.LoginButton;
import com.google.android.material.textfield.TextInputLayout;

import hr.cs.aviion.common.layout.LoginOpenIdProvidersLayout;

/**
 * Holds the seventeen views of the login layout, including the Facebook LoginButton and the OpenID
 * providers layout. The fields are final and set once.
 */
public abstract class LoginBinding5 extends ViewDataBinding {

    // views
    public final Button submitButton;
    public final LoginButton facebookButton;
    public final LoginOpenIdProvidersLayout openIdProvidersLayout;
    public final EditText emailField;
    public final TextView forgotPasswordText;
    public final ImageView logoImage;
    public final LinearLayout socialContainer;
    public final TextInputLayout passwordLayout;
    public final CheckBox rememberCheckBox;
    public final TextView errorText;
    public final LinearLayout footerContainer;
    public final TextView signUpText;
    public final TextView helpText;
    public final TextView versionText;
    public final EditText passwordField;
    public final TextInputLayout usernameLayout;
    public final FrameLayout rootContainer;

    protected LoginBinding5(Object _bindingComponent, android.view.View _root, int _localFieldCount
                , Button submitButton
                , LoginButton facebookButton
                , LoginOpenIdProvidersLayout openIdProvidersLayout
                , EditText emailField
                , TextView forgotPasswordText
                , ImageView logoImage
                , LinearLayout socialContainer
                , TextInputLayout passwordLayout
                , CheckBox rememberCheckBox
                , TextView errorText
                , LinearLayout footerContainer
                , TextView signUpText
                , TextView helpText
                , TextView versionText
                , EditText passwordField
                , TextInputLayout usernameLayout
                , FrameLayout rootContainer) {
        // Subclasses must pass views in this exact order. Fields with the same type cannot be told
        // apart by the compiler: two EditText, two TextInputLayout, two LinearLayout and five
        // TextView. A swap, such as email for password, still compiles.
        super(_bindingComponent, _root, _localFieldCount);
        this.submitButton = submitButton;
        this.facebookButton = facebookButton;
        this.openIdProvidersLayout = openIdProvidersLayout;
        this.emailField = emailField;
        this.forgotPasswordText = forgotPasswordText;
        this.logoImage = logoImage;
        this.socialContainer = socialContainer;
        this.passwordLayout = passwordLayout;
        this.rememberCheckBox = rememberCheckBox;
        this.errorText = errorText;
        this.footerContainer = footerContainer;
        this.signUpText = signUpText;
        this.helpText = helpText;
        this.versionText = versionText;
        this.passwordField = passwordField;
        this.usernameLayout = usernameLayout;
        this.rootContainer = rootContainer;
    }
}
