/*
 * Shows sign-in as a dialog over a host activity, with username and password fields, remember-me,
 * a forgot-password link and OpenID providers. newInstance records the fragment in a static field,
 * getInstance returns it and onDismiss clears it, so outside code can reach the showing dialog,
 * for example to pass an OpenID intent to handleOpenIdIntent. onCreate reads the title argument
 * and casts the host to BaseActivity. onCreateDialog then builds the binding that onResume,
 * handleOpenIdIntent and onActivityResult rely on. The password path dismisses only when
 * LoginHelper.login returns true, while OpenID logins run a LoginTask with the host's API.
 */
package hr.cs.aviion.ui.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import hr.cs.aviion.common.layout.LoginOpenIdProvidersLayout;
import hr.cs.aviion.common.login.LoginCredentials;
import hr.cs.aviion.common.login.LoginResultHandler;
import hr.cs.aviion.common.login.LoginResultListener;
import hr.cs.aviion.common.login.LoginTask;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.playback.LoginHelper;
import hr.cs.aviion.theme.ThemedActivity;
import hr.cs.aviion.theme.dialog.ThemedAlertBuilder;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.hajduk.tv.R;

import app.databinding.LoginBinding5;

public class LoginDialogFragment extends DialogFragment
{
    /**
     * Holds the most recently created fragment; each newInstance call replaces it, and it is reset
     * to null only when that same fragment is dismissed.
     */
    private static LoginDialogFragment instance;

    private LoginBinding5 binding;
    /**
     * Cast in onCreate, so the host must be a BaseActivity or a ClassCastException is thrown.
     */
    private BaseActivity hostActivity;
    private String title;

    /**
     * Returns the tracked fragment, or null when none was created or it has been dismissed.
     */
    public static LoginDialogFragment getInstance()
    {
        if (instance != null)
        {
            return instance;
        }

        return null;
    }

    private void setupOpenIdProviders()
    {
        if (AppConfig.getOpenIdProviders() == null || AppConfig.getOpenIdProviders().isEmpty())
        {
            // With a null or empty provider list the social section is hidden and no listener is
            // attached.
            binding.socialWrapper.setVisibility(View.GONE);
        }
        else
        {
            binding.openIdProvidersLayout.setOpenIdListener(new LoginOpenIdProvidersLayout.OpenIdListener()
            {
                @Override
                public void onLoginSucceeded(LoginCredentials credentials)
                {
                    binding.progressOverlay.setVisibility(View.VISIBLE);
                    // Stored in default shared preferences before the task runs, so the choice
                    // persists even if the login fails.
                    saveRememberMe(binding.rememberCheckBox.isChecked());
                    // The intent extras come from the host activity's intent, since the fragment
                    // has no intent of its own.
                    new LoginTask(hostActivity.getApi(), hostActivity, credentials, new LoginResultListener(hostActivity, credentials, hostActivity.getIntent().getStringExtra("referenceId"), hostActivity.getIntent().getStringExtra("channel_reference_id"))).execute();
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
                    // The returned dialog is not kept; builder.show has already displayed it.
                    buildErrorDialog();
                }
            });

            binding.openIdProvidersLayout.setFacebookFakeButton(binding.facebookButton);
            binding.openIdProvidersLayout.populateProviders(hostActivity, AppConfig.getOpenIdProviders());
        }
    }

    private AlertDialog buildErrorDialog()
    {
        ThemedAlertBuilder builder = new ThemedAlertBuilder(hostActivity);
        builder.setTitle(TranslationRegistry.translate("error.general.title"));
        builder.setMessage(TranslationRegistry.translate("login.error.enter_data.message"));
        builder.setPositiveButton(TranslationRegistry.translate("common.button.ok"), null);

        // show both displays the dialog and returns it, so callers get an already visible dialog.
        return builder.show();
    }

    public static LoginDialogFragment newInstance(String text)
    {
        // Every call overwrites the static instance, so getInstance reflects only the latest
        // fragment.
        instance = new LoginDialogFragment();

        Bundle bundle = new Bundle();
        // The title travels in the arguments bundle so it is restored when the fragment is
        // recreated, and onCreate reads it back.
        bundle.putString("title", text);
        instance.setArguments(bundle);

        return instance;
    }

    private void saveRememberMe(boolean isChecked)
    {
        PreferenceManager.getDefaultSharedPreferences(hostActivity).edit().putBoolean("remember_me_pref", isChecked).apply();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Finishes any pending OpenID login each time the dialog resumes; binding exists by then
        // because onCreateDialog runs before onResume.
        binding.openIdProvidersLayout.completeOpenIdLogin();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
        {
            title = getArguments().getString("title");
        }

        // Kept because the OpenID callbacks, the error dialog and saveRememberMe all need the
        // host's API, intent or context.
        hostActivity = (BaseActivity) getActivity();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Inflated with a null parent because the AlertDialog, not a container, hosts this view.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.login_dialog, null, false);
        binding.titleText.setText(title);
        binding.usernameLayout.setHint(TranslationRegistry.translate("login.username"));
        binding.passwordLayout.setHint(TranslationRegistry.translate("login.password"));
        binding.termsTitleText.setText(TranslationRegistry.translate("login.terms.description.title"));
        binding.termsLinkText.setText(TranslationRegistry.translate("login.terms.description.subtitle"));
        // Unlike the activity, "?" is appended unconditionally here, so a translation that already
        // ends with one shows two.
        binding.forgotPasswordText.setText(String.format("%s?", TranslationRegistry.translate("login.forgotpassword.link")));
        binding.rememberCheckBox.setText(TranslationRegistry.translate("login.remember_me"));
        binding.socialNetworksLabel.setText(TranslationRegistry.translate("login.label.with_social_networks"));
        binding.submitButton.setText(TranslationRegistry.translate("login.button.title"));        binding.termsLinkText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(getActivity(), TermsAndConditionsActivity.class));
            }
        });
        binding.forgotPasswordRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The reset dialog is shown on the activity's fragment manager, so it keeps
                // running after this dialog closes.
                new PasswordResetDialogFragment().show(getActivity().getSupportFragmentManager(), "resetPasswordDialog");
            }
        });
        binding.submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                BaseActivity activity = (BaseActivity) getActivity();
                // This LoginResultHandler gets no reference extras. On false the dialog stays open
                // with the entered text.
                if (LoginHelper.login(activity, binding.usernameField.getText(), binding.passwordField.getText(), binding.rememberCheckBox.isChecked(), new LoginResultHandler(activity)))
                {
                    dismiss();
                }
            }
        });

        // The terms texts are set above but hidden here, so their link listener cannot be clicked
        // while they stay gone.
        binding.termsLinkText.setVisibility(View.GONE);
        binding.termsTitleText.setVisibility(View.GONE);

        // Needs binding and hostActivity, so it runs after inflation here and after onCreate.
        setupOpenIdProviders();

        ThemedAlertBuilder builder = new ThemedAlertBuilder((ThemedActivity) getActivity());
        builder.setView(binding.getRoot());

        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);

        FragmentActivity activity = getActivity();
        // Lets a host that implements OnDismissListener react to the dismissal without registering
        // a separate listener.
        if (activity instanceof DialogInterface.OnDismissListener)
        {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }

        // Cleared last, so getInstance returns null once the tracked dialog is gone.
        if (instance == this)
        {
            // Cleared only when this fragment is the tracked one, so dismissing an older fragment
            // leaves a newer one reachable.
            instance = null;
        }
    }

    public void handleOpenIdIntent(Intent intent)
    {
        // binding is read here, so this must not be called before onCreateDialog has run.
        binding.openIdProvidersLayout.setOpenIdLoginIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results go only to the providers layout.
        binding.openIdProvidersLayout.handleActivityResult(requestCode, resultCode, data);
    }
}
