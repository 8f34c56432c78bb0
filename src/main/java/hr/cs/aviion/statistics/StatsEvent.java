package hr.cs.aviion.statistics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a statistics event.
 *
 */
public class StatsEvent {
    private int eventType;
    private String timestamp;
    private int network;
    private String os;
    private String ip;

    /**
     * Serializes the properties to JSON.
     * @return JSON object
     */
    public JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("eventType", this.eventType);
        o.put("timestamp", this.timestamp);
        o.put("network", this.network);
        o.put("OS", this.os);
        o.put("IP", this.ip);

        return o;
    }
}
