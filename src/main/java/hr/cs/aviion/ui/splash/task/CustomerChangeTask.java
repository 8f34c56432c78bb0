/*
 * Decides on a background thread whether the stored customer differs from the given referenceId,
 * and if so runs a catalog pair check and logs out. The callback gets true when a logout happened
 * and false otherwise.
 */
package hr.cs.aviion.ui.splash.task;

import android.os.AsyncTask;

import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.playback.LoginHelper;
import hr.cs.aviion.ui.splash.SplashActivity;

public class CustomerChangeTask extends AsyncTask<Void, Void, Boolean> {

    private SplashActivity activity;
    private ServiceListener<Boolean> callback;
    private String referenceId;

    public CustomerChangeTask(SplashActivity activity, String referenceId, ServiceListener<Boolean> callback) {
        this.activity = activity;
        this.referenceId = referenceId;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... urls) {
        // Returns false with no stored customer, no stored reference id, or a matching id. For
        // example, a stored "A" with a referenceId of "A" needs no change.
        if (Customer.getInstance() == null || Customer.getInstance().getReferenceID() == null ||
                Customer.getInstance().getReferenceID().equals(referenceId))
            return false;

        // execute() runs the request synchronously, which is allowed on this background thread. It
        // uses the current session token before logout, and its response is not read.
        activity.getApi().checkCatalogPair(AppConfig.getSessionToken(), AppConfig.getDeviceType()).execute();

        LoginHelper.logout(activity);

        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        // Runs on the main thread and always calls onSuccess; this task has no error path.
        callback.onSuccess(result);
    }

}
