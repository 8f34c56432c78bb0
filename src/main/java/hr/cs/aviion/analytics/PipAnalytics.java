package hr.cs.aviion.analytics;

import hr.cs.aviion.e.log.LogMessage;

/**
 * Has no state. Each call builds a new message.
 */
public class PipAnalytics {
    /**
     * @return log message recorded when the player enters picture-in-picture
     */
    public static LogMessage createPipEvent() {
        return new LogMessage("Player", "entered PIP");
    }
}
