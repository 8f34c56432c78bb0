/*
 * Signs the TV in with an activation PIN. The test opens the TV login from the splash, then uses
 * the app's own ApiGateway, as a phone would, to sign a customer in and have the server issue a
 * PIN for it. That PIN is typed into the PIN dialog's form and submitted, and the consents are
 * accepted. The next started activity must then be the TV home, so the PIN is fetched before it is
 * submitted.
 */
package hr.cs.aviion.tv.login;

import hr.cs.aviion.Finger;
import hr.cs.aviion.LoggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Dialog;

import androidx.databinding.DataBindingUtil;

import app.databinding.TextInputFormBinding;
import hr.cs.aviion.AviionApplication;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.tv.home.TvHomeActivity;
import hr.hajduk.tv.R;

/** TV sign-in with an activation PIN that the phone had the server make for the same account. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class PinLoginFragmentTest {

    @Test
    public void pinFromThePhoneLogsTheTvIn() throws Exception {
        TvLoginActivity login = TvLoginActivityTest.openFromSplash();
        // The phone, signed in as marko, asks for a PIN (its settings' "activation PIN").
        ApiGateway api = ((AviionApplication) RuntimeEnvironment.getApplication()).getCloudService();
        Customer phone = (Customer) api.fetchCustomerByCredentials("marko", "marko123", "phone-1").execute();
        String pin = api.requestActivationPin(phone).execute();

        assertTrue(Finger.tap(login, TvLoginActivityTest.form(login).pinLoginButton));
        LoggedIn.settle();
        // The form the dialog shows: its field and its button.
        Dialog shown = ((PinLoginFragment) login.getSupportFragmentManager().findFragmentByTag("TvLoginPinFragment")).getDialog();
        // The dialog's form is found through its progress overlay: the overlay's parent is the
        // view the data binding is attached to, so getBinding on it yields the field and the
        // submit button.
        TextInputFormBinding form = DataBindingUtil.getBinding((android.view.View) shown.findViewById(R.id.progress_overlay).getParent());
        form.inputField.setText(pin);
        assertTrue(Finger.tap(shown, form.submitButton));
        LoggedIn.settle();
        TvLoginActivityTest.acceptConsents(login);

        // openFromSplash already took the login's own intent from this queue, so the next one is
        // whatever the PIN login started.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TvHomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
