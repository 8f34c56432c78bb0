/*
 * Registers an externally authenticated account on a background thread and reports the outcome on
 * the main thread. doInBackground calls register, which sends the credentials' fields to
 * submitAccountDetails and waits for the integer reply. onPostExecute then hands the resulting
 * status to the ServiceListener.
 */
package hr.cs.aviion.common.login;

import android.os.AsyncTask;

import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;

public class RegisterTask extends AsyncTask<Void, Void, LoginResultStatus> {

    private ServiceListener<LoginResultStatus> listener;
    private ApiGateway cloudService;
    private LoginCredentials request;

    public RegisterTask(ApiGateway cloudService, LoginCredentials request, ServiceListener<LoginResultStatus> listener) {
        this.cloudService = cloudService;
        this.request = request;
        this.listener = listener;
    }

    /**
     * Blocks on execute, so call it only off the main thread. A reply of 0 gives
     * EXTERNAL_REGISTER_OK; any other reply, or null, goes through getForRegisterErrorCode, so
     * null gives UNKNOWN_ERROR and 1 gives EMAIL_EXISTS.
     */
    public LoginResultStatus register() {
        Integer result = this.cloudService
                .submitAccountDetails(
                        this.request.getExternalId(),
                        this.request.getHashedData(),
                        this.request.getProvider().getExternalName(),
                        this.request.getFirstName(),
                        this.request.getLastName(),
                        this.request.getEmail(),
                        this.request.getCategoryIds(),
                        this.request.getTeamIds()
                )
                .execute();

        return result != null && result == 0 ? LoginResultStatus.EXTERNAL_REGISTER_OK : LoginResultStatus.getForRegisterErrorCode(result);
    }

    @Override
    protected LoginResultStatus doInBackground(Void... objects) {
        return this.register();
    }

    @Override
    protected void onPostExecute(LoginResultStatus status) {
        super.onPostExecute(status);
        // Any non-null status, error statuses included, is delivered through onSuccess; only a
        // null status becomes onError.
        if (status != null) {
            this.listener.onSuccess(status);
        } else {
            this.listener.onError(new CloudServiceException(new Exception("result is null")));
        }
    }
}
