/*
 * Loads this device's customer on a background thread, makes it the current Customer, and takes a
 * LoginResultStatus from LoginHelper. The status then decides the follow-up steps. When the
 * customer is logged in, the device subscribes to the "android" topic and settings and customer
 * data are both applied. When the customer is not logged in or must upgrade, settings are applied
 * too. A failure in a required step becomes UNKNOWN_ERROR. An exception becomes null, which
 * onPostExecute reports through onError.
 */
package hr.cs.aviion.ui.splash.task;

import android.content.Context;
import android.os.AsyncTask;

import com.google.firebase.messaging.FirebaseMessaging;

import hr.cs.aviion.common.login.LoginResultStatus;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.helper.DeviceHelper;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.playback.LoginHelper;

import java.lang.ref.WeakReference;

public class CustomerSessionTask extends AsyncTask<Void, Void, LoginResultStatus> {

    private ApiGateway dataService;
    private ServiceListener<LoginResultStatus> callback;
    /**
     * Held weakly so the running task does not keep the context alive.
     */
    private final WeakReference<Context> contextRef;

    public CustomerSessionTask(ApiGateway dataService, Context context,
                               ServiceListener<LoginResultStatus> callback) {
        this.dataService = dataService;
        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
    }

    /**
     * This method loads customer session for this device.
     *
     * @return LoginResultStatus
     * @throws Exception
     */
    public LoginResultStatus loadCustomerSession() throws Exception {
        // execute() blocks on this background thread. The fetched customer replaces the global
        // instance before the login status is checked.
        Customer.setInstance(dataService.fetchCustomerByCode(DeviceHelper.getDeviceId(contextRef.get())).execute());

        // check if customer is logged in
        LoginResultStatus result = LoginHelper.checkLoginStatus();

        if (result == LoginResultStatus.ALL_OK_LOGIN) {
            // it looks good, continue forward :)
            // subscribe device to firebase service
            FirebaseMessaging.getInstance().subscribeToTopic("android");

            // For a logged-in customer, both applying settings and syncing data must succeed;
            // either failure replaces ALL_OK_LOGIN with UNKNOWN_ERROR.
            boolean isEdgeAction = LoginHelper.applyCustomerSettings(contextRef.get(), dataService);
            if (isEdgeAction) {
                boolean success = LoginHelper.syncCustomerData(contextRef.get(), dataService);

                if (!success)
                    return LoginResultStatus.UNKNOWN_ERROR;
            } else {
                return LoginResultStatus.UNKNOWN_ERROR;
            }

        } else if (result == LoginResultStatus.CUSTOMER_NOT_LOGGED) {
            // For a customer who is not logged in, only settings are applied, and a failure there
            // becomes UNKNOWN_ERROR.
            boolean isEdgeAction = LoginHelper.applyCustomerSettings(contextRef.get(), dataService);
            if (!isEdgeAction)
                return LoginResultStatus.UNKNOWN_ERROR;
        } else if (result == LoginResultStatus.CUSTOMER_MUST_UPGRADE_APP) {
            // The outcome of these steps does not change the returned status, so the caller still
            // gets CUSTOMER_MUST_UPGRADE_APP.
            boolean isEdgeAction = LoginHelper.applyCustomerSettings(contextRef.get(), dataService);
            if (isEdgeAction) {
                boolean success = LoginHelper.syncCustomerData(contextRef.get(), dataService);

                if (success) {
                }
            }
        }

        // Any other status is returned as LoginHelper reported it.
        return result;
    }

    @Override
    protected LoginResultStatus doInBackground(Void... urls) {
        try {
            return loadCustomerSession();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Any exception, including a failed fetch, ends up here and reaches the callback as
        // onError.
        return null;
    }

    @Override
    protected void onPostExecute(LoginResultStatus result) {
        super.onPostExecute(result);

        if (result != null)
            callback.onSuccess(result);
        else
            callback.onError(new CloudServiceException(new Exception("result is null")));
    }
}
