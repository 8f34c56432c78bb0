/*
 * Dual-pane settings screen. The list pane is a PreferencesFragment, and the detail pane is chosen
 * by preference key. Devices and account info are fetched through the API: progress shows during
 * the request and is hidden in the callback before DevicesFragment or CustomerInfoFragment is
 * shown, while help needs no request. Anonymous customers get help as the default detail.
 * Language-change events are pushed to the SettingsPageListener fragments in both containers, and
 * PageListeners keeps an ordered set of registered pages.
 */
package hr.cs.aviion.ui.settings;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.squareup.otto.Subscribe;

import hr.cs.aviion.analytics.Analytics;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.async.listener.ServiceListenerAdapter;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.DeviceListResult;
import hr.cs.aviion.core.model.Language;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.SettingsHelper;
import hr.cs.aviion.ui.common.DualPaneActivity;
import hr.hajduk.tv.R;

public class SettingsActivity extends DualPaneActivity<Preference> implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback{

    private void openHome() {
        // The request, and its progress indicator, start only when checkAnonymousLogin returns
        // false.
        if(!PlaybackRules.checkAnonymousLogin(this)) {
            showProgress();
            getApi().deviceList().execute(new DeviceListCallback());
        }
    }

    private void showHelp(){
        showFragment(new HelpFragment());
        // A header title is set only in dual-pane mode; single-pane passes null.
        setFragmentTitle(dualPane ? getString(R.string.pref_help) : null);
    }

    private void loadAccountInfo() {
        showProgress();
        getApi().customerInfo().execute(new AccountCallback());
    }

    private void setFragmentTitle(String title) {
        // Only a fragment in container_1 that implements SettingsPageListener receives the title;
        // any other fragment is skipped.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_1);
        if (fragment instanceof SettingsPageListener) {
            ((SettingsPageListener) fragment).setHeader(title);
        }
    }

    @Override
    public String getToolbarTitle() {
        return TranslationRegistry.translate("settings.page.title");
    }

    @Override
    protected Fragment createListFragment() {
        return new PreferencesFragment();
    }

    @Override
    protected Class<? extends Fragment> getDetailClass() {
        return PreferencesFragment.class;
    }

    @Override
    protected void showDefaultDetail() {
        // Anonymous customers get help at once with no network call; everyone else triggers the
        // device-list request.
        if (Customer.getInstance().getAnonymous()) {
            showHelp();
        } else {
            openHome();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_settings, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackScreen("Settings");
    }

    @Subscribe
    public void onLanguageChanged(SettingsHelper.LanguageChangedEvent event) {
        updateLanguage(event.language);
        // The fragments are updated first, then the activity title is re-translated into the new
        // language.
        setTitle(TranslationRegistry.translate("settings.page.title"));
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference preference) {
        // Dispatch is by preference key, compared with string resources. Unknown keys are ignored.
        // The result is always true: the page is opened here, so androidx must not open the
        // preference's fragment a second time itself.
        if (preference.getKey().equals(getString(R.string.pref_devices)))
            openHome();
        else if (preference.getKey().equals(getString(R.string.pref_info))) {
            // Account info needs the anonymous check here. The devices branch does the same check
            // inside openHome.
            if(!PlaybackRules.checkAnonymousLogin(this))
                loadAccountInfo();
        } else if (preference.getKey().equals(getString(R.string.pref_help))){
            showFragment(new HelpFragment());
            // The key already equals getString(R.string.pref_help), so this gives the same title
            // as showHelp.
            setFragmentTitle(dualPane ? preference.getKey() : null);
        }

        return true;
    }

    private void updateLanguage(Language language) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_1);
        if (fragment instanceof SettingsPageListener) {
            ((SettingsPageListener) fragment).applyLanguage(language);
        }

        // The second pane is updated as well, so both panes switch language together.
        fragment = getSupportFragmentManager().findFragmentById(R.id.container_2);
        if (fragment instanceof SettingsPageListener) {
            ((SettingsPageListener) fragment).applyLanguage(language);
        }
    }

    private class AccountCallback extends ServiceListenerAdapter<Customer> {

        @Override
        public void onError(CloudServiceException e) {
            hideProgress();
            showToast("error.nodata.message");
        }

        @Override
        public void onSuccess(Customer customer) {
            // A null customer keeps the stored info but still opens the info page.
            if (customer != null) {
                Customer.getInstance().updateInfo(customer);
            }
            hideProgress();
            showFragment(new CustomerInfoFragment());
            setFragmentTitle(dualPane ? getString(R.string.pref_info) : null);
        }
    }

    private class DeviceListCallback implements ServiceListener<DeviceListResult> {

        @Override
        public void onSuccess(DeviceListResult data) {
            hideProgress();
            // The device list from the response is handed straight to the new fragment.
            showFragment(DevicesFragment.newInstance(data.getDevices()));
            setFragmentTitle(dualPane ? getString(R.string.pref_devices) : null);
        }

        @Override
        public void onError(CloudServiceException e) {
            hideProgress();
            // Device-list failures show the general error message, while account failures show the
            // no-data message.
            showToast("error.general.message");
        }
    }

    private final PageListeners pageListeners = new PageListeners();

    /**
     * The settings pages that are showing; each registers in onResume and leaves in onPause.
     */
    public PageListeners getPageListeners() {
        return pageListeners;
    }

    public static class PageListeners {
        /**
         * Registering the same page twice keeps one entry, pages stay in registration order, and
         * unregistering an absent page does nothing.
         */
        private final java.util.Set<SettingsPageListener> pages = new java.util.LinkedHashSet<>();

        public void register(SettingsPageListener page) {
            pages.add(page);
        }

        public void unregister(SettingsPageListener page) {
            pages.remove(page);
        }
    }

    /**
     * Implemented by settings fragments so the activity can update them without knowing their
     * concrete types.
     */
    public interface SettingsPageListener {
        void applyLanguage(Language languageId);

        void setHeader(String title);
    }

}
