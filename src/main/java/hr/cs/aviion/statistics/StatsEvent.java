/*
 * Holds one statistics event made of a type, timestamp, network code, operating system and IP
 * address. It turns these into a JSON object keyed eventType, timestamp, network, OS and IP.
 */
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
        JSONObject json = new JSONObject();
        json.put("eventType", this.eventType);
        json.put("timestamp", this.timestamp);
        json.put("network", this.network);
        json.put("OS", this.os);
        json.put("IP", this.ip);

        return json;
    }
}
