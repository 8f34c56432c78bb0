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

/**
 * The start as the manifest runs it against the stand-in server: splash, login with an account, the
 * consents, home, in each family; a wrong password and an expired trial stay on login with their error.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Activity open(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        AppStart.settle();
        return activity;
    }

    /** Splash, then the login screen it opens, where the account is typed in. */
    private Activity logIn(String user, String password) throws Exception {
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity login = open(shadowOf(app).getNextStartedActivity());
        assertTrue(AppStart.typeAccount(login, new String[] {user, password}));
        AppStart.settle();
        return login;
    }

    private String nextScreen(Activity login) throws Exception {
        for (int i = 0; i < 5 && AppStart.answerDialog(login); i++) {
            AppStart.settle();
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static String texts(View view) {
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

    @Test
    @Config(qualifiers = "+land-television")
    public void tvGoesFromSplashThroughLoginToTvHome() throws Exception {
        Activity login = logIn("marko", "marko123");
        assertEquals("hr.cs.aviion.tv.login.TvLoginActivity", login.getClass().getName());
        assertEquals("hr.cs.aviion.tv.home.TvHomeActivity", nextScreen(login));
    }

    @Test
    public void wrongPasswordAndExpiredTrialStayOnLoginWithTheirError() throws Exception {
        Activity login = logIn("marko", "wrong");
        assertNull(nextScreen(login));
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(texts(error.getWindow().getDecorView()).contains(TranslationRegistry.translate("login.error.wrong_data.message")));
        error.dismiss();

        Activity again = logIn("petra", "petra123");
        assertNull(nextScreen(again));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(TranslationRegistry.translate("login.error.trial_expired.message")));
    }
}
