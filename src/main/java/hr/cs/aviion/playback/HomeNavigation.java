/*
 * Keeps one expiry time for the cached home page in default shared preferences and turns
 * home-screen action keys into navigation. openHomeAction shows progress, sets the static tvMode
 * flag and starts a service request. The request's listener holds the activity only weakly; it
 * hides progress and then opens either the TV or the phone screen for that action, or shows a
 * message dialog when there is nothing to show. TV screens receive their list in an Intent bundle
 * under "grid_items_key" and phone screens through VideoStoreHelper setters, except messages,
 * which always travel as an Intent extra. Listeners read tvMode when their callback runs, so they
 * use the value set by the latest openHomeAction call.
 */
package hr.cs.aviion.playback;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import hr.cs.aviion.epg.Durations;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.VideoStoreHelper;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.Message;
import hr.cs.aviion.core.model.VideoStoreItemsResult;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.tv.editorschoice.TvEditorsChoiceActivity;
import hr.cs.aviion.tv.messages.TvMessagesActivity;
import hr.cs.aviion.tv.recentlywatched.TvRecentlyWatchedActivity;
import hr.cs.aviion.tv.recommendations.TvRecommendationsActivity;
import hr.cs.aviion.tv.recordings.TvRecordingsActivity;
import hr.cs.aviion.tv.watchlater.TvWatchLaterActivity;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.cs.aviion.ui.editorschoice.EditorsChoiceActivity;
import hr.cs.aviion.ui.messages.MessagesActivity;
import hr.cs.aviion.ui.recentlywatched.RecentlyWatchedActivity;
import hr.cs.aviion.ui.recommendations.RecommendationsActivity;
import hr.cs.aviion.ui.recordings.RecordingsActivity;
import hr.cs.aviion.ui.watchlater.WatchLaterActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;

public class HomeNavigation {
    /**
     * Written by each openHomeAction call and read by openRecordings and the listeners to choose
     * between the TV and phone activities.
     */
    private static boolean tvMode = false;

    /**
     * The stored value is an expiry moment in epoch millis written by saveHomePageCacheTime. The
     * default of 0 means nothing was saved yet, and that counts as not expired. Example: saved at
     * time T, the value is T + oneHourMillis, so the method returns false before that moment and
     * true after it.
     */
    public static boolean isHomePageCacheExpired(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        long testTime = sp.getLong("home_page_cache_time", 0);
        return new Date().getTime() > testTime && testTime > 0;
    }

    /**
     * Stores the current time plus Durations.oneHourMillis as the moment the cached home page
     * expires. apply() writes to disk asynchronously, but a read made right afterwards already
     * sees the new in-memory value.
     */
    public static void saveHomePageCacheTime(Context context) {
        long cacheTime = new Date().getTime() + Durations.oneHourMillis;

        SharedPreferences.Editor dfd = PreferenceManager.getDefaultSharedPreferences(context).edit();
        dfd.putLong("home_page_cache_time", cacheTime).apply();
    }

    /**
     * Each recognised key starts one request, except recordings, which may open a screen at once.
     * Progress is shown before the switch and is hidden by the listener, by openRecordings or by
     * the default branch.
     */
    public static void openHomeAction(BaseActivity activity, String actionKey) {
        // Recomputed on every call from the device type and DeviceUtils.isTvGuiSelected, so the
        // listeners of this request see the current mode.
        tvMode = AppConfig.getDeviceType().equals(AppConfig.tvType)
                || AppConfig.getDeviceType().equals(AppConfig.fireTvType) || hr.cs.aviion.e.stb.DeviceUtils.isTvGuiSelected(activity);
        // show progress
        activity.showProgress();

        switch (actionKey) {
            case "action_open_editors_choice":
                activity.getApi().getEditorsChoice().execute(new EditorsChoiceListener(activity));
                break;
            case "action_open_recommendations":
                activity.getApi().getRecommendations().execute(new RecommendationsListener(activity));
                break;
            case "action_open_watch_later":
                activity.getApi().getWatchLater().execute(new WatchLaterListener(activity));
                break;
            case "action_open_recently_watched":
                activity.getApi().getRecentlyWatched().execute(new RecentlyWatchedListener(activity));
                break;
            case "action_open_recordings":
                openRecordings(activity);
                break;
            case "action_open_messages":
                activity.getApi().getMessages().execute(new MessagesListener(activity));
                break;
            // An unknown key starts no request, so the progress shown above has to be hidden here.
            default:
                // hide progress
                activity.hideProgress();
        }
    }

    /**
     * Recordings already cached in ChannelManager open immediately; only an empty cache triggers a
     * fetch. The target class is chosen now, from the current tvMode, and the prepared Intent is
     * handed to the listener.
     */
    private static void openRecordings(BaseActivity activity) {
        Intent intent = new Intent(activity, tvMode ? TvRecordingsActivity.class : RecordingsActivity.class);
        if (ChannelManager.getInstance().getRecordedEmissions().isEmpty()) {
            activity.getApi().getRecordings().execute(new RecordingsListener(activity, intent));
        } else {
            activity.hideProgress();
            activity.startActivity(intent);
        }
    }

    private static class RecordingsListener implements ServiceListener<ArrayList<Emission>> {
        WeakReference<BaseActivity> activityRef;
        Intent launchIntent;

        RecordingsListener(BaseActivity baseActivity, Intent launchIntent) {
            this.activityRef = new WeakReference<>(baseActivity);
            this.launchIntent = launchIntent;
        }

        @Override
        public void onSuccess(ArrayList<Emission> result) {
            // The recordings are stored before the activity check, so the cache is filled even if
            // the activity is gone, and the next openRecordings call opens the screen at once.
            ChannelManager.getInstance().applyRecordings(result);
            BaseActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.startActivity(launchIntent);
            activity.hideProgress();
        }

        /**
         * On failure only a short translated toast appears, and no screen opens.
         */
        @Override
        public void onError(CloudServiceException e) {
            BaseActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.hideProgress();
            Toast.makeText(activity, TranslationRegistry.translate("error.general.message"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the watch-later screen on both success and error. An error passes null, so in TV mode
     * the Intent carries null under grid_items_key, and on a phone a null result is set in
     * VideoStoreHelper.
     */
    private static class WatchLaterListener implements ServiceListener<VideoStoreItemsResult> {
        WeakReference<BaseActivity> activityRef;

        WatchLaterListener(BaseActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        private void deliverWatchLater(VideoStoreItemsResult videoStoreItemsResult) {
            // The get() check skips delivery when the activity has already been collected.
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().hideProgress();

                Intent intent = new Intent(activityRef.get(), tvMode ? TvWatchLaterActivity.class : WatchLaterActivity.class);

                if (tvMode) {
                    // Bundle(1) sizes the bundle for its single entry.
                    Bundle bundle = new Bundle(1);
                    bundle.putParcelableArrayList("grid_items_key",
                            videoStoreItemsResult != null ? videoStoreItemsResult.getVideoStoreItems() : null);
                    intent.putExtras(bundle);
                } else {
                    // Phone screens read the result from VideoStoreHelper rather than from the
                    // Intent, so it has to be set before startActivity.
                    VideoStoreHelper.setVideoStoreItemsResult(videoStoreItemsResult);
                }

                activityRef.get().startActivity(intent);
            }
        }

        @Override
        public void onSuccess(VideoStoreItemsResult result) {
            deliverWatchLater(result);
        }

        @Override
        public void onError(CloudServiceException e) {
            deliverWatchLater(null);
        }
    }

    /**
     * A null list from an error or an empty list shows a dialog with the editors-choice title and
     * the no-videos warning instead of opening the screen.
     */
    private static class EditorsChoiceListener implements ServiceListener<ArrayList<GenericItem>> {
        WeakReference<BaseActivity> activityRef;

        EditorsChoiceListener(BaseActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        private void deliverEditorsChoice(ArrayList<GenericItem> genericItems) {
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().hideProgress();
                if (genericItems == null || genericItems.isEmpty()) {
                    activityRef.get().showMessageDialog(TranslationRegistry.translate("videostore.tab.editors_choice"),
                            TranslationRegistry.translate("videostore.warning.no_videos.editors_choice"));
                } else {
                    Intent intent = new Intent(activityRef.get(), tvMode ? TvEditorsChoiceActivity.class : EditorsChoiceActivity.class);
                    if (tvMode) {
                        Bundle bundle = new Bundle(1);
                        bundle.putParcelableArrayList("grid_items_key", genericItems);
                        intent.putExtras(bundle);
                    } else {
                        VideoStoreHelper.setVideoStoreResults(genericItems);
                    }

                    activityRef.get().startActivity(intent);
                }
            }
        }

        @Override
        public void onSuccess(ArrayList<GenericItem> result) {
            deliverEditorsChoice(result);
        }

        @Override
        public void onError(CloudServiceException e) {
            deliverEditorsChoice(null);
        }
    }

    /**
     * Unlike the editors-choice and recommendations listeners, this one has no empty check, so an
     * empty list, or null after an error, still opens the screen with that value.
     */
    private static class RecentlyWatchedListener implements ServiceListener<ArrayList<GenericItem>> {
        WeakReference<BaseActivity> activityRef;

        RecentlyWatchedListener(BaseActivity activity) {
            super();
            this.activityRef = new WeakReference<>(activity);
        }

        private void deliverRecentlyWatched (ArrayList<GenericItem> genericItems) {
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().hideProgress();
                Intent intent = new Intent(activityRef.get(), tvMode ? TvRecentlyWatchedActivity.class : RecentlyWatchedActivity.class);

                if (tvMode) {
                    Bundle bundle = new Bundle(1);
                    bundle.putParcelableArrayList("grid_items_key", genericItems);
                    intent.putExtras(bundle);
                } else {
                    VideoStoreHelper.setVideoStoreResults(genericItems);
                }

                activityRef.get().startActivity(intent);
            }
        }

        @Override
        public void onSuccess(ArrayList<GenericItem> result) {
            deliverRecentlyWatched(result);
        }

        @Override
        public void onError(CloudServiceException e) {
            deliverRecentlyWatched(null);
        }
    }

    /**
     * Follows the same flow as EditorsChoiceListener, with dialog texts specific to
     * recommendations.
     */
    private static class RecommendationsListener implements ServiceListener<ArrayList<GenericItem>> {
        WeakReference<BaseActivity> activityRef;

        RecommendationsListener(BaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        private void deliverRecommendations(ArrayList<GenericItem> genericItems) {
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().hideProgress();

                if (genericItems == null || genericItems.isEmpty()) {
                    activityRef.get().showMessageDialog(TranslationRegistry.translate("livetv.warnings.no_recommendations.title"),
                            TranslationRegistry.translate("livetv.warnings.no_recommendations.message"));
                } else {
                    Intent intent = new Intent(activityRef.get(), tvMode ? TvRecommendationsActivity.class : RecommendationsActivity.class);

                    if (tvMode) {
                        Bundle bundle = new Bundle(1);
                        bundle.putParcelableArrayList("grid_items_key", genericItems);
                        intent.putExtras(bundle);
                    } else {
                        VideoStoreHelper.setVideoStoreResults(genericItems);
                    }

                    activityRef.get().startActivity(intent);
                }
            }
        }

        @Override
        public void onSuccess(ArrayList<GenericItem> result) {
            deliverRecommendations(result);
        }

        @Override
        public void onError(CloudServiceException e) {
            deliverRecommendations(null);
        }
    }

    /**
     * Messages are passed as an Intent extra in both TV and phone modes; null from an error or an
     * empty list shows the no-messages dialog instead.
     */
    private static class MessagesListener implements ServiceListener<ArrayList<Message>> {
        WeakReference<BaseActivity> activityRef;

        MessagesListener(BaseActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        private void deliverMessages (ArrayList<Message> messages) {
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().hideProgress();
                if (messages != null && !messages.isEmpty()) {
                    Intent intent = new Intent(activityRef.get(), tvMode ? TvMessagesActivity.class : MessagesActivity.class);
                    intent.putParcelableArrayListExtra("message_list_extra", messages);
                    activityRef.get().startActivity(intent);
                } else {
                    activityRef.get().showMessageDialog(
                            TranslationRegistry.translate("home.warnings.no_messages.title"),
                            TranslationRegistry.translate("home.warnings.no_messages.message"));
                }
            }
        }

        @Override
        public void onSuccess(ArrayList<Message> messages) {
            deliverMessages(messages);
        }

        @Override
        public void onError(CloudServiceException e) {
            deliverMessages(null);
        }
    }
}
