/*
 * Authorizes a playback session with the backend before an item plays, configures DRM on the
 * owning player and keeps the session alive by pinging. play asks the API for a session using the
 * item's key, stream code and poster path key. On refusal it shows an error dialog. On success it
 * applies the DRM ID, starts pinging for players that are not BasePlayer, and stamps the session
 * ID on the current item. reportEvent forwards player events in the background and stops pinging
 * on actions 2 and 5. setPlayer must be called before play, because without a player an authorized
 * session is not applied and play returns false.
 */
package hr.cs.aviion.channelaction;

import android.content.Context;
import android.os.AsyncTask;

import com.branovex.android.drm.DrmTodayConfiguration;

import org.apache.commons.lang3.StringUtils;

import hr.cs.aviion.AviionApplication;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.GenericResponse;
import hr.cs.aviion.core.model.SessionAuthorization;
import hr.cs.aviion.engine.PingingPlayer;
import hr.cs.aviion.engine.Player;
import hr.cs.aviion.engine.mapping.player.PlayerController;
import hr.cs.aviion.cast2.BasePlayer;
import hr.cs.aviion.player.item.MediaItem;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.cs.aviion.theme.ThemedActivity;
import hr.cs.aviion.theme.dialog.ThemedAlertBuilder;
import hr.hajduk.tv.R;

public class SessionAuthorizer extends PingingPlayer {
    private final ApiGateway sessionService;
    private boolean sessionPinged = false;
    private Player listener;
    private Context context;

    public SessionAuthorizer(Context context) {
        this.context = context;

        // Uses the activity's API client when given a BaseActivity, otherwise the application's
        // cloud service, so the application context must be an AviionApplication.
        if (context instanceof BaseActivity) {
            sessionService = ((BaseActivity)context).getApi();
        } else {
            sessionService = ((AviionApplication)context.getApplicationContext()).getCloudService();
        }
    }

    @Override
    public void setPlayer(Player listener) {
        this.listener = listener;
    }

    /**
     * Returns true only when the backend authorizes the session, the session ID is non-empty and a
     * player is set; every other path returns false. An unauthorized or missing result also shows
     * the error dialog, and a missing response is reported with code -1, which selects the general
     * message.
     */
    @Override
    public boolean play(MediaItem item, String localUrl) {
        if (item != null) {
            String pathKey = PlaybackLauncher.extractPathKey(item.getPoster());
            // The path key comes from the item's poster URL, so a poster under "/a/b/" sends
            // "a_b", and a poster without two path segments sends an empty key.
            GenericResponse response = sessionService.submitGenericRequest(item.getKey(), item.getStreamUrl(), pathKey).execute();
            SessionAuthorization result = (response != null ? (SessionAuthorization) response.getResult() : null);
            String sessionId = (result != null ? result.getSessionId() : null);

            if (result == null || !result.isAuthorized()) {
                showErrorDialog(response != null? response.getErrorCode() : -1);
            } else if (!sessionPinged && StringUtils.isNotEmpty(sessionId) && listener != null) {
                // PlayerController players get a full DRM license configuration built from the
                // returned DRM ID and path key, which is null when the operator settings are
                // missing. BasePlayer players receive only the DRM ID.
                if (listener instanceof PlayerController) {
                    DrmTodayConfiguration drmRequest = PlaybackLauncher.buildDrmRequest(result.getDrmId(), pathKey);
                    ((PlayerController) listener).setDrmSessionManager(drmRequest);
                } else if (listener instanceof BasePlayer) {
                    ((BasePlayer) listener).setMediaSource(result.getDrmId());
                }

                if (!(listener instanceof BasePlayer)) {
                    // Pinging uses the session token, the operator and customer IDs, and the ping
                    // URL and interval settings, which default to an empty string and 0.
                    startPinging(AppConfig.getSessionToken(),
                            AppConfig.getOperatorReferenceId(),
                            Customer.getInstance().getReferenceID(),
                            AppConfig.getStringSetting(context.getString(R.string.setting_session_ping_url), ""),
                            AppConfig.getIntSetting(context.getString(R.string.setting_session_ping_interval), 0),
                            listener);
                }

                if (listener.getCurrentItem() != null) {
                    listener.getCurrentItem().setToken(sessionId);
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Runs only while the context is a live BaseActivity, and the casts below also require it to
     * be a ThemedActivity. The dialog is posted with runOnUiThread, so the caller's thread does
     * not matter. Code 600 selects the concurrent-session message; every other code selects the
     * general one.
     */
    private void showErrorDialog(final int errorCode) {
        if (context instanceof BaseActivity && !((BaseActivity)context).isActivityDestroyed()) {
            ((ThemedActivity)SessionAuthorizer.this.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String errorText = TranslationRegistry.translate("error.general.message");

                    switch (errorCode) {
                        case 600:
                            errorText = TranslationRegistry.translate("error.concurent_session");
                            break;
                        default:
                            break;
                    }

                    ThemedAlertBuilder builder = new ThemedAlertBuilder((ThemedActivity)SessionAuthorizer.this.context);
                    builder.setMessage(errorText);
                    builder.setPositiveButton(TranslationRegistry.translate("common.button.ok"), null);
                    builder.show();
                }
            });
        }
    }

    @Override
    public void reportEvent(String sessionId, int action) {
        // Pinging is stopped before actions 2 and 5 are reported; every action, including these,
        // is still sent.
        if (action == 2 || action == 5) {
            stopPinging();
        }

        (new SessionPingTask()).execute(sessionId, String.valueOf(action));
    }

    /**
     * Sends the event report off the main thread. The parameters carry the session ID and the
     * action as a decimal string, which is parsed back to an int.
     */
    private class SessionPingTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            sessionService.reportSessionEvent(params[0], Integer.parseInt(params[1])).execute();
            return null;
        }
    }
}
