/*
 * Abstract holder of the login screen's seventeen views. They range from the username and password
 * fields with their TextInputLayout wrappers, to the Facebook LoginButton and OpenID providers
 * layout, to the terms texts and the progress overlay. A subclass maps the views and passes them
 * to the protected constructor in parameter order. Each view is kept in a public final field of
 * the same name, so screen code reads and wires the views directly. The class declares no binding
 * logic of its own.
 */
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

public abstract class LoginBinding5 extends ViewDataBinding {

    // views
    public final Button submitButton;
    public final LoginButton facebookButton;
    public final LoginOpenIdProvidersLayout openIdProvidersLayout;
    public final EditText passwordField;
    public final TextView forgotPasswordText;
    public final ImageView logoImage;
    public final LinearLayout forgotPasswordRow;
    public final TextInputLayout passwordLayout;
    public final CheckBox rememberCheckBox;
    public final TextView socialNetworksLabel;
    public final LinearLayout socialWrapper;
    public final TextView termsLinkText;
    public final TextView termsTitleText;
    public final TextView titleText;
    public final EditText usernameField;
    public final TextInputLayout usernameLayout;
    public final FrameLayout progressOverlay;

    /**
     * Views are matched by position only; the adjacent TextViews termsLinkText, termsTitleText and
     * titleText can be swapped at a call site and still compile, leaving the wrong text in each
     * field.
     */
    protected LoginBinding5(Object _bindingComponent, android.view.View _root, int _localFieldCount
                , Button submitButton
                , LoginButton facebookButton
                , LoginOpenIdProvidersLayout openIdProvidersLayout
                , EditText passwordField
                , TextView forgotPasswordText
                , ImageView logoImage
                , LinearLayout forgotPasswordRow
                , TextInputLayout passwordLayout
                , CheckBox rememberCheckBox
                , TextView socialNetworksLabel
                , LinearLayout socialWrapper
                , TextView termsLinkText
                , TextView termsTitleText
                , TextView titleText
                , EditText usernameField
                , TextInputLayout usernameLayout
                , FrameLayout progressOverlay) {
        // The local field count goes to ViewDataBinding, which uses it to size its tracking of
        // observable variables.
        super(_bindingComponent, _root, _localFieldCount);
        this.submitButton = submitButton;
        this.facebookButton = facebookButton;
        this.openIdProvidersLayout = openIdProvidersLayout;
        this.passwordField = passwordField;
        this.forgotPasswordText = forgotPasswordText;
        this.logoImage = logoImage;
        this.forgotPasswordRow = forgotPasswordRow;
        this.passwordLayout = passwordLayout;
        this.rememberCheckBox = rememberCheckBox;
        this.socialNetworksLabel = socialNetworksLabel;
        this.socialWrapper = socialWrapper;
        this.termsLinkText = termsLinkText;
        this.termsTitleText = termsTitleText;
        this.titleText = titleText;
        this.usernameField = usernameField;
        this.usernameLayout = usernameLayout;
        this.progressOverlay = progressOverlay;
    }
}
