/*
 * Clears the current customer and applies customer settings on a background thread, then reports a
 * LoginResultStatus to the listener on the main thread. Both outcomes map to a status, so
 * loginCustomer never reports a logged-in result. A thrown CloudServiceException becomes null,
 * which onPostExecute turns into onError.
 */
package hr.cs.aviion.ui.splash.task;

import android.content.Context;
import android.os.AsyncTask;

import hr.cs.aviion.common.login.LoginResultStatus;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.playback.LoginHelper;

public class CloudLoginTask extends AsyncTask<Void, Void, LoginResultStatus> {

    private ApiGateway dataService;
    private ServiceListener<LoginResultStatus> listener;
    private final Context context;

    public CloudLoginTask(ApiGateway dataService, Context context, ServiceListener<LoginResultStatus> listener) {
        this.dataService = dataService;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Clears the current customer and applies the customer settings.
     *
     * @return LoginResultStatus
     * @throws CloudServiceException
     */
    public LoginResultStatus loginCustomer() throws CloudServiceException {
        // Clearing first keeps a previous customer from staying active while the settings are
        // applied.
        Customer.clear();

        LoginResultStatus result;

        boolean isEdgeAction = LoginHelper.applyCustomerSettings(context, dataService);
        // Applying the settings successfully yields CUSTOMER_NOT_LOGGED, which sends a listener
        // such as LoginResultHandler to login; a failure yields UNKNOWN_ERROR.
        if (isEdgeAction) {
            result = LoginResultStatus.CUSTOMER_NOT_LOGGED;
        } else {
            result = LoginResultStatus.UNKNOWN_ERROR;
        }


        return result;
    }

    @Override
    protected LoginResultStatus doInBackground(Void... urls) {
        try {
            return loginCustomer();
        } catch (CloudServiceException ex) {
            ex.printStackTrace();
        }

        // Null signals failure to onPostExecute, which then calls onError instead of onSuccess.
        return null;
    }

    @Override
    protected void onPostExecute(LoginResultStatus result) {
        super.onPostExecute(result);

        if (result != null)
            listener.onSuccess(result);
        else
            listener.onError(new CloudServiceException(new Exception("result is null")));
    }

}
