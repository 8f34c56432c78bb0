/*
 * Static helpers around push payloads. registerToken fetches the FCM token into preferences.
 * buildBundle and toDataMap carry message fields into intent extras and back into a map for
 * Payload. createIntent maps a payload's action to the activity to open, and launchPayload starts
 * it. saveNotification and deleteOldNotifications maintain the notification table in AviionDb.
 */
package hr.cs.aviion.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.database.AviionDb;
import hr.cs.aviion.database.model.Record;
import hr.cs.aviion.e.stb.DeviceUtils;
import hr.cs.aviion.playback.PictureInPictureHelper;
import hr.cs.aviion.tv.details.DetailsBaseActivity;
import hr.cs.aviion.tv.details.TvEpgDetailsActivity;
import hr.cs.aviion.tv.details.TvMovieDetailsActivity;
import hr.cs.aviion.tv.details.TvSeriesDetailsActivity;
import hr.cs.aviion.tv.details.VodDetailsActivity;
import hr.cs.aviion.ui.common.DetailsActivity;
import hr.cs.aviion.ui.newplayer.PlayerActivity;
import hr.cs.aviion.ui.newplayer.PlayerActivityWithPip;
import hr.hajduk.tv.R;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class PushHelper
{

    @SuppressWarnings("unused")
    private static final String TAG = "hr.cs.aviion.push.a";

    /**
     * Does nothing when the payload has no action or createIntent finds no target for it.
     */
    public static void launchPayload(final Context context, Payload payload)
    {
        if (payload == null || payload.getAction() == null)
        {
            return;
        }

        Intent intent = createIntent(context, payload);

        if (intent == null)
        {
            return;
        }

        // The context may not be an activity, and starting an activity from a non-activity context
        // needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // new Handler() binds to the calling thread's Looper, so the caller's thread must have
        // one. The start runs on a later turn of that loop, and afterwards Payload.getCurrent
        // returns null.
        new Handler().post(new Runnable()
        {
            @Override public void run()
            {
                context.startActivity(intent);
                Payload.setCurrent(null);
            }
        });
    }


    /**
     * Stores the token under the same preference key as onNewToken. A failed task leaves the
     * stored value unchanged, and a null context skips the write.
     */
    public static void registerToken(final Context context)
    {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            task.getException();
                            return;
                        }

                        // Get new FCM registration token
                        if (context != null) {
                            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("notification_token_key", task.getResult());
                            editor.apply();
                        }
                        if(task.getResult() != null) {
                            String token = task.getResult();
                        }
                    }
                });
    }

    /**
     * Absent fields are put as null values; toDataMap drops them when the extras are read back.
     */
    protected static Bundle buildBundle(RemoteMessage remoteMessage)
    {
        Bundle bundle = new Bundle();

        bundle.putString(Payload.TITLE, remoteMessage.getData().get("title"));
        bundle.putString(Payload.BODY, remoteMessage.getData().get("body"));
        bundle.putString(Payload.ACTION, remoteMessage.getData().get("action"));
        bundle.putString(Payload.REFERENCE_ID, remoteMessage.getData().get("referenceid"));
        bundle.putString(Payload.CHANNEL_REFERENCE_ID, remoteMessage.getData().get("channelreferenceid"));
        bundle.putString(Payload.IMAGE_URL, remoteMessage.getData().get("imageurl"));

        return bundle;
    }


    /**
     * The retention period comes from the push-notification setting and defaults to 30 days; zero
     * or a negative value turns deletion off. Example: with 30, a record stamped 31 days ago is
     * deleted and one stamped 29 days ago is kept.
     */
    public static void deleteOldNotifications(Context context)
    {
        int days = AppConfig.getIntSetting(
            context.getString(R.string.setting_push_notification_delete_in_days),
            30
        );
        if (days > 0)
        {
            // Iterates over a copy so deleting records never changes the list being walked; the
            // cutoff is recomputed for each record.
            for(Record record : new ArrayList<Record>(AviionDb.getInstance(context).notificationDao().getAll()))
            {
                if (record.timestamp.before(DateTime.now().minusDays(days).toDate()))
                {
                    AviionDb.getInstance(context).notificationDao().delete(record);
                }
            }
        }
    }


    /**
     * Reverses buildBundle so that notification extras can be fed to the Payload map constructor.
     */
    public static Map<String, String> toDataMap(Bundle bundle)
    {
        // Only keys whose value passes StringUtils.isNotEmpty are copied. A missing key leaves that Payload field
        // null. A non-String value under one of these keys throws ClassCastException at the cast.
        Map<String, String> map = new androidx.collection.ArrayMap<String, String>();
        if (StringUtils.isNotEmpty((String) bundle.get(Payload.TITLE)))
        {
            map.put(Payload.TITLE, bundle.getString(Payload.TITLE));
        }
        if (StringUtils.isNotEmpty((String) bundle.get(Payload.BODY)))
        {
            map.put(Payload.BODY, bundle.getString(Payload.BODY));
        }
        if (StringUtils.isNotEmpty((String) bundle.get(Payload.ACTION)))
        {
            map.put(Payload.ACTION, bundle.getString(Payload.ACTION));
        }
        if (StringUtils.isNotEmpty((String) bundle.get(Payload.REFERENCE_ID)))
        {
            map.put(Payload.REFERENCE_ID, bundle.getString(Payload.REFERENCE_ID));
        }
        if (StringUtils.isNotEmpty((String) bundle.get(Payload.CHANNEL_REFERENCE_ID)))
        {
            map.put(Payload.CHANNEL_REFERENCE_ID, bundle.getString(Payload.CHANNEL_REFERENCE_ID));
        }
        if (StringUtils.isNotEmpty((String) bundle.get(Payload.IMAGE_URL)))
        {
            map.put(Payload.IMAGE_URL, bundle.getString(Payload.IMAGE_URL));
        }

        return map;
    }


    /**
     * Returns null when there is nothing to open, and launchPayload then does nothing. TV-style
     * devices and mobile devices follow separate branches.
     */
    public static Intent createIntent(Context context, Payload payload)
    {
        if (payload.getAction() == null)
        {
            return null;
        }

        Intent intent;

        // TV devices reopen the current details screen instead of the mobile details screen
        if (AppConfig.getDeviceType().equals(AppConfig.tvType)  || AppConfig.getDeviceType().equals(AppConfig.fireTvType) || DeviceUtils.isTvGuiSelected(context)  )
        {
            // On TV, asset and AOD details only rebuild the details screen the user is already on,
            // copying its extras; from any other context they give no intent.
            switch (payload.getAction())
            {
                case Payload.ACTION_OPEN_ASSET_DETAILS:
                case Payload.ACTION_OPEN_AOD_DETAILS:
                    if(context instanceof TvMovieDetailsActivity) {
                        intent = new Intent(context, TvMovieDetailsActivity.class);
                        VodDetailsActivity movieActivity = (VodDetailsActivity) context;
                        intent.putExtra("movie_extra", (Parcelable) movieActivity.getIntent().getParcelableExtra("movie_extra"));

                    }else if (context instanceof TvSeriesDetailsActivity) {
                        intent = new Intent(context, TvSeriesDetailsActivity.class);
                        TvSeriesDetailsActivity tvsda = (TvSeriesDetailsActivity) context;
                        intent.putExtra("series_series_name_extra_key", tvsda.getIntent().getStringExtra("series_series_name_extra_key"));
                        intent.putParcelableArrayListExtra("series_seasons_extra_key", tvsda.getIntent().getParcelableArrayListExtra("series_seasons_extra_key"));
                        intent.putParcelableArrayListExtra("series_episodes_in_season_extra_key", tvsda.getIntent().getParcelableArrayListExtra("series_episodes_in_season_extra_key"));
                        intent.putExtra("series_episode_extra_key", (Parcelable) tvsda.getIntent().getParcelableExtra("series_episode_extra_key"));
                        intent.putExtra("total_number_of_episodes_extra_key", tvsda.getIntent().getIntExtra("total_number_of_episodes_extra_key",0));
                    }
                    else
                        intent = null;
                    break;
                // EPG details gets an intent only through the TvEpgDetailsActivity check below.
                case Payload.ACTION_OPEN_EPG_DETAILS:
                    intent = null;
                    break;
                case Payload.ACTION_PLAY_VOD:
                case Payload.ACTION_PLAY_AOD:
                    return null;
                // Returns at once, so the player gets no channel reference extra and the shared
                // extras step is skipped.
                case Payload.ACTION_PLAY_CHANNEL:
                    return new Intent(context, PlayerActivity.class);

                default:
                    return null;
            }
            // Runs for the asset, AOD and EPG cases. When the context is the EPG details screen,
            // it replaces any intent chosen above with a reopen of that screen.
            if (context instanceof TvEpgDetailsActivity)
            {
                intent = new Intent(context, TvEpgDetailsActivity.class);
                TvEpgDetailsActivity epgActivity = (TvEpgDetailsActivity) context;
                intent.putExtra("epg_extra", (Parcelable) epgActivity.getIntent().getParcelableExtra("epg_extra"));
            }

            // Non-null here only when the context is one of the details activities handled above;
            // their bottom list extras are carried over.
            if (intent != null)
            {
                DetailsBaseActivity detailsActivity = (DetailsBaseActivity)context;
                intent.putParcelableArrayListExtra("bottom_generic_list_key", detailsActivity.getIntent().getParcelableArrayListExtra("bottom_generic_list_key"));
                intent.putParcelableArrayListExtra("bottom_videostore_list_key", detailsActivity.getIntent().getParcelableArrayListExtra("bottom_videostore_list_key"));
                intent.putParcelableArrayListExtra("bottom_epg_list_key", detailsActivity.getIntent().getParcelableArrayListExtra("bottom_epg_list_key"));
            }
        }
        else
        {
            // On mobile, the VOD and AOD play actions also open DetailsActivity, with the action
            // set on the intent for that screen to read.
            switch (payload.getAction())
            {
                case Payload.ACTION_OPEN_ASSET_DETAILS:
                case Payload.ACTION_OPEN_AOD_DETAILS:
                case Payload.ACTION_PLAY_AOD:
                case Payload.ACTION_PLAY_VOD:
                    intent = new Intent(context, DetailsActivity.class);
                    intent.setAction(payload.getAction());
                    intent.putExtra("movie_ref_id_extra", payload.getAssetReferenceId());
                    break;
                case Payload.ACTION_OPEN_EPG_DETAILS:
                    intent = new Intent(context, DetailsActivity.class);
                    intent.setAction(payload.getAction());
                    intent.putExtra("epg_ref_id_extra", payload.getEpgReferenceId());
                    intent.putExtra("channel_ref_id_extra", payload.getChannelReferenceId());
                    break;
                case Payload.ACTION_PLAY_CHANNEL:
                    // Uses the picture-in-picture player on API 26 and later.
                    if(PictureInPictureHelper.isApi26OrLater()) {
                        intent = new Intent(context, PlayerActivityWithPip.class);
                    } else {
                        intent = new Intent(context, PlayerActivity.class);
                    }
                    intent.putExtra("open_channel_reference_id", payload.getChannelReferenceId());
                    break;
                default:
                    return null;
            }
        }

        return intent;
    }


    /**
     * Inserts one record per call; the messaging service always passes expired as false.
     */
    public static void saveNotification(
        Context context, Payload payload, boolean expired)
    {
        AviionDb.getInstance(context).notificationDao().insert(
            toEntity(payload, expired));
    }

    // Builds the stored notification record from a payload
    private static Record toEntity(Payload payload, boolean expired)
    {
        if (payload == null)
        {
            return null;
        }

        Record.Builder builder = new Record.Builder();

        // Record fields are reused for push data: title holds a reference id, description the
        // channel reference, source the image URL and link the action. Example:
        // {action=actionOpenEPGDetails, referenceid=E, channelreferenceid=C} gives title E,
        // description C, link actionOpenEPGDetails.
        if (StringUtils.isNotEmpty(payload.getAction()))
        {
            switch (payload.getAction())
            {
                case Payload.ACTION_OPEN_ASSET_DETAILS:
                case Payload.ACTION_OPEN_AOD_DETAILS:
                case Payload.ACTION_PLAY_AOD:
                case Payload.ACTION_PLAY_VOD:
                    builder.setTitle(payload.getAssetReferenceId());
                    break;
                case Payload.ACTION_OPEN_EPG_DETAILS:
                    builder.setTitle(payload.getEpgReferenceId());
                    builder.setDescription(payload.getChannelReferenceId());
                    break;
                case Payload.ACTION_PLAY_CHANNEL:
                    builder.setDescription(payload.getChannelReferenceId());
                    builder.setTitle(payload.getEpgReferenceId());
                    break;
                default:
                    break;
            }

            if (StringUtils.isNotEmpty(payload.getImageUrl()))
            {
                builder.setSource(payload.getImageUrl());
            }
            builder.setLink(payload.getAction());
        }

        // The message title and body go to subtitle and category and are set even when there is no
        // action.
        if (StringUtils.isNotEmpty(payload.getTitle()))
        {
            builder.setSubtitle(payload.getTitle());
        }

        if (StringUtils.isNotEmpty(payload.getBody()))
        {
            builder.setCategory(payload.getBody());
        }

        builder.setExpired(expired);
        // The save time, which deleteOldNotifications compares against its cutoff.
        builder.setTimestamp(DateTime.now().toDate());

        return builder.build();
    }

}
