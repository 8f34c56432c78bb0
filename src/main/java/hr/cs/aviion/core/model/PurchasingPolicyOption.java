/*
 * Describes one purchase option of a policy as a serializable bean. Each field starts with a
 * non-null default (empty strings, HDQuality false, -1 for duration and price), so an option never
 * filled from data can still be read without null checks.
 */
package hr.cs.aviion.core.model;

import java.io.Serializable;

public class PurchasingPolicyOption implements Serializable {
	
	/**
	 * Pinned so that serialized options stay readable while the field set remains compatible.
	 */
	private static final long serialVersionUID = 1369882763448316470L;
    private String referenceID = "";
    private String name = "";
    /**
     * Boxed but initialised to false, so it is null only if setHDQuality(null) is called; unlike
     * Profile's getters, getHDQuality returns the field unchanged.
     */
    private Boolean HDQuality = false;
    /**
     * -1 marks an unset duration, and price uses -1.0 the same way, so a real value of 0 can be
     * told apart from one never assigned.
     */
    private int duration = -1;
    private double price = -1.0;
    private String subscriptionService = "";
    private String assetPackage = "";
    private String channelPackage = "";

    public String getAssetPackage() {
        return assetPackage;
    }

    public String getChannelPackage() {
        return channelPackage;
    }

    public int getDuration() {
        return duration;
    }

    public Boolean getHDQuality() {
        return HDQuality;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public String getReferenceID() {
        return referenceID;
    }

    public String getSubscriptionService() {
        return subscriptionService;
    }

    public void setAssetPackage(String assetPackage) {
        this.assetPackage = assetPackage;
    }

    public void setChannelPackage(String channelPackage) {
        this.channelPackage = channelPackage;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setHDQuality(Boolean HDQuality) {
        this.HDQuality = HDQuality;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setReferenceID(String referenceID) {
        this.referenceID = referenceID;
    }

    public void setSubscriptionService(String subscriptionService) {
        this.subscriptionService = subscriptionService;
    }
}
