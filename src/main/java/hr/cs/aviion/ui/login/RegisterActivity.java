/*
 * Registration form that checks six text fields locally, requires the terms checkbox, then sends
 * eight values to registerCustomerCode on a background thread. RegisterTask turns the numeric
 * reply into a LoginResultStatus and hands it to a LoginResultHandler. The handler gets onSuccess
 * for any non-null status and onError when no status comes out. Views are built only once
 * translations are initialized; otherwise the activity closes at once. A shared focus listener
 * clears a field's error once the user leaves it with text in it.
 */
package hr.cs.aviion.ui.login;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.google.android.material.textfield.TextInputLayout;

import hr.cs.aviion.analytics.Analytics;
import hr.cs.aviion.common.login.LoginActivityBase;
import hr.cs.aviion.common.login.LoginResultHandler;
import hr.cs.aviion.common.login.LoginResultStatus;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.Nation;
import hr.cs.aviion.tint.widget.TintedSpinner.TintedSpinnerAdapter;
import hr.hajduk.tv.R;

import java.util.ArrayList;
import java.util.Calendar;

import app.databinding.FormBinding2;

public class RegisterActivity extends LoginActivityBase
{
    /**
     * Static nested class, so it holds no reference to the activity; the outcome goes back only
     * through the listener.
     */
    private static class RegisterTask extends AsyncTask<Void, Void, LoginResultStatus>
    {
        private ApiGateway service;
        /**
         * Positional values: register reads indexes 0 to 7, so fewer than eight throw
         * ArrayIndexOutOfBoundsException, which doInBackground catches and reports as an error.
         */
        private String[] args;
        private ServiceListener<LoginResultStatus> listener;

        RegisterTask(ApiGateway service, ServiceListener<LoginResultStatus> listener, String... args)
        {
            this.service = service;
            this.args = args;
            this.listener = listener;
        }

        /**
         * Runs the call synchronously on the worker thread. A reply of 0 gives ALL_OK_REGISTER,
         * and any other value, including null, is passed to getForRegisterErrorCode.
         */
        public LoginResultStatus register() throws Exception {

            Integer result = service.registerCustomerCode(args[0], args[1], args[2], args[3], args[4], args[5], args[6], args[7]).execute();

            if (result != null && result == 0)
            {
                return LoginResultStatus.ALL_OK_REGISTER;
            }

            return LoginResultStatus.getForRegisterErrorCode(result);

        }

        @Override
        protected LoginResultStatus doInBackground(Void... voids)
        {
            // Any exception becomes a null result, which onPostExecute turns into onError.
            try
            {
                return register();
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(LoginResultStatus loginResultStatus)
        {
            super.onPostExecute(loginResultStatus);

            // Runs on the main thread. A null status, from a caught exception or from
            // getForRegisterErrorCode, becomes onError with a generic cause.
            if (loginResultStatus != null)
            {
                listener.onSuccess(loginResultStatus);
            }
            else {
                listener.onError(new CloudServiceException(new Exception("result is null")));
            }

        }
    }

    private FormBinding2 binding;
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(View view, boolean hasFocus)
        {
            // Acts only on an EditText that loses focus with text, and finds its TextInputLayout
            // as the grandparent through a FrameLayout; any other view structure is left
            // untouched.
            if (!hasFocus && view instanceof EditText && org.apache.commons.lang3.StringUtils.isNotEmpty(((EditText) view).getText()) && view.getParent() instanceof FrameLayout && view.getParent().getParent() instanceof TextInputLayout)
            {
                ((TextInputLayout) view.getParent().getParent()).setError(null);
            }
        }
    };

    private boolean validateFields()
    {
        // Every field is checked without stopping at the first failure, so all errors show at
        // once, and each passing field has its old error cleared.
        boolean noErrors = true;

        if(org.apache.commons.lang3.StringUtils.isEmpty(binding.usernameInput.getText()))
        {
            binding.usernameLayout.setError(TranslationRegistry.translate("register.error.data_required"));
            noErrors = false;
        }
        else
        {
            binding.usernameLayout.setError(null);
        }

        if(org.apache.commons.lang3.StringUtils.isEmpty(binding.passwordInput.getText()))
        {
            binding.passwordLayout.setError(TranslationRegistry.translate("register.error.data_required"));
            noErrors = false;
        }
        else if(binding.passwordInput.getText().length() < 6)
        {
            // Lengths under 6 fail: "abcde" (5) is rejected, "abcdef" (6) passes.
            binding.passwordLayout.setError(TranslationRegistry.translate("register.error.password.entry_too_short"));
            noErrors = false;
        }
        else
        {
            binding.passwordLayout.setError(null);
        }

        if(org.apache.commons.lang3.StringUtils.isEmpty(binding.passwordConfirmInput.getText()))
        {
            binding.passwordConfirmLayout.setError(TranslationRegistry.translate("register.error.data_required"));
            noErrors = false;
        }
        else if(binding.passwordConfirmInput.getText().length() < 6)
        {
            binding.passwordConfirmLayout.setError(TranslationRegistry.translate("register.error.password.entry_too_short"));
            noErrors = false;
        }
        else if(org.apache.commons.lang3.StringUtils.isNotEmpty(binding.passwordInput.getText()) && !org.apache.commons.lang3.StringUtils.equals(binding.passwordInput.getText(), binding.passwordConfirmInput.getText()))
        {
            // A mismatch is reported only when the confirm field passed its own checks and the
            // password is non-empty, so an empty password never also shows a match error.
            binding.passwordConfirmLayout.setError(TranslationRegistry.translate("register.error.password_match"));
            noErrors = false;
        }
        else
        {
            binding.passwordConfirmLayout.setError(null);
        }

        if(org.apache.commons.lang3.StringUtils.isEmpty(binding.emailInput.getText()))
        {
            binding.emailLayout.setError(TranslationRegistry.translate("register.error.data_required"));
            noErrors = false;
        }
        else
        {
            binding.emailLayout.setError(null);
        }

        if(org.apache.commons.lang3.StringUtils.isEmpty(binding.firstNameInput.getText()))
        {
            binding.firstNameLayout.setError(TranslationRegistry.translate("register.error.data_required"));
            noErrors = false;
        }
        else
        {
            binding.firstNameLayout.setError(null);
        }

        if(org.apache.commons.lang3.StringUtils.isEmpty(binding.lastNameInput.getText()))
        {
            binding.lastNameLayout.setError(TranslationRegistry.translate("register.error.data_required"));
            noErrors = false;
        }
        else
        {
            binding.lastNameLayout.setError(null);
        }
        return noErrors;
    }

    /**
     * Returns years as strings from the current year minus 90 up to minus 18, inclusive and oldest
     * first. For year Y that is Y-90 to Y-18, which is 73 entries.
     */
    private ArrayList<String> buildBirthYears()
    {
        ArrayList<String> birthYears = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();

        for(int i = calendar.get(Calendar.YEAR) - 90; i <= calendar.get(Calendar.YEAR) - 18; ++i)
        {
            birthYears.add(Integer.toString(i));
        }

        return birthYears;
    }

    @Override
    protected void onUpPressed()
    {
        onBackPressed();
    }

    @Override
    protected void onLanguageApplied()
    {
        binding.usernameLayout.setHint(TranslationRegistry.translate("register.username"));
        binding.passwordLayout.setHint(TranslationRegistry.translate("register.password"));
        binding.passwordConfirmLayout.setHint(TranslationRegistry.translate("register.password_confirm"));
        binding.emailLayout.setHint(TranslationRegistry.translate("register.email"));
        binding.firstNameLayout.setHint(TranslationRegistry.translate("register.first_name"));
        binding.lastNameLayout.setHint(TranslationRegistry.translate("register.last_name"));
        binding.countryLabel.setText(TranslationRegistry.translate("register.country"));
        binding.birthYearLabel.setText(TranslationRegistry.translate("register.birth_year"));
        binding.termsText.setText(TranslationRegistry.translate("login.button.terms"));
        binding.actionButton.setText(TranslationRegistry.translate("common.button.confirm"));
        // The click listener is attached here, so it is set again each time the texts are applied.
        binding.actionButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onConfirmClick(view);
            }
        });
    }

    protected void initViews()
    {
        // binding must exist before setupLanguageSpinner and onLanguageApplied, which both read
        // it.
        binding = (FormBinding2) inflateBinding(R.layout.register);
        setupToolbar();
        setTitle(TranslationRegistry.translate("register.breadcrumb"));
        setupLanguageSpinner(binding.languageSpinner);

        // The country items are Nation objects, and onConfirmClick casts the selection back to
        // Nation.
        binding.countrySpinner.setAdapter(new TintedSpinnerAdapter<>(this, TranslationRegistry.getInstance().getNations(), getThemeSpec()));
        ArrayAdapter<String> birthYearAdapter = new TintedSpinnerAdapter<>(this, buildBirthYears(), getThemeSpec());
        binding.birthYearSpinner.setAdapter(birthYearAdapter);
        // Picks the middle entry: 73 / 2 = 36, which selects Y-90+36 = Y-54.
        binding.birthYearSpinner.setSelection(birthYearAdapter.getCount() / 2);

        onLanguageApplied();

        binding.usernameInput.setOnFocusChangeListener(focusListener);
        binding.passwordInput.setOnFocusChangeListener(focusListener);
        binding.passwordConfirmInput.setOnFocusChangeListener(focusListener);
        binding.emailInput.setOnFocusChangeListener(focusListener);
        binding.firstNameInput.setOnFocusChangeListener(focusListener);
        binding.lastNameInput.setOnFocusChangeListener(focusListener);
    }

    public void onConfirmClick(View view)
    {
        // Field errors are checked first, then the terms checkbox; progress is shown and the task
        // started only when both pass.
        if(!validateFields())
        {
            showMessageDialog((String) null, TranslationRegistry.translate("register.error.enter_data"));
        }
        else if(!binding.rememberCheckBox.isChecked())
        {
            showMessageDialog(TranslationRegistry.translate("login.error.terms.title"), TranslationRegistry.translate("login.error.terms.message"));
        }
        else
        {
            // The country id is turned into a string by concatenation, the birth year is the
            // spinner's text, and the language is the current language's reference id.
            showProgress();
            // The eight values must follow register()'s positional order. passwordConfirmInput is not sent;
            // it is only compared in validateFields.
            new RegisterTask(
                    getApi(),
                    new LoginResultHandler(this),
                    binding.usernameInput.getText().toString(),
                    binding.passwordInput.getText().toString(),
                    binding.emailInput.getText().toString(),
                    binding.firstNameInput.getText().toString(),
                    binding.lastNameInput.getText().toString(),
                    "" +((Nation) binding.countrySpinner.getSelectedItem()).getNationReferenceID(),
                    binding.birthYearSpinner.getSelectedItem().toString(),
                    TranslationRegistry.getInstance().getCurrentLanguage().getLanguageReferenceID())

                    .execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Views need translated texts, so without initialized translations the activity finishes
        // instead of building them.
        if(TranslationRegistry.isInitialized())
        {
            initViews();
        }
        else
        {
            finish();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Analytics.trackScreen("Register");
    }
}
