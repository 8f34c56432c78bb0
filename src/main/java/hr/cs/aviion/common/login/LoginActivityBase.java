/*
 * Shared login-screen behaviour: reading the registration URL from app settings, building an error
 * dialog, storing the remember-me flag, and switching the UI language. Languages are offered
 * either as a row of inflated text buttons or as a spinner, and both start a LocalizationTask. Its
 * LocalizationCallback stores the returned properties and language in TranslationRegistry, updates
 * the Customer, calls the subclass hook onLanguageApplied, and then syncs the selection of
 * whichever control was set up. languageLayout and languageSpinner are assigned only by
 * populateLanguageButtons and setupLanguageSpinner, so selectLanguage updates only controls a
 * subclass has already set up.
 */
package hr.cs.aviion.common.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.apache.commons.lang3.StringUtils;

import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.async.skin.LocalizationTask;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.Language;
import hr.cs.aviion.core.model.LocalizationResult;
import hr.cs.aviion.tint.widget.TintedSpinner;
import hr.cs.aviion.theme.dialog.ThemedAlertBuilder;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.cs.aviion.ui.login.PasswordResetDialogFragment;
import hr.cs.aviion.ui.login.TermsAndConditionsActivity;
import hr.hajduk.tv.R;

/**
 * Base class for the login activity.
 */
public abstract class LoginActivityBase extends BaseActivity {

    private Spinner languageSpinner;
    private LinearLayout languageLayout;
    /**
     * Read by the spinner listener: while false, the next selection event is consumed without
     * reloading, and the listener then sets it back to true.
     */
    public boolean reloadOnSelect = true;

    @Override
    public void updateBackground() {
        // Clears the inherited background image, so the login screen shows no background drawable.
        backgroundImage.setImageDrawable(null);
    }

    protected String getRegisterUrl() {
        String registerUrl = null;
        if (AppConfig.getSettings() != null) {
            // The settings key is the value of a string resource, and the stored value is cast to
            // String.
            registerUrl = (String)AppConfig.getSettings().get(getResources().getString(R.string.settings_register_url));
            if (StringUtils.isNotEmpty(registerUrl)) {
                // Spaces are removed anywhere in the value, not only at the ends; a missing or
                // empty setting makes the method return null.
                return registerUrl.replace(" ", "");
            }
        }

        return null;
    }

    protected boolean isRegisterEnabled() {
        // Depends only on the login state in AppConfig, not on whether a registration URL exists;
        // hasRegisterUrl is the separate check for that.
        return AppConfig.isLoggedIn();
    }

    protected boolean hasRegisterUrl() {
        // A setting made only of spaces becomes "" after stripping, so this returns false for it,
        // just as for a missing value.
        return StringUtils.isNotBlank(getRegisterUrl());
    }

    /**
     * The dialog is only built and never shown here, so the caller must show it; its texts come
     * from TranslationRegistry in the language current at creation time.
     */
    protected AlertDialog createErrorDialog() {
        ThemedAlertBuilder builder = new ThemedAlertBuilder(this);
        builder.setTitle(TranslationRegistry.translate("error.general.title"));
        builder.setMessage(TranslationRegistry.translate("login.error.enter_data.message"));
        builder.setPositiveButton(TranslationRegistry.translate("common.button.ok"), null);

        return builder.create();
    }

    protected void saveRememberMe(boolean remember) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // apply() writes asynchronously; any reader must use the same key in the default shared
        // preferences.
        sharedPrefs.edit().putBoolean("remember_me_pref", remember).apply();
    }

    public void onPasswordForgotClick(View view) {
        new PasswordResetDialogFragment().show(getSupportFragmentManager(), "resetPasswordDialog");
    }

    protected abstract void onLanguageApplied();

    @Override
    protected void onResume() {
        super.onResume();
        // Hides any progress indicator still showing when the screen comes back to the foreground.
        hideProgress();
    }

    @Override
    protected void onUpPressed() {

    }

    public void onTermsAndConditionsClick(View view) {
        startActivity(new Intent(this, TermsAndConditionsActivity.class));
    }

    /**
     * Inflates one viewID layout per language and attaches it to parentLayout; the layout root
     * must be a TextView. With one language the row is hidden, and with a null language list it is
     * left untouched.
     */
    protected void populateLanguageButtons(LinearLayout parentLayout, int viewID){
        this.languageLayout = parentLayout;
        if (TranslationRegistry.getInstance().getLanguages()!=null) {
            if(TranslationRegistry.getInstance().getLanguages().size()>1){
                for (final Language language : TranslationRegistry.getInstance().getLanguages()) {
                    ViewDataBinding binding = DataBindingUtil.inflate(getLayoutInflater(), viewID, parentLayout, true);
                    TextView textView = (TextView) binding.getRoot();
                    // Codes are shown in upper case; selectLanguage compares ignoring case, so
                    // matching against this text still works.
                    textView.setText(language.getLanguageCode()!=null?language.getLanguageCode().toUpperCase():"");
                    textView.setSelected(language.equals(TranslationRegistry.getInstance().getCurrentLanguage()));

                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showProgress();
                            // Every click starts a new localization request, even for the language
                            // that is already selected.
                            new LocalizationTask(LoginActivityBase.this, getApi(), language, new LocalizationCallback()).execute();
                        }
                    });
                }
            }else{
                parentLayout.setVisibility(View.GONE);
            }
        }
    }

    protected void setupLanguageSpinner(final Spinner spinner){
        this.languageSpinner = spinner;
        if(TranslationRegistry.getInstance().getLanguages()!=null) {
            if (TranslationRegistry.getInstance().getLanguages().size()>1) {
                spinner.setAdapter(new TintedSpinner.TintedSpinnerAdapter(this, TranslationRegistry.getInstance().getLanguages(), getThemeSpec()));
                // indexOf relies on Language.equals; if the current language is not in the list it
                // returns -1 and no selection is set.
                int position = TranslationRegistry.getInstance().getLanguages().indexOf(TranslationRegistry.getInstance().getCurrentLanguage());
                if(position>=0){
                    spinner.setSelection(position);
                }

                // Skips the selection event fired by the spinner's initial layout.
                reloadOnSelect = false;
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                        // Because reloadOnSelect was set to false just above, the first event
                        // after setup is ignored and each later user selection reloads
                        // translations for the selected Language.
                        if (LoginActivityBase.this.reloadOnSelect) {
                            showProgress();
                            new LocalizationTask(LoginActivityBase.this, getApi(), (Language) spinner.getSelectedItem(), new LocalizationCallback()).execute();
                        }

                        // Reset after every event, so only the one event that follows setup is
                        // skipped.
                        reloadOnSelect = true;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            } else {
                // With a single language there is nothing to choose, so the spinner is hidden.
                spinner.setVisibility(View.GONE);
            }
        }
    }

    protected void selectLanguage(Language language){
        if(languageLayout!=null) {
            for (int i = 0; i < languageLayout.getChildCount(); i++) {
                TextView textView = (TextView) languageLayout.getChildAt(i);
                // Each child of languageLayout is cast to TextView and marked selected only when
                // its text equals the language code, ignoring case; for example, "EN" matches the
                // code "en".
                textView.setSelected(language.getLanguageCode().equalsIgnoreCase(textView.getText().toString()));
            }
        }

        if(languageSpinner!=null){
            // Spinner position comes from the language's index in the registry list, the same list
            // the adapter was built from.
            languageSpinner.setSelection(TranslationRegistry.getInstance().getLanguages().indexOf(language));
        }
    }

    /**
     * Applies the result of a LocalizationTask started from either the language buttons or the
     * spinner.
     */
    private class LocalizationCallback implements ServiceListener<LocalizationResult>{

        @Override
        public void onError(CloudServiceException e) {
            hideProgress();
            // Shows an empty title and a fixed, untranslated message, because loading the
            // translations is what failed.
            showMessageDialog("","Error loading localization.");
        }

        @Override
        public void onSuccess(LocalizationResult result) {
            // The registry is updated before onLanguageApplied, so the subclass hook already reads
            // the new translations; the controls are synced afterwards, and RESULT_OK is then set
            // as this activity's result.
            TranslationRegistry.getInstance().setProperties(result.getProperties());
            TranslationRegistry.getInstance().setCurrentLanguage(result.getLanguage());
            Customer.getInstance().setLanguageExternalID(result.getLanguage().getLanguageReferenceID());
            onLanguageApplied();
            selectLanguage(result.getLanguage());
            hideProgress();
            setResult(RESULT_OK);
        }
    }
}
