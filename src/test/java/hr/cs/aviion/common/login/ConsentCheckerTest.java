/*
 * Logs in, opens a notification activity as the host screen and lets a ConsentChecker show its
 * dialog. The test taps the consent checkbox and then the continue button, and expects onFinished
 * rather than onChoicesSubmitted. It then checks through a separately built API client that no
 * consents remain open. A second ConsentChecker then calls onFinished again.
 */
package hr.cs.aviion.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.databinding.ConsentDialogBinding;
import hr.cs.aviion.Finger;
import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.async.NetworkManager;
import hr.cs.aviion.core.async.RetrofitClient;
import hr.cs.aviion.playback.LoginHelper;
import hr.cs.aviion.ui.notification.ActivityNotification;
import hr.hajduk.tv.R;

/** After login the ConsentChecker shows the consents still open (CheckCustomerConsents); accepting them is sent with SetConsent. */
@RunWith(RobolectricTestRunner.class)
public class ConsentCheckerTest {

    @Test
    public void openConsentShownThenAccepted() throws Exception {
        LoggedIn.as("marko", "marko123");
        Application app = RuntimeEnvironment.getApplication();
        // The login's access token is passed to both ConsentChecker instances and to the second
        // client's request.
        String token = LoginHelper.getAccessToken(app);
        // A screen of the app to start from (the home screen itself is being built elsewhere).
        ActivityNotification home = Robolectric.buildActivity(ActivityNotification.class).setup().get();
        LoggedIn.settle();
        final List<String> heard = new ArrayList<>();
        // Records which callback fires, in order, so that the string form can be compared below.
        ConsentChecker.ConsentListener listener = new ConsentChecker.ConsentListener() {
            @Override
            public void onFinished() {
                heard.add("finished");
            }

            @Override
            public void onChoicesSubmitted(ArrayList<Integer> accepted, ArrayList<Integer> declined) {
                heard.add("submitted");
            }
        };

        // The constructor alone starts the check; the instance itself is not kept.
        new ConsentChecker(home, token, listener);
        LoggedIn.settle();
        // The dialog is found by its tag, and the binding comes from the child fragment placed in
        // consent_container.
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("ConsentDialog");
        ConsentDialogBinding consent = DataBindingUtil.getBinding(
                dialog.getChildFragmentManager().findFragmentById(R.id.consent_container).getView());
        // No callback may fire while the dialog is still waiting for input.
        assertTrue(heard.isEmpty());
        assertTrue(Finger.tap(dialog.getDialog(), consent.checkBox));
        LoggedIn.settle();
        assertTrue(Finger.tap(dialog.getDialog(), consent.optionalContinueButton));
        LoggedIn.settle();
        // Only onFinished fired; accepting through the continue button did not call
        // onChoicesSubmitted.
        assertEquals("[finished]", heard.toString());

        // A separately built client asks the server directly, so the count below reflects what the
        // server stored.
        ApiGateway second = new ApiGateway(RetrofitClient.createServiceFreshForUrl(NetworkManager.class, 1));
        // Zero open consent details means the acceptance was saved.
        assertEquals(0, ((List<?>) second.fetchConsentDetails().executeWithClient(token)).size());
        new ConsentChecker(home, token, listener);
        LoggedIn.settle();
        assertEquals("[finished, finished]", heard.toString());
    }
}
