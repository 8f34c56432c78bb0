package hr.cs.aviion.core.helper;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.ui.home.ActivityHome;

/** A return to the foreground checks the login again with the server (CustomerGetByDeviceIdentifierV106, whose answer carries the server's time). */
@RunWith(RobolectricTestRunner.class)
public class LifecycleHelperTest {

    @Test
    public void returnToForegroundChecksTheLoginAgain() throws Exception {
        LoggedIn.login();
        ActivityController<ActivityHome> home = Robolectric.buildActivity(ActivityHome.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityHome.class)).setup();
        LoggedIn.settle();

        // The person leaves the app, and comes back to it.
        home.pause().stop();
        LoggedIn.settle();
        AppConfig.setLastUpdate(new Date(0));
        home.restart().start().resume();
        LoggedIn.settle();
        assertTrue(String.valueOf(AppConfig.getLastUpdate()), AppConfig.getLastUpdate().getTime() > System.currentTimeMillis() - 60000);
    }
}
