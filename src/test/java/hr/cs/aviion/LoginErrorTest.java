/*
 * Drives the start through StartFlowTest's helpers with marko and a wrong password, then asserts
 * that no next screen was started and that the latest dialog carries the translated wrong-data
 * message.
 */
package hr.cs.aviion;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import hr.cs.aviion.core.common.TranslationRegistry;

/** A wrong password stays on login with the login error. */
@RunWith(RobolectricTestRunner.class)
public class LoginErrorTest {

    @Test
    public void wrongPasswordStaysOnLoginWithItsError() throws Exception {
        Activity login = StartFlowTest.logIn("marko", "wrong");
        // Null from nextScreen means no activity was started after any dialogs it answered.
        assertNull(StartFlowTest.nextScreen(login));
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(StartFlowTest.texts(error.getWindow().getDecorView())
                .contains(TranslationRegistry.translate("login.error.wrong_data.message")));
    }
}
