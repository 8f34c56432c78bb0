/*
 * Runs the full-screen sign-in screen, which offers four paths: username and password, anonymous
 * sign-in, OpenID providers and registration. The password, anonymous and OpenID paths end in
 * LoginHelper.login or a LoginTask. Each gets a result handler built from the "referenceId" and
 * "channel_reference_id" extras of the launching intent, so those extras reach whatever handles
 * the result. onCreate inflates the binding before anything reads it, then onLanguageApplied fills
 * all labels, and it runs again when an OK language result comes back. An OpenID login spans
 * several callbacks: onNewIntent and onResume hand the callback intent to the providers layout,
 * and onResume then asks it to finish the login.
 */
package hr.cs.aviion.ui.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import hr.cs.aviion.analytics.Analytics;
import hr.cs.aviion.common.layout.LoginOpenIdProvidersLayout;
import hr.cs.aviion.common.login.LoginActivityBase;
import hr.cs.aviion.common.login.LoginCredentials;
import hr.cs.aviion.common.login.LoginResultHandler;
import hr.cs.aviion.common.login.LoginResultListener;
import hr.cs.aviion.common.login.LoginTask;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.e.stb.DeviceUtils;
import hr.cs.aviion.e.stb.StbDetector;
import hr.cs.aviion.playback.LoginHelper;
import hr.hajduk.tv.R;

import app.databinding.LoginBinding3;

public class LoginActivity extends LoginActivityBase
{
    /**
     * Assigned in onCreate and read by every other method, so none of them may run before
     * onCreate.
     */
    private LoginBinding3 binding;

    /**
     * The user name and the password are both built by appending the operator and suboperator
     * reference ids to fixed prefixes, so the same operator pair always yields the same
     * credentials. Remember-me is passed as false, and the result handler gets the same two intent
     * extras as the password path.
     */
    private void loginAnonymously()
    {
        LoginHelper.login(this, String.format("anonymous%s%s", AppConfig.getOperatorReferenceId(), AppConfig.getSuboperatorReferenceId()), String.format("ANONYMOUS_PASSWORD_PLACEHOLDER%s%s", AppConfig.getOperatorReferenceId(), AppConfig.getSuboperatorReferenceId()), false, new LoginResultHandler(this, getIntent().getStringExtra("referenceId"), getIntent().getStringExtra("channel_reference_id")));
    }

    /**
     * When the configured provider list is null or empty, the whole social section is hidden and
     * no listener is attached. Otherwise the listener below drives progressOverlay and reports
     * failures through the base class's error dialog.
     */
    private void setupOpenIdProviders()
    {
        if (AppConfig.getOpenIdProviders() == null || AppConfig.getOpenIdProviders().isEmpty())
        {
            binding.socialLayout.setVisibility(View.GONE);
        }
        else
        {
            binding.openIdProviders.setOpenIdListener(new LoginOpenIdProvidersLayout.OpenIdListener()
            {
                @Override
                public void onLoginSucceeded(LoginCredentials credentials)
                {
                    // progressOverlay is shown from onLoginStarted until the result, and is hidden
                    // again on cancel or failure.
                    binding.progressOverlay.setVisibility(View.VISIBLE);
                    // The remember-me choice is saved before the task starts, so it is stored even
                    // if the login then fails.
                    saveRememberMe(binding.rememberCheckBox.isChecked());
                    // The provider's credentials go both to the LoginTask and to its listener,
                    // together with the same two intent extras used by the password path.
                    new LoginTask(getApi(), LoginActivity.this, credentials, new LoginResultListener(LoginActivity.this, credentials, getIntent().getStringExtra("referenceId"), getIntent().getStringExtra("channel_reference_id"))).execute();
                }

                @Override
                public void onLoginCancelled()
                {
                    binding.progressOverlay.setVisibility(View.GONE);
                }

                @Override
                public void onLoginStarted()
                {
                    binding.progressOverlay.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoginFailed()
                {
                    binding.progressOverlay.setVisibility(View.GONE);
                    createErrorDialog().show();
                }
            });

            // The Facebook button from this layout is handed over before populateProviders runs.
            binding.openIdProviders.setFacebookFakeButton(binding.facebookButton);
            binding.openIdProviders.populateProviders(this, AppConfig.getOpenIdProviders());
        }
    }

    @Override
    protected void onLanguageApplied()
    {
        // This runs from onCreate, after an OK language result and whenever the base class applies
        // a language, so every text is reread from TranslationRegistry rather than fixed in the
        // layout.
        binding.usernameInputLayout.setHint(TranslationRegistry.translate("login.username"));
        binding.passwordInputLayout.setHint(TranslationRegistry.translate("login.password"));
        binding.rememberCheckBox.setText(TranslationRegistry.translate("login.remember_me"));
        binding.termsText.setVisibility(View.GONE);
        binding.footerText.setVisibility(View.GONE);
        binding.socialLoginLabel.setText(TranslationRegistry.translate("login.label.with_social_networks"));
        // appendIfMissing adds "?" only when the translation doesn't already end with one, so
        // "Forgot password" and "Forgot password?" both show a single question mark.
        binding.forgotPassword.setText(org.apache.commons.lang3.StringUtils.appendIfMissing(TranslationRegistry.translate("login.forgotpassword.link"), "?"));
        binding.submitButton.setText(TranslationRegistry.translate("login.button.title"));
        binding.optionsTitleText.setText(TranslationRegistry.translate("login.options.title"));
        binding.anonymousLoginText.setText(TranslationRegistry.translate("anonymous.login.button"));
        binding.registerText.setText(TranslationRegistry.translate("login.button.register"));
        // The anonymous option follows isRegisterEnabled, not a flag of its own, so turning that
        // off also hides anonymous sign-in.
        if (isRegisterEnabled())
        {
            binding.anonymousLoginText.setVisibility(View.VISIBLE);
        }
        else
        {
            binding.anonymousLoginText.setVisibility(View.GONE);
        }
        if (hasRegisterUrl())
        {
            binding.registerText.setVisibility(View.VISIBLE);
        }
        else
        {
            binding.registerText.setVisibility(View.GONE);
        }

        // optionsLayout stays visible while either register option is available, and is hidden only
        // when both are off.
        if(isRegisterEnabled() || hasRegisterUrl())
        {
            binding.optionsLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            binding.optionsLayout.setVisibility(View.GONE);
        }

        // reloadOnSelect is cleared before the spinner is rebuilt, so the rebuild happens once per
        // flagged change.
        if(reloadOnSelect)
        {
            reloadOnSelect = false;
            setupLanguageSpinner(binding.providerSpinner);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request code 6456 re-applies the texts and re-selects the current
        // language; any other result skips this step.
        if(requestCode == 6456 && resultCode == RESULT_OK)
        {
            onLanguageApplied();
            selectLanguage(TranslationRegistry.getInstance().getCurrentLanguage());
        }

        // Every result, including 6456, is still forwarded to the providers layout.
        binding.openIdProviders.handleActivityResult(requestCode, resultCode, data);
    }

    public void onAnonymousLoginClicked(View view)
    {
        loginAnonymously();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // This must come before every other step here, since setupLanguageSpinner,
        // setupOpenIdProviders and onLanguageApplied all read binding.
        binding = (LoginBinding3) inflateBinding(R.layout.login);

        setupLanguageSpinner(binding.providerSpinner);
        setupOpenIdProviders();

        // Setup TV GUI checkbox if needed
        if (StbDetector.getInstance(this).isStb() && !DeviceUtils.isTvGuiSelected(this) && binding.tvLayoutCheckBox != null)
        {
            // The checkbox is offered only on a set-top box where the TV layout is not yet
            // selected, and only when this binding has the checkbox. Toggling it writes the choice
            // straight through DeviceUtils.
            binding.tvLayoutCheckBox.setText(TranslationRegistry.translate("gui.layout.tv"));
            binding.tvLayoutCheckBox.setVisibility(View.VISIBLE);
            binding.tvLayoutCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    DeviceUtils.setTvGuiSelected(LoginActivity.this, isChecked);
                }
            });
        }

        // Runs last so hints and visibility are applied to fully set-up views.
        onLanguageApplied();
    }

    public void onLoginClicked(View view)
    {
        // The field contents and the live remember-me state are read at click time.
        LoginHelper.login(this, binding.usernameField.getText(), binding.passwordField.getText(), binding.rememberCheckBox.isChecked(), new LoginResultHandler(this, getIntent().getStringExtra("referenceId"), getIntent().getStringExtra("channel_reference_id")));
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Covers a callback intent that arrives while the activity already exists; onResume
        // handles the intent the activity was started with.
        binding.openIdProviders.setOpenIdLoginIntent(intent);
    }

    public void onRegisterClick(View view)
    {
        // getRegisterUrl() is read twice, once for the check and once for the URI, so it must
        // return the same value both times.
        if(org.apache.commons.lang3.StringUtils.isNotEmpty(getRegisterUrl()))
        {
            // Setting an explicit class on a VIEW intent sends the register URL to
            // RegisterActivity as its data.
            Intent registerIntent = new Intent(Intent.ACTION_VIEW);
            registerIntent.setData(Uri.parse(getRegisterUrl()));
            registerIntent.setClass(this, RegisterActivity.class); // the app's own registration form
            startActivity(registerIntent);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Handle an OpenId callback intent delivered to this activity
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(getIntent().getAction()) && getIntent().getAction().equals("open_id_callback_intent_action"))
        {
            // The action is checked for emptiness first, so a null action never reaches equals.
            binding.openIdProviders.setOpenIdLoginIntent(getIntent());
        }

        Analytics.trackScreen("Login");
        // Called on every resume, whether or not an intent was just handed over.
        binding.openIdProviders.completeOpenIdLogin();
    }
}
