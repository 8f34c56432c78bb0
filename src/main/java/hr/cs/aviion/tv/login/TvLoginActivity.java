/*
 * Runs the full-screen TV login form on top of LoginActivityBase. onCreate inflates the form,
 * fills its translated labels through onLanguageApplied, adds language buttons and shows or hides
 * optional controls according to AppConfig. The public click handlers either pass credentials to
 * LoginHelper.login with a LoginResultHandler bound to this activity, or open the OpenID and PIN
 * dialog fragments with the remember-me state. Anonymous login builds its credentials from the
 * operator ids. The background switches to the skin's TV image when the skin provides one.
 */
package hr.cs.aviion.tv.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.CompoundButtonCompat;

import hr.cs.aviion.common.login.LoginActivityBase;
import hr.cs.aviion.common.login.LoginResultHandler;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.DrawableHelper;
import hr.cs.aviion.playback.LoginHelper;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

import app.databinding.FormBinding;

public class TvLoginActivity extends LoginActivityBase
{
    /**
     * Assigned in onCreate once super.onCreate has returned; every handler below reads views
     * through it.
     */
    private FormBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // inflateBinding comes from the base class, and the cast assumes tv_login_activity
        // generates a FormBinding.
        this.binding = (FormBinding) this.inflateBinding(R.layout.tv_login_activity);

        // Called directly here, after the binding exists, so the form shows translated labels on
        // first display.
        this.onLanguageApplied();

        // Language buttons are added to languageRow from the item layout, one per entry that
        // populateLanguageButtons produces.
        this.populateLanguageButtons(this.binding.languageRow, R.layout.tv_login_language_item);

        // Reads loginDivider, so it must run after the binding is assigned.
        this.hideOptionalView();
        // anonymousLoginView is only ever made visible here; when registration is off it keeps the
        // visibility the layout gives it.
        if (this.isRegisterEnabled()) this.binding.anonymousLoginView.setVisibility(View.VISIBLE);
    }

    private void hideOptionalView()
    {
        // Only a null provider list removes the divider; a non-null list, even an empty one,
        // leaves it as the layout sets it.
        if (AppConfig.getOpenIdProviders() == null)
        {
            this.binding.loginDivider.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onLanguageApplied()
    {
        this.binding.loginButton.setText(TranslationRegistry.translate("login.button.title"));
        this.binding.openIdButton.setText(TranslationRegistry.translate("login.open_id"));
        this.binding.registerDirectionsView.setText(TranslationRegistry.translate("register.directions"));
        this.binding.pinLoginButton.setText(TranslationRegistry.translate("login.pin"));
        this.binding.usernameLayout.setHint(TranslationRegistry.translate("login.username"));
        this.binding.passwordLayout.setHint(TranslationRegistry.translate("login.password"));
        // The terms row and two of the link views are hidden each time labels are applied, so
        // reapplying a language never brings them back.
        this.binding.termsAndConditionsRow.setVisibility(View.GONE);

        this.binding.linkThreeView.setVisibility(View.GONE);
        this.binding.linkTwoView.setVisibility(View.GONE);

        this.binding.anonymousLoginView.setText(TranslationRegistry.translate("anonymous.login.button"));
        // Appends a question mark to the translation; a translation of "Forgot password" shows as
        // "Forgot password?".
        this.binding.forgotPasswordView.setText(String.format("%s?", TranslationRegistry.translate("login.forgotpassword.link")));
        this.binding.rememberCheckBox.setText(TranslationRegistry.translate("login.remember_me"));

        // Tints the checkbox box with the theme's text_primary colour so it matches the label
        // text.
        CompoundButtonCompat.setButtonTintList(this.binding.rememberCheckBox, DrawableHelper.createStateList(ThemeDrawables.getColor2("text_primary")));

        this.binding.socialNetworksLabel.setText(TranslationRegistry.translate("login.label.with_social_networks"));
    }

    public void onLoginClicked(View source)
    {
        // Passes the field contents as returned by getText, together with the remember flag; the
        // outcome is handled by the LoginResultHandler.
        LoginHelper.login(this,
                this.binding.usernameField.getText(),
                this.binding.passwordField.getText(),
                this.binding.rememberCheckBox.isChecked(),
                new LoginResultHandler(this));
    }

    public void onAnonymousLoginClicked(View v)
    {
        this.loginAnonymously();
    }

    public void onLoginTvOpenIdClicked(View source)
    {
        // Progress is shown before the OpenID fragment opens, and this method leaves hiding it to
        // other code.
        this.showProgress();
        OpenIdLoginFragment.newInstance(TranslationRegistry.translate("login.social_login"), this.binding.rememberCheckBox.isChecked()).show(this.getSupportFragmentManager(), "TvLoginOpenIdDialog");
    }

    public void onLoginTvActivationPinClicked(View source)
    {
        // Unlike the OpenID path, this shows no progress before opening the PIN fragment.
        PinLoginFragment.newInstance(this.binding.rememberCheckBox.isChecked()).show(this.getSupportFragmentManager(), "TvLoginPinFragment");
    }

    // Credentials are derived from the operator and suboperator reference ids.
    private void loginAnonymously()
    {
        // The username is "anonymous" followed by the operator id and then the suboperator id, so
        // ids 12 and 3 give "anonymous123". The password is a fixed prefix plus the same two ids.
        // Remember-me is always false here, whatever the checkbox shows.
        LoginHelper.login(this, String.format("anonymous%s%s", AppConfig.getOperatorReferenceId(), AppConfig.getSuboperatorReferenceId()), String.format("ANON_PASSWORD_PLACEHOLDER%s%s", AppConfig.getOperatorReferenceId(), AppConfig.getSuboperatorReferenceId()), false, new LoginResultHandler(this));
    }

    @Override
    public void onTermsAndConditionsClick(View source)
    {
        this.startActivity(new Intent(TvLoginActivity.this, TvTermsAndConditionsActivity.class));
    }

    @Override
    public void onBackPressed()
    {
        // Each back press pops one entry from the platform fragment manager's back stack, and the
        // activity only handles back normally once that stack is empty.
        if (this.getFragmentManager().getBackStackEntryCount() > 0) this.getFragmentManager().popBackStack();
        else super.onBackPressed();
    }

    @Override
    public void updateBackground()
    {
        // backgroundImage is a base-class field; when it is null nothing is changed.
        if (this.backgroundImage != null)
        {
            this.backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Without a background_tv image the drawable is cleared, so an image set earlier does
            // not stay behind.
            if (AppConfig.getSkin().getImages().containsKey("background_tv"))
                this.backgroundImage.setImageDrawable(ThemeDrawables.getImage("background_tv"));
            else this.backgroundImage.setImageDrawable(null);
        }
    }
}
