package hr.cs.aviion.seek;

/**
 * Listener notified about skips made with the seek bar.
 */
public interface SkipListener {

    /**
     * Gets called when the seek bar stops moving.
     *
     * @param timeshiftPosition position to which seekbar moved
     */
    void onSkipTo(long timeshiftPosition);

    /**
     * Gets called when the time shift offset changes.
     *
     * @param rewind {@code true} while the time shift offset is at most three seconds
     */
    void setSkipButtonVisible(boolean rewind);
}
