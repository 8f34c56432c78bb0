/*
 * Holds a tagged log text plus a map of extras and renders them as one line through toString.
 */
package hr.cs.aviion.e.log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class LogMessage {

    private String tag;
    private String message;
    private Map<String, String> extras;

    public LogMessage(String tag, String message) {
        this.tag = tag;
        this.message = message;
        this.extras = new HashMap<>();
    }

    @Override
    public String toString() {
        StringBuilder additionsBuilder = null;
        // With extras the line reads like "Tag: text [k1=v1, k2=v2]", in HashMap order, which is
        // not fixed; without extras it is just "Tag: text".
        if (extras.size() > 0) {
            additionsBuilder = new StringBuilder();
            additionsBuilder.append(String.format("%s", Arrays.toString(extras.entrySet().toArray())));
        }

        if (additionsBuilder == null) {
            return String.format("%s: %s", tag, message);
        } else {
            return String.format("%s: %s %s", tag, message, additionsBuilder.toString());
        }
    }
}
