/*
 * Logs in as petra through StartFlowTest's splash and login helpers, then asserts that no screen
 * follows and that the latest dialog's texts include the translated trial-expired message.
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

/** The account whose trial has ended stays on login with the trial error. */
@RunWith(RobolectricTestRunner.class)
public class TrialExpiredTest {

    @Test
    public void expiredTrialStaysOnLoginWithItsError() throws Exception {
        Activity login = StartFlowTest.logIn("petra", "petra123");
        assertNull(StartFlowTest.nextScreen(login));
        // texts joins every TextView's text with newlines, so contains finds the message in any
        // view of the dialog.
        assertTrue(StartFlowTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(TranslationRegistry.translate("login.error.trial_expired.message")));
    }
}
