package hr.cs.aviion;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import hr.cs.aviion.common.login.LoginResultStatus;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.playback.LoginHelper;

/** The state the job screens start from: an account logged in against the stand-in server, as LoginTask does it. */
public final class LoggedIn {

    private LoggedIn() {
    }

    /** Logs the account in through the app's own gateway and syncs its data; returns that gateway. */
    public static ApiGateway as(String user, String password) throws Exception {
        AviionApplication app = (AviionApplication) RuntimeEnvironment.getApplication();
        ApiGateway api = app.getCloudService();
        Customer.setInstance((Customer) api.fetchCustomerByCredentials(user, password, "WIFI").execute());
        LoginResultStatus status = LoginHelper.performLogin(app, api);
        if (status != LoginResultStatus.ALL_OK_LOGIN) throw new IllegalStateException("login: " + status);
        return api;
    }

    /** Lets background requests finish and their answers reach the main thread. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(150);
        }
    }
}
