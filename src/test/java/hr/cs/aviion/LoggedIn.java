package hr.cs.aviion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import hr.cs.aviion.common.login.LoginResultStatus;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.playback.LoginHelper;
import hr.cs.aviion.ui.home.ActivityHome;

/** The state the job tests start from: an account logged in through the app's LoginTask against the stand-in server. */
public final class LoggedIn {

    private LoggedIn() {
    }

    /** marko, the account with a subscription. */
    public static ApiGateway login() throws Exception {
        // the skin first, as the splash loads it before the login
        AviionApplication app = (AviionApplication) RuntimeEnvironment.getApplication();
        LoginHelper.loadSkin(app, app.getCloudService());
        return as("marko", "marko123");
    }

    public static ApiGateway as(String user, String password) throws Exception {
        // A fresh process: no lists that an earlier test's screens handed on, no store side menu that
        // an earlier test's store (never destroyed) still holds.
        hr.cs.aviion.core.helper.VideoStoreHelper.clear();
        java.lang.reflect.Field menu = hr.cs.aviion.tv.videostore.SideMenuFragment.class.getDeclaredField("instance");
        menu.setAccessible(true);
        menu.set(null, null);
        AviionApplication app = (AviionApplication) RuntimeEnvironment.getApplication();
        ApiGateway api = app.getCloudService();
        // as LoginHelper.LoginTask does: the session first, then the customer's home layout
        LoginHelper.fetchAndStoreUniqueId(app, api, user, password);
        LoginHelper.homeItems = new ArrayList<>(api.fetchHomeItemList().execute());
        LoginResultStatus status = new LoginHelper.LoginTask(api, app, user, password,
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

    /** What the splash and the TV login do before the TV home: skin, texts, operator settings, then the login. */
    public static ApiGateway tv() throws Exception {
        AviionApplication app = (AviionApplication) RuntimeEnvironment.getApplication();
        ApiGateway api = app.getCloudService();
        LoginHelper.loadSkin(app, api);
        LoginHelper.loadDefaultLocalization(app, api);
        LoginHelper.applyCustomerSettings(app, api);
        return login();
    }

    /** Lets background requests finish and their answers, and what they post for later, reach the main thread. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(150);
        }
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Opens the home the phone lands on after login. */
    public static ActivityHome home() throws Exception {
        login();
        return start(ActivityHome.class, new Intent(RuntimeEnvironment.getApplication(), ActivityHome.class));
    }

    /** The splash on a phone without Play services shows their error dialog: a person closes it with back. */
    public static void closePlayServicesDialog() throws Exception {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            Remote.press(dialog.getWindow().getDecorView(), android.view.KeyEvent.KEYCODE_BACK);
            settle();
        }
    }

    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The texts the screen shows, its lists' rows laid out first. */
    public static List<String> texts(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> into = new ArrayList<>();
        collect(root, into);
        return into;
    }

    /** The first view under view that shows exactly text. */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void collect(View view, List<String> into) {
        if (view instanceof TextView) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), into);
        }
    }

    /** The names of the requests the app sends, as its HTTP log tells them (add to the root logger). */
    public static final class Requests extends java.util.logging.Handler {
        public final List<String> sent = new java.util.concurrent.CopyOnWriteArrayList<>();

        @Override
        public void publish(java.util.logging.LogRecord record) {
            String line = String.valueOf(record.getMessage());
            if (line.startsWith("--> POST")) sent.add(line.replaceAll(".*/(\\w+) .*", "$1"));
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    }
}
