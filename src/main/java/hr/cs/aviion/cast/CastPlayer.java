/*
 * Adapts the active Cast session to the player API inherited from BasePlayer. Each getter looks up
 * CastManager's current session on every call and reads position, duration or tracks from its
 * RemoteMediaClient. start must run while a session exists. It registers a status listener that
 * forwards status and metadata changes to syncPlayerState and syncCurrentItem, and a progress
 * listener that pushes time and duration to the registered PlayerListeners. Track lists are split
 * by content type: WebVTT entries become text tracks, every other track becomes an audio track,
 * and MetadataMapper converts both lists.
 */
package hr.cs.aviion.cast;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import hr.cs.aviion.engine.Callback;
import hr.cs.aviion.engine.PingingPlayer;
import hr.cs.aviion.engine.PlayerListener;
import hr.cs.aviion.engine.StateLogger;
import hr.cs.aviion.player.AudioLanguage;
import hr.cs.aviion.player.Video;
import hr.cs.aviion.cast2.BasePlayer;
import hr.cs.aviion.cast2.CastFragmentFactory;
import hr.cs.aviion.cast2.CastManagerBase;
import hr.cs.aviion.license.MetadataMapper;
import hr.cs.aviion.player.item.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Player backed by the current cast session. Every getter falls back to 0, or to an empty list,
 * when there is no session or getRemoteMediaClient() returns null.
 */
public class CastPlayer extends BasePlayer {

    /**
     * Passes every collaborator straight to BasePlayer; no session is looked up until a getter or
     * start runs.
     */
    public CastPlayer(Context context, CastManagerBase manager,
                      CastFragmentFactory controllerFactory, PingingPlayer pingingPlayer) {
        super(context, manager, controllerFactory, pingingPlayer);
    }

    /**
     * Returns 0 when there is no session. getDuration reads the range end instead for items titled
     * "live" or "radio".
     */
    public long getLiveStartPosition() {
        CastSession castSession = CastManager.getInstance().getCastSession();
        return castSession != null && castSession.getRemoteMediaClient() != null ? castSession.getRemoteMediaClient().getApproximateLiveSeekableRangeStart() : 0;
    }

    @Override
    public long getCurrentTime() {
        CastSession castSession = CastManager.getInstance().getCastSession();
        // Read fresh on every call rather than cached, so the value follows the receiver's
        // approximate position.
        return castSession != null && castSession.getRemoteMediaClient() != null ? castSession.getRemoteMediaClient().getApproximateStreamPosition() : 0;
    }

    @Override
    public ArrayList<Video> getTextTracks() {
        // Tracks are collected in the library TextTrack form first and turned into Video entries
        // at the end, so a missing session or status still hands convertTracks an empty list.
        ArrayList<com.branovex.android.player.tracks.TextTrack> castTrackArray = new ArrayList<>();
        CastSession castSession = CastManager.getInstance().getCastSession();
        if (castSession != null && castSession.getRemoteMediaClient() != null && castSession.getRemoteMediaClient().getMediaStatus() != null) {
            // Every track of the loaded media is scanned; getAudioTracks takes exactly the tracks
            // this loop skips.
            List<MediaTrack> mediaTracks = castSession.getRemoteMediaClient().getMediaInfo().getMediaTracks();

            if (mediaTracks != null) {
                for (MediaTrack mediaTrack : mediaTracks) {
                    // Case-sensitive exact match. A track whose getContentType() is null is not a text track.
                    if ("text/vtt".equals(mediaTrack.getContentType())) {
                        com.branovex.android.player.tracks.TextTrack textTrack = new com.branovex.android.player.tracks.TextTrack();
                        // The numeric Cast track id becomes a string id, and the track's content
                        // id is used as its URL.
                        textTrack.setId(String.valueOf(mediaTrack.getId()));
                        textTrack.setUrl(mediaTrack.getContentId());
                        textTrack.setName(mediaTrack.getName());
                        textTrack.setLanguage(mediaTrack.getLanguage());
                        textTrack.setMimeType(mediaTrack.getContentType());
                        castTrackArray.add(textTrack);
                    }
                }
            }
        }

        return MetadataMapper.convertTracks(castTrackArray);
    }

    @Override
    public long getDuration() {
        CastSession castSession = CastManager.getInstance().getCastSession();

        // Items titled exactly "live" or "radio" report the live seekable range end rather than the stream duration. Any
        // other title, or a null item, uses the stream duration.
        if (currentItem != null && currentItem.getTitle() != null && (currentItem.getTitle().equals("live") || currentItem.getTitle().equals("radio"))) {
            // Example: title "radio" returns getApproximateLiveSeekableRangeEnd(), while "Radio"
            // or "live " falls through to getStreamDuration(), because equals is case- and
            // space-sensitive.
            return castSession != null && castSession.getRemoteMediaClient() != null ? castSession.getRemoteMediaClient().getApproximateLiveSeekableRangeEnd() : 0;
        }

        return castSession != null && castSession.getRemoteMediaClient() != null ? castSession.getRemoteMediaClient().getStreamDuration() : 0;
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void start(Context context, int playerContainer, Callback callback, StateLogger logger) {
        CastSession castSession = CastManager.getInstance().getCastSession();

        // Without a session or media client nothing is registered and the logger argument is not
        // stored, so the call has no effect.
        if (castSession != null && castSession.getRemoteMediaClient() != null) {
            this.logger = logger;

            // Only status and metadata callbacks do work; queue, preload, request and ad-break
            // events are ignored.
            mediaListener = new RemoteMediaClient.Listener() {
                @Override
                public void onStatusUpdated() {
                    syncPlayerState();
                }

                @Override
                public void onQueueStatusUpdated() {
                }

                @Override
                public void onPreloadStatusUpdated() {
                }

                @Override
                public void onMetadataUpdated() {
                    syncCurrentItem();
                }

                @Override
                public void onSendingRemoteMediaRequest() {
                }

                @Override
                public void onAdBreakStatusUpdated() {
                }
            };

            // The callback's own progress and duration are ignored. Both values are re-read
            // through getCurrentTime and getDuration, so listeners see the same numbers the getters
            // return. The third argument is always 0.
            progressListener = new RemoteMediaClient.ProgressListener() {
                @Override
                public void onProgressUpdated(long progress, long duration) {
                    // Null entries in listeners are skipped. Each listener triggers its own
                    // getCurrentTime and getDuration lookups, so with three listeners the session
                    // is queried three times per tick.
                    for (PlayerListener listener : listeners) {
                        if (listener != null) {
                            listener.onProgress(getCurrentTime(), getDuration(), 0);
                        }
                    }
                }
            };

            castSession.getRemoteMediaClient().addListener(mediaListener);
            // The second argument is the update interval in milliseconds, so onProgressUpdated
            // fires roughly once per second during playback.
            castSession.getRemoteMediaClient().addProgressListener(progressListener, 1000);

            // -1 means no controller fragment is shown
            if (playerContainer != -1 && mediaProvider != null && context instanceof AppCompatActivity) {
                // A controller is built only when the container id is usable, a mediaProvider
                // exists and the context is an AppCompatActivity; a null fragment from
                // createController is skipped without error.
                Fragment fragment = mediaProvider.createController(this, callback);

                if (fragment != null) {
                    FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                    transaction.replace(playerContainer, fragment);
                    // commitAllowingStateLoss lets start run after the activity has saved its
                    // state without an IllegalStateException, at the cost of the replacement being
                    // lost if that saved state is later restored.
                    transaction.commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Remote playback is paused only while a session exists. setCurrentItem runs before super.loadItem.
     */
    @Override
    public void loadItem(MediaItem mediaItem) {
        CastSession castSession = CastManager.getInstance().getCastSession();
        if (castSession != null && castSession.getRemoteMediaClient() != null) {
            pause();
        }
        setCurrentItem(mediaItem);
        super.loadItem(mediaItem);
    }

    @Override
    public ArrayList<AudioLanguage> getAudioTracks() {
        // Same filtering as getTextTracks with the test inverted: every track that is not
        // "text/vtt", including one with a null content type, becomes an audio track labelled with
        // its numeric id and described by its name.
        ArrayList<com.branovex.android.player.tracks.AudioTrack> castTrackArray = new ArrayList<>();
        CastSession castSession = CastManager.getInstance().getCastSession();
        if (castSession != null && castSession.getRemoteMediaClient() != null && castSession.getRemoteMediaClient().getMediaStatus() != null) {
            List<MediaTrack> mediaTracks = castSession.getRemoteMediaClient().getMediaInfo().getMediaTracks();
            if (mediaTracks != null) {
                for (MediaTrack mediaTrack : mediaTracks) {
                    if (!"text/vtt".equals(mediaTrack.getContentType())) {
                        com.branovex.android.player.tracks.AudioTrack track = new com.branovex.android.player.tracks.AudioTrack(60000);
                        track.setLabel(String.valueOf(mediaTrack.getId()));
                        track.setLanguage(mediaTrack.getLanguage());
                        track.setDescription(mediaTrack.getName());
                        castTrackArray.add(track);
                    }
                }
            }
        }

        // defaultAudioTrack is filled only while it is still null and only from the first
        // converted track, so a later call with different tracks keeps the earlier default.
        // Example: tracks with ids 2 and 5 make the entry for 2 the default.
        if (defaultAudioTrack == null && !castTrackArray.isEmpty()) {
            defaultAudioTrack = MetadataMapper.convertAudioTracks(castTrackArray).get(0);
        }

        // The list is converted a second time for the return value, separately from the conversion
        // that picked the default above.
        return MetadataMapper.convertAudioTracks(castTrackArray);
    }

    public void onPlayerReady(com.branovex.android.player.LiveConfiguration liveConfiguration) {
    }
}
