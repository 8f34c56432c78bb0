/*
 * Builds the Cast framework configuration: a media notification with skip, play/pause and stop
 * actions, and notification and expanded controls that open PlayerActivity. CastIntentReceiver
 * handles notification action broadcasts, and getReceiverId chooses the receiver application ID.
 * Saved sessions are not resumed, and ending a session also stops the receiver application.
 */
package hr.cs.aviion.cast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import hr.cs.aviion.ui.newplayer.PlayerActivity;

import java.util.Arrays;
import java.util.List;

public class CastOptionProvider implements OptionsProvider {

    @Override
    public CastOptions getCastOptions(Context cont) {

        NotificationOptions.Builder notificationOptions =  new NotificationOptions.Builder();
        // The int array picks positions in the action list for the compact notification view: 1 is
        // TOGGLE_PLAYBACK and 2 is STOP_CASTING, so SKIP_NEXT appears only in the expanded
        // notification. Reordering the list changes which actions these indices select.
        notificationOptions.setActions(
            Arrays.asList(
                "com.google.android.gms.cast.framework.action.SKIP_NEXT",
                "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK",
                "com.google.android.gms.cast.framework.action.STOP_CASTING"
            ),
            new int[] {1, 2}
        );
        notificationOptions.setTargetActivityClassName(PlayerActivity.class.getName());
        // 30000 ms makes each skip step 30 seconds.
        notificationOptions.setSkipStepMs(30000L);

        NotificationOptions mediaNotificationOptions = notificationOptions.build();

        CastMediaOptions.Builder mediaOptions = new CastMediaOptions.Builder();
        mediaOptions.setNotificationOptions(mediaNotificationOptions);
        // Sends notification action broadcasts to CastIntentReceiver, which handles stop and
        // play/pause itself and passes the rest to the framework.
        mediaOptions.setMediaIntentReceiverClassName(CastIntentReceiver.class.getName());
        mediaOptions.setExpandedControllerActivityClassName(PlayerActivity.class.getName());

        CastMediaOptions mediaopts = mediaOptions.build();

        CastOptions.Builder optBuilder = new CastOptions.Builder();
        optBuilder.setReceiverApplicationId(getReceiverId());
        optBuilder.setCastMediaOptions(mediaopts);
        // A saved session is not rejoined on start, and ending a session also shuts down the
        // receiver application on the device.
        optBuilder.setResumeSavedSession(false);
        optBuilder.setStopReceiverApplicationWhenEndingSession(true);
        return optBuilder.build();

    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // No session providers are added beyond the framework's own Cast provider.
        return null;
    }

    // Cast receiver application id for this app build
    static String getReceiverId() {
        // Maps a fixed package-name string to an index, then maps the index to a receiver ID. The
        // switch subject is a constant that matches its only case, so index is always 9 and the
        // method returns the case 9 string. Any index without a case falls to the default return.
        int index;
        switch ("tv.example.app") {
            case "tv.example.app":
                index = 9;
                break;
            default:
                index = -1;
                break;
        }
        switch (index) {
            case 0:
                return "CAST_RECEIVER_ID_00";
            case 1:
                return "CAST_RECEIVER_ID_01";
            case 2:
                return "CAST_RECEIVER_ID_02";
            case 3:
                return "CAST_RECEIVER_ID_03";
            case 4:
                return "CAST_RECEIVER_ID_04";
            case 5:
                return "CAST_RECEIVER_ID_05";
            case 6:
                return "CAST_RECEIVER_ID_06";
            case 7:
                return "CAST_RECEIVER_ID_07";
            case 8:
                return "CAST_RECEIVER_ID_08";
            case 9:
                return "CAST_RECEIVER_ID_09";
            case 10:
                return "CAST_RECEIVER_ID_10";
            case 11:
                return "CAST_RECEIVER_ID_11";
            case 12:
                return "CAST_RECEIVER_ID_12";
            case 13:
                return "CAST_RECEIVER_ID_13";
            case 14:
                return "CAST_RECEIVER_ID_14";
            case 15:
                return "CAST_RECEIVER_ID_15";
            case 16:
                return "CAST_RECEIVER_ID_16";
            case 17:
                return "CAST_RECEIVER_ID_17";
            case 18:
                return "CAST_RECEIVER_ID_18";
            case 19:
                return "CAST_RECEIVER_ID_19";
            case 20:
                return "CAST_RECEIVER_ID_20";
            case 21:
                return "CAST_RECEIVER_ID_18";
            case 22:
                return "CAST_RECEIVER_ID_19";
            case 23:
                return "CAST_RECEIVER_ID_20";
            case 24:
                return "CAST_RECEIVER_ID_24";
            case 25:
                return "CAST_RECEIVER_ID_25";
            case 26:
                return "CAST_RECEIVER_ID_26";
            case 27:
                return "CAST_RECEIVER_ID_27";
            case 28:
                return "CAST_RECEIVER_ID_28";
            case 29:
                return "CAST_RECEIVER_ID_29";
            case 30:
                return "CAST_RECEIVER_ID_30";
            case 31:
                return "CAST_RECEIVER_ID_31";
            case 32:
                return "CAST_RECEIVER_ID_32";
            default:
                return "";
        }
    }
}
