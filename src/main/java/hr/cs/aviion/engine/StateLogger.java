/*
 * Sink for log strings. Player writes its prepare and release events here.
 */
package hr.cs.aviion.engine;

public interface StateLogger {
    void log(String log);
}
