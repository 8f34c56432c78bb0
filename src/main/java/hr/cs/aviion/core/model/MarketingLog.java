package hr.cs.aviion.core.model;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data model for logs about played marketing items.
 * Timestamps are stored in the "/Date(milliseconds)/" format.
 */
public class MarketingLog {

    private String materialReferenceID;
    private String startTime;
    private String endTime;
    private String zoneReferenceID;
    private boolean successful;
    private String marketingContractReferenceID;

// --------------------------> INIT <--------------------------

    /**
     * Constructor
     *
     * @param item              MarketingItem which is played
     * @param zoneReferenceID   Reference identifier of the zone where the item is played
     */
    public MarketingLog(MarketingItem item, String zoneReferenceID) {
        this.materialReferenceID = item.getMaterialReferenceID();
        // Epoch milliseconds wrapped as "/Date(ms)/". For example, 1500000000000 becomes
        // "/Date(1500000000000)/". The value does not depend on the time zone.
        this.startTime = "/Date(" + Calendar.getInstance().getTime().getTime() + ")/";
        this.zoneReferenceID = zoneReferenceID;
        // A new log counts as failed until endSuccessfully is called. endTime stays null until one
        // of the end methods runs.
        this.successful = false;
        this.marketingContractReferenceID = item.getMarketingContractReferenceID();
    }

    /**
     * Constructor
     *
     * @param json      JSONObject which already consists of MarketingLog data
     * @throws JSONException    If a value is missing or has a wrong type
     */
    public MarketingLog(JSONObject json) throws JSONException {
        // Keys must match those written by toJSONObject. A missing key makes getString or
        // getBoolean throw JSONException.
        this.materialReferenceID = json.getString("MaterialReferenceID");
        this.startTime = json.getString("StartTime");
        this.endTime = json.isNull("EndTime") ? null : json.getString("EndTime");
        this.zoneReferenceID = json.getString("ZoneReferenceID");
        this.successful = json.getBoolean("Successful");
        this.marketingContractReferenceID = json.getString("MarketingContractReferenceID");
    }

// --------------------------> SET END TIME AND SUCCESS STATUS <--------------------------

    /**
     * Set end time and successful status of the item
     */
    public void endSuccessfully() {
        this.endTime = "/Date(" + Calendar.getInstance().getTime().getTime() + ")/";
        this.successful = true;
    }

    /**
     * Set end time and unsuccessful status of the item
     */
    public void endUnsuccessfuly() {
        // Also stamps endTime, so a failed log still records when it ended.
        this.endTime = "/Date(" + Calendar.getInstance().getTime().getTime() + ")/";
        this.successful = false;
    }

// --------------------------> GETTERS <--------------------------

    /**
     * Get end time of the item
     *
     * @return          End time
     */
    public String getEndTime() {
        return endTime;
    }

    /**
     * Get material reference identifier of the item
     *
     * @return          Material reference identifier of the item
     */
    public String getMaterialReferenceID() {
        return materialReferenceID;
    }

    /**
     * Get start time of the item
     *
     * @return          Start time
     */
    public String getStartTime() {
        return startTime;
    }

    /**
     * Get zone reference identifier of the item
     *
     * @return          Zone reference identifier of the item
     */
    public String getZoneReferenceID() {
        return zoneReferenceID;
    }

    /**
     * Get JSONObject from the MarketingLog
     *
     * @return         JSONObject consisting of MarketingLog data
     */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("MaterialReferenceID", this.materialReferenceID);
            json.put("StartTime", this.startTime);
            // A null endTime makes put drop the key; the JSON constructor reads a missing key back
            // as a null endTime.
            json.put("EndTime", this.endTime);
            json.put("ZoneReferenceID", this.zoneReferenceID);
            json.put("Successful", this.successful);
            json.put("MarketingContractReferenceID", this.marketingContractReferenceID);
        } catch (JSONException e) {
            // On failure the partly filled object is still returned.
            e.printStackTrace();
        }
        return json;
    }
}
