package hr.cs.aviion.seek;

import hr.cs.aviion.engine.PlayerListener;

/**
 * Adapter class to keep implementation of the {@link PlayerListener} a bit cleaner.
 */
public abstract class PlayerListenerAdapter implements PlayerListener {

    /**
     * Gets called if the state of the player has changed.
     *
     * @param state new player state
     */
    @Override
    public void onStateChanged(String state) {
    }

    /**
     * Gets called periodically while something is being played.
     *
     * @param progress       current progress of the player
     * @param duration       duration of the item being played
     * @param bufferPosition buffer position of the player
     */
    @Override
    public void onProgress(long progress, long duration, long bufferPosition) {
    }

    /**
     * Gets called if the player volume has changed.
     *
     * @param volume new volume value
     */
    @Override
    public void onVolumeChanged(int volume) {
    }
}
