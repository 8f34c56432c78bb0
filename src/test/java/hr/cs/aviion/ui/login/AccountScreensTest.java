/*
 * Runs the logged-out login screen under Robolectric and checks two flows. In the first,
 * resetAnswer drives the forgotten-password dialog and returns the message shown after an address
 * is submitted. In the second, the register link's intent opens RegisterActivity, the form is
 * filled and submitted, and the gateway is then asked to log in with the new credentials. The
 * @Before method sets the fields before every test, so each test gets the application's gateway
 * and a fresh login intent. Each action is followed by LoggedIn.settle before the next dialog or
 * view is read.
 */
package hr.cs.aviion.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.databinding.FormBinding2;
import hr.cs.aviion.AviionApplication;
import hr.cs.aviion.Finger;
import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.StartFlowTest;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.Customer;
import hr.hajduk.tv.R;

/** The logged-out screens: the forgotten-password dialog (CustomerResetPasswordSelfcare) and registering (CustomerRegister). */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private Application app;
    private ApiGateway api;
    private Intent toLogin;

    @Before
    public void loggedOutDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        api = ((AviionApplication) app).getCloudService();
        toLogin = StartFlowTest.toLogin();
    }

    /** A finger presses the login screen's text. */
    private static void tapText(LoginActivity login, String text) {
        // Searches the whole window, not only the content view, for the view showing this text;
        // the assertion fails when Finger.tap reports that the press was not delivered.
        View view = LoggedIn.withText(login.getWindow().getDecorView(), text);
        assertTrue(Finger.tap(login, StartFlowTest.scrolledTo(view)));
    }

    private String resetAnswer(String email) throws Exception {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, toLogin).setup();
        LoggedIn.settle();
        // The link's visible label is the translated text followed by a question mark, so the
        // search text must include that mark.
        tapText(screen.get(), TranslationRegistry.translate("login.forgotpassword.link") + "?");
        LoggedIn.settle();
        // The tap opened the reset dialog, so it is the latest dialog; its email field sits inside
        // the TextInputLayout.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextInputLayout) dialog.findViewById(R.id.reset_pass_email_wrapper)).getEditText().setText(email);
        assertTrue(Finger.tap(dialog, dialog.getButton(AlertDialog.BUTTON_POSITIVE)));
        LoggedIn.settle();
        // After submitting, the latest dialog is the answer dialog, so its message view is read
        // rather than the reset dialog's.
        String answer = String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
        // Ending the screen's lifecycle lets one test call this helper twice, each time on a newly
        // built LoginActivity.
        screen.pause().stop().destroy();
        return answer;
    }

    @Test
    public void passwordResetMailSentOnlyForAKnownAddress() throws Exception {
        // An address the backend knows gets the mail-sent message; an unknown one gets the
        // not-sent message.
        assertEquals(TranslationRegistry.translate("login.forgotpassword.mailsent"), resetAnswer("marko@example.com"));
        assertEquals(TranslationRegistry.translate("login.forgotpassword.mail_not_sent"), resetAnswer("nobody@example.com"));
    }

    @Test
    public void registerLinkOpensTheFormWhoseAccountCanLogIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        LoggedIn.settle();
        tapText(login, TranslationRegistry.translate("login.button.register"));
        Intent page = LoggedIn.next();
        // The link must carry the registration URL from the app settings as its data, and it must
        // target RegisterActivity.
        assertEquals(String.valueOf(AppConfig.getSettings().get("SelfcareRegistrationURL")), page.getDataString());
        assertEquals(RegisterActivity.class.getName(), page.getComponent().getClassName());
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, page).setup().get();
        FormBinding2 form = DataBindingUtil.getBinding(((ViewGroup) register.findViewById(android.R.id.content)).getChildAt(0));
        form.usernameInput.setText("ivana");
        form.passwordInput.setText("ivana123");
        form.passwordConfirmInput.setText("ivana123");
        form.emailInput.setText("ivana@example.com");
        form.firstNameInput.setText("Ivana");
        form.lastNameInput.setText("Ivić");
        assertTrue(Finger.tap(register, StartFlowTest.scrolledTo(form.rememberCheckBox)));
        assertTrue(Finger.tap(register, StartFlowTest.scrolledTo(form.actionButton)));
        LoggedIn.settle();

        // Logging in through the gateway with the username and password just typed proves that the
        // account exists; the matching email shows it was created from this form.
        Customer customer = (Customer) api.fetchCustomerByCredentials("ivana", "ivana123", "WIFI").execute();
        assertEquals("ivana@example.com", customer.getEmail());
    }
}
