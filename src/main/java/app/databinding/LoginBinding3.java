/*
 * Abstract base for a login screen that exposes its input fields, buttons, check boxes, labels and
 * containers as public final fields. The constructor hands the component, root and local field
 * count to ViewDataBinding, then copies the views it keeps into fields. It neither finds, themes
 * nor wires any view, so a subclass must locate every view and pass it in the exact argument
 * order.
 */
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

public abstract class LoginBinding3 extends ViewDataBinding {
  public final TextView anonymousLoginText;

  public final Button submitButton;

  public final LoginButton facebookButton;

  public final Spinner providerSpinner;

  public final ImageView logo;

  public final TextView optionsTitleText;

  public final LinearLayout optionsLayout;

  public final LoginOpenIdProvidersLayout openIdProviders;

  /**
   * The raw text entry view; its wrapping TextInputLayout is held separately in
   * passwordInputLayout, and the same split holds for the username.
   */
  public final EditText passwordField;

  public final TextView forgotPassword;

  public final TextInputLayout passwordInputLayout;

  public final TextView registerText;

  public final CheckBox rememberCheckBox;

  public final TextView socialLoginLabel;

  public final LinearLayout socialLayout;

  public final TextView footerText;

  public final TextView termsText;

  public final CheckBox tvLayoutCheckBox;

  public final EditText usernameField;

  public final TextInputLayout usernameInputLayout;

  public final FrameLayout progressOverlay;

  /**
   * Many arguments share a type, such as the many TextViews and LinearLayouts, the two CheckBoxes,
   * the two EditTexts and the two TextInputLayouts. A swapped pair would compile yet bind the
   * wrong view, so subclass calls must keep this order exactly.
   */
  protected LoginBinding3(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backgroundImg, TextView anonymousLoginText, LinearLayout backgroundLayout,
      Button submitButton, LoginButton facebookButton, TwitterLoginButton twitterButton,
      Spinner providerSpinner, ImageView logo, TextView optionsTitleText, LinearLayout optionsLayout,
      LoginOpenIdProvidersLayout openIdProviders, EditText passwordField, LinearLayout passwordRow,
      TextView forgotPassword, TextInputLayout passwordInputLayout, TextView registerText,
      CheckBox rememberCheckBox, LinearLayout rememberRow, TextView socialLoginLabel,
      LinearLayout socialLayout, TextView footerText, TextView termsText,
      CheckBox tvLayoutCheckBox, EditText usernameField, LinearLayout usernameRow,
      TextInputLayout usernameInputLayout, Guideline scrim, Guideline verticalScrim,
      FrameLayout progressOverlay) {
    super(_bindingComponent, _root, _localFieldCount);
    // Fields are assigned in declaration order, which differs from argument order, so match by
    // name when changing the signature.
    this.anonymousLoginText = anonymousLoginText;
    this.submitButton = submitButton;
    this.facebookButton = facebookButton;
    this.providerSpinner = providerSpinner;
    this.logo = logo;
    this.optionsTitleText = optionsTitleText;
    this.optionsLayout = optionsLayout;
    this.openIdProviders = openIdProviders;
    this.passwordField = passwordField;
    this.forgotPassword = forgotPassword;
    this.passwordInputLayout = passwordInputLayout;
    this.registerText = registerText;
    this.rememberCheckBox = rememberCheckBox;
    this.socialLoginLabel = socialLoginLabel;
    this.socialLayout = socialLayout;
    this.footerText = footerText;
    this.termsText = termsText;
    this.tvLayoutCheckBox = tvLayoutCheckBox;
    this.usernameField = usernameField;
    this.usernameInputLayout = usernameInputLayout;
    this.progressOverlay = progressOverlay;
  }
}
