/*
 * Runs the cast login on a background thread and reports the result on the main thread through a
 * ServiceListener. login makes blocking gateway calls and maps their result to a
 * LoginResultStatus. doInBackground turns any exception into null, and onPostExecute sends null to
 * onError and any status to onSuccess.
 */
package hr.cs.aviion.cast;

import android.content.Context;
import android.os.AsyncTask;

import hr.cs.aviion.common.login.LoginResultStatus;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.helper.DeviceHelper;
import hr.cs.aviion.core.model.Customer;

public class LoginTask extends AsyncTask<Void, Void, LoginResultStatus> {
    private ApiGateway service;
    private ServiceListener<LoginResultStatus> callback;
    private Context contex;
    private String deviceId;
    /**
     * Receives the cast device's friendly name from CastManager. When it is non-empty, login makes
     * a second call with it.
     */
    private String referenceId;

    public LoginTask(Context context, ApiGateway service, String deviceId, String referenceId, ServiceListener<LoginResultStatus> callback) {
        this.contex = context;
        this.service = service;
        this.deviceId = deviceId;
        this.referenceId = referenceId;
        this.callback = callback;
    }

    /**
     * Blocks on network calls, so it must not run on the main thread; doInBackground calls it.
     */
    public LoginResultStatus login() {
        Customer customer = service.fetchCustomerByFields(Customer.getInstance().getUsername(), Customer.getInstance().getPassword(), "20", deviceId, DeviceHelper.getDeviceId(contex)).execute();

        // A non-null reference id counts as logged in. When referenceId passes StringUtils.isNotEmpty, the catalog
        // check must also pass. Otherwise the status is mapped from the operator reference id as a
        // login error code.
        if (customer.getReferenceID() != null) {
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(referenceId)) {
                Boolean result = service.setDeviceName(referenceId, deviceId, "20").execute();

                // BooleanUtils.isTrue treats a null response as false, which gives UNKNOWN_ERROR.
                if (org.apache.commons.lang3.BooleanUtils.isTrue(result)) {
                    return LoginResultStatus.ALL_OK_LOGIN;
                } else {
                    return LoginResultStatus.UNKNOWN_ERROR;
                }
            } else {
                return LoginResultStatus.ALL_OK_LOGIN;
            }
        }

        return LoginResultStatus.getForLoginErrorCode(customer.getOperatorReferenceID());
    }

    @Override
    protected LoginResultStatus doInBackground(Void... params) {
        try {
            // Any exception, including one from a null customer, yields null here, and
            // onPostExecute reports that as an error.
            return login();
        } catch (Exception e) {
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
            callback.onError(new CloudServiceException(new Exception("result is null")));
        }
    }
}
