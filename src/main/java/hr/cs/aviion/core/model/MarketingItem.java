package hr.cs.aviion.core.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Data model for the Marketing Item.
 * Every MarketingItem belongs to a zone and has a priority and a probability.
 */
public class MarketingItem implements Serializable {

    /**
     * probability is the interval width: right after setInterval, intervalTop minus intervalBottom
     * equals it.
     */
    private float probability;
    private float intervalBottom;
    private float intervalTop;
    private String zoneReferenceID;
    private String materialReferenceID;
    private int durationInSeconds;
    private int priority;
    private String materialURL;
    private String marketingContractReferenceID;
    /**
     * Both availability dates are null until filled, and nothing here requires the start to come
     * before the end.
     */
    private Date availabilityStartTime;
    private Date availabilityEndTime;

    /**
     * Get time after which the item is no longer available
     *
     * @return  End of the availability of the item
     */
    public Date getAvailabilityEndTime() {
        return availabilityEndTime;
    }

    /**
     * Get time from which the item is available
     *
     * @return  Start of the availability of the item
     */
    public Date getAvailabilityStartTime() {
        return availabilityStartTime;
    }

    /**
     * Get duration of the item in seconds
     *
     * @return  Duration in seconds
     */
    public int getDurationInSeconds() {
        return durationInSeconds;
    }

    /**
     * Used for sorting the items according to probability
     *
     * @return      Bottom bound of the item according to probability
     */
    public float getIntervalBottom() {
        return intervalBottom;
    }

    /**
     * Used for sorting the items according to probability
     *
     * @return      Top bound of the item according to probability
     */
    public float getIntervalTop() {
        return intervalTop;
    }

    /**
     * Returns ID of the contract
     *
     * @return      Contract reference identifier
     */
    public String getMarketingContractReferenceID() {
        return marketingContractReferenceID;
    }

    /**
     * Get material reference identifier of the item
     *
     * @return      Material reference identifier
     */
    public String getMaterialReferenceID() {
        return materialReferenceID;
    }

    /**
     * Get URL of the material
     *
     * @return      Material URL
     */
    public String getMaterialURL() {
        return materialURL;
    }

    /**
     * Get priority of the item
     *
     * @return      Priority of the item
     */
    public int getPriority() {
        return priority;
    }

    /**
     * Get probability  of the item
     *
     * @return      Probability of the item
     */
    public float getProbability() {
        return probability;
    }

    /**
     * Get zone reference identifier of the item
     *
     * @return      Zone reference identifier
     */
    public String getZoneReferenceID() {
        return zoneReferenceID;
    }

    /**
     * Set bottom bound of the item; the top bound is the bottom bound plus the probability
     *
     * @param bottom    Bottom bound of the item according to probability
     */
    public void setInterval(float bottom) {
        this.intervalBottom = bottom;
        // Uses the probability held now, so call setProbability first. For example, bottom 0.25
        // with probability 0.5 gives top 0.75.
        this.intervalTop = bottom + probability;
    }

    /**
     * Set probability of the item
     *
     * @param probability       Probability of the item
     */
    public void setProbability(float probability) {
        // Does not move intervalTop; call setInterval again after changing the probability.
        this.probability = probability;
    }

    /**
     * Set zone reference identifier of the item
     *
     * @param zoneReferenceID  Zone reference identifier
     */
    public void setZoneReferenceID(String zoneReferenceID) {
        this.zoneReferenceID = zoneReferenceID;
    }
}
