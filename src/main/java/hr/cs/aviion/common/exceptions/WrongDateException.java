/*
 * Checked exception for a login refused because device and server clocks differ; its message
 * carries the gap and both epochs.
 */
package hr.cs.aviion.common.exceptions;

public class WrongDateException extends Exception  {
    public WrongDateException(long deviceEpoch, long serverEpoch, long secondsDifference) {
        super("Login failed because device time and server time vary by " + secondsDifference + " seconds. (CurrentTime: " + deviceEpoch + ", ServerTime: " + serverEpoch + ")");
    }
}
