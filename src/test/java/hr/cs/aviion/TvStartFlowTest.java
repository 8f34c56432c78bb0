package hr.cs.aviion;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** The start in the TV family: splash, the TV login, the consents, the TV home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class TvStartFlowTest {

    @Test
    public void tvGoesFromSplashThroughLoginToTvHome() throws Exception {
        Activity login = StartFlowTest.logIn("marko", "marko123");
        assertEquals("hr.cs.aviion.tv.login.TvLoginActivity", login.getClass().getName());
        assertEquals("hr.cs.aviion.tv.home.TvHomeActivity", StartFlowTest.nextScreen(login));
    }
}
