/*
 * Hosts the player view and drives playback through a bound PlayerService for the engine
 * interface. Loading an item resets any earlier session, runs the tracker's playItem check on a
 * background thread, builds the play arguments and binds the service. Once the service connects,
 * the controller gets its listeners and opens with those arguments. Player callbacks are then
 * turned into view-model states, logged events and error categories. The serviceBound, attached
 * and serviceConnection fields are shared by these steps and decide whether a bind, an unbind or a
 * finished background task has any effect.
 */
package hr.cs.aviion.engine.mapping.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.branovex.android.player.PlayerService;
import com.branovex.android.player.PlayerView;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.tracks.VideoTrackQuality;

import hr.cs.aviion.engine.Callback;
import hr.cs.aviion.engine.PingingPlayer;
import hr.cs.aviion.engine.PlayerEngine;
import hr.cs.aviion.engine.PlayerIds;
import hr.cs.aviion.engine.PlayerLayouts;
import hr.cs.aviion.engine.StateLogger;
import hr.cs.aviion.license.MetadataMapper;
import hr.cs.aviion.mapping.ads.AdUrlBuilder;
import hr.cs.aviion.player.AudioLanguage;
import hr.cs.aviion.player.PlayerEvents;
import hr.cs.aviion.player.Stream;
import hr.cs.aviion.player.Video;
import hr.cs.aviion.player.item.MediaItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PlaybackFragment extends Fragment implements PlayerEngine {

    /**
     * Most public operations use this without a null check, so setViewModel must be called before
     * playback starts.
     */
    private PlayerController viewModel;
    private PlayerView playerView;
    private ProgressBar progressBar;
    /**
     * Optional; reportEvent skips logging while this is null.
     */
    private StateLogger eventListener;
    private Callback viewReadyListener;
    private com.branovex.android.ads.PlaybackListener.PlaybackCallback eventLogger;
    /**
     * Optional; when null, PlaybackTask treats the playItem check as passed and no numeric events
     * are reported.
     */
    private PingingPlayer playbackTracker;
    /**
     * Only one scheduler is live at a time, because startPositionReporting shuts down the previous
     * one before creating another.
     */
    private ScheduledExecutorService positionScheduler;
    private PlayerService.PlayerBinder serviceBinder;
    private ServiceConnection serviceConnection;
    /**
     * Filled by setup or by the LOAD_STREAM task and read in onServiceConnected, so it must be set
     * before the bind completes.
     */
    private Bundle playArguments;
    private String preferredAudioTrackId;
    private String preferredTextTrackId;
    /**
     * Guards unbindService: unbindPlayerService and resetPlayback only unbind while this is true,
     * so each bind is unbound at most once.
     */
    private boolean serviceBound = false;
    /**
     * True while the fragment is paused but its activity is not finishing. A PlaybackTask that
     * finishes in that window does nothing except hide the progress bar.
     */
    private boolean attached = false;
    /**
     * Registered on the controller in onServiceConnected and onResume, each time removed first so
     * it is never added twice.
     */
    private final com.branovex.android.player.AspectRatioListener playerEventListener = new com.branovex.android.player.AspectRatioListener() {
        @Override
        public void onError(BranovexPlayerException error) {
            super.onError(error);
            error.printStackTrace();
            // The service is unbound before the error is mapped, so the view model already sees a
            // released connection when its error is set.
            unbindPlayerService();
            onPlayerError(error);
        }

        @Override
        public void onPrepared() {
            super.onPrepared();
            reportEvent(PlayerEvents.stateChanged("NEW_TRACK_INFO").toString());
            if (viewModel != null) {
                viewModel.setState("NEW_TRACK_INFO");
            }
            // The tracks can be read here, so the stored audio and subtitle preferences are
            // applied as soon as the player is prepared.
            applyTrackPreferences();
        }

        @Override
        public void onPlaybackStateChanged(com.branovex.android.player.PlayerController.PlaybackState state) {
            super.onPlaybackStateChanged(state);
            onPlayerStateChanged(state);
        }
    };

    /**
     * A new connection object is made only in resetPlayback. Every later bindService call reuses
     * the latest one, and a PlaybackTask skips binding while none exists.
     */
    private ServiceConnection createServiceConnection() {
        return new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast needs PlayerService to return its PlayerBinder from onBind.
                serviceBinder = (PlayerService.PlayerBinder) service;
                try {
                    if (eventLogger != null) {
                        playerView.getPlayerController().getAdApi().removeCallback(eventLogger);
                        playerView.getPlayerController().getAdApi().addCallback(eventLogger);
                    }
                    if (eventLogger != null) {
                        playerView.getPlayerController().getAdApi().removeCallback(eventLogger);
                        playerView.getPlayerController().getAdApi().addCallback(eventLogger);
                    }
                    // Removing before adding keeps exactly one registration when the service
                    // connects several times for the same view.
                    playerView.getPlayerController().removeListener(playerEventListener);
                    playerView.getPlayerController().addListener(playerEventListener);
                    playerView.getPlayerController().setHdContentFilter(30);
                    // Items titled "AOD" play with the video surface hidden, and every other item,
                    // including one without a title, shows it.
                    if (viewModel.getCurrentItem() != null && viewModel.getCurrentItem().getTitle() != null && viewModel.getCurrentItem().getTitle().equals("AOD")) {
                        playerView.setSurfaceVisibility(false);
                    } else {
                        playerView.setSurfaceVisibility(true);
                    }
                    // open may throw. The catch below then marks the connection bound, so
                    // unbindPlayerService really unbinds it before the message reaches the view
                    // model.
                    playerView.getPlayerController().open(playArguments);
                    // This is set after the play arguments were passed without an exception. On
                    // failure the connection is unbound and the message goes to the view model.
                    serviceBound = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    serviceBound = true;
                    unbindPlayerService();
                    viewModel.setError(e.getMessage());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Unbinding comes before the release, and the binder is cleared afterwards, so
                // later stop or onStop calls skip the service path.
                unbindPlayerService();
                serviceBinder.releasePlayer(playerView, true);
                serviceBinder = null;
            }
        };
    }

    /**
     * The ad URL is built from the view model's token and current item. buildPlayArguments decides
     * whether it is used.
     */
    private com.branovex.ads.ima.AdConfig createAdvertConfig() {
        return new AdUrlBuilder().buildAdUrl(viewModel.authToken, viewModel.getCurrentItem());
    }

    /**
     * The subtitle id is taken from contentTitle and the audio id from licenseUrl. If viewModel is
     * null, the previous preferences stay.
     */
    private void loadTrackPreferences() {
        if (viewModel != null) {
            preferredTextTrackId = viewModel.contentTitle;
            preferredAudioTrackId = viewModel.licenseUrl;
        }
    }

    /**
     * Returns null when the fragment has no context. Margin and alignment scale with a 16:9 height
     * taken from the video view's width. With a width of 1920, 1920 * 9 / 16 = 1080, so the margin
     * is (int) -54.0 = -54 and the alignment is (int) 86.4 = 86.
     */
    private com.branovex.android.subtitle.SubtitleStyle createSubtitleStyle() {
        if (getContext() != null) {
            com.branovex.android.subtitle.SubtitleStyle.Builder builder = com.branovex.android.subtitle.SubtitleStyle.Builder.create(getContext(), false);
            Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Tiresias-InfofontCaron.ttf");
            com.branovex.android.subtitle.SubtitleFonts.setTypeface(Typeface.NORMAL, font);
            // The integer division runs before the multiply by a double. A width of 1000 gives
            // 562, not 562.5, and so a margin of -28.
            builder.setTextMargin((int) (playerView.getVideoView().getWidth() * 9 / 16 * -0.05));
            builder.setTextAlignment((int) (playerView.getVideoView().getWidth() * 9 / 16 * 0.08), true);
            builder.setForegroundColor(Color.WHITE, true);
            builder.setBackgroundOpacity(1.0f);
            builder.setForegroundOpacity(1.0f);
            builder.setBackgroundRgb(Color.BLACK, true);
            builder.setFontScale(0.33f);
            return builder.build();
        }
        return null;
    }

    /**
     * Called before every new bind. It logs a start event, pauses and releases a player that still
     * has a config, and unbinds any bound service.
     */
    private void resetPlayback() {
        reportEvent(PlayerEvents.start().toString());
        notifyLifecycleDelegate();
        if (playerView != null) {
            if (playerView.getPlayerController().getPlayerConfig() != null) {
                setPaused(true);
                progressBar.setVisibility(View.VISIBLE);
                playerView.getPlayerController().release();
            }
        }
        // A fresh connection is made only when nothing is bound and the view model has no state
        // yet or is in ERROR. In other states the old connection object is kept.
        if (!serviceBound && viewModel != null) {
            if (viewModel.getState() == null || viewModel.getState().equals("ERROR")) {
                serviceConnection = createServiceConnection();
            }
        }
        // This runs after the connection check, so a bound service is released here while its old
        // connection object stays in serviceConnection.
        if (getActivity() != null && serviceBound) {
            getActivity().unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    private void unbindPlayerService() {
        if (serviceBound && getActivity() != null) {
            progressBar.setVisibility(View.GONE);
            getActivity().unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    /**
     * A preferred audio track is applied only when one matches by id. The subtitle track is always
     * set, so with no preference or no match, subtitles are switched off with null.
     */
    private void applyTrackPreferences() {
        loadTrackPreferences();
        List<com.branovex.android.player.tracks.TextTrack> subtitleTracks = playerView != null ? playerView.getPlayerController().getSubtitleTracks() : new ArrayList<com.branovex.android.player.tracks.TextTrack>();
        List<com.branovex.android.player.tracks.AudioTrack> audioTracks = playerView != null ? playerView.getPlayerController().getAudioTracks() : new ArrayList<com.branovex.android.player.tracks.AudioTrack>();

        com.branovex.android.player.tracks.AudioTrack audioTrack = null;
        // Matching is by exact id, and the first match wins.
        if (!TextUtils.isEmpty(preferredAudioTrackId)) {
            for (com.branovex.android.player.tracks.AudioTrack it : audioTracks) {
                if (it != null && preferredAudioTrackId.equals(it.getId())) {
                    audioTrack = it;
                    break;
                }
            }
        }

        if (playerView != null && audioTrack != null) {
            playerView.getPlayerController().setAudioTrack(audioTrack);
        }

        com.branovex.android.player.tracks.TextTrack textTrack = null;
        if (!TextUtils.isEmpty(preferredTextTrackId)) {
            for (com.branovex.android.player.tracks.TextTrack it : subtitleTracks) {
                if (it != null && preferredTextTrackId.equals(it.getId())) {
                    textTrack = it;
                    break;
                }
            }
        }
        if (playerView != null) {
            playerView.getPlayerController().setSubtitleTrack(textTrack);
        }
    }

    // After 15 seconds the player state is saved and loaded again.
    private void startPositionReporting() {
        // Called on every state change of a live item. Buffering restarts this 15-second timer and
        // any other state cancels it, so the reload runs only if buffering lasts 15 seconds with
        // no other state change.
        stopPositionReporting();
        positionScheduler = Executors.newScheduledThreadPool(1);
        positionScheduler.schedule(new Runnable() {
            @Override
            public void run() {
                // This runs on the executor's thread and hands the reload to the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        final Bundle state = new Bundle();
                        if (playerView != null) {
                            playerView.getPlayerController().saveState(state);
                        }
                        // If playerView is null here, the resulting exception is swallowed and no
                        // reload happens.
                        try {
                            playerView.getPlayerController().open(state);
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        }, 15L, TimeUnit.SECONDS);
    }

    /**
     * Requires both an activity and the player view. Otherwise the delegate is not started.
     */
    private void notifyLifecycleDelegate() {
        if (getActivity() != null && playerView != null) {
            playerView.getLifecycleDelegate().start(getActivity());
        }
    }

    /**
     * The executor is shut down but kept in the field, which is why stop can be called again
     * safely before a new start.
     */
    private void stopPositionReporting() {
        if (positionScheduler != null) {
            positionScheduler.shutdownNow();
        }
    }

    /**
     * Passing true clears FLAG_KEEP_SCREEN_ON and passing false adds it. The Playing and Preparing
     * states pass false, and the Finished, Pausing and Idle states pass true.
     */
    private void setKeepScreenOn(boolean keepScreenOn) {
        if (getActivity() != null) {
            if (keepScreenOn) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /**
     * Sets attached to true when paused without finishing, or when there is no activity, so
     * PlaybackTask results are dropped until onResume clears it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            attached = !getActivity().isFinishing();
        } else {
            attached = true;
        }
    }

    /**
     * Clears the pause guard and re-registers the listener, since the controller may have changed
     * while the fragment was stopped.
     */
    @Override
    public void onResume() {
        super.onResume();
        attached = false;
        if (playerView != null) {
            playerView.getPlayerController().removeListener(playerEventListener);
            playerView.getPlayerController().addListener(playerEventListener);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        notifyLifecycleDelegate();
    }

    /**
     * Without a bound binder, the view's own player is released and the view-model state cleared.
     * With one, items whose stream URL is "rlive" or "aod" hand the player to the service and keep
     * the same controller. Other items are released only if the activity is finishing. The service
     * is unbound in every case.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (playerView != null) {
            if (serviceBinder == null) {
                playerView.getLifecycleDelegate().release(false);
                if (viewModel != null) {
                    viewModel.clearState();
                }
            } else {
                com.branovex.android.player.PlayerController playerController = playerView.getPlayerController();
                if (viewModel != null && viewModel.getCurrentItem() != null && viewModel.getCurrentItem().getStreamUrl() != null && (viewModel.getCurrentItem().getStreamUrl().equals("rlive") || viewModel.getCurrentItem().getStreamUrl().equals("aod"))) {
                    serviceBinder.attachPlayer(playerView, 0, null, true);
                    playerView.setPlayerController(playerController);
                    passPlayerToViewModel(playerController);
                    // Clears the pause guard so that background tasks still take effect after this
                    // handover.
                    attached = false;
                } else if (getActivity() != null && getActivity().isFinishing()) {
                    serviceBinder.releasePlayer(playerView, true);
                    if (viewModel != null) {
                        viewModel.clearState();
                    }
                }
                unbindPlayerService();
            }
        }
    }

    /**
     * The result comes from the ad API's isActive, not from the playback state.
     */
    boolean isPlaying() {
        if (playerView != null) {
            return playerView.getPlayerController().getAdApi().isActive();
        }
        return false;
    }

    void loadPlayerSettings() {
        if (viewModel != null && playerView != null) {
            playerView.getPlayerController().setLiveConfiguration(viewModel.trackSelector);
        }
    }

    /**
     * The controller reports positions in microseconds. For example, 2,500,000 becomes 2500 ms. It
     * needs the view from onViewCreated and has no null check.
     */
    @Override
    public long getCurrentTime() {
        return TimeUnit.MICROSECONDS.toMillis(playerView.getPlayerController().getPosition());
    }

    @Override
    public ArrayList<Stream> getQualities() {
        List<VideoTrackQuality> qualities = playerView != null ? playerView.getPlayerController().getVideoQualities() : new ArrayList<VideoTrackQuality>();
        return MetadataMapper.convertRepresentations(qualities);
    }

    /**
     * The style is rebuilt 200 ms later from the video view's width at that moment, on the handler
     * of the calling thread.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playerView.getPlayerController().setSubtitlesStyle(createSubtitleStyle());
            }
        }, 200);
    }

    /**
     * HD items start directly on the controller. Others first pass the tracker's playItem check in
     * a PLAY task. The progress bar stays visible until that task or a state change hides it.
     */
    @Override
    public void play() {
        if (playerView != null) {
            progressBar.setVisibility(View.VISIBLE);
            if (viewModel.getCurrentItem() != null && viewModel.getCurrentItem().isHd()) {
                playerView.getPlayerController().play();
                progressBar.setVisibility(View.GONE);
            } else {
                new PlaybackTask(PlaybackAction.PLAY).execute();
            }
        }
    }

    @Override
    public void prepare() {
    }

    @Override
    public Video getSelectedTextTrack() {
        com.branovex.android.player.tracks.TextTrack selectedTrack = playerView != null ? playerView.getPlayerController().getSubtitleTrack() : null;
        return MetadataMapper.convertTrack(selectedTrack);
    }

    /**
     * Releases through the lifecycle delegate, not through the service binder, and clears the
     * view-model state.
     */
    @Override
    public void release() {
        if (playerView != null) {
            reportEvent(PlayerEvents.release().toString());
            playerView.getLifecycleDelegate().release(false);
            viewModel.clearState();
        }
    }

    @Override
    public long getBufferPosition() {
        return TimeUnit.MICROSECONDS.toMillis(playerView.getPlayerController().getLiveEdgePosition());
    }

    /**
     * The time is in milliseconds and is multiplied by 1000 for the controller, so 5000 ms seeks
     * to 5,000,000 µs. The tracker then gets event code 3.
     */
    @Override
    public void seekTo(long time) {
        if (playerView != null) {
            reportEvent(PlayerEvents.seekTo(time).toString());
            playerView.getPlayerController().seekTo(time * 1000);
            if (playbackTracker != null && viewModel != null && viewModel.getCurrentItem() != null) {
                playbackTracker.reportEvent(viewModel.getCurrentItem().getToken(), 3);
            }
            // A seek leaves a paused player paused. In any other state the controller's play() is called, as in play().
            if (playerView.getPlayerController().getPlayerState() != com.branovex.android.player.PlayerController.PlaybackState.Pausing) {
                playerView.getPlayerController().play();
            }
        }
    }

    @Override
    public void stop() {
        if (playerView != null) {
            reportEvent(PlayerEvents.stop().toString());
            if (playbackTracker != null && viewModel != null && viewModel.getCurrentItem() != null) {
                playbackTracker.reportEvent(viewModel.getCurrentItem().getToken(), 5);
            }
            // The service is stopped and the player released only while a binder is held. The view
            // model is reset to STOPPED with no current item either way.
            if (serviceBinder != null) {
                serviceBinder.stopPlayerService(true);
                serviceBinder.releasePlayer(playerView, true);
            }
            viewModel.clearState();
            viewModel.setCurrentItem(null);
            viewModel.setState("STOPPED");
        }
    }

    @Override
    public long getDuration() {
        return TimeUnit.MICROSECONDS.toMillis(playerView.getPlayerController().getDuration());
    }

    private void passPlayerToViewModel(com.branovex.android.player.PlayerController mediaPlayer) {
        viewModel.setMediaPlayer(mediaPlayer);
    }

    private void reportEvent(String event) {
        if (eventListener != null) {
            eventListener.log(event);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public ArrayList<AudioLanguage> getAudioTracks() {
        List<com.branovex.android.player.tracks.AudioTrack> audioTracks = playerView != null ? playerView.getPlayerController().getAudioTracks() : new ArrayList<com.branovex.android.player.tracks.AudioTrack>();
        return MetadataMapper.convertAudioTracks(audioTracks);
    }

    /**
     * With true and a view, the player pauses, the tracker gets code 2 and the view model becomes
     * PAUSED. With false, play() is called. With true and no view, nothing happens.
     */
    @Override
    public void setPaused(boolean paused) {
        if (playerView != null && paused) {
            reportEvent(PlayerEvents.pause().toString());
            playerView.getPlayerController().pause();
            if (paused && playbackTracker != null && viewModel != null && viewModel.getCurrentItem() != null) {
                playbackTracker.reportEvent(viewModel.getCurrentItem().getToken(), 2);
            }
            viewModel.setState("PAUSED");
        } else if (!paused) {
            play();
        }
    }

    @Override
    public AudioLanguage getSelectedAudioTrack() {
        com.branovex.android.player.tracks.AudioTrack selectedAudio = playerView != null ? playerView.getPlayerController().getAudioTrack() : null;
        return MetadataMapper.convertAudioTrack(selectedAudio);
    }

    /**
     * The item argument is not read. The LOAD_STREAM task plays the view model's current item.
     */
    @Override
    public void loadItem(MediaItem item) {
        resetPlayback();
        new PlaybackTask(PlaybackAction.LOAD_STREAM).execute();
    }

    /**
     * A non-null stream selects the first quality whose converted form equals it. A null stream
     * clears the quality with null, which the controller treats as its own choice.
     */
    @Override
    public void selectQuality(Stream item) {
        if (playerView != null && item != null) {
            List<VideoTrackQuality> tracks = playerView.getPlayerController().getVideoQualities();
            for (VideoTrackQuality track : tracks) {
                Stream stream = MetadataMapper.convertRepresentation(track);
                if (stream.equals(item)) {
                    playerView.getPlayerController().setVideoQuality(track);
                    break;
                }
            }
        } else {
            if (playerView != null) {
                playerView.getPlayerController().setVideoQuality((VideoTrackQuality) null);
            }
        }
    }

    @Override
    public ArrayList<Video> getTextTracks() {
        List<com.branovex.android.player.tracks.TextTrack> subtitleTracks = playerView != null ? playerView.getPlayerController().getSubtitleTracks() : new ArrayList<com.branovex.android.player.tracks.TextTrack>();
        return MetadataMapper.convertTracks(subtitleTracks);
    }

    public void setViewModel(PlayerController viewModel) {
        this.viewModel = viewModel;
    }

    void setViewReadyListener(Callback listener) {
        this.viewReadyListener = listener;
    }

    void setEventLogger(com.branovex.android.ads.PlaybackListener.PlaybackCallback eventLogger) {
        this.eventLogger = eventLogger;
    }

    public void setPlaybackTracker(PingingPlayer playbackTracker) {
        this.playbackTracker = playbackTracker;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(PlayerLayouts.branovex_player_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        playerView = view.findViewById(PlayerIds.player_view);
        progressBar = view.findViewById(PlayerIds.player_progress);
        loadPlayerSettings();
        if (viewReadyListener != null) {
            viewReadyListener.onReady();
        }
    }

    void setPlayerController(com.branovex.android.player.PlayerController playerController) {
        playerView.setPlayerController(playerController);
    }

    @Override
    public void setup(Bundle bundle) {
        try {
            resetPlayback();
            playArguments = bundle;
            Intent intent = new Intent(getActivity(), PlayerService.class);
            getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null item turns subtitles off. Otherwise each track whose converted form equals the item
     * is applied and logged in turn, so the last match stays selected.
     */
    @Override
    public void selectTextTrack(Video item) {
        if (item == null) {
            reportEvent(PlayerEvents.setSubtitleTrack("none").toString());
            if (playerView != null) {
                playerView.getPlayerController().setSubtitleTrack((com.branovex.android.player.tracks.TextTrack) null);
            }
        } else {
            if (playerView != null) {
                List<com.branovex.android.player.tracks.TextTrack> subtitles = playerView.getPlayerController().getSubtitleTracks();
                for (com.branovex.android.player.tracks.TextTrack track : subtitles) {
                    if (MetadataMapper.convertTrack(track).equals(item)) {
                        playerView.getPlayerController().setSubtitleTrack(track);
                        reportEvent(PlayerEvents.setSubtitleTrack(track.getLanguage()).toString());
                    }
                }
            }
        }
    }

    /**
     * Every matching audio track is logged and applied in list order. A null view leaves the
     * selection unchanged.
     */
    @Override
    public void selectAudioTrack(AudioLanguage item) {
        if (playerView != null) {
            List<com.branovex.android.player.tracks.AudioTrack> audioTracks = playerView.getPlayerController().getAudioTracks();
            for (com.branovex.android.player.tracks.AudioTrack track : audioTracks) {
                if (MetadataMapper.convertAudioTrack(track).equals(item)) {
                    reportEvent(PlayerEvents.setAudioTrack(track.getLanguage()).toString());
                    playerView.getPlayerController().setAudioTrack(track);
                }
            }
        }
    }

    public void setEventListener(StateLogger eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * getTitle() must not be null, since a switch on a null String throws NullPointerException.
     * The ad config is always built, but it is only attached for the listed titles.
     */
    private Bundle buildPlayArguments(MediaItem item, long position, com.branovex.android.drm.DrmConfiguration drmConfiguration, float volume) {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_URL", item.getPoster());
        com.branovex.ads.ima.AdConfig adsConfig = null;
        adsConfig = createAdvertConfig();
        switch (item.getTitle()) {
            case "live":
            case "episode":
            case "startOver":
            case "SVOD":
            case "TVOD":
            case "vodTrailer":
                if (adsConfig != null) {
                    bundle.putParcelable("INTENT_ADVERTS_DATA", adsConfig.toPluginParams());
                }
                break;
            // historicEPG items carry ad data only when they are not looping.
            case "historicEPG":
                if (adsConfig != null && !item.isLoop()) {
                    bundle.putParcelable("INTENT_ADVERTS_DATA", adsConfig.toPluginParams());
                }
                break;
        }
        // The position is in microseconds, as TimeUnit.SECONDS.toMicros is applied by the caller.
        bundle.putLong("INTENT_POSITION_TO_PLAY", position);
        bundle.putParcelable("INTENT_DRM_CONFIGURATION", drmConfiguration);
        bundle.putBoolean("INTENT_START_PLAYING", true);
        return bundle;
    }

    /**
     * Maps each controller state to a view-model state and a logged event. The live-item timer
     * check afterwards runs for every state.
     */
    private void onPlayerStateChanged(com.branovex.android.player.PlayerController.PlaybackState newState) {
        switch (newState) {
            case Finished:
                setKeepScreenOn(true);
                reportEvent(PlayerEvents.stateChanged("COMPLETED").toString());
                viewModel.setState("COMPLETED");
                break;
            case Playing:
                setKeepScreenOn(false);
                reportEvent(PlayerEvents.stateChanged("PLAYING").toString());
                viewModel.setState("PLAYING");
                progressBar.setVisibility(View.GONE);
                break;
            case Pausing:
                setKeepScreenOn(true);
                reportEvent(PlayerEvents.stateChanged("PAUSED").toString());
                viewModel.setState("PAUSED");
                progressBar.setVisibility(View.GONE);
                break;
            case Buffering:
                reportEvent(PlayerEvents.stateChanged("BUFFERING").toString());
                viewModel.setState("BUFFERING");
                progressBar.setVisibility(View.VISIBLE);
                break;
            // Preparing is reported as PREPARED. It applies the stored track preferences, rebuilds
            // the subtitle style and resumes the view model, and keeps the progress bar visible
            // until Playing or Pausing hides it.
            case Preparing:
                setKeepScreenOn(false);
                reportEvent(PlayerEvents.stateChanged("PREPARED").toString());
                applyTrackPreferences();
                playerView.getPlayerController().setSubtitlesStyle(createSubtitleStyle());
                viewModel.setState("PREPARED");
                viewModel.resume();
                progressBar.setVisibility(View.VISIBLE);
                if (playerView != null) {
                    // Radio items keep their layout space but hide the video view with INVISIBLE.
                    playerView.setVisibility(viewModel.getCurrentItem() != null && viewModel.getCurrentItem().getTitle() != null && viewModel.getCurrentItem().getTitle().equals("radio") ? View.INVISIBLE : View.VISIBLE);
                }
                break;
            case Idle:
                setKeepScreenOn(true);
                break;
        }


        if (viewModel.getCurrentItem() != null) {
            if ("live".equals(viewModel.getCurrentItem().getTitle())) {
                if (newState == com.branovex.android.player.PlayerController.PlaybackState.Buffering) {
                    startPositionReporting();
                } else {
                    stopPositionReporting();
                }
            }
        }
    }

    // Maps the player's error type to the error category of the view model.
    private void onPlayerError(BranovexPlayerException error) {
        // Codes that are not listed leave the view-model error unchanged, but they are still
        // logged below.
        switch (error.getErrorCode()) {
            case BranovexPlayerException.ERROR_CODE_UNKNOWN:
                viewModel.setError("UNKNOWN");
                break;
            case BranovexPlayerException.ERROR_CODE_AUDIO_TRACK_INIT:
            case BranovexPlayerException.ERROR_CODE_AUDIO_DECODER_INIT:
            case BranovexPlayerException.ERROR_CODE_AUDIO_WRITE:
            case BranovexPlayerException.ERROR_CODE_AUDIO_DECRYPTION:
            case BranovexPlayerException.ERROR_CODE_VIDEO_DECODER_INIT:
            case BranovexPlayerException.ERROR_CODE_VIDEO_DECRYPTION:
            case BranovexPlayerException.ERROR_CODE_MANIFEST_LOADING_FAILED:
            case BranovexPlayerException.ERROR_PLAYER:
                viewModel.setError("STREAM");
                break;
            case BranovexPlayerException.ERROR_INIT:
            case BranovexPlayerException.ERROR_NO_PLAYABLE_CONTENT:
            case BranovexPlayerException.ERROR_CODE_NOT_INITIALIZED:
                viewModel.setError("PLAYER");
                break;
            case BranovexPlayerException.ERROR_CODE_API_MISPATCH:
            case BranovexPlayerException.ERROR_CODE_UNSUPPORTED_DRM:
            case BranovexPlayerException.ERROR_DRMTODAY_ERROR:
            case BranovexPlayerException.ERROR_CODE_DISPLAY_ERROR:
                viewModel.setError("DEVICE");
                break;
            // A download error counts as STREAM for historicEPG items and as NETWORK for all
            // others.
            case BranovexPlayerException.ERROR_CODE_DOWNLOAD_ERROR:
                if (viewModel.getCurrentItem() != null && viewModel.getCurrentItem().getTitle() != null && viewModel.getCurrentItem().getTitle().equals("historicEPG")) {
                    viewModel.setError("STREAM");
                } else {
                    viewModel.setError("NETWORK");
                }
                break;
            case BranovexPlayerException.ERROR_CODE_KEY_EXPIRED:
            case BranovexPlayerException.TYPE_DRM_KEY_DOWNLOAD_ERROR:
            case BranovexPlayerException.ERROR_CODE_DRM:
                viewModel.setError("NETWORK");
                break;
            case BranovexPlayerException.ERROR_CODE_CONNECTIVITY_LOST:
                viewModel.setError("CONNECTIVITY_LOST");
                break;
            // Regained connectivity and falling behind the live window reset the error to NONE
            // instead of raising one.
            case BranovexPlayerException.ERROR_CODE_CONNECTIVITY_GAINED:
            case BranovexPlayerException.ERROR_CODE_BEHIND_LIVE_WINDOW:
                viewModel.setError("NONE");
                break;
        }
        // The numeric code and the exception text are logged as two separate events.
        reportEvent(PlayerEvents.error(String.valueOf(error.getErrorCode())).toString());
        reportEvent(PlayerEvents.error(error.toString()).toString());
        String message = PlayerEvents.error(String.valueOf(error.getErrorCode())).toString() + " / " + error.toString();
    }

    /**
     * Selects what a PlaybackTask does after the tracker's playItem check passes.
     */
    enum PlaybackAction {
        LOAD_STREAM,
        PLAY
    }

    class PlaybackTask extends AsyncTask<Void, Void, Boolean> {

        private PlaybackAction action;

        PlaybackTask(PlaybackAction action) {
            this.action = action;
        }

        /**
         * Runs off the main thread. With no tracker the check passes, and otherwise the tracker
         * decides for the current item.
         */
        @Override
        protected Boolean doInBackground(Void... voids) {
            return playbackTracker == null || playbackTracker.playItem(viewModel.getCurrentItem());
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // A failed check, or a result arriving while the fragment is paused without finishing,
            // only hides the progress bar.
            if (success && !attached) {
                switch (action) {
                    case LOAD_STREAM:
                        if (getActivity() != null && !getActivity().isFinishing() && viewModel.getCurrentItem() != null) {
                            // The item's getDuration() value is used as the start position, in
                            // seconds converted to microseconds. For example, 90 becomes
                            // 90,000,000.
                            long position = TimeUnit.SECONDS.toMicros(viewModel.getCurrentItem().getDuration());
                            playArguments = buildPlayArguments(viewModel.getCurrentItem(), position, viewModel.drmSessionManager, viewModel.getVolume());
                            // Without a connection from resetPlayback, neither the bind nor
                            // tracker event code 1 happens.
                            if (serviceConnection != null) {
                                Intent intent = new Intent(getActivity(), PlayerService.class);
                                getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                                if (playbackTracker != null && viewModel != null) {
                                    playbackTracker.reportEvent(viewModel.getCurrentItem().getToken(), 1);
                                }
                            }
                        }
                        break;
                    case PLAY:
                        // When getPlayerConfig() returns null the service is bound again, and onServiceConnected
                        // starts from the last playArguments. That path reports no tracker event.
                        if (playerView != null && playerView.getPlayerController().getPlayerConfig() == null) {
                            if (getActivity() != null && serviceConnection != null) {
                                Intent intent = new Intent(getActivity(), PlayerService.class);
                                getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                            }
                            return;
                        }
                        // A controller that still has a config is resumed directly, the view model
                        // is set to PLAYING and the tracker gets code 4.
                        if (playerView != null) {
                            playerView.getPlayerController().play();
                            viewModel.setState("PLAYING");
                        }
                        if (playbackTracker != null && viewModel != null && viewModel.getCurrentItem() != null) {
                            playbackTracker.reportEvent(viewModel.getCurrentItem().getToken(), 4);
                        }
                        break;
                }
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }
}
