/*
 * Adapts a playback fragment to the engine's Player base class. The constructor creates the
 * fragment, links it to the pinging player and installs an audio-focus listener. Setters store the
 * title, license URL, token, DRM and live configuration, and a playback callback. start() then
 * passes this controller, the callback, the logger and the stored callback to the fragment, loads
 * its settings and adds it to the container. setEventListener must therefore run before start.
 */
package hr.cs.aviion.engine.mapping.player;

import android.content.Context;

import androidx.fragment.app.FragmentTransaction;

import com.branovex.android.ads.PlaybackListener;
import com.branovex.android.player.LiveConfiguration;

import hr.cs.aviion.engine.Callback;
import hr.cs.aviion.engine.PingingPlayer;
import hr.cs.aviion.engine.Player;
import hr.cs.aviion.engine.StateLogger;
import hr.cs.aviion.player.Video;

public class PlayerController extends Player {

    PlaybackFragment playerFragment;
    com.branovex.android.player.PlayerController mediaPlayer;

    com.branovex.android.drm.DrmConfiguration drmSessionManager;
    LiveConfiguration trackSelector;

    PlaybackListener.PlaybackCallback eventListener;
    String contentTitle;
    String licenseUrl;
    String authToken;

    /**
     * The fragment is built here, not in start, so isLive and abandonFocus can use it before start
     * runs.
     */
    public PlayerController(Context context, PingingPlayer player) {
        super(context, player);
        playerFragment = new PlaybackFragment();
        playerFragment.setPlaybackTracker(player);
        focusListener = new AudioFocusListener();
    }

    public void setUrls(String contentTitle, String licenseUrl) {
        this.contentTitle = contentTitle;
        this.licenseUrl = licenseUrl;
    }

    public void setAuthToken(String token) {
        this.authToken = token;
    }

    /**
     * Reports whether the fragment is currently playing, and false when there is no fragment.
     */
    @Override
    public boolean isLive() {
        if (playerFragment != null) {
            return playerFragment.isPlaying();
        }
        return false;
    }

    /**
     * Does nothing until setMediaPlayer has supplied a media player.
     */
    public void abandonFocus() {
        if (mediaPlayer != null) {
            playerFragment.setPlayerController(mediaPlayer);
        }
    }

    @Override
    public void start(Context context, int container, Callback callback, StateLogger logger) {
        playerFragment.setViewModel(this);
        playerFragment.setViewReadyListener(callback);
        playerFragment.setEventListener(logger);
        // This reads eventListener as it is now, so a callback set after start never reaches the
        // fragment.
        playerFragment.setEventLogger(eventListener);
        playerFragment.loadPlayerSettings();
        // engine, inherited from Player, now points at the fragment so base-class calls act on it.
        engine = playerFragment;
        // Start player only if an app container is available
        if (container != -1) {
            // The context must be castable to androidx.appcompat.app.AppCompatActivity, or this cast throws.
            FragmentTransaction transaction = ((androidx.appcompat.app.AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
            // replace removes any fragment already in the container, and the tag lets it be found
            // again; commit schedules the change rather than running it at once.
            transaction.replace(container, playerFragment, "BranovexPlayerFragment");
            transaction.commit();
        }
    }

    public void setDrmSessionManager(com.branovex.android.drm.DrmConfiguration drm) {
        this.drmSessionManager = drm;
    }

    public void setTrackSelector(LiveConfiguration trackSelector) {
        this.trackSelector = trackSelector;
    }

    public void setEventListener(PlaybackListener.PlaybackCallback eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    protected void updateState(String name, String value) {
        super.updateState(name, value);
    }

    @Override
    public void selectTextTrack(Video video) {
        // The chosen video's name becomes contentTitle, or null when no video is given, before the
        // base class handles the selection.
        contentTitle = video != null ? video.getName() : null;
        super.selectTextTrack(video);;
    }

    void setMediaPlayer(com.branovex.android.player.PlayerController player) {
        this.mediaPlayer = player;
    }

    /**
     * Other focus changes, such as a permanent loss, fall through the switch and change nothing.
     */
    class AudioFocusListener extends Player.FocusListener {

        @Override
        public void onAudioFocusChange(int focus) {
            switch (focus) {
                case android.media.AudioManager.AUDIOFOCUS_GAIN:
                    // The inherited muted flag ensures that only a mute set earlier is undone.
                    if (muted) setMuted(false);
                    break;
                case android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    setMuted(true);
                    break;
            }
        }
    }

}
