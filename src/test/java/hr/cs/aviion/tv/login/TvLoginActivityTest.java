/*
 * Drives the TV login from the splash, once with user name and password and once through the
 * external-account (OpenID) dialog. openFromSplash starts the splash as the launcher does and
 * builds the TV login from the intent it starts. form, acceptConsents and texts are shared with
 * the PIN login test. Provider answers are never fetched: providerAnswers builds the dialog's
 * private task objects by reflection and feeds a prepared response into their onPostExecute.
 */
package hr.cs.aviion.tv.login;

import hr.cs.aviion.Finger;
import hr.cs.aviion.LoggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.databinding.FormBinding;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.tv.home.TvHomeActivity;
import hr.cs.aviion.ui.splash.SplashActivity;

/** TV sign-in with user name and password: the splash opens the TV login, whose button logs in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class TvLoginActivityTest {

    /** The TV login as the splash opens it on a device not logged in. */
    static TvLoginActivity openFromSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        LoggedIn.settle();
        // Popping this intent also removes it from the application's started-activity queue, so a
        // later getNextStartedActivity sees only activities started after the login opened.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TvLoginActivity.class.getName(), next.getComponent().getClassName());
        TvLoginActivity login = Robolectric.buildActivity(TvLoginActivity.class, next).setup().get();
        LoggedIn.settle();
        return login;
    }

    static FormBinding form(TvLoginActivity login) {
        // The first child of the content frame is the root of the inflated login layout, the view
        // its FormBinding is attached to.
        return DataBindingUtil.getBinding(((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0));
    }

    private static TvLoginActivity logIn(String user, String password) throws Exception {
        TvLoginActivity login = openFromSplash();
        FormBinding form = DataBindingUtil.getBinding(
                ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0));
        form.usernameField.setText(user);
        form.passwordField.setText(password);
        assertTrue(Finger.tap(login, form.loginButton));
        LoggedIn.settle();
        return login;
    }

    /** Answers each consent the login asks for as a person would: tick, then continue. */
    static void acceptConsents(TvLoginActivity login) throws Exception {
        // At most five consent steps are answered; the loop returns as soon as no ConsentDialog is
        // present, it is not shown as a dialog, or it is being removed after the last continue.
        for (int step = 0; step < 5; step++) {
            Fragment dialog = login.getSupportFragmentManager().findFragmentByTag("ConsentDialog");
            if (dialog == null || !((DialogFragment) dialog).getShowsDialog() || dialog.isRemoving()) return;
            View detail = dialog.getChildFragmentManager().getFragments().get(0).getView();
            Button next = null;
            for (View v : detail.getTouchables()) {
                // CheckBox is itself a Button, so check boxes are handled first and excluded from
                // the button branch; the continue button is matched by its translated label and
                // must be visible.
                if (v instanceof CheckBox && !((CheckBox) v).isChecked()) assertTrue(Finger.tap(((DialogFragment) dialog).getDialog(), v));
                else if (v instanceof Button && !(v instanceof CheckBox) && v.isShown()
                        && TranslationRegistry.translate("common.continue").equals(((Button) v).getText().toString())) next = (Button) v;
            }
            assertTrue(Finger.tap(((DialogFragment) dialog).getDialog(), next));
            LoggedIn.settle();
        }
    }

    /**
     * Collects the text of each shown TextView depth-first, a parent before its children; button
     * labels count too, as buttons are TextViews.
     */
    static java.util.List<String> texts(View view) {
        java.util.List<String> all = new java.util.ArrayList<>();
        if (view instanceof TextView && view.isShown()) all.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all;
    }

    @Test
    public void wrongPasswordShowsTheError() throws Exception {
        logIn("marko", "wrong");
        // openFromSplash already took the login's own intent, so null here means the failed login
        // started no activity, the home included.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(TranslationRegistry.translate("login.error.wrong_data.message")));
    }

    /** The provider's own answer handed to one of the dialog's provider tasks (its servers are not rebuilt). */
    private static void providerAnswers(OpenIdLoginFragment dialog, String task, String answer, Object... args) throws Exception {
        // The task is a nested class of OpenIdLoginFragment looked up by its binary name, for
        // example OpenIdLoginFragment$DeviceCodeTask.
        Class<?> type = Class.forName(OpenIdLoginFragment.class.getName() + "$" + task);
        java.lang.reflect.Constructor<?> make = type.getDeclaredConstructors()[0];
        make.setAccessible(true);
        // The dialog goes first, as the enclosing instance of the inner task, followed by the
        // caller's arguments; with two extra arguments the array holds three values.
        Object[] all = new Object[args.length + 1];
        all[0] = dialog;
        System.arraycopy(args, 0, all, 1, args.length);
        java.lang.reflect.Method post = type.getDeclaredMethod("onPostExecute", String.class);
        post.setAccessible(true);
        // onPostExecute is called with the answer directly, so the task's background work never
        // runs and only its handling of the response is exercised.
        post.invoke(make.newInstance(all), answer);
        LoggedIn.settle();
    }

    @Test
    public void externalAccountShowsItsQrCodeAndLogsIn() throws Exception {
        TvLoginActivity login = openFromSplash();
        assertTrue(Finger.tap(login, form(login).openIdButton));
        LoggedIn.settle();
        OpenIdLoginFragment dialog = (OpenIdLoginFragment) login.getSupportFragmentManager().findFragmentByTag("TvLoginOpenIdDialog");
        View google = LoggedIn.withText(dialog.getDialog().getWindow().getDecorView(), TranslationRegistry.translate("login.openid_google"));
        assertTrue(google.isShown() && google.getWidth() > 0 && google.getHeight() > 0);

        // Google's device-code answer: the dialog shows the address, the code and its QR code.
        hr.cs.aviion.core.model.generic.OpenIdProvider provider = hr.cs.aviion.core.common.AppConfig.getOpenIdProviders().get(0);
        // The answer's user_code is the code the dialog must show next to its QR code; its
        // device_code comes back later as an argument of the token task.
        providerAnswers(dialog, "DeviceCodeTask", "{\"device_code\":\"AH-1Ng2\",\"user_code\":\"GQVQ-JKEC\","
                + "\"verification_url\":\"https://www.google.com/device\",\"expires_in\":1800,\"interval\":5}",
                provider, "https://accounts.google.com/o/oauth2/device/code");
        android.app.Dialog code = ShadowDialog.getLatestDialog();
        assertTrue(texts(code.getWindow().getDecorView()).contains("GQVQ-JKEC"));
        android.widget.ImageView qr = code.findViewById(hr.hajduk.tv.R.id.open_id_login_qr_code);
        assertTrue(qr.isShown() && qr.getWidth() > 0 && qr.getDrawable() != null);

        // Google's token answer once the person has entered the code: its id token names the account.
        java.util.Base64.Encoder b64 = java.util.Base64.getUrlEncoder().withoutPadding();
        // The id token is built as three dot-separated base64url segments without padding (header,
        // claims and signature), as a JWT is; the claims carry the account's subject, issuer,
        // names and e-mail.
        String idToken = b64.encodeToString("{\"alg\":\"RS256\"}".getBytes()) + "." + b64.encodeToString(("{\"sub\":\"104417\","
                + "\"iss\":\"https://accounts.google.com\",\"given_name\":\"Marko\",\"family_name\":\"Markovic\","
                + "\"email\":\"marko@example.com\"}").getBytes()) + ".c2ln";
        providerAnswers(dialog, "GoogleTokenTask", "{\"access_token\":\"ya29.marko-token\",\"id_token\":\"" + idToken + "\"}",
                provider, "stand-in-tv-client.apps.googleusercontent.com", "stand-in-tv-secret", "AH-1Ng2",
                "http://oauth.net/grant_type/device/1.0");
        // The token answer signs the account in; the consents it asks for must be accepted before
        // the home is started.
        acceptConsents(login);
        assertEquals(TvHomeActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
