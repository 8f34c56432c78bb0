/*
 * Shows the account's devices as one preference each and lets the user delete one after a
 * confirmation page. newInstance passes the device list through fragment arguments, and onCreate
 * reads it back. A click opens an OptionsFragment on the host whose delete option pops that page,
 * shows progress and sends the delete request. DeviceDeleteListener then either removes that
 * device's row or, when its key matches the session token, logs out and opens a login screen.
 */
package hr.cs.aviion.tv.settings;

import android.os.Bundle;

import androidx.preference.Preference;

import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.Device;
import hr.cs.aviion.core.skin.preferences.SkinnablePreferences;
import hr.cs.aviion.e.stb.DeviceUtils;
import hr.cs.aviion.playback.LoginHelper;
import hr.cs.aviion.playback.SettingsHelper;
import hr.cs.aviion.tv.login.TvLoginActivity;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.cs.aviion.ui.login.LoginActivity;

import java.util.ArrayList;

/**
 * Lists all devices stored on account.
 */
public class DevicesFragment extends BaseSettingsFragment {

    /**
     * Argument key under which newInstance stores the parcelable list that onCreate reads back.
     */
    private static final String ARG_DEVICES = "devices_list";

    /**
     * Stays null when there are no arguments or no list under the key, leaving the screen empty.
     */
    private ArrayList<Device> devices;

    @Override
    protected CharSequence getTitle() {
        return TranslationRegistry.translate("settings.devices");
    }

    /**
     * Passing the list through the arguments bundle lets the fragment rebuild its rows when it is
     * recreated; a null list yields an empty screen.
     */
    public static DevicesFragment newInstance(ArrayList<Device> devices) {
        DevicesFragment fragment = new DevicesFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_DEVICES, devices);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must come first, because PreferenceFragmentCompat calls
        // onCreatePreferences there, and that creates the empty screen the loop adds to.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            devices = getArguments().getParcelableArrayList(ARG_DEVICES);
        }
        if (devices != null) {
            for (final Device device : devices) {
                // Each device gets one preference. getKey() of that preference is later compared with
                // the session token to detect the current device.
                final Preference preference = new SkinnablePreferences(host);
                // The serial becomes the key that DeviceDeleteListener later compares with
                // AppConfig's session token.
                preference.setKey(device.getSerial());
                preference.setTitle(device.getDeviceTypeName());
                preference.setSummary(device.getName());
                preference.setIcon(SettingsHelper.getDeviceIcon(getContext(), device));
                preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference clickedPreference) {
                        confirmDeviceDelete(clickedPreference, device);
                        return true;
                    }
                });

                getPreferenceScreen().addPreference(preference);
            }
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getPreferenceManager().getContext()));
    }

    /**
     * Builds the confirmation side list with three parts: the device name as its title, a delete
     * option, and a cancel option whose null listener makes OptionsFragment just go back.
     */
    private void confirmDeviceDelete(final Preference preference, final Device device) {
        OptionsFragment sidebarFragment = new OptionsFragment();
        sidebarFragment.containsPreference(device.getName());
        sidebarFragment.addItem(TranslationRegistry.translate("settings.devices.delete"), new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference option) {
                // Going back first pops the confirmation page off the back stack, before progress
                // is shown and the request starts.
                host.onBackPressed();
                host.showProgress();
                // The listener keeps the clicked preference so the result can remove exactly that
                // row.
                host.getApi().deleteDevice(device.getSerial(), device.getDeviceType()).enqueue(new DeviceDeleteListener(preference));
                return true;
            }
        });
        sidebarFragment.addItem(TranslationRegistry.translate("common.button.cancel"), null);

        host.showPageWithQr(TranslationRegistry.translate("settings.devices.confirm.delete"), device.getName(), null, sidebarFragment);
    }

    /**
     * Handles result from deleting a device.
     */
    private class DeviceDeleteListener implements ServiceListener<Boolean> {

        /**
         * Row of the device being deleted; only this row is removed on success.
         */
        private final Preference preference;

        DeviceDeleteListener(Preference preference) {
            this.preference = preference;
        }

        @Override
        public void onError(CloudServiceException exception) {
            // Request failures and a false response both end here; the row stays and progress is
            // hidden.
            host.showErrorToast();
            host.hideProgress();
        }

        @Override
        public void onSuccess(Boolean responseData) {
            // A false response is treated as a failure and routed to onError with a null
            // exception.
            if (responseData) {
                host.hideProgress();
                // if removed device is current one, logout
                if (preference.getKey().equals(AppConfig.getSessionToken())) {
                    // Opens TvLoginActivity when DeviceUtils.isTvDevice is true for this context,
                    // otherwise LoginActivity.
                    Class loginActivity = DeviceUtils.isTvDevice(getContext()) ? TvLoginActivity.class : LoginActivity.class;
                    LoginHelper.logoutAndOpen((BaseActivity) host, loginActivity);

                } else {
                    // device deleted from cloud successfully
                    getPreferenceScreen().removePreference(preference);
                }
            } else {
                onError(null);
            }
        }
    }

}
