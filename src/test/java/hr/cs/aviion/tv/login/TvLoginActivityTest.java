package hr.cs.aviion.tv.login;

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
@Config(qualifiers = "+television")
public class TvLoginActivityTest {

    /** The TV login as the splash opens it on a device not logged in. */
    static TvLoginActivity openFromSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        LoggedIn.settle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TvLoginActivity.class.getName(), next.getComponent().getClassName());
        TvLoginActivity login = Robolectric.buildActivity(TvLoginActivity.class, next).setup().get();
        LoggedIn.settle();
        return login;
    }

    private static TvLoginActivity logIn(String user, String password) throws Exception {
        TvLoginActivity login = openFromSplash();
        FormBinding form = DataBindingUtil.getBinding(
                ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0));
        form.passwordField.setText(user);
        form.emailField.setText(password);
        assertTrue(form.firstButton.performClick());
        LoggedIn.settle();
        return login;
    }

    /** Answers each consent the login asks for as a person would: tick, then continue. */
    static void acceptConsents(TvLoginActivity login) throws Exception {
        for (int step = 0; step < 5; step++) {
            Fragment dialog = login.getSupportFragmentManager().findFragmentByTag("ConsentDialog");
            if (dialog == null || !((DialogFragment) dialog).getShowsDialog() || dialog.isRemoving()) return;
            View detail = dialog.getChildFragmentManager().getFragments().get(0).getView();
            Button next = null;
            for (View v : detail.getTouchables()) {
                if (v instanceof CheckBox && !((CheckBox) v).isChecked()) v.performClick();
                else if (v instanceof Button && !(v instanceof CheckBox) && v.isShown()
                        && TranslationRegistry.translate("common.continue").equals(((Button) v).getText().toString())) next = (Button) v;
            }
            next.performClick();
            LoggedIn.settle();
        }
    }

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
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(TranslationRegistry.translate("login.error.wrong_data.message")));
    }
}
