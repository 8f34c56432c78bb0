package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.facebook.login.widget.LoginButton;
import com.google.android.material.textfield.TextInputLayout;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import hr.cs.aviion.common.layout.LoginOpenIdProvidersLayout;

/**
 * Abstract holder for the login layout's views. A subclass supplies them after mapping the layout,
 * and every field is final, so it is fixed for the binding's life.
 */
public abstract class LoginBinding3 extends ViewDataBinding {
  public final TextView subtitle;

  public final Button submitButton;

  /**
   * LoginButton here is the Facebook SDK widget, not an Android framework class.
   */
  public final LoginButton facebookButton;

  public final Spinner providerSpinner;

  public final ImageView logo;

  public final TextView errorText;

  public final LinearLayout formLayout;

  public final LoginOpenIdProvidersLayout openIdProviders;

  public final EditText emailField;

  public final TextView forgotPassword;

  public final TextInputLayout emailInputLayout;

  public final TextView emailError;

  public final CheckBox rememberCheckBox;

  public final TextView signUpText;

  public final LinearLayout socialLayout;

  public final TextView footerText;

  public final TextView termsText;

  public final CheckBox showPasswordCheckBox;

  public final EditText passwordField;

  public final TextInputLayout passwordInputLayout;

  public final FrameLayout contentFrame;

  /**
   * The parameters are positional. Many of them share a type, such as TextView, LinearLayout,
   * EditText or CheckBox, so a subclass that passes views in a different order still compiles but
   * stores the wrong view in a field. Any change here must be matched in every subclass call.
   */
  protected LoginBinding3(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backgroundImg, TextView subtitle, LinearLayout backgroundLayout,
      Button submitButton, LoginButton facebookButton, TwitterLoginButton twitterButton,
      Spinner providerSpinner, ImageView logo, TextView errorText, LinearLayout formLayout,
      LoginOpenIdProvidersLayout openIdProviders, EditText emailField, LinearLayout emailRow,
      TextView forgotPassword, TextInputLayout emailInputLayout, TextView emailError,
      CheckBox rememberCheckBox, LinearLayout rememberRow, TextView signUpText,
      LinearLayout socialLayout, TextView footerText, TextView termsText,
      CheckBox showPasswordCheckBox, EditText passwordField, LinearLayout passwordRow,
      TextInputLayout passwordInputLayout, Guideline scrim, Guideline verticalScrim,
      FrameLayout contentFrame) {
    super(_bindingComponent, _root, _localFieldCount);
    this.subtitle = subtitle;
    this.submitButton = submitButton;
    this.facebookButton = facebookButton;
    this.providerSpinner = providerSpinner;
    this.logo = logo;
    this.errorText = errorText;
    this.formLayout = formLayout;
    this.openIdProviders = openIdProviders;
    this.emailField = emailField;
    this.forgotPassword = forgotPassword;
    this.emailInputLayout = emailInputLayout;
    this.emailError = emailError;
    this.rememberCheckBox = rememberCheckBox;
    this.signUpText = signUpText;
    this.socialLayout = socialLayout;
    this.footerText = footerText;
    this.termsText = termsText;
    this.showPasswordCheckBox = showPasswordCheckBox;
    this.passwordField = passwordField;
    this.passwordInputLayout = passwordInputLayout;
    this.contentFrame = contentFrame;
  }
}
