/*
 * Asks for an email address, sends a password reset request through the host's API and shows a
 * translated message for the outcome. The host must be a BaseActivity for the request and a
 * ThemedActivity for the dialogs. Empty input shows a hint message without sending anything.
 * Otherwise ResetPasswordCallback maps the reply to one of four message keys.
 */
package hr.cs.aviion.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import hr.cs.aviion.analytics.Analytics;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.GenericResponse;
import hr.cs.aviion.theme.ThemedActivity;
import hr.cs.aviion.theme.dialog.ThemedAlertBuilder;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.hajduk.tv.R;

import app.databinding.FormFieldBaseBinding;

public class PasswordResetDialogFragment extends DialogFragment
{
    /**
     * Maps the reply to a message key: an error gives the general error, a true result gives mail
     * sent, false with error code 310 gives the OpenID message, and any other false gives mail not
     * sent.
     */
    private class ResetPasswordCallback implements ServiceListener<GenericResponse>
    {
        /**
         * Holds the activity captured at click time, because the reply arrives later and the
         * message dialog needs it.
         */
        private Activity activity;

        ResetPasswordCallback(Activity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onError(CloudServiceException e)
        {
            showMessageDialog(activity, "error.general.message");
        }

        @Override
        public void onSuccess(GenericResponse response)
        {
            // getResult is cast to Boolean, so a successful reply is expected to carry a boolean
            // result.
            if((Boolean) response.getResult())
            {
                showMessageDialog(activity, "login.forgotpassword.mailsent");
            }
            else
            {
                if(response.getErrorCode() == 310)
                {
                    showMessageDialog(activity, "login.forgotpassword.openid_error");
                }
                else
                {
                    showMessageDialog(activity, "login.forgotpassword.mail_not_sent");
                }
            }
        }
    }

    private FormFieldBaseBinding binding;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        binding = DataBindingUtil.inflate(LayoutInflater.from(getActivity()), R.layout.password_reset_dialog, (ViewGroup) getView(), false);
        binding.inputLayout.setHint(TranslationRegistry.translate("login.forgotpassword.email"));
        binding.labelText.setText(TranslationRegistry.translate("login.forgotpassword.description"));

        ThemedAlertBuilder builder = new ThemedAlertBuilder((ThemedActivity) getActivity());
        builder.setTitle(TranslationRegistry.translate("login.forgotpassword.breadcrumb"));
        builder.setView(binding.getRoot());
        builder.setPositiveButton(TranslationRegistry.translate("login.forgotpassword.submit"), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Only emptiness is checked; the address is sent exactly as typed.
                if(org.apache.commons.lang3.StringUtils.isNotEmpty(binding.inputEdit.getText()))
                {
                    ((BaseActivity) getActivity()).getApi().resetPassword(binding.inputEdit.getText().toString()).enqueue(new ResetPasswordCallback(getActivity()));
                }
                else
                {
                    showMessageDialog(getActivity(), "login.forgotpassword.no_mail");
                }
            }
        });
        builder.setNegativeButton(TranslationRegistry.translate("common.button.cancel"), null);
        builder.setCancelable(true);

        Analytics.trackScreen("Reset password");

        return builder.create();
    }

    /**
     * message is a translation key, not display text. The dialog is shown at once and closes on OK
     * or on cancel.
     */
    private void showMessageDialog(Activity activity, String message)
    {
        ThemedAlertBuilder builder = new ThemedAlertBuilder((ThemedActivity) activity);
        builder.setMessage(TranslationRegistry.translate(message));
        builder.setPositiveButton(TranslationRegistry.translate("common.button.ok"), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }
}
