/*
 * Drives the phone login screen through outside sign-in. The Facebook button must start the
 * Facebook login activity. A provider's answer, built with AppAuth and delivered back to the
 * running LoginActivity as a new intent, must lead to the home screen, or to an error dialog when
 * it is refused. Each provider test calls loginScreen and then providerAnswers. One test also
 * plants an offline download first and checks that the sign-in clears it.
 */
package hr.cs.aviion.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationServiceConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import hr.cs.aviion.Finger;
import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.StartFlowTest;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.database.AviionDb;
import hr.cs.aviion.database.model.ProgramEntry;

/** Signing in with an outside account from the phone's login screen: Facebook's own screen, an OpenID provider's answer. */
@RunWith(RobolectricTestRunner.class)
public class ExternalSignInTest {

    /**
     * Builds and sets up LoginActivity from the start flow's login intent, then settles it. The
     * controller is returned rather than the activity, so tests can still deliver intents to the
     * same screen.
     */
    private static ActivityController<LoginActivity> loginScreen() throws Exception {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, StartFlowTest.toLogin()).setup();
        LoggedIn.settle();
        return screen;
    }

    /** The provider's browser sends its answer back to the login screen, as AppAuth's redirect does. */
    private static void providerAnswers(ActivityController<LoginActivity> screen, Intent answer) throws Exception {
        // The callback carries the action and provider reference that the login screen handles,
        // with the AppAuth answer's extras merged in, as a redirect into the app would deliver
        // them.
        Intent callback = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .setAction("open_id_callback_intent_action")
                .putExtra("open_id_provider_reference_id", "google")
                .putExtras(answer);
        // The intent goes to the existing activity instead of starting a new one; the screen is
        // then paused and resumed before settling.
        screen.newIntent(callback).pause().resume();
        LoggedIn.settle();
    }

    /**
     * An AppAuth request against the provider's authorization and token endpoints, asking for an
     * authorization code. Building it gives it a generated state, which each redirect below
     * echoes.
     */
    private static AuthorizationRequest request() {
        return new AuthorizationRequest.Builder(new AuthorizationServiceConfiguration(
                Uri.parse("https://accounts.google.com/o/oauth2/v2/auth"), Uri.parse("https://oauth2.googleapis.com/token")),
                "stand-in-client.apps.googleusercontent.com", "code", Uri.parse("hr.hajduk.tv:/oauth2redirect")).build();
    }

    @Test
    public void facebookButtonReachesFacebooksOwnLoginScreen() throws Exception {
        LoginActivity login = loginScreen().get();
        View facebook = LoggedIn.withText(login.getWindow().getDecorView(), TranslationRegistry.translate("login.openid_facebook"));
        assertTrue(Finger.tap(login, StartFlowTest.scrolledTo(facebook)));
        assertEquals("com.facebook.FacebookActivity", LoggedIn.next().getComponent().getClassName());
    }

    @Test
    public void providersAnswerLogsInThroughCustomerLoginExternalToHome() throws Exception {
        ActivityController<LoginActivity> screen = loginScreen();
        // The provider's redirect, as AppAuth reads it: the authorization code it issued and the request's state.
        AuthorizationRequest request = request();
        // The redirect carries the request's own state, so the response built from it has the same
        // state as the request it answers.
        Uri redirect = Uri.parse("hr.hajduk.tv:/oauth2redirect?code=4/0AX4XfWhmarko&state=" + request.state);
        providerAnswers(screen, new AuthorizationResponse.Builder(request).fromUri(redirect).build().toIntent());
        // nextScreen names the activity that the login screen started after handling the answer.
        assertEquals("hr.cs.aviion.ui.home.ActivityHome", StartFlowTest.nextScreen(screen.get()));
    }

    @Test
    public void anotherCustomersDownloadsAreClearedWhenMarkoSignsInWithTheProvider() throws Exception {
        ActivityController<LoginActivity> screen = loginScreen();
        // A download left on the device by the customer who used it before (a fresh device knows no customer).
        AviionDb.getInstance(screen.get()).offlineAssetDao().insert(new ProgramEntry.Builder().setName("mov-1").setShortName("Posljednja utakmica").build());
        // The same successful answer as in the previous test, so any difference in outcome comes
        // from the planted download.
        AuthorizationRequest request = request();
        Uri redirect = Uri.parse("hr.hajduk.tv:/oauth2redirect?code=4/0AX4XfWhmarko&state=" + request.state);
        providerAnswers(screen, new AuthorizationResponse.Builder(request).fromUri(redirect).build().toIntent());
        assertEquals("hr.cs.aviion.ui.home.ActivityHome", StartFlowTest.nextScreen(screen.get()));
        // The table held the planted download before sign-in, so an empty table shows that this
        // sign-in removed it.
        assertTrue(AviionDb.getInstance(screen.get()).offlineAssetDao().getAll().isEmpty());
    }

    @Test
    public void refusedProviderLoginShowsTheError() throws Exception {
        ActivityController<LoginActivity> screen = loginScreen();
        // ACCESS_DENIED's intent carries an AuthorizationException instead of a response. The
        // screen must answer it with a visible dialog whose texts include the enter-data message.
        providerAnswers(screen, AuthorizationException.AuthorizationRequestErrors.ACCESS_DENIED.toIntent());
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertTrue(StartFlowTest.texts(error.getWindow().getDecorView())
                .contains(TranslationRegistry.translate("login.error.enter_data.message")));
    }
}
