/*
 * Loads the app skin and the default localization on a background thread, then reports device
 * checks to a Callback on the main thread. A localization failure is logged and skipped. Except on
 * Fire TV, onNetworkChecked(false) is called first, followed by exactly one of onServicesError or
 * onCheckSucceeded.
 */
package hr.cs.aviion.ui.splash.task;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;

import com.google.android.gms.common.GoogleApiAvailability;

import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.helper.DeviceHelper;
import hr.cs.aviion.e.stb.DeviceUtils;
import hr.cs.aviion.playback.LoginHelper;

public class ServicesCheckTask extends AsyncTask<Void, Void, Void> {

    private Activity activity;
    private ApiGateway dataService;
    private Callback callback;

    public ServicesCheckTask(Activity activity, ApiGateway dataService, Callback callback) {
        this.activity = activity;
        this.dataService = dataService;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // load app skin
        LoginHelper.loadSkin(activity, dataService);

        // get default localization language
        try {
            LoginHelper.loadDefaultLocalization(activity, dataService);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        // Fire TV devices skip onNetworkChecked; all others receive it with false before the
        // services result.
        if (!DeviceHelper.isFireTv(activity)) {
            callback.onNetworkChecked(false);
        }

        UiModeManager uiModeManager = (UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE);

        // In television UI mode the Play services check is skipped and the check counts as passed.
        if (uiModeManager.getCurrentModeType() != Configuration.UI_MODE_TYPE_TELEVISION) {
            // Google Play services
            int gmsErrorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
            // Zero is the library's success code; any other code is passed on so the caller can
            // react to it.
            if (gmsErrorCode != 0) {
                callback.onServicesError(gmsErrorCode);
            } else {
                callback.onCheckSucceeded();
            }
        } else {
            callback.onCheckSucceeded();
        }

    }

    /**
     * Receives the results of this task's checks on the main thread, in the order shown in
     * onPostExecute.
     */
    public interface Callback {

        void onNetworkChecked(boolean networkAvailable);

        void onServicesError(int gmsErrorCode);

        void onCheckSucceeded();
    }
}
