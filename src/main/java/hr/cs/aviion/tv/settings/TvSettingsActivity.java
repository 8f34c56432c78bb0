package hr.cs.aviion.tv.settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import hr.cs.aviion.AviionApplication;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.async.listener.ServiceListenerAdapter;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.DeviceListResult;
import hr.cs.aviion.livetv.ContentLaunchActivity;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.tv.home.TvHomeActivity;
import hr.hajduk.tv.R;

/**
 * Main settings activity with two columns: left-side navigation menu, and right-side content.
 */
public class TvSettingsActivity extends ContentLaunchActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    /**
     * The side fragment carries this tag so showMainAndSide can tell whether a settings page is
     * already on screen.
     */
    private static final String PREFERENCES_FRAGMENT_TAG =
            "android.support.v17.preference.LeanbackSettingsFragment.PREFERENCE_FRAGMENT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateBinding(R.layout.tv_settings_activity);

        // The first page has no title and no QR code, only the web page info text beside the main
        // settings list.
        showPageWithQr(null, TranslationRegistry.translate("settings.info.web_page"), null, new SettingsFragment());
    }

    /**
     * Shows a title page in the main container and the given fragment in the side container.
     *
     * @param title    Title to display
     * @param fragment Inner fragment to display
     */
    public void showPage(String title, Fragment fragment) {
        showPageWithQr(title, null, null, fragment);
    }

    /**
     * Shows an info page with optional QR code in the main container and the given fragment in the side container.
     *
     * @param title    Title to display
     * @param text     Text to display
     * @param qrUrl    URL to show as a QR code
     * @param fragment Inner fragment to display
     */
    public void showPageWithQr(String title, String text, String qrUrl, Fragment fragment) {
        showMainAndSide(SettingsInfoFragment.newInstance(title, text, qrUrl), fragment);
    }

    /**
     * Shows both main and side settings fragment.
     *
     * @param mainFragment Fragment for the main container
     * @param sideFragment Fragment for the side container
     */
    public void showMainAndSide(Fragment mainFragment, Fragment sideFragment) {
        // The first page is not put on the back stack. A back press on it finds an empty stack,
        // and onBackPressed then returns to the home screen.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (getSupportFragmentManager().findFragmentByTag(PREFERENCES_FRAGMENT_TAG) != null) {
            // Every later page is recorded on the back stack, so Back restores the main and side
            // fragments together as one step.
            transaction.addToBackStack(null);
            transaction.replace(R.id.settings_main_container, mainFragment);
            transaction.replace(R.id.settings_side_container, sideFragment, PREFERENCES_FRAGMENT_TAG);
        } else {
            transaction.replace(R.id.settings_main_container, mainFragment);
            transaction.add(R.id.settings_side_container, sideFragment, PREFERENCES_FRAGMENT_TAG);
        }
        transaction.commit();
    }

    /**
     * Replaces only the main fragment.
     */
    public void showMainFragment(Fragment mainFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.settings_main_container, mainFragment);
        transaction.commit();
    }

    /**
     * Handle backpress at root fragment: returns to the home screen.
     */
    @Override
    public void onBackPressed() {
        // An empty back stack means the root settings page is showing.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            AviionApplication.setFlag(true);
            Intent intent = new Intent(this, TvHomeActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP reuses a running home activity and closes the activities
            // above it instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Finishing here keeps settings from staying under the home screen.
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Show progressbar before loading the devices.
     */
    private void loadDevices() {
        // Anonymous logins get no progress indicator and no request, so the devices page is never
        // opened for them.
        if (!PlaybackRules.checkAnonymousLogin(this)) {
            showProgress();
            getApi().loadDevices().enqueue(new DevicesLoadListener());
        }
    }

    /**
     * Load customer info before showing the info page.
     */
    private void loadCustomerInfo() {
        // Callers check for an anonymous login before calling this; this method does not check it
        // again.
        showProgress();
        getApi().customerInfo().enqueue(new CustomerLoadListener());
    }

    /**
     * Handle devices response.
     */
    private class DevicesLoadListener implements ServiceListener<DeviceListResult> {
        @Override
        public void onSuccess(DeviceListResult response) {
            // The progress indicator is hidden before the page changes, on success and on error
            // alike.
            hideProgress();

            // The devices page shows the list exactly as the response returned it.
            showPageWithQr(TranslationRegistry.translate("settings.devices.summary"),
                    TranslationRegistry.translate("settings.devices.info"),
                    null,
                    DevicesFragment.newInstance(response.getDevices()));
        }

        @Override
        public void onError(CloudServiceException error) {
            hideProgress();

            showToast("error.general.message");
        }
    }

    /**
     * Handle customer info service response
     */
    private class CustomerLoadListener extends ServiceListenerAdapter<Customer> {
        @Override
        public void onError(CloudServiceException error) {
            hideProgress();
            showToast("error.nodata.message");
        }

        /**
         * A null customer leaves the shared Customer instance unchanged, and the info page still
         * opens with the values it already holds.
         */
        @Override
        public void onSuccess(Customer response) {
            if (response != null) {
                Customer.getInstance().updateInfo(response);
            }
            hideProgress();
            showPage(TranslationRegistry.translate("settings.info"), new InfoFragment());
        }
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        // The clicked preference is matched against the string resources for devices, info and
        // help. Any other preference falls through with no action. The page is opened here, so
        // androidx must not open the preference's fragment itself.
        if (pref.getKey().equals(getString(R.string.pref_devices))) {
            loadDevices();

        } else if (pref.getKey().equals(getString(R.string.pref_info))) {
            if (!PlaybackRules.checkAnonymousLogin(this)) {
                loadCustomerInfo();
            }

        } else if (pref.getKey().equals(getString(R.string.pref_help))) {
            // The contact form URL comes from the remote settings map under the
            // settings_contact_form_url key. It is both printed after the help text and encoded as
            // the QR code.
            String qrUrl = (String) AppConfig.getSettings().get(
                    getResources().getString(R.string.settings_contact_form_url));
            showPageWithQr(TranslationRegistry.translate("settings.help.qr_instruction"),
                    TranslationRegistry.translate("settings.help") + " " + qrUrl,
                    qrUrl, new FaqFragment());
        }

        return true;
    }

}
