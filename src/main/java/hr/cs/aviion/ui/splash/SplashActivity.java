package hr.cs.aviion.ui.splash;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.google.android.gms.common.GoogleApiAvailability;

import hr.cs.aviion.common.login.LoginResultStatus;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.playback.LoginHelper;
import hr.cs.aviion.push.Payload;
import hr.cs.aviion.push.PushHelper;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.cs.aviion.ui.splash.nav.LoginResultHandler;
import hr.cs.aviion.ui.splash.task.CloudLoginTask;
import hr.cs.aviion.ui.splash.task.CustomerChangeTask;
import hr.cs.aviion.ui.splash.task.CustomerSessionTask;
import hr.cs.aviion.ui.splash.task.ServicesCheckTask;
import hr.hajduk.tv.R;

/**
 * The launcher. It loads the skin and localization (ServicesCheckTask), logs out a customer other
 * than the one a deep link names (CustomerChangeTask), loads this device's customer session
 * (CustomerSessionTask, or CloudLoginTask when no session was ever stored) and hands the outcome
 * to LoginResultHandler, which opens home, login, the update dialog or an error.
 */
public class SplashActivity extends BaseActivity implements ServicesCheckTask.Callback {

    /**
     * Set when the login screen must wait: read by LoginResultHandler while translations are not
     * loaded yet.
     */
    public boolean deferLoginNavigation;

    private String referenceId;
    private String channelReferenceId;
    private String customerReferenceId;
    private boolean stopped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.splash_activity);

        readLaunchData();

        new ServicesCheckTask(this, getApi(), this).execute();
    }

    /**
     * A push tap carries the payload in the extras; a deep link carries the content (and maybe
     * the customer) as query parameters.
     */
    private void readLaunchData() {
        Bundle extras = getIntent().getExtras();
        Payload.setCurrent(extras != null && extras.getString("action") != null
                ? new Payload(PushHelper.toDataMap(extras)) : null);
        if (extras != null) {
            referenceId = extras.getString("referenceid");
            channelReferenceId = extras.getString("channelreferenceid");
        }
        Uri data = getIntent().getData();
        if (data != null && data.isHierarchical()) {
            if (data.getQueryParameter("referenceid") != null) {
                referenceId = data.getQueryParameter("referenceid");
                channelReferenceId = data.getQueryParameter("channelreferenceid");
            }
            customerReferenceId = data.getQueryParameter("customerreferenceid");
        }
        if (referenceId != null && channelReferenceId == null) {
            channelReferenceId = "null";
        }
    }

    @Override
    public void onNetworkChecked(boolean networkAvailable) {
        if (networkAvailable || isConnected()) {
            return;
        }
        stopped = true;
        LoginHelper.showLoginError(this, LoginResultStatus.NETWORK_UNAVAILABLE, true);
    }

    private boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Google Play services are missing or outdated: the system dialog offers the fix, and the
     * start goes on once it is closed (push messages need the services, the rest does not).
     */
    @Override
    public void onServicesError(int gmsErrorCode) {
        if (stopped) {
            return;
        }
        android.app.Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(this, gmsErrorCode, 0);
        if (dialog == null) {
            checkCustomer();
            return;
        }
        dialog.setOnDismissListener(d -> checkCustomer());
        dialog.show();
    }

    @Override
    public void onCheckSucceeded() {
        if (!stopped) {
            checkCustomer();
        }
    }

    private void checkCustomer() {
        if (isFinishing()) {
            return;
        }
        if (customerReferenceId == null) {
            loadSession();
            return;
        }
        new CustomerChangeTask(this, customerReferenceId, new ServiceListener<Boolean>() {
            @Override
            public void onSuccess(Boolean loggedOut) {
                loadSession();
            }

            @Override
            public void onError(CloudServiceException e) {
                loadSession();
            }
        }).execute();
    }

    private void loadSession() {
        LoginResultHandler handler = referenceId != null
                ? new LoginResultHandler(this, referenceId, channelReferenceId)
                : new LoginResultHandler(this);
        String sessionToken = AppConfig.getSessionToken();
        if (sessionToken == null || sessionToken.isEmpty()) {
            new CloudLoginTask(getApi(), this, handler).execute();
        } else {
            new CustomerSessionTask(getApi(), this, handler).execute();
        }
    }
}
