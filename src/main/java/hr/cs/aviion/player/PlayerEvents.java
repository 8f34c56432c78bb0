/*
 * Builds descriptive event objects for player actions such as start, pause, seeking and track
 * changes, each tagged with a shared player name and an action message. Factories that carry a
 * value attach it as one string parameter. Event.toString renders the whole event as a single
 * readable line.
 */
package hr.cs.aviion.player;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PlayerEvents {

    /**
     * Public, static and mutable, so changing it renames every event created afterwards, for all
     * callers.
     */
    public static String playerName = "Player";

    public static Event onPrepared() {
        return new Event(playerName, "on prepared");
    }

    public static Event pause() {
        return new Event(playerName, "pause");
    }

    public static Event release() {
        return new Event(playerName, "release");
    }

    public static Event start() {
        return new Event(playerName, "start");
    }

    public static Event stop() {
        return new Event(playerName, "stop");
    }

    /**
     * The position is stored as text under "ms", so seekTo(5000) prints as "Player: seek to
     * [ms=5000]".
     */
    public static Event seekTo(long milliseconds) {
        Event e = new Event(playerName, "seek to");
        e.addParam("ms", milliseconds);
        return e;
    }

    public static Event setAudioTrack(String audioTrack) {
        Event e = new Event(playerName, "set audio track");
        e.addParam("audio track", audioTrack);
        return e;
    }

    public static Event setSubtitleTrack(String subtitleTrack) {
        Event e = new Event(playerName, "set subtitle track");
        e.addParam("subtitle track", subtitleTrack);
        return e;
    }

    public static Event stateChanged(String newState) {
        Event e = new Event(playerName, "state changed");
        e.addParam("new state", newState);
        return e;
    }

    public static Event error(String errorType) {
        Event e = new Event(playerName, "error");
        e.addParam("type", errorType);
        return e;
    }

    public static class Event {

        private String message;
        private Map<String, String> params;
        private String name;

        public Event(String name, String message) {
            this.name = name;
            this.message = message;
            this.params = new HashMap<>();
        }

        /**
         * Putting the same key again replaces the earlier value.
         */
        public void addParam(String key, String value) {
            this.params.put(key, value);
        }

        public void addParam(String key, long value) {
            this.params.put(key, String.valueOf(value));
        }

        /**
         * Without parameters the result is "name: message", such as "Player: pause"; with them the
         * map entries follow in brackets as key=value pairs, in HashMap iteration order.
         */
        @Override
        public String toString() {
            StringBuilder builder = null;
            if (this.params.size() > 0) {
                builder = new StringBuilder();
                builder.append(String.format("%s", Arrays.toString(this.params.entrySet().toArray())));
            }

            if (builder == null) {
                return String.format("%s: %s", this.name, this.message);
            }

            return String.format("%s: %s %s", this.name, this.message, builder.toString());
        }
    }
}
