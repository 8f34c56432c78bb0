/*
 * Shows the terms text on a toolbar screen, taking both title and body from TranslationRegistry.
 * If translations are not initialized, the activity finishes without inflating its layout. That
 * way onLanguageApplied, which reads binding, runs only after the binding exists.
 */
package hr.cs.aviion.ui.login;

import android.os.Bundle;

import hr.cs.aviion.analytics.Analytics;
import hr.cs.aviion.common.login.LoginActivityBase;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.hajduk.tv.R;

import app.databinding.ToolbarBaseBinding;

public class TermsAndConditionsActivity extends LoginActivityBase
{
    private ToolbarBaseBinding binding;

    @Override
    protected void onUpPressed()
    {
        onBackPressed();
    }

    @Override
    protected void onLanguageApplied()
    {
        binding.titleText.setText(TranslationRegistry.translate("terms.text"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if(TranslationRegistry.isInitialized())
        {
            // binding is assigned only in this branch, so any later use depends on translations
            // having been ready here.
            binding = (ToolbarBaseBinding) inflateBinding(R.layout.terms_and_conditions);
            setupToolbar();
            setTitle(TranslationRegistry.translate("terms.breadcrumb"));
            onLanguageApplied();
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
        Analytics.trackScreen("Terms and conditions");
    }
}
