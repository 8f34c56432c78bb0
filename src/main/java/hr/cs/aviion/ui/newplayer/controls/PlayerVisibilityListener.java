package hr.cs.aviion.ui.newplayer.controls;

/**
 * A player page told whether its content is playing.
 */
public interface PlayerVisibilityListener {

    void setPlaying(boolean playing);
}
