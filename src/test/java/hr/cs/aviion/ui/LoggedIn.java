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
        // A fresh process: no lists that an earlier test's screens handed on.
        hr.cs.aviion.core.helper.VideoStoreHelper.clear();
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
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(150);
        }
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The texts the screen shows, its lists' rows laid out first. */
    public static java.util.List<String> texts(Activity activity) {
        android.view.View root = activity.getWindow().getDecorView();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        java.util.List<String> into = new java.util.ArrayList<>();
        collect(root, into);
        return into;
    }

    private static void collect(android.view.View view, java.util.List<String> into) {
        if (view instanceof android.widget.TextView) into.add(((android.widget.TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** Opens the home the app lands on after login. */
    public static hr.cs.aviion.ui.home.ActivityHome home() throws Exception {
        login();
        return start(hr.cs.aviion.ui.home.ActivityHome.class,
                new Intent(RuntimeEnvironment.getApplication(), hr.cs.aviion.ui.home.ActivityHome.class));
    }

    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
