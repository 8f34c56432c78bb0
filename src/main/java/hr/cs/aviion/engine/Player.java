/*
 * Abstract playback controller that forwards transport, seek and track calls to a PlayerEngine,
 * returning empty defaults where it checks for a missing engine. It holds a string state and
 * notifies PlayerListener objects on each change. It also manages Android audio focus and a
 * cumulative mute on the music stream. play and resume start a once-per-second ticker that reads
 * position, duration and buffer on a worker thread and posts onProgress to the main thread, and
 * stop ends it. Subclasses must assign engine and implement start.
 */
package hr.cs.aviion.engine;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import hr.cs.aviion.player.AudioLanguage;
import hr.cs.aviion.player.PlayerEvents;
import hr.cs.aviion.player.Stream;
import hr.cs.aviion.player.Video;
import hr.cs.aviion.player.item.MediaItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class Player {
    /**
     * A copy-on-write list lets listeners be added or removed while the ticker or updateState is
     * iterating over it.
     */
    protected List<PlayerListener> listeners;
    /**
     * Must be assigned before initFromBundle, seekTo, loadItem, resume or the relative seeks,
     * which call it without a null check.
     */
    protected PlayerEngine engine;

    protected StateLogger logger;
    protected PingingPlayer pinger;

    protected String state;
    private String errorMessage;

    private AudioManager audioManager;
    protected FocusListener focusListener;

    private boolean ready;

    protected boolean muted;
    /**
     * Counts setStreamMute(true) requests since the last unmute. Android treats stream mutes as
     * cumulative, so unmuting must send the same number of false requests.
     */
    private int muteDepth;

    protected MediaItem currentItem;

    private ScheduledExecutorService scheduler;
    /**
     * scheduler and ticker are created together in startTicker and cleared together in stopTicker.
     */
    private Runnable ticker;

    /**
     * The context is used only to obtain the AudioManager. pinger may be null, but reportEvent
     * needs one.
     */
    public Player(final Context context, PingingPlayer pinger) {
        listeners = new CopyOnWriteArrayList<>();
        this.pinger = pinger;
        if(pinger != null) {
            pinger.setPlayer(this);
        }

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        focusListener = new FocusListener();
    }

    /**
     * Clamps the target to the range 0 to duration. At 5000 with -10000 it seeks to 0; at 95000 of
     * 100000 with +10000 it seeks to 100000.
     */
    private void applySeek(long positionModifier) {
        long position = getCurrentTime() + positionModifier;
        if (position < 0) position = 0;
        else if (position > getDuration()) position = getDuration();

        engine.seekTo(position);
    }

    private void abandonFocus() {
        audioManager.abandonAudioFocus(focusListener);
    }

    private boolean requestFocus() {
        int focus = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (focus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) return true;

        return false;
    }

    private void startTicker() {
        // This guard makes repeated play or resume calls reuse the running ticker instead of
        // creating another scheduler.
        if (scheduler != null || ticker != null) return;

        scheduler = Executors.newScheduledThreadPool(5, new NamedThreadFactory("XploreTV-onTime"));

        ticker = new Runnable() {
            @Override
            public void run() {
                // The values are read on the scheduler thread and captured as finals, so every
                // listener gets the same snapshot.
                final long position = getCurrentTime();
                final long duration = getDuration();
                final long buffer = getBufferPosition();

                // Posting to the main looper means onProgress always runs on the UI thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for(PlayerListener listener : listeners) {
                            if(listener != null) {
                                listener.onProgress(position, duration, buffer);
                            }
                        }
                    }
                });
            }
        };

        // first tick lands on the next full second
        scheduler.scheduleAtFixedRate(ticker, 1000 - Calendar.getInstance().get(Calendar.MILLISECOND), 1000, TimeUnit.MILLISECONDS);
    }

    public void addListener(PlayerListener listener) {
        listeners.add(listener);
    }

    /**
     * Copying through a HashSet drops duplicate AudioLanguage entries, but the result has no
     * defined order.
     */
    public ArrayList<AudioLanguage> getAudioTracks() {
        ArrayList<AudioLanguage> audioLanguages = new ArrayList<>();
        if (engine != null && engine.getAudioTracks() != null) {
            Set<AudioLanguage> set = new HashSet<>();
            set.addAll(engine.getAudioTracks());
            audioLanguages.addAll(set);
        }
        return audioLanguages;
    }

    protected void updateState(String state, String errorMessage) {
        // Updates also run when the current state is ERROR, so a repeated error still notifies
        // listeners and replaces the message.
        if (!TextUtils.equals(state, this.state) || this.state.equals("ERROR")) {
            // NEW_TRACK_INFO is passed on to listeners but never stored as the state.
            if (!TextUtils.equals(state, "NEW_TRACK_INFO")) {
                this.state = state;
            }

            if (TextUtils.equals(state, "ERROR")) {
                this.errorMessage = errorMessage;
            } else if (TextUtils.equals(state, "PAUSED")) {
                // Entering PAUSED lifts any mute, whether it came from a focus loss or from a
                // refused focus request.
                if (this.muted) {
                    this.setMuted(false);
                }
            }
            for(PlayerListener listener : listeners) {
                if(listener != null) {
                    listener.onStateChanged(state);
                }
            }
        }
    }

    public void setPlaybackPaused(boolean paused) {
        if (engine != null) {
            engine.setPaused(paused);
        }
    }
  
    /**
     * Overload with no callback and no logger.
     */
    public void start(final Context playerContext, final int mediaId) {
        start(playerContext, mediaId, null, null);
    }

    public void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    public long getBufferPosition() {
        if (engine != null) {
            return engine.getBufferPosition();
        }
        return 0;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void seekBackward(long time) {
        applySeek(-time);
    }

    public MediaItem getCurrentItem() {
        return currentItem;
    }

    public void setError(String errorMessage) {
        updateState("ERROR", errorMessage);
    }

    public String getState() {
        return state;
    }

    public long getCurrentTime() {
        if (engine != null) {
            return engine.getCurrentTime();
        }
        return 0;
    }

    public long getDuration() {
        if (engine != null) {
            return engine.getDuration();
        }
        return 0;
    }

    public Video getSelectedTextTrack() {
        if (engine != null && engine.getSelectedTextTrack() != null) {
            return engine.getSelectedTextTrack();
        }
        return null;
    }

    public void setCurrentItem(MediaItem mediaItem) {
        currentItem = mediaItem;
    }

    /**
     * Returns the list object the engine gives, or a new empty list when the engine has none.
     * getQualities works the same way.
     */
    public ArrayList<Video> getTextTracks() {
        ArrayList<Video> videos = new ArrayList<>();
        if (engine != null && engine.getTextTracks() != null) {
            videos = engine.getTextTracks();
        }
        return videos;
    }

    /**
     * The engine receives the extras first, and then currentItem is replaced with a fresh
     * MediaItem. A missing offline flag reads as false, which sets title and stream URL to SVOD.
     */
    public void initFromBundle(Bundle extras) {
        engine.setup(extras);

        currentItem = new MediaItem();

        if (extras.getBoolean("intent_extra_offline")) {
            currentItem.setHd(true);
            currentItem.setThumbnailUrl(extras.getString("intent_extra_title"));
        } else {
            currentItem.setTitle("SVOD");
            currentItem.setStreamUrl("SVOD");
        }
    }

    public void seekTo(long time) {
        engine.seekTo(time);
    }

    /**
     * Each mute adds one request and increments muteDepth. Unmute releases them all at once, so
     * two mutes followed by one unmute send two false requests and reset the count to 0.
     */
    public void setMuted(boolean muted) {
        if (muted) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            muteDepth++;
        } else {
            for (int i = 0; i < muteDepth; i++) {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            }
            muteDepth = 0;
        }
        this.muted = muted;
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void setVolume(int volume) {
        // Flags 0 changes the volume without showing the system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    public void selectTextTrack(Video track) {
        if (engine != null) {
            engine.selectTextTrack(track);
        }
    }

    public void selectAudioTrack(AudioLanguage language) {
        if (engine != null) {
            engine.selectAudioTrack(language);
        }
    }

    public AudioLanguage getSelectedAudioTrack() {
        if (engine != null && engine.getSelectedAudioTrack() != null) {
            return engine.getSelectedAudioTrack();
        }
        return null;
    }

    public void selectQuality(Stream track) {
        if (engine != null) {
            engine.selectQuality(track);
        }
    }

    public ArrayList<Stream> getQualities() {
        ArrayList<Stream> streams = new ArrayList<>();
        if (engine != null && engine.getQualities() != null) {
            streams = engine.getQualities();
        }
        return streams;
    }

    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void reportEvent(String sessionId, int action) {
        pinger.reportEvent(sessionId, action);
    }

    public abstract void start(Context playerContext, int mediaId, Callback callback, StateLogger logger);

    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean isLive() {
        return false;
    }

    public void notifyVolumeChanged() {
        if (listeners == null || listeners.isEmpty()) return;
        for (PlayerListener listener : listeners) {
            if (listener != null) {
                listener.onVolumeChanged(getVolume());
            }
        }
    }

    /**
     * The engine is paused before focus is released. The ticker keeps running, so progress updates
     * continue.
     */
    public void pause() {
        setPlaybackPaused(true);
        abandonFocus();
    }

    public void play() {
        // If focus is refused, playback still starts, but muted.
        if (!requestFocus()) {
            setMuted(true);
        }

        if (engine != null) {
            engine.play();
        }

        startTicker();
    }

    /**
     * When ready is set, this only unpauses the engine. Otherwise it logs the prepared event and
     * announces PREPARED to listeners before the engine is prepared. It then requests focus,
     * muting if refused, and starts the ticker.
     */
    public void resume() {
        if (ready) {
            engine.setPaused(false);
        } else {
            if (logger != null) {
                logger.log(PlayerEvents.onPrepared().toString());
            }

            setState("PREPARED");
            if (!requestFocus()) {
                setMuted(true);
            }

            engine.prepare();
            startTicker();
        }
    }

    /**
     * Releases the engine only. Audio focus and the ticker are left to stop.
     */
    public void release() {
        if (logger != null) {
            logger.log(PlayerEvents.release().toString());
        }

        if (engine != null) {
            engine.release();
        }
    }

    /**
     * With state null, the next setState of any value counts as a change and notifies listeners.
     */
    public void clearState() {
        state = null;
    }

    public void stop() {
        if (engine != null) {
            engine.stop();
        }

        abandonFocus();
        stopTicker();
    }

    /**
     * shutdownNow interrupts the worker and drops future ticks. Clearing both fields lets
     * startTicker build a new scheduler later. An onProgress already posted to the main thread can
     * still arrive after this.
     */
    public void stopTicker() {
        if (scheduler != null) {
            scheduler.shutdownNow();
            ticker = null;
            scheduler = null;
        }
    }

    public boolean hasListener(PlayerListener listener) {
        if (listeners.contains(listener)) {
            return true;
        }
        return false;
    }

    /**
     * currentItem is replaced before the engine is asked to load the item.
     */
    public void loadItem(MediaItem mediaItem) {
        currentItem = mediaItem;
        engine.loadItem(mediaItem);
    }

    public void seekRelative(long time) {
        applySeek(time);
    }

    /**
     * The option object decides how it changes this player.
     */
    public void applyOption(hr.cs.aviion.engine.model.PlayerOption option) {
        option.applyTo(this);
    }

    /**
     * The placeholder NONE is stored as the error message only when the state given is ERROR.
     */
    public void setState(String state) {
        updateState(state, "NONE");
    }

    /**
     * Regaining focus lifts the mute, and a transient loss mutes. A permanent loss stops playback
     * only when the current item's title is radio. Ducking is ignored.
     */
    public class FocusListener implements AudioManager.OnAudioFocusChangeListener {
        protected FocusListener() {

        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (muted) {
                        setMuted(false);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    // Other items are not stopped on a permanent loss.
                    if (getCurrentItem() != null && "radio".equals(getCurrentItem().getTitle())) {
                        stop();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    setMuted(true);
                    break;
            }
        }
    }
}
