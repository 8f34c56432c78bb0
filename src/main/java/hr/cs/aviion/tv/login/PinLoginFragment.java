/*
 * Shows a dialog where the user types a numeric PIN and starts a PIN LoginTask with the host's
 * API. The remember-me flag from newInstance is saved before each attempt. A progress overlay and
 * a disabled submit button cover the time the task runs, and the task's callback restores both.
 */
package hr.cs.aviion.tv.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import app.databinding.TextInputFormBinding;

import hr.cs.aviion.common.login.LoginResultHandler;
import hr.cs.aviion.common.login.LoginResultStatus;
import hr.cs.aviion.theme.ThemedActivity;
import hr.cs.aviion.theme.dialog.ThemedAlertBuilder;
import hr.cs.aviion.tv.login.task.LoginTask;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.hajduk.tv.R;

/**
 * Needs a BaseActivity host that is also a ThemedActivity, because of the casts in onAttach and
 * onCreateDialog.
 */
public class PinLoginFragment extends DialogFragment {
    private BaseActivity host;
    private TextInputFormBinding binding;
    private boolean rememberMe;

    /**
     * Uses the same preference key as the OpenID dialog, so the last login from either dialog sets
     * it.
     */
    private void saveRememberMe(boolean rememberMe) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        pref.edit().putBoolean("remember_me_pref", rememberMe).apply();
    }

    /**
     * Unboxing a null rememberMe throws here.
     */
    public static PinLoginFragment newInstance(Boolean rememberMe) {
        PinLoginFragment fragment = new PinLoginFragment();
        Bundle args = new Bundle();
        args.putBoolean("remember_me_key", rememberMe);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.host = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments rememberMe stays false.
        if (this.getArguments() != null) {
            this.rememberMe = this.getArguments().getBoolean("remember_me_key");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(this.getContext()), R.layout.fragment_tv_login_pin, null, false);

        binding.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Empty input does nothing, so the button stays enabled and no task starts.
                String pin = binding.inputField.getText().toString();
                if (org.apache.commons.lang3.StringUtils.isEmpty((CharSequence) pin)) {
                    return;
                }

                // Disabling the button before starting keeps a second press from starting a
                // parallel login.
                view.setEnabled(false);
                binding.progressOverlay.setVisibility(View.VISIBLE);
                // The text is parsed to an int, so leading zeros are lost; for example "0042" is
                // sent as 42.
                int parsedPin = Integer.parseInt(pin);

                saveRememberMe(rememberMe);
                new LoginTask(host, host.getApi(), parsedPin, new LoginResultHandler(host), new LoginTask.LoginCallback() {
                    @Override
                    public void onLoginResult(LoginResultStatus status) {
                        // Runs for every status, successful or not, so the form can be used again
                        // after a failed login.
                        binding.progressOverlay.setVisibility(View.GONE);
                        view.setEnabled(true);
                    }
                }).execute();
            }
        });

        ThemedAlertBuilder builder = new ThemedAlertBuilder((ThemedActivity) getActivity());
        builder.setFullWidth();
        builder.setSolidBackground();
        builder.setView(binding.getRoot());
        builder.applyButtonStyles(binding.getRoot());
        return builder.create();
    }
}
