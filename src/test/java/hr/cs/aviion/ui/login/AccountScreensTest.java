package hr.cs.aviion.ui.login;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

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
import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.playback.LoginHelper;
import hr.hajduk.tv.R;

/** The logged-out screens: the forgotten-password dialog (CustomerResetPasswordSelfcare) and registering (CustomerRegister). */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private Application app;
    private ApiGateway api;

    @Before
    public void loggedOutDevice() throws Exception {
        // What the splash loads before it opens the login screen.
        app = RuntimeEnvironment.getApplication();
        api = ((AviionApplication) app).getCloudService();
        LoginHelper.loadDefaultLocalization(app, api);
        LoginHelper.applyCustomerSettings(app, api);
    }

    private String resetAnswer(String email) throws Exception {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup();
        screen.get().onPasswordForgotClick(null);
        LoggedIn.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.reset_pass_email_wrapper).getParent()).getChildAt(0)).setText(email);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LoggedIn.settle();
        String answer = String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
        screen.pause().stop().destroy();
        return answer;
    }

    @Test
    public void passwordResetMailSentOnlyForAKnownAddress() throws Exception {
        assertEquals(TranslationRegistry.translate("login.forgotpassword.mailsent"), resetAnswer("marko@example.com"));
        assertEquals(TranslationRegistry.translate("login.forgotpassword.mail_not_sent"), resetAnswer("nobody@example.com"));
    }

    @Test
    public void registeredAccountCanLogIn() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, new Intent(app, RegisterActivity.class)).setup().get();
        FormBinding2 form = DataBindingUtil.getBinding(((ViewGroup) register.findViewById(android.R.id.content)).getChildAt(0));
        form.nameInput.setText("ivana");
        form.phoneInput.setText("ivana123");
        form.codeInput.setText("ivana123");
        form.usernameInput.setText("ivana@example.com");
        form.passwordInput.setText("Ivana");
        form.emailInput.setText("Ivić");
        form.rememberCheckBox.setChecked(true);
        form.actionButton.performClick();
        LoggedIn.settle();

        Customer customer = (Customer) api.fetchCustomerByCredentials("ivana", "ivana123", "WIFI").execute();
        assertEquals("ivana@example.com", customer.getEmail());
    }
}
