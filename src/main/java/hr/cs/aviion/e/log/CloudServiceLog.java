/*
 * Builds a tagged log message naming the endpoint a retrofit manager is created from.
 */
package hr.cs.aviion.e.log;

public class CloudServiceLog {

    public static LogMessage newRetrofitLog(String endpoint) {
        return new LogMessage("CloudService", String.format("creating retrofit manager from %s", endpoint));
    }
}
