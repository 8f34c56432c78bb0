package hr.cs.aviion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.database.AviionDb;
import hr.cs.aviion.database.model.ProgramEntry;

/**
 * The start as the manifest runs it against the stand-in server: splash, login with an account, the
 * consents, home (the phone here; each class runs in a fresh process, as the app starts in one).
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    static Activity open(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        LoggedIn.settle();
        return activity;
    }

    /** The login screen as the splash opens it on a device not logged in. */
    public static Intent toLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        LoggedIn.closePlayServicesDialog();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Scrolls the view's screen to it, as a person would before pressing it. */
    public static View scrolledTo(View view) {
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return view;
    }

    /** Splash, then the login screen it opens, where the account is typed in. */
    static Activity logIn(String user, String password) throws Exception {
        Activity login = open(toLogin());
        assertTrue(AppStart.typeAccount(login, new String[] {user, password}));
        LoggedIn.settle();
        return login;
    }

    public static String nextScreen(Activity login) throws Exception {
        for (int i = 0; i < 5 && AppStart.answerDialog(login); i++) {
            LoggedIn.settle();
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    public static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) all.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void phoneGoesFromSplashThroughLoginToHome() throws Exception {
        Activity login = logIn("marko", "marko123");
        assertEquals("hr.cs.aviion.ui.login.LoginActivity", login.getClass().getName());
        assertEquals("hr.cs.aviion.ui.home.ActivityHome", nextScreen(login));
    }

    /** A download left by the device's earlier customer (a fresh device knows none) goes when marko logs in. */
    @Test
    public void anotherCustomersDownloadsAreClearedWhenMarkoLogsIn() throws Exception {
        AviionDb.getInstance(RuntimeEnvironment.getApplication()).offlineAssetDao()
                .insert(new ProgramEntry.Builder().setName("mov-1").setShortName("Posljednja utakmica").build());
        Activity login = logIn("marko", "marko123");
        assertEquals("hr.cs.aviion.ui.home.ActivityHome", nextScreen(login));
        assertTrue(AviionDb.getInstance(login).offlineAssetDao().getAll().isEmpty());
    }

    /** Continuing as a guest opens home at once, with no prompt to log in. */
    @Test
    public void guestGoesStraightToHome() throws Exception {
        Activity login = open(toLogin());
        View guest = LoggedIn.withText(login.getWindow().getDecorView(), TranslationRegistry.translate("anonymous.login.button"));
        assertTrue(Finger.tap(login, scrolledTo(guest)));
        LoggedIn.settle();
        assertNull(((androidx.fragment.app.FragmentActivity) login).getSupportFragmentManager().findFragmentByTag("LoginDialogFragment"));
        assertEquals("hr.cs.aviion.ui.home.ActivityHome", LoggedIn.next().getComponent().getClassName());
    }
}
