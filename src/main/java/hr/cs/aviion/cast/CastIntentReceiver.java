/*
 * Handles Cast notification broadcasts. Stop and play/pause actions drive a newly built
 * CastPlayer, and any other action goes to the framework's default handling.
 */
package hr.cs.aviion.cast;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.cast.framework.media.MediaIntentReceiver;

import hr.cs.aviion.channelaction.SessionAuthorizer;

public class CastIntentReceiver extends MediaIntentReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (action == null) {
            return;
        }

        // A new player is built for each broadcast, after the null-action check. Stop and toggle
        // act only when requestFocus returns true; otherwise the broadcast is ignored.
        CastPlayer player = new CastPlayer(context, CastManager.getInstance(), new CastMediaConverter(), new SessionAuthorizer(context));

        switch (action) {
            case "com.google.android.gms.cast.framework.action.STOP_CASTING":
                if (!player.requestFocus()) {
                    break;
                }
                player.stop();
                player.release();
                break;
            case "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK":
                if (!player.requestFocus()) {
                    break;
                }
                // Only the state string PAUSED resumes playback; every other state pauses.
                if ("PAUSED".equals(player.getState())) {
                    player.resume();
                } else {
                    player.pause();
                }
                break;
            default:
                super.onReceive(context, intent);
        }
    }
}
