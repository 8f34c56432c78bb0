/*
 * Presents the TV login form as a dialog fragment. newInstance stores a title in the arguments and
 * onCreate reads it back. onCreateDialog inflates the form, fills translated labels, hides
 * optional sections and wires every click listener, then wraps the view in a themed full-width
 * alert. Credential login goes through LoginHelper.login and closes the dialog only when that call
 * returns true, while the OpenID and PIN buttons open their own fragments with the remember-me
 * state. The host activity must be both a BaseActivity and a ThemedActivity, and it hears about
 * dismissal when it implements OnDismissListener.
 */
package hr.cs.aviion.tv.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.widget.CompoundButtonCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import hr.cs.aviion.common.login.LoginResultHandler;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.DrawableHelper;
import hr.cs.aviion.playback.LoginHelper;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.theme.ThemedActivity;
import hr.cs.aviion.theme.dialog.ThemedAlertBuilder;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.cs.aviion.ui.login.PasswordResetDialogFragment;
import hr.cs.aviion.ui.login.TermsAndConditionsActivity;
import hr.hajduk.tv.R;

import app.databinding.BaseLoginFormBinding;

public class TvLoginDialog extends DialogFragment
{

    /**
     * Read in onCreate and shown in titleText once onCreateDialog runs.
     */
    private String title;
    /**
     * Created in onCreateDialog rather than onCreateView; the anonymous listeners reach it through
     * the enclosing instance.
     */
    private BaseLoginFormBinding binding;

    private void hideOptionalView()
    {
        // Only a null provider list removes the whole social-login section.
        if (AppConfig.getOpenIdProviders() == null)
        {
            this.binding.socialWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * The title travels in the arguments Bundle, which the fragment framework restores when it
     * recreates the fragment; a plain field set from a constructor would be lost.
     */
    public static TvLoginDialog newInstance(String title)
    {
        TvLoginDialog dialog = new TvLoginDialog();
        Bundle b = new Bundle();
        b.putString("title", title);
        dialog.setArguments(b);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without arguments, title stays null and the title text is set to null.
        if (this.getArguments() != null)
        {
            this.title = this.getArguments().getString("title");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Inflated with no parent because the root is handed to the alert builder instead of being
        // attached to a container.
        this.binding = DataBindingUtil.inflate(LayoutInflater.from(this.getContext()), R.layout.tv_login_dialog, null, false);

        // Reads socialWrapper, so it has to follow inflation.
        this.hideOptionalView();

        this.binding.titleText.setText(this.title);
        this.binding.openIdButton.setText(TranslationRegistry.translate("login.open_id"));
        this.binding.registerDirectionsText.setText(TranslationRegistry.translate("register.directions"));
        this.binding.pinLoginButton.setText(TranslationRegistry.translate("login.pin"));
        this.binding.usernameWrapper.setHint(TranslationRegistry.translate("login.username"));
        this.binding.passwordWrapper.setHint(TranslationRegistry.translate("login.password"));
        this.binding.legalText.setText(TranslationRegistry.translate("login.terms.description.title"));
        this.binding.footerText.setText(TranslationRegistry.translate("login.terms.description.subtitle"));

        this.binding.anonymousLoginText.setText(TranslationRegistry.translate("anonymous.login.button"));
        // Adds a trailing question mark to the translated link text.
        this.binding.forgotPasswordText.setText(String.format("%s?", TranslationRegistry.translate("login.forgotpassword.link")));
        this.binding.rememberCheckBox.setText(TranslationRegistry.translate("login.remember_me"));

        CompoundButtonCompat.setButtonTintList(this.binding.rememberCheckBox, DrawableHelper.createStateList(ThemeDrawables.getColor2("text_primary")));

        this.binding.loginButton.setText(TranslationRegistry.translate("login.button.title"));
        this.binding.socialNetworksLabel.setText(TranslationRegistry.translate("login.label.with_social_networks"));
        // The terms wrapper, legal text and footer are hidden after their texts are set, so none
        // of them shows when the dialog opens.
        this.binding.termsWrapper.setVisibility(View.GONE);
        this.binding.legalText.setVisibility(View.GONE);

        this.binding.footerText.setVisibility(View.GONE);
        this.binding.footerText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                TvLoginDialog.this.startActivity(new Intent(TvLoginDialog.this.getActivity(), TermsAndConditionsActivity.class));
            }
        });

        this.binding.forgotPasswordText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The reset-password fragment is shown on the activity's support fragment manager,
                // on top of this dialog.
                PasswordResetDialogFragment dialogFragment = new PasswordResetDialogFragment();
                dialogFragment.show(getActivity().getSupportFragmentManager(), "resetPasswordDialog");
            }
        });

        this.binding.loginButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View source)
            {
                // The cast requires the host to be a BaseActivity; the same activity also receives
                // the login result through the handler.
                BaseActivity activity = (BaseActivity) TvLoginDialog.this.getActivity();

                boolean ans = LoginHelper.login(activity,
                        binding.usernameInput.getText(),
                        binding.passwordInput.getText(),
                        binding.rememberCheckBox.isChecked(),
                        new LoginResultHandler(activity));

                // When login returns false the dialog stays open with the entered values still in
                // place.
                if (ans)
                {
                    dismiss();
                }
            }
        });

        this.binding.anonymousLoginText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The anonymous option only closes the dialog; onDismiss then forwards that to the
                // host.
                dismiss();
            }
        });

        this.binding.openIdButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View source)
            {
                // This dialog stays open beneath the OpenID fragment, which uses the same tag the
                // login activity gives it.
                OpenIdLoginFragment.newInstance(TranslationRegistry.translate("login.social_login"), binding.rememberCheckBox.isChecked()).show(getActivity().getSupportFragmentManager(), "TvLoginOpenIdDialog");
            }
        });

        this.binding.pinLoginButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PinLoginFragment.newInstance(TvLoginDialog.this.binding.rememberCheckBox.isChecked()).show(getActivity().getSupportFragmentManager(), "TvLoginPinFragment");
            }
        });

        // The cast requires the host to be a ThemedActivity.
        ThemedAlertBuilder builder = new ThemedAlertBuilder((ThemedActivity) this.getActivity());
        builder.setSolidBackground();
        builder.setFullWidth();
        // Button styles are applied to the inflated root before it becomes the dialog's view.
        builder.applyButtonStyles(this.binding.getRoot());
        builder.setView(this.binding.getRoot());
        return builder.create();
    }

    // Lets the hosting activity react when the dialog goes away.
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        FragmentActivity activity = this.getActivity();
        // Forwarded only when the host implements OnDismissListener; other hosts get no callback.
        if(activity instanceof DialogInterface.OnDismissListener)((DialogInterface.OnDismissListener)activity).onDismiss(dialog);
    }
}
