package hr.cs.aviion.ui;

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
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.playback.LoginHelper;

/** The phone job tests' start: marko logged in through the app's LoginTask against the stand-in server. */
public final class LoggedIn {

    private LoggedIn() {
    }

    public static ApiGateway login() throws Exception {
        AviionApplication app = (AviionApplication) RuntimeEnvironment.getApplication();
        ApiGateway api = app.getCloudService();
        LoginHelper.homeItems = new java.util.ArrayList<>(api.fetchHomeItemList().execute());
        LoginResultStatus status = new LoginHelper.LoginTask(api, app, "marko", "marko123",
                new ServiceListener<LoginResultStatus>() {
                    @Override
                    public void onSuccess(LoginResultStatus result) {
                    }

                    @Override
                    public void onError(CloudServiceException e) {
                    }
                }).runLogin();
        assertEquals(LoginResultStatus.ALL_OK_LOGIN, status);
        return api;
    }

    /** Lets background requests finish and their answers reach the main thread. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
