/*
 * Holds the views of a form layout in public final fields for a subclass binding and the code that
 * uses it. A subclass constructor passes the binding component, the root and localFieldCount
 * straight through to ViewDataBinding. It passes the views in parameter order, and this
 * constructor copies them once; nothing here reassigns them. The class has no binding logic of its
 * own, which is left to the subclass.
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

import com.google.android.material.textfield.TextInputLayout;

/**
 * Abstract because executeBindings and the pending-state methods come from a subclass built for
 * one layout.
 */
public abstract class FormBinding extends ViewDataBinding {
    public final ImageView iconView;
    public final TextView anonymousLoginView;
    public final Button loginButton;
    public final LinearLayout loginDivider;
    public final TextView forgotPasswordView;
    public final LinearLayout languageRow;
    public final Button openIdButton;
    public final EditText passwordField;
    public final TextInputLayout passwordLayout;
    public final Button pinLoginButton;
    public final TextView registerDirectionsView;
    public final CheckBox rememberCheckBox;
    public final TextView socialNetworksLabel;
    public final TextView linkTwoView;
    public final TextView linkThreeView;
    public final EditText usernameField;
    public final TextInputLayout usernameLayout;
    public final LinearLayout termsAndConditionsRow;

    // backgroundImageView and progressOverlay are accepted but not kept as fields
    protected FormBinding(Object bindingComponent, View root, int localFieldCount
        , ImageView backgroundImageView, ImageView iconView, TextView anonymousLoginView, Button loginButton, LinearLayout loginDivider, TextView forgotPasswordView, LinearLayout languageRow, Button openIdButton, EditText passwordField, TextInputLayout passwordLayout, Button pinLoginButton, TextView registerDirectionsView, CheckBox rememberCheckBox, TextView socialNetworksLabel, TextView linkTwoView, TextView linkThreeView, EditText usernameField, TextInputLayout usernameLayout, FrameLayout progressOverlay, LinearLayout termsAndConditionsRow
        ) {
        // localFieldCount is handed to ViewDataBinding unchanged; it sizes the set of observable
        // local fields the subclass may track.
        super(bindingComponent, root, localFieldCount);
        // Fields are filled by position, and several parameters share a type: six TextViews, three
        // Buttons, three LinearLayouts, two EditTexts and two TextInputLayouts. A subclass that
        // passes them in the wrong order therefore compiles and exposes the wrong view. iconView
        // is the second of two ImageView parameters, and the first one is the view that gets
        // dropped.
        this.iconView = iconView;
        this.anonymousLoginView = anonymousLoginView;
        this.loginButton = loginButton;
        this.loginDivider = loginDivider;
        this.forgotPasswordView = forgotPasswordView;
        this.languageRow = languageRow;
        this.openIdButton = openIdButton;
        this.passwordField = passwordField;
        this.passwordLayout = passwordLayout;
        this.pinLoginButton = pinLoginButton;
        this.registerDirectionsView = registerDirectionsView;
        this.rememberCheckBox = rememberCheckBox;
        this.socialNetworksLabel = socialNetworksLabel;
        this.linkTwoView = linkTwoView;
        this.linkThreeView = linkThreeView;
        this.usernameField = usernameField;
        this.usernameLayout = usernameLayout;
        this.termsAndConditionsRow = termsAndConditionsRow;
    }
}
