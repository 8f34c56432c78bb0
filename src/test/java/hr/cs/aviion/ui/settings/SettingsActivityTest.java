package hr.cs.aviion.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import hr.cs.aviion.Finger;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.Device;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.ui.home.ActivityHome;
import hr.cs.aviion.ui.home.ActivityHomeTest;
import hr.cs.aviion.ui.splash.SplashActivity;
import hr.hajduk.tv.R;
import stubs.server.OttStandInServer;

/** Job 30: the phone settings show their rows; tapping the entries opens the account info, the device list from the server and help, and log out goes to the splash. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void accountInfoDevicesAndLogout() throws Exception {
        ApiGateway api = LoggedIn.login();
        SettingsActivity settings = LoggedIn.start(SettingsActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        // the settings' rows; the phone has no consents row (its choices would go nowhere)
        List<String> shown = LoggedIn.texts(settings);
        for (String row : new String[]{"settings.streaming.wifi_only", "settings.streaming.network_alert", "settings.info", "settings.devices",
                "settings.security.delete_history", "settings.rate_app", "settings.help", "settings.logout"}) {
            assertTrue(row + " in " + shown, shown.contains(TranslationRegistry.translate(row)));
        }
        assertFalse(shown.toString(), shown.contains(TranslationRegistry.translate("settings.security.gdpr")));

        tap(settings, R.string.pref_info);
        shown = LoggedIn.texts(settings);
        assertTrue(shown.contains(Customer.getInstance().getDisplayName()));
        assertTrue(shown.toString(), shown.contains("Korisničko ime"));

        // Back on a single pane brings the list again, in the same screen.
        settings.onBackPressed();
        LoggedIn.settle();
        assertFalse(settings.isFinishing());
        tap(settings, R.string.pref_devices);
        shown = LoggedIn.texts(settings);
        List<Device> devices = api.deviceList().execute().getDevices();
        assertFalse(devices.isEmpty());
        for (Device device : devices) assertTrue(device.getName() + " in " + shown, shown.contains(device.getName()));
        // A device tapped is chosen: the action bar offers delete in a word; tapped again, it is let go.
        View device = LoggedIn.withText(settings.getWindow().getDecorView(), devices.get(0).getName());
        while (!(device.getParent() instanceof RecyclerView)) device = (View) device.getParent();
        assertTrue(Finger.tap(settings, device));
        android.widget.TextView delete = settings.findViewById(R.id.action_delete);
        assertTrue(delete.isShown() && delete.getWidth() > 0);
        assertEquals(TranslationRegistry.translate("common.button.delete"), delete.getText().toString());
        assertTrue(Finger.tap(settings, device));

        settings.onBackPressed();
        LoggedIn.settle();
        tap(settings, R.string.pref_help);
        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.container_1) instanceof HelpFragment);
        shown = LoggedIn.texts(settings);
        assertTrue(shown.toString(), shown.contains("1. Kako promijeniti jezik?"));

        settings = LoggedIn.start(SettingsActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        tap(settings, R.string.pref_logout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Finger.tap(dialog, dialog.getButton(DialogInterface.BUTTON_POSITIVE)));
        LoggedIn.settle();
        assertEquals(SplashActivity.class.getName(), LoggedIn.next().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    /** Another phone of the account deleted, and the action bar closed before the server answers: its row still leaves the list. */
    @Test
    public void deviceDeletedWhileTheBarClosesLeavesTheList() throws Exception {
        ApiGateway api = LoggedIn.login();
        String other = api.fetchDeviceUniqueIdentifier("marko", "marko123").execute();
        SettingsActivity settings = LoggedIn.start(SettingsActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        tap(settings, R.string.pref_devices);
        List<Device> devices = api.deviceList().execute().getDevices();
        assertEquals(2, devices.size());
        int position = devices.get(0).getSerial().equals(other) ? 0 : 1;
        RecyclerView list = settings.findViewById(R.id.settings_devices_recycler_view);
        assertTrue(Finger.tap(settings, list.findViewHolderForAdapterPosition(position).itemView));
        // A slow network: the server (its lock held here) answers the delete only after the bar's close is pressed.
        synchronized (OttStandInServer.start(0)) {
            assertTrue(Finger.tap(settings, settings.findViewById(R.id.action_delete)));
            assertTrue(Finger.tap(settings, settings.findViewById(androidx.appcompat.R.id.action_mode_close_button)));
        }
        LoggedIn.settle();
        assertEquals(1, api.deviceList().execute().getDevices().size());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** The language entry lists the operator's languages by name; choosing one switches the screen's texts, and back on the home its titles. */
    @Test
    public void languageChosenSwitchesTheTexts() throws Exception {
        // The splash's steps (the operator's languages among them), then the login; the settings from the home's tile.
        LoggedIn.tv();
        ActivityHome home = LoggedIn.start(ActivityHome.class, new Intent(RuntimeEnvironment.getApplication(), ActivityHome.class));
        Intent opened = ActivityHomeTest.tapTile(home, HomeItem.TileType.SETTINGS);
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());
        SettingsActivity settings = LoggedIn.start(SettingsActivity.class, opened);
        assertTrue(LoggedIn.texts(settings).contains("Uređaji"));
        tap(settings, R.string.pref_languages_interface);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View window = dialog.getWindow().getDecorView();
        assertNotNull(LoggedIn.withText(window, "Hrvatski"));
        assertTrue(Finger.tap(dialog, LoggedIn.withText(window, "Engleski")));
        LoggedIn.settle();
        List<String> shown = LoggedIn.texts(settings);
        assertTrue(shown.toString(), shown.contains("Devices"));

        // Back by the toolbar's arrow: the settings' result reaches the home, whose titles read in English.
        Toolbar bar = settings.findViewById(R.id.toolbar);
        ArrayList<View> up = new ArrayList<>();
        bar.findViewsWithText(up, bar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertTrue(Finger.tap(settings, up.get(0)));
        assertTrue(settings.isFinishing());
        shadowOf(home).receiveResult(opened, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        LoggedIn.settle();
        shown = LoggedIn.texts(home);
        assertTrue(shown.toString(), shown.contains("Settings") && shown.contains("TV guide"));
        assertFalse(shown.toString(), shown.contains("Postavke") || shown.contains("TV vodič"));
    }

    /** Scrolls the settings list to the entry with this key and taps its row. */
    private static void tap(SettingsActivity settings, int key) throws InterruptedException {
        PreferencesFragment page = (PreferencesFragment) settings.getSupportFragmentManager().findFragmentById(R.id.container_1);
        Preference preference = page.findPreference(settings.getString(key));
        RecyclerView list = page.getListView();
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(preference);
        list.scrollToPosition(position);
        LoggedIn.settle();
        assertTrue(Finger.tap(settings, list.findViewHolderForAdapterPosition(position).itemView));
        LoggedIn.settle();
    }
}
