package hr.cs.aviion.tv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import hr.cs.aviion.AviionApplication;
import hr.cs.aviion.common.login.LoginResultStatus;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.playback.LoginHelper;

/** The logged-in TV device the jobs after login start from: marko signs in against the stand-in server. */
public final class TvSession {

    private TvSession() {
    }

    public static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(150);
        }
    }

    /** What the splash and the TV login do before home: skin, texts, operator settings, then the login and data sync. */
    public static ApiGateway logIn() throws Exception {
        AviionApplication app = (AviionApplication) RuntimeEnvironment.getApplication();
        ApiGateway api = app.getCloudService();
        LoginHelper.loadSkin(app, api);
        LoginHelper.loadDefaultLocalization(app, api);
        LoginHelper.applyCustomerSettings(app, api);
        LoginHelper.homeItems = api.fetchHomeItemList().execute();
        assertEquals(LoginResultStatus.ALL_OK_LOGIN,
                new LoginHelper.LoginTask(api, app, "marko", "marko123", null).runLogin());
        return api;
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }
}
