package hr.cs.aviion.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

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

/** Job 30: tapping the phone settings' entries opens the account info, the device list from the server and help, and log out goes to the splash. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void accountInfoDevicesAndLogout() throws Exception {
        ApiGateway api = LoggedIn.login();
        SettingsActivity settings = LoggedIn.start(SettingsActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));

        tap(settings, R.string.pref_info);
        assertTrue(LoggedIn.texts(settings).contains(Customer.getInstance().getDisplayName()));

        // Back on a single pane brings the list again, in the same screen.
        settings.onBackPressed();
        LoggedIn.settle();
        assertFalse(settings.isFinishing());
        tap(settings, R.string.pref_devices);
        List<String> shown = LoggedIn.texts(settings);
        List<Device> devices = api.deviceList().execute().getDevices();
        assertFalse(devices.isEmpty());
        for (Device device : devices) assertTrue(device.getName() + " in " + shown, shown.contains(device.getName()));

        settings.onBackPressed();
        LoggedIn.settle();
        tap(settings, R.string.pref_help);
        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.container_1) instanceof HelpFragment);

        settings = LoggedIn.start(SettingsActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        PreferencesFragment page = (PreferencesFragment) settings.getSupportFragmentManager().findFragmentById(R.id.container_1);
        page.findPreference(settings.getString(R.string.pref_logout)).performClick();
        LoggedIn.settle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoggedIn.settle();
        assertEquals(SplashActivity.class.getName(), LoggedIn.next().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    /** Taps the settings list's entry with this key. */
    private static void tap(SettingsActivity settings, int key) throws InterruptedException {
        PreferencesFragment page = (PreferencesFragment) settings.getSupportFragmentManager().findFragmentById(R.id.container_1);
        page.findPreference(settings.getString(key)).performClick();
        LoggedIn.settle();
    }
}
