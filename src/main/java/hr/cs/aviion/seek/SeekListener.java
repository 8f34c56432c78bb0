package hr.cs.aviion.seek;

/**
 * Listener notified about rewind and fast forward events of the seek bar.
 */
public interface SeekListener {

    /**
     * Gets called if the seek button moves to the beginning of the action time.
     */
    void onReachedStart();

    /**
     * Gets called when the speed of rewind or fast forward changes.
     *
     * @param newSeekSpeed new seek speed
     */
    void onSpeedChanged(SeekSpeed newSeekSpeed);

    /**
     * Gets called on rewind or fast forward to return the seek value to the player.
     *
     * @param positionMillis position in milliseconds
     */
    void onSeekTo(long positionMillis);

    /**
     * Gets called when the button is moved until the end of the action time.
     */
    void onReachedEnd();

}
