/*
 * Forwards log messages, plain strings and throwables to the shared Firebase Crashlytics instance,
 * which keeps log lines as breadcrumbs and records throwables as non-fatal reports.
 */
package hr.cs.aviion.e.log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashReporter {

    public static void recordLog(LogMessage message) {
        FirebaseCrashlytics.getInstance().log(message.toString());
    }

    public static void recordMessage(String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }

    public static void recordException(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
