package hr.cs.aviion.ui.newplayer.controls;

/**
 * The controls view the player activity updates on state changes. Implementations write the
 * look of each state under their own names; the state calls lead to them.
 */
public interface PlayerControlsView {

    default void showLiveMode() {}

    default void onPlayerStarted() {}

    default void onPlayerResumed() {}

    default void onPlayerStopped() {}

    default void showStoppedState() {}

    default void showLiveState() {}

    default void showPlayIcon() {}

    default void showPauseIcon() {}

    /** Playing. */
    default void onShow() {
        onPlayerResumed();
        showPauseIcon();
    }

    /** Paused or not playing. */
    default void onStop() {
        onPlayerStopped();
        showPlayIcon();
    }

    /** Stopped. */
    default void onHide() {
        onPlayerStopped();
        showStoppedState();
    }

    /** A new channel starts live. */
    default void onChannelChanged() {
        onPlayerStarted();
        showLiveMode();
        showLiveState();
    }
}
