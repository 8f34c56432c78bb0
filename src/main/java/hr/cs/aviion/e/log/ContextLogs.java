/*
 * Builds log messages under one shared tag for activity and fragment resumes. Each formats the
 * component name, and the third variant also formats the purpose, into the text; the result can be
 * passed to CrashReporter.recordLog.
 */
package hr.cs.aviion.e.log;

public class ContextLogs {

    public static LogMessage activityResumed(String activity) {
        return new LogMessage("CurrentContext", String.format("resuming activity %s", activity));
    }

    public static LogMessage fragmentResumed(String fragment) {
        return new LogMessage("CurrentContext", String.format("resuming fragment %s", fragment));
    }

    public static LogMessage fragmentResumedFor(String fragment, String purpose) {
        return new LogMessage("CurrentContext", String.format("resuming fragment %s for %s", fragment, purpose));
    }
}
