package hr.cs.aviion.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.Device;
import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.ui.splash.SplashActivity;
import hr.hajduk.tv.R;

/** Job 30: the phone settings open the account info and the device list from the server, and log out to the splash. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void accountInfoDevicesAndLogout() throws Exception {
        ApiGateway api = LoggedIn.login();
        SettingsActivity settings = LoggedIn.start(SettingsActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        PreferencesFragment page = (PreferencesFragment) settings.getSupportFragmentManager().findFragmentById(R.id.container_1);

        settings.onPreferenceStartFragment(page, entry(settings.getString(R.string.pref_info)));
        LoggedIn.settle();
        assertTrue(LoggedIn.texts(settings).contains(Customer.getInstance().getDisplayName()));

        settings.onPreferenceStartFragment(page, entry(settings.getString(R.string.pref_devices)));
        LoggedIn.settle();
        List<String> shown = LoggedIn.texts(settings);
        List<Device> devices = api.deviceList().execute().getDevices();
        assertFalse(devices.isEmpty());
        for (Device device : devices) assertTrue(device.getName() + " in " + shown, shown.contains(device.getName()));

        settings = LoggedIn.start(SettingsActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        page = (PreferencesFragment) settings.getSupportFragmentManager().findFragmentById(R.id.container_1);
        page.findPreference(settings.getString(R.string.pref_logout)).performClick();
        LoggedIn.settle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoggedIn.settle();
        assertEquals(SplashActivity.class.getName(), LoggedIn.next().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    private static Preference entry(String key) {
        Preference preference = new Preference(RuntimeEnvironment.getApplication());
        preference.setKey(key);
        return preference;
    }
}
