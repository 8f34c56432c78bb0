/*
 * Plays media on a Google Cast receiver through the current CastSession's RemoteMediaClient,
 * adapting it to the engine's Player contract. Each call looks up the session again through
 * CastManagerBase, so without a session the getters return 0, null or empty lists and the remote
 * requests are skipped. start registers a status listener and a progress listener that copy the
 * receiver's player state into setState and its metadata into currentItem, and that forward
 * progress to listeners; release removes them. play and loadItem first ask the pinger on a worker
 * thread, then post the remote call to the main thread. Text tracks come from the media status's
 * custom JSON and from MediaInfo tracks; audio tracks come only from the custom JSON.
 */
package hr.cs.aviion.cast2;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.TextTrackStyle;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.ResultCallback;

import hr.cs.aviion.engine.Callback;
import hr.cs.aviion.engine.PingingPlayer;
import hr.cs.aviion.engine.Player;
import hr.cs.aviion.engine.PlayerListener;
import hr.cs.aviion.engine.StateLogger;
import hr.cs.aviion.player.AudioLanguage;
import hr.cs.aviion.player.Video;
import hr.cs.aviion.player.item.MediaItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasePlayer extends Player {

    /**
     * Used for the subtitle style in the constructor and passed to loadMediaInfo in loadItem.
     */
    final Context context;
    protected final CastFragmentFactory mediaProvider;
    protected final CastManagerBase castManager;
    /**
     * Both listener fields are created in start and kept so release can remove the same instances
     * from the remote client.
     */
    protected RemoteMediaClient.ProgressListener progressListener;
    protected RemoteMediaClient.Listener mediaListener;

    /**
     * Returned by getSelectedTextTrack when the receiver reports no active track ids.
     */
    protected Video defaultTextTrack;
    /**
     * Set by getAudioTracks to the first track read while it is still null; returned by
     * getSelectedAudioTrack when no ids are active.
     */
    protected AudioLanguage defaultAudioTrack;

    /**
     * Passed unchanged to loadMediaInfo on each loadItem; null until setMediaSource is called.
     */
    String mediaSource;

    /**
     * When a session with getRemoteMediaClient() exists, currentItem is rebuilt from its MediaInfo and a subtitle
     * style is sent. Joining a cast that is already running therefore shows the right item.
     */
    public BasePlayer(Context ctx, CastManagerBase castManager, CastFragmentFactory mediaProvider, PingingPlayer pingingPlayer) {

        super(ctx, pingingPlayer);
        this.mediaProvider = mediaProvider;
        this.context = ctx;
        this.castManager = castManager;
        // Runs before any listener is registered, so the initial state mirrors whatever the
        // receiver reports at construction.
        syncPlayerState();
        CastSession castSession = castManager.getCastSession();
        if (castSession != null && castSession.getRemoteMediaClient() != null) {
            currentItem = mediaProvider.toMediaItem(castSession.getRemoteMediaClient().getMediaInfo());
            //取消所有后台的字幕
            TextTrackStyle subtitleStyle = TextTrackStyle.fromSystemSettings(context);
            subtitleStyle.setForegroundColor(-1);
            subtitleStyle.setBackgroundColor(Color.parseColor("#01000000"));
            subtitleStyle.setEdgeType(2);
            subtitleStyle.setEdgeColor(Color.BLACK);
            subtitleStyle.setFontScale(1.0f);
            subtitleStyle
                    .setFontFamily("SANS_SERIF");
            // The style is sent only here, when the player is created with a session already
            // present; the result callback builds a message and changes no state.
            castSession.getRemoteMediaClient().setTextTrackStyle(subtitleStyle
            )
                    .setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {


                        @Override
                        public void onResult(RemoteMediaClient.MediaChannelResult result) {
                            String message = "onResult: " + ((result != null && result.getStatus() != null) ? result.getStatus().getStatusMessage() : " ");
                        }

                    });
        }
    }


    @Override
    public ArrayList<Video> getTextTracks() {
        // JSON entries are added first and MediaInfo tracks after them, so a lookup by id finds a
        // JSON entry before a MediaInfo track with the same id.
        ArrayList<Video> videos = new ArrayList<>();
        CastSession castSession = castManager.getCastSession();
        if (castSession != null && castSession.getRemoteMediaClient() != null && castSession.getRemoteMediaClient().getMediaStatus() != null) {
            try {
                JSONObject customData = castSession.getRemoteMediaClient().getMediaStatus().getCustomData();
                // A custom data object without a textTracks key, or an entry missing a field,
                // throws JSONException; parsing stops there but entries already added are kept,
                // and the MediaInfo tracks are still read afterwards.
                JSONArray array = customData != null ? customData.getJSONArray("textTracks") : new JSONArray();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    Video video = new Video();
                    // Fields are stored as follows: JSON name in url, lang in name, src in
                    // description and mimeType in thumbnail; code reading these Video objects must
                    // use the same mapping.
                    video.setId(json.getInt("id"));
                    video.setUrl(json.getString("name"));
                    video.setName(json.getString("lang"));
                    video.setDescription(json.getString("src"));
                    video.setThumbnail(json.getString("mimeType"));
                    videos.add(video);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            List<MediaTrack> tracks = castSession.getRemoteMediaClient().getMediaInfo().getMediaTracks();
            // When getMediaTracks() is null, only the JSON tracks are returned.
            if (tracks != null) {
                // Every MediaTrack is appended whatever its type, with content id in url, name in
                // name, language in description and content type in thumbnail.
                for (MediaTrack track : tracks) {
                    Video video = new Video();
                    video.setId(track.getId());
                    video.setUrl(track.getContentId());
                    video.setName(track.getName());
                    video.setDescription(track.getLanguage());
                    video.setThumbnail(track.getContentType());
                    videos.add(video);
                }
            }
        }
        return videos;

    }

    @Override
    public long getDuration() {

        CastSession castSession = castManager.getCastSession();
        // Stream duration in milliseconds as reported by the receiver; 0 without a session or
        // remote client.
        return castSession != null && castSession.getRemoteMediaClient() != null ? castSession.getRemoteMediaClient().getStreamDuration() : 0;

    }

    @Override
    public int getVolume() {
        // Any exception while reading the volume yields 0.
        try {
            CastSession castSession = castManager.getCastSession();
            // The session volume is a 0.0 to 1.0 fraction, scaled to 0 to 100 and truncated: for
            // example, 0.456 becomes 45. This matches getMaxVolume.
            return castSession != null ? (int) (castSession.getVolume() * 100) : 0;
        } catch (Exception e) {
            String message = "Exception getting volume: " + e.getMessage();
        }
        return 0;
    }

    @Override
    public long getBufferPosition() {
        // Always 0: no buffered position is read from the receiver.
        return 0;


    }

    @Override
    public void pause() {
        // The current item's token is reported to the pinger before the remote pause is sent.
        if (pinger != null && currentItem != null) {
            pinger.reportEvent(currentItem.getToken(), 2);
        }
        RemoteMediaClient remoteMediaClient = castManager.getRemoteMediaClient();
        if (remoteMediaClient != null) {
            remoteMediaClient.pause();
        }

        // The state becomes PAUSED locally even without a remote client; a later receiver status
        // update may set it again through syncPlayerState.
        setState("PAUSED");

    }

    /**
     * The last worker started by play, kept so that the next play call can interrupt it.
     */
    private Thread playThread;

    @Override
    public void play() {
        // Read on the calling thread before the worker starts; null when no session is connected
        // or connecting.
        String mediaTitle = castManager.isCastConnected() ? castManager.getMediaTitle() : null;
        if (playThread != null && !playThread.isInterrupted()) {
            playThread.interrupt();
        }
        playThread = new Thread(new Runnable() {

            private void triggerPlay() {
                // Returns without playing when there is no current item or when a pinger exists
                // and refuses; with no pinger, play goes ahead.
                if (currentItem == null || (pinger != null && !pinger.play(currentItem, mediaTitle))) {
                    return;
                }
                // The RemoteMediaClient is called on the main thread, as the Cast framework
                // requires, once the pinger has answered on the worker.
                new Handler(Looper.getMainLooper()).post(new Runnable() { // 切换到主线程
                    @Override
                    public void run() {

                        RemoteMediaClient remoteMediaClient = castManager.getRemoteMediaClient();
                        if (remoteMediaClient != null) {
                            remoteMediaClient.play();
                        }

                    }
                });
            }

            @Override
            public void run() {
                triggerPlay();
            }
        });
        playThread.start();

    }

    @Override
    public void resume() {
        // Only sets the local state to PREPARED; nothing is sent to the receiver. loadItem calls
        // this after it issues the load.
        setState("PREPARED");
    }

    @Override
    public void release() {
        // Removes the listeners registered in start; if start never ran, the removals receive null
        // fields. Any exception is printed and swallowed.
        try {
            CastSession castSession = castManager.getCastSession();
            if (castSession != null && castSession.getRemoteMediaClient() != null) {
                castSession.getRemoteMediaClient().removeListener(mediaListener);
                castSession.getRemoteMediaClient().removeProgressListener(progressListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void stop() {

        // Reports the stop to the pinger, stops the receiver, halts the base class ticker and
        // marks the state INTERRUPTED, in that order.
        if (pinger != null && currentItem != null) {
            pinger.reportEvent(currentItem.getToken(), 5);
        }
        RemoteMediaClient remoteMediaClient = castManager.getRemoteMediaClient();
        if (remoteMediaClient != null) {
            remoteMediaClient.stop();
        }

        stopTicker();
        setState("INTERRUPTED");

    }

    /**
     * Reports the same event code as stop, then ends the current session with false, which in the
     * Cast SDK leaves the receiver app running. Any failure, such as a null context, is ignored,
     * and the local state is not changed.
     */
    public void abandonFocus() {

        if (pinger != null && currentItem != null) {
            pinger.reportEvent(currentItem.getToken(), 5);
        }
        //stop session
        try {
            castManager.getCastContext().getSessionManager().endCurrentSession(false);
        } catch (Exception e) {
        }

    }

    /**
     * True only when a remote client exists and the factory accepts its current MediaInfo; nothing
     * is sent to the receiver.
     */
    public boolean
    requestFocus() {
        CastSession castSession = castManager.getCastSession();
        return (
                mediaProvider != null &&
                        castSession != null &&
                        castSession.getRemoteMediaClient() != null &&
                        mediaProvider.isCastCompatible(castSession.getRemoteMediaClient().getMediaInfo()));

    }

    /**
     * Starts no timer. It rebuilds currentItem when there is none or its poster differs from the
     * MediaInfo's getContentId(). Every CastListener is notified on each call, whether or not the item
     * changed.
     */
    protected void syncCurrentItem() {

        CastSession castSession = castManager.getCastSession();
        if (mediaProvider != null && castSession != null && castSession.getRemoteMediaClient() != null && castSession.getRemoteMediaClient().getMediaInfo() != null) {
            if (currentItem == null || !(currentItem.getPoster().equals(castSession.getRemoteMediaClient().getMediaInfo().getContentId()))) {
                currentItem = mediaProvider.toMediaItem(castSession.getRemoteMediaClient().getMediaInfo());
            }
            // Listeners that are not CastListener are skipped.
            for (PlayerListener listener : listeners) {
                if (listener instanceof CastListener) {
                    ((CastListener) listener).onMediaItemChanged(currentItem);
                }
            }
        }
    }


    /**
     * Does nothing without a remote client or getMediaStatus(). State 0 and unlisted values leave the current
     * state unchanged.
     */
    protected void syncPlayerState() {

        RemoteMediaClient remoteMediaClient = castManager.getRemoteMediaClient();
        if (remoteMediaClient != null && remoteMediaClient.getMediaStatus() != null) {
            // player state: 1 idle, 2 playing, 3 paused, 4 buffering
            int playerState = remoteMediaClient.getMediaStatus().getPlayerState();
            switch (playerState) {
                case MediaStatus.PLAYER_STATE_UNKNOWN:
                    break;
                case MediaStatus.PLAYER_STATE_PLAYING:
                    setState("PLAYING");
                    break;
                case MediaStatus.PLAYER_STATE_IDLE:
                    // idle reason: 1 finished, 2 canceled, 3 interrupted, 4 error
                    int idleReason = remoteMediaClient.getMediaStatus().getIdleReason();
                    switch (idleReason) {
                        case MediaStatus.IDLE_REASON_CANCELED:
                        case MediaStatus.IDLE_REASON_INTERRUPTED:
                            setState("INTERRUPTED");
                            break;
                        case MediaStatus.IDLE_REASON_ERROR:
                            // An idle error is reported through updateState with STREAM as its
                            // detail instead of through setState.
                            updateState("ERROR", "STREAM");

                            break;
                        case MediaStatus.IDLE_REASON_FINISHED:
                            setState("COMPLETED");
                            break;
                        // Any other idle reason, including none, becomes PREPARED.
                        default:
                            setState("PREPARED");
                            break;

                    }
                    break;
                case MediaStatus.PLAYER_STATE_PAUSED:
                    setState("PAUSED");
                    break;
                case MediaStatus.PLAYER_STATE_BUFFERING:
                    setState("BUFFERING");
                    break;
            }
        }

    }


    /**
     * Without a session, or when its getRemoteMediaClient() is null, nothing is registered, the logger is not stored
     * and no controller is attached.
     */
    @Override
    public void start(Context ctx, int playerContainer, Callback callback, StateLogger logger) {
        CastSession castSession = castManager.getCastSession();
        if (castSession != null && castSession.getRemoteMediaClient() != null) {


            this.logger = logger;
            // Metadata changes refresh currentItem and status changes refresh the state; queue,
            // preload, request and ad-break events are ignored.
            mediaListener = new RemoteMediaClient.Listener() {
                @Override
                public void onMetadataUpdated() {
                    syncCurrentItem();
                }

                @Override
                public void onQueueStatusUpdated() {
                }

                @Override
                public void onPreloadStatusUpdated() {

                }

                @Override
                public void onStatusUpdated() {
                    syncPlayerState();
                }

                @Override
                public void onSendingRemoteMediaRequest() {

                }

                @Override
                public void onAdBreakStatusUpdated() {

                }
            };
            // Positions are forwarded as reported, with 0 for the buffer; null entries in
            // listeners are skipped.
            progressListener = new RemoteMediaClient.ProgressListener() {
                @Override
                public void onProgressUpdated(long pos, long dur) {
                    for (PlayerListener listener : listeners) {
                        if (listener != null) listener.onProgress(pos, dur, 0);
                    }

                }
            };
            // Both listeners are added on every start call, but release removes only the instances
            // currently held in the fields.
            castSession.getRemoteMediaClient().addListener(mediaListener);
            // Register listener for current time callback
            castSession.getRemoteMediaClient().addProgressListener(progressListener,
                    1000);
            // A controller fragment is attached only for a real container id (not -1) and an
            // AppCompatActivity context. replace removes any fragment already in that container,
            // and commit applies the change asynchronously.
            if (playerContainer != -1 && mediaProvider != null && ctx instanceof AppCompatActivity) {


                Fragment controller = mediaProvider.createController(this, callback);

                if (controller != null) {
                    AppCompatActivity activity = (AppCompatActivity) ctx;
                    FragmentTransaction trans = activity.getSupportFragmentManager().beginTransaction();
                    trans.replace(playerContainer, controller);
                    trans.commit();
                }
            }
        }
    }

    @Override
    public void addListener(PlayerListener listener) {
        // The new listener is brought up to date right away: state, current item and progress are
        // pushed at once instead of waiting for the next receiver event. syncCurrentItem notifies
        // every CastListener, not only the new one.
        super.addListener(listener);
        //update state in callbacks
        syncPlayerState();
        syncCurrentItem();
        if (listener != null)
            listener.onProgress(getCurrentTime(), getDuration(), 0);
    }

    public void setMediaSource(String mediaSource) {
        this.mediaSource = mediaSource;

    }

    @Override
    public long getCurrentTime() {
        CastSession castSession = castManager.getCastSession();
        // Approximate position in milliseconds, which the client estimates between status updates;
        // 0 without a session.
        return castSession != null && castSession.getRemoteMediaClient() != null ? castSession.getRemoteMediaClient().getApproximateStreamPosition() : 0;
    }


    @Override
    public void seekRelative(long delta) {
        CastSession castSession = castManager.getCastSession();
        if (castSession != null && castSession.getRemoteMediaClient() != null) {
            // For example, at 30000 ms with delta 10000 this seeks to 40000; the target is not
            // bounded by the duration.
            seekTo(castSession.getRemoteMediaClient().getApproximateStreamPosition() + delta);
        }
    }

    @Override
    public void loadItem(MediaItem item) {
        castManager.isCastConnected();
        // The title is captured on the calling thread; the worker then passes it to pinger.play.
        String mediaTitle = castManager.isCastConnected() ? castManager.getMediaTitle() : null;
        if (loadThread != null && !loadThread.isInterrupted()) {
            loadThread.interrupt();
        }
        loadThread = new Thread(new Runnable() {

            private void triggerPlay() {
                // Stops when there is no factory, or when a pinger exists and rejects the item;
                // without a pinger the load goes ahead.
                if (mediaProvider == null || !(pinger == null || pinger.play(item, mediaTitle))) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() { // 切换到主线程
                    @Override
                    public void run() {

                        // A null MediaInfo from the factory marks a STREAM error and skips both
                        // the load and resume.
                        MediaInfo mediaInfo = mediaProvider.loadMediaInfo(context, item, mediaSource);
                        if (mediaInfo == null) {
                            setError("STREAM");
                            return;
                        }
                        RemoteMediaClient remoteMediaClient = castManager.getRemoteMediaClient();
                        if (remoteMediaClient != null) {
                            // A title exactly equal to live or radio selects the live path; the
                            // comparison is case-sensitive.
                            if (item.getTitle().equals("live") || item.getTitle().equals("radio")) {
                                // live streams: no start position, autoplay
                                MediaLoadOptions.Builder builder = new MediaLoadOptions.Builder();
                                builder.setPlayPosition(-1);
                                builder.setAutoplay(true);
                                remoteMediaClient.load(mediaInfo, builder.build());


                            } else {

                                MediaLoadOptions.Builder builder = new MediaLoadOptions.Builder();
                                // The start position is item.getDuration() read as seconds and
                                // converted to milliseconds: for example, 90 becomes 90000.
                                // Autoplay is not set on this path.
                                builder.setPlayPosition(TimeUnit.SECONDS.toMillis(item.getDuration()));
                                remoteMediaClient.load(mediaInfo, builder.build());
                            }

                        }
                        // Runs even without a remote client, so the state becomes PREPARED whether
                        // or not a load was sent.
                        resume();

                    }
                });
            }

            @Override
            public void run() {
                triggerPlay();
            }
        });
        loadThread.start();

    }

    /**
     * Reads audio tracks from the custom JSON "audioTracks" array. Only id, name and language are
     * copied.
     */
    @Override
    public ArrayList<AudioLanguage> getAudioTracks() {
        ArrayList<AudioLanguage> videos = new ArrayList<>();
        CastSession castSession = castManager.getCastSession();
        if (castSession != null && castSession.getRemoteMediaClient() != null && castSession.getRemoteMediaClient().getMediaStatus() != null) {
            try {
                JSONObject customData = castSession.getRemoteMediaClient().getMediaStatus().getCustomData();
                JSONArray array = customData != null ? customData.getJSONArray("audioTracks") : new JSONArray();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    AudioLanguage video = new AudioLanguage();
                    video.setId(json.getInt("id"));
                    video.setName(json.getString("name"));
                    video.setLanguage(json.getString("lang"));
                    videos.add(video);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // The first non-empty list read fixes the default; later calls leave it unchanged.
        if (defaultAudioTrack == null && !videos.isEmpty()) defaultAudioTrack = videos.get(0);
        return videos;
    }

    @Override
    public void seekTo(long pos) {
        CastSession castSession = castManager.getCastSession();
        if (castSession != null && castSession.getRemoteMediaClient() != null) {
            // The position is in milliseconds and is sent without any bounds check.
            castSession.getRemoteMediaClient().seek(pos);
        }
    }

    @Override
    public void seekBackward(long delta) {
        CastSession castSession = castManager.getCastSession();
        if (castSession != null && castSession.getRemoteMediaClient() != null) {
            // For example, at 40000 ms with delta 10000 this seeks to 30000; the target goes to
            // seekTo unchanged.
            seekTo(castSession.getRemoteMediaClient().getApproximateStreamPosition() - delta);
        }
    }

    @Override
    public void setVolume(int v) {
        try {
            // v is divided by 100, so 45 becomes 0.45. Without a session the null dereference is
            // caught and nothing happens.
            castManager.getCastSession().setVolume(((double) v) / 100.0);
        } catch (Exception e) {
            String message = "Exception setting volume: " + e.getMessage();
        }
    }

    @Override
    public Video getSelectedTextTrack() {
        CastSession castSession = castManager.getCastSession();
        if (castSession != null && castSession.getRemoteMediaClient() != null && castSession.getRemoteMediaClient().getMediaStatus() != null) {


            // Only the first active id is checked, so when several tracks are active the result
            // depends on their order.
            long[] ids = castSession.getRemoteMediaClient().getMediaStatus().getActiveTrackIds();

            if (ids != null && ids.length > 0) {

                // Looked up in getTextTracks(), which holds the text tracks.
                for (Video track : getTextTracks()) {
                    if (track.getId() == ids[0]) return track;
                }
            } else {
                //return default if no selected
                return defaultTextTrack;
            }
        }
        // Reached without a session or media status, or when the first active id matches no text
        // track.
        return null;
    }

    @Override
    public void selectTextTrack(Video track) {
        CastSession castSession = castManager.getCastSession();
        if (castSession != null && castSession.getRemoteMediaClient() != null && castSession.getRemoteMediaClient().getMediaInfo() != null && castSession.getRemoteMediaClient().getMediaInfo().getMediaTracks() != null) {

            //if null, select disable
            if (track == null || track.getName() == null) {
                // An empty array leaves no track active on the receiver, which also clears any
                // active audio track.
                castSession.getRemoteMediaClient().setActiveMediaTracks(new long[0])
                        .setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                            @Override
                            public void onResult(RemoteMediaClient.MediaChannelResult result) {
                                if (result.getStatus() != null) {
                                    String message = "onResult: " + result.getStatus().getStatusMessage();
                                }
                            }
                        });
                return;

            }

            List<MediaTrack> tracks = castSession.getRemoteMediaClient().getMediaInfo().getMediaTracks();
            for (MediaTrack mediaTrack : tracks) {

                // The array sent becomes the whole active set, so selecting one text track
                // deactivates the others, audio included. An id that is not in the MediaInfo sends
                // nothing.
                if (mediaTrack.getId() == track.getId()) {

                    castSession.getRemoteMediaClient().setActiveMediaTracks(new long[]{mediaTrack.getId()}).setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                        @Override
                        public void onResult(RemoteMediaClient.MediaChannelResult result) {
                            if (result.getStatus() != null) {
                                String message = "onResult: " + result.getStatus().getStatusMessage();
                            }
                        }
                    });
                    break;
                }
            }
        }
    }

    /**
     * Same as selectTextTrack, except that no result callbacks are attached.
     */
    @Override
    public void selectAudioTrack(AudioLanguage track) {
        CastSession castSession = castManager.getCastSession();
        if (castSession != null && castSession.getRemoteMediaClient() != null && castSession.getRemoteMediaClient().getMediaInfo() != null && castSession.getRemoteMediaClient().getMediaInfo().getMediaTracks() != null) {

            //if null, select disable
            if (track == null || track.getName() == null) {
                castSession.getRemoteMediaClient().setActiveMediaTracks(new long[0]);
                return;

            }
            List<MediaTrack> tracks = castSession.getRemoteMediaClient().getMediaInfo().getMediaTracks();
            for (MediaTrack mediaTrack : tracks) {
                if (mediaTrack.getId() == track.getId()) {
                    castSession.getRemoteMediaClient().setActiveMediaTracks(new long[]{mediaTrack.getId()});
                    break;
                }
            }
        }
    }

    @Override
    public AudioLanguage getSelectedAudioTrack() {
        CastSession castSession = castManager.getCastSession();
        if (castSession != null && castSession.getRemoteMediaClient() != null && castSession.getRemoteMediaClient().getMediaStatus() != null) {

            long[] ids = castSession.getRemoteMediaClient().getMediaStatus().getActiveTrackIds();

            if (ids != null && ids.length > 0) {
                // getAudioTracks may set defaultAudioTrack as a side effect of this lookup.
                for (AudioLanguage track : getAudioTracks()) {
                    if (track.getId() == ids[0]) return track;
                }
            } else {
                //return default, if no selected
                return defaultAudioTrack;
            }
        }

        return null;
    }

    /**
     * The last worker started by loadItem, kept so that the next loadItem can interrupt it.
     */
    private Thread loadThread;


    @Override
    public int getMaxVolume() {
        // Matches the 0 to 100 scale used by getVolume and setVolume.
        return 100;
    }

}
