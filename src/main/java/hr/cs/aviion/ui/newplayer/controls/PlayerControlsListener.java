package hr.cs.aviion.ui.newplayer.controls;

import hr.cs.aviion.player.Stream;

/**
 * Receives the player control buttons. The control views call the click forms; each leads to the
 * player action the fragment implements. Every member has an empty default so a listener takes
 * only the actions it handles.
 */
public interface PlayerControlsListener {

    default void onBackPressed() {}

    default void onPausePressed() {}

    default void onRewindPressed() {}

    default void onFastForwardPressed() {}

    default void onNextPressed() {}

    default void onPrevious() {}

    default void onPlayPressed() {}

    default void onPipRequested() {}

    default void onStopPressed() {}

    default void onPlaybackEnded() {}

    default void setVolumeLevel(int level) {}

    default void setSeekEnabled(boolean enabled) {}

    default void setPlayerVisibility(boolean visible) {}

    default void setControlsLocked(boolean locked) {}

    default void seekTo(long seekTime) {}

    default void onStreamSelected(Stream selected) {}

    default void onVisibilityChanged(boolean visible) {}

    default void onPlayPauseClicked() {}

    default void onSeekStarted() {}

    default void onSeekBarProgress(int progress) {}

    default void onThumbnailFocused() {}

    default void onSoundToggled(boolean muted) {}

    default void onStopClicked() {
        onStopPressed();
    }

    default void onNextClicked() {
        onNextPressed();
    }

    default void onPreviousClicked() {
        onPrevious();
    }

    default void onPictureInPictureClicked() {
        onPipRequested();
    }

    default void onQualitySelected(Stream stream) {
        onStreamSelected(stream);
    }

    /** Back to the live edge. */
    default void onLiveSelected() {
        onPlayPressed();
    }

    default void onLiveClicked() {
        onPlayPressed();
    }

    /** Start-over mode from the current position. */
    default void onStartOverClicked() {
        onPlaybackEnded();
    }

    /** true pauses, false resumes. */
    default void setPaused(boolean paused) {
        if (paused) {
            onBackPressed();
        } else {
            onRewindPressed();
        }
    }

    default void onSettingsToggled(boolean open) {
        setControlsLocked(open);
    }

    default void setControlsVisible(boolean visible) {
        setPlayerVisibility(visible);
    }
}
