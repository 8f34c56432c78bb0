/*
 * Runs the login sequence on a background thread: it registers the device's unique id, optionally
 * fetches home items, loads the customer for the credentials, checks the date, and then delegates
 * to LoginHelper.performLogin. Any exception or null status reaches the callback's onError on the
 * main thread; otherwise onSuccess receives the status.
 */
package hr.cs.aviion.common.login;

import android.content.Context;
import android.os.AsyncTask;

import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.helper.DeviceHelper;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.playback.LoginHelper;
import hr.cs.aviion.ui.common.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LoginTask extends AsyncTask<Void, Void, LoginResultStatus> {

    private ApiGateway service;
    /**
     * Held weakly, so get() may return null once the activity is gone; that value is passed on to
     * the helpers unchanged.
     */
    private WeakReference<BaseActivity> activityRef;
    private LoginCredentials credentials;
    private ServiceListener<LoginResultStatus> callback;

    public LoginTask(ApiGateway service, BaseActivity activity, LoginCredentials credentials, ServiceListener<LoginResultStatus> callback) {
        this.service = service;
        this.activityRef = new WeakReference<BaseActivity>(activity);
        this.credentials = credentials;
        this.callback = callback;
    }

    public LoginResultStatus login() throws Exception {
        LoginHelper.fetchAndStoreUniqueId((Context) activityRef.get(), service, "", "");

        //fetch full home items list
        if (callback instanceof LoginResultListener) {
            // Only when the callback is a LoginResultListener; the raw list is stored in
            // LoginHelper's static field.
            LoginHelper.homeItems = (ArrayList) service.fetchHomeItemList().execute();
        }

        // Replaces the Customer singleton before the date check and login step that follow; the
        // provider is sent by its external name.
        Customer.setInstance((Customer) service.fetchCustomerByDetails(credentials.getExternalId(),
                credentials.getHashedData(), credentials.getProvider().getExternalName(),
                DeviceHelper.getDeviceInfo(activityRef.get())).execute());

        if (!LoginHelper.isDateValid()) {
            // A wrong date is reported through onSuccess as a status, not as an error.
            return LoginResultStatus.WRONG_DATE;
        }

        return LoginHelper.performLogin((Context) activityRef.get(), service);
    }


    @Override
    protected LoginResultStatus doInBackground(Void... voids) {
        try {
            return login();
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so the null return below becomes an onError
            // call in onPostExecute.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(LoginResultStatus loginResultStatus) {
        super.onPostExecute(loginResultStatus);

        if (loginResultStatus != null) {
            callback.onSuccess(loginResultStatus);
        } else {
            // The callback receives a generic wrapper; the exception thrown in doInBackground is
            // not passed on.
            callback.onError(new CloudServiceException(new Exception("result is null")));
        }
    }
}
