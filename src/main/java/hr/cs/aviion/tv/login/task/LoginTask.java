/*
 * Runs a device login on a background thread and reports the outcome to a listener and an optional
 * callback on the main thread. performLogin does the blocking work in a fixed order: it fetches
 * and stores a unique id, optionally loads home items, fetches the customer for this device, then
 * runs the shared LoginHelper login. Only on success does it persist the remember-me flag and
 * subscribe to a push topic. doInBackground turns any exception into a null result, and
 * onPostExecute maps null to onError, so each run calls either onSuccess or onError on the
 * listener.
 */
package hr.cs.aviion.tv.login.task;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessaging;

import hr.cs.aviion.common.login.LoginResultHandler;
import hr.cs.aviion.common.login.LoginResultStatus;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.helper.DeviceHelper;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.playback.LoginHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LoginTask extends AsyncTask<Void, Void, LoginResultStatus> {

    /**
     * Held weakly so a running task does not keep the Context alive; each get() can return null
     * once the context has been collected.
     */
    private WeakReference<Context> contextRef;
    private ApiGateway cloudService;
    private boolean rememberMe;
    private ServiceListener<LoginResultStatus> listener;
    private int loginType;
    private LoginCallback callback;

    public LoginTask(Context context, ApiGateway cloudService, int loginType,
                     ServiceListener<LoginResultStatus> listener, LoginCallback callback) {
        // Delegates with rememberMe set to false, so a task built this way never writes the
        // remember-me preference.
        this(context, cloudService, false, loginType, listener);
        this.callback = callback;
    }

    public LoginResultStatus performLogin() throws Exception {

        LoginHelper.fetchAndStoreUniqueId(contextRef.get(), cloudService, "", "");

        // Home items are loaded only when the listener is a LoginResultHandler, and the list is
        // kept in the static LoginHelper.homeItems.
        if (listener instanceof LoginResultHandler) {
            LoginHelper.homeItems = (ArrayList) cloudService.fetchHomeItemList().execute();
        }

        // The customer is looked up by loginType and device id. It becomes the global instance,
        // and its device serial is stored, before LoginHelper.performLogin runs.
        Customer customer = cloudService.fetchCustomerById(loginType, DeviceHelper.getDeviceId(contextRef.get()))
                .execute();
        Customer.setInstance(customer);
        LoginHelper.storeUniqueId(contextRef.get(), Customer.getInstance().getDeviceSerial());

        LoginResultStatus loginResult = LoginHelper.performLogin(contextRef.get(), cloudService);

        // Any status other than ALL_OK_LOGIN is returned unchanged, without writing preferences or
        // subscribing.
        if (loginResult == LoginResultStatus.ALL_OK_LOGIN) {
            //store remember me values
            if (rememberMe) {
                PreferenceManager.getDefaultSharedPreferences(contextRef.get()).edit().putBoolean("remember_me_pref", rememberMe).apply();
            }
            //store customer values
            Customer.setInstance(customer);
            FirebaseMessaging.getInstance().subscribeToTopic("android");
        }

        return loginResult;
    }

    public LoginTask(Context context,
                     ApiGateway cloudService,
                     boolean rememberMe,
                     int loginType,
                     ServiceListener<LoginResultStatus> listener) {
        this.contextRef = new WeakReference<>(context);
        this.cloudService = cloudService;
        this.rememberMe = rememberMe;
        this.loginType = loginType;
        this.listener = listener;
    }

    @Override
    protected LoginResultStatus doInBackground(Void... voids) {
        try {
            // An exception from any step in performLogin is printed and becomes a null result,
            // which onPostExecute treats as failure.
            return performLogin();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(LoginResultStatus result) {
        super.onPostExecute(result);
        // The listener gets a new CloudServiceException with a generic message, not the exception
        // thrown in the background.
        if (result != null) {
            listener.onSuccess(result);
        } else {
            listener.onError(new CloudServiceException(new Exception("result is null")));
        }
        // The callback runs after the listener and receives the raw result, including null on
        // failure.
        if (callback != null) {
            callback.onLoginResult(result);
        }
    }

    public interface LoginCallback {
        void onLoginResult(LoginResultStatus status);
    }
}
