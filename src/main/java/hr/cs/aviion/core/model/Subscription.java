/*
 * Describes one subscription: its start and end dates, the channel, videostore and network
 * reference ID lists it covers, and its feature entitlements (recording, historic EPG, pause and
 * restart TV, HD, extra slots and sessions), along with payment details and purchasing policy
 * options. Feature flags are stored as nullable Boolean, but each getter for them goes through
 * BooleanUtils.isTrue, so callers get false rather than null. The no-arg constructor sets false,
 * zero and empty-list defaults, and setters store what they are given without copying.
 */
package hr.cs.aviion.core.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.BooleanUtils;

/**
 * Java serialization of a Subscription needs every non-transient field value present at the time,
 * including the PaymentDetails and PurchasingPolicyOption objects, to be serializable.
 */
public class Subscription implements Serializable {
    private Date dateEnd;
    private Date dateStart;
    private List<String> channelReferenceIDs;
    private List<String> videostoreReferenceIDs;
    private List<String> networkReferenceIDsAvailable;
    private String name;
    private String referenceID;
    private String subscriptionReferenceID;

    private PaymentDetails paymentDetails;
    private ArrayList<PurchasingPolicyOption> purchasingPolicyOptions;

    /**
     * Kept as Boolean so a setter may store null; the matching getters turn null into false.
     */
    private Boolean npvr;
    private int npvrHours;
    private Boolean lpvr;
    private int lpvrHours;
    private Boolean historicEpg;
    private int historicEpgHours;
    private Boolean pauseLiveTv;
    private Boolean localPauseLiveTv;
    private Boolean restartTv;
    private Boolean hdAvailable;
    private int additionalAvailableSlots;
    private int additionalConcurentSessions;
    private Boolean recurringPayment;
    private Boolean ongoing;
    private int recurringPaymentCounter;

    /**
     * Gives each flag false, each counter 0 and each of the three ID lists an empty ArrayList, so
     * a fresh object returns no null from those getters; paymentDetails, purchasingPolicyOptions,
     * the dates, name and IDs stay null until set.
     */
    public Subscription() {
        // Initialize the boolean variables to false and int variables to 0
        npvr = false;
        npvrHours = 0;
        lpvr = false;
        lpvrHours = 0;
        historicEpg = false;
        historicEpgHours = 0;
        pauseLiveTv = false;
        localPauseLiveTv = false;
        restartTv = false;
        hdAvailable = false;
        additionalAvailableSlots = 0;
        additionalConcurentSessions = 0;
        recurringPayment = false;
        ongoing = false;
        recurringPaymentCounter = 0;

        // Initialize the lists
        channelReferenceIDs = new ArrayList<>();
        videostoreReferenceIDs = new ArrayList<>();
        networkReferenceIDsAvailable = new ArrayList<>();
    }



    public int getAdditionalAvailableSlots() {
        return additionalAvailableSlots;
    }

    /**
     * The default value is 0
     */
    public int getAdditionalConcurentSessions() {
        return additionalConcurentSessions;
    }


    /**
     * @return the channelIDs
     */
    public List<String> getChannelReferenceIDs() {
        return channelReferenceIDs;
    }

    /**
     * @return the dateEnd
     */
    public Date getDateEnd() {
        return dateEnd;
    }

    /**
     * @return the dateStart
     */
    public Date getDateStart() {
        return dateStart;
    }

    /**
     * The default value is false
     */
    public Boolean getHdAvailable() {
        // BooleanUtils.isTrue returns true only for Boolean.TRUE, so both null and false give
        // false; after setHdAvailable(null) this returns false.
        return BooleanUtils.isTrue(hdAvailable);
    }

    public Boolean getHistoricEpg() {
        return BooleanUtils.isTrue(historicEpg);
    }

    /**
     * Hour counts are plain ints with no range check; the setter stores whatever it is given,
     * negative values included.
     */
    public int getHistoricEpgHours() {
        return historicEpgHours;
    }

    public Boolean getLocalPauseLiveTv() {
        return BooleanUtils.isTrue(localPauseLiveTv);
    }

    /**
     * The flag and its hour count are independent: setLpvr(false) leaves lpvrHours unchanged, and
     * setLpvr(null) makes this return false.
     */
    public Boolean getLpvr() {
        return BooleanUtils.isTrue(lpvr);
    }

    public int getLpvrHours() {
        return lpvrHours;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    public List<String> getNetworkReferenceIDsAvailable() {
        return networkReferenceIDsAvailable;
    }

    public Boolean getNpvr() {
        return BooleanUtils.isTrue(npvr);
    }

    public int getNpvrHours() {
        return npvrHours;
    }


    public Boolean getOngoing() {
        return BooleanUtils.isTrue(ongoing);
    }

    public Boolean getPauseLiveTv() {
        return BooleanUtils.isTrue(pauseLiveTv);
    }

    public PaymentDetails getPaymentDetails() {
        return paymentDetails;
    }

    /**
     * Not set by the constructor, so this returns null until setPurchasingPolicyOptions is called.
     */
    public ArrayList<PurchasingPolicyOption> getPurchasingPolicyOptions() {
        return purchasingPolicyOptions;
    }


    public Boolean getRecurringPayment() {
        return BooleanUtils.isTrue(recurringPayment);
    }

    public int getRecurringPaymentCounter() {
        return recurringPaymentCounter;
    }

    /**
     * @return the referenceID
     */
    public String getReferenceID() {
        return referenceID;
    }

    public Boolean getRestartTv() {
        return BooleanUtils.isTrue(restartTv);
    }

    public String getSubscriptionReferenceID() {
        return subscriptionReferenceID;
    }

    public List<String> getVideostoreReferenceIDs() {
        return videostoreReferenceIDs;
    }

    public void setAdditionalAvailableSlots(
            int additionalAvailableSlots) {
        this.additionalAvailableSlots = additionalAvailableSlots;
    }

    public void setAdditionalConcurentSessions(int additionalConcurentSessions) {
        this.additionalConcurentSessions = additionalConcurentSessions;
    }

    /**
     * @param info the channelIDs to set
     */
    public void setChannelReferenceIDs(List<String> channelReferenceIDs) {
        // Stores the caller's list itself, not a copy, so later changes to that list show through
        // getChannelReferenceIDs; passing null makes the getter return null.
        this.channelReferenceIDs = channelReferenceIDs;
    }

    /**
     * @param dateEnd the dateEnd to set
     */
    public void setDateEnd(Date dateEnd) {
        this.dateEnd = dateEnd;
    }

    /**
     * @param dateStart the dateStart to set
     */
    public void setDateStart(Date dateStart) {
        // Nothing checks that dateStart comes before dateEnd; either date may be set on its own or
        // left null.
        this.dateStart = dateStart;
    }

    public void setHdAvailable(Boolean hdAvailable) {
        this.hdAvailable = hdAvailable;
    }

    public void setHistoricEpg(Boolean historicEpg) {
        this.historicEpg = historicEpg;
    }

    public void setHistoricEpgHours(int historicEpgHours) {
        this.historicEpgHours = historicEpgHours;
    }

    public void setLocalPauseLiveTv(Boolean localPauseLiveTv) {
        this.localPauseLiveTv = localPauseLiveTv;
    }

    public void setLpvr(Boolean lpvr) {
        this.lpvr = lpvr;
    }

    public void setLpvrHours(int lpvrHours) {
        this.lpvrHours = lpvrHours;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setNetworkReferenceIDsAvailable(
            List<String> networkReferalIDs) {
        // The list is stored as given, with no copy or null check, the same as the channel and
        // videostore list setters.
        this.networkReferenceIDsAvailable = networkReferalIDs;
    }

    public void setNpvr(Boolean npvr) {
        this.npvr = npvr;
    }

    public void setNpvrHours(int npvrHours) {
        this.npvrHours = npvrHours;
    }

    public void setOngoing(Boolean ongoing) {
        this.ongoing = ongoing;
    }

    public void setPauseLiveTv(Boolean pauseLiveTv) {
        this.pauseLiveTv = pauseLiveTv;
    }

    /**
     * Stored by reference; null is allowed, and getPaymentDetails then returns null.
     */
    public void setPaymentDetails(PaymentDetails paymentDetails) {
        this.paymentDetails = paymentDetails;
    }

    public void setPurchasingPolicyOptions(ArrayList<PurchasingPolicyOption> purchasingPolicyOptions) {
        this.purchasingPolicyOptions = purchasingPolicyOptions;
    }


    public void setRecurringPayment(Boolean recurringPayment) {
        this.recurringPayment = recurringPayment;
    }

    /**
     * The counter is stored as given; changing recurringPayment or ongoing does not touch it.
     */
    public void setRecurringPaymentCounter(int recurringPaymentCounter) {
        this.recurringPaymentCounter = recurringPaymentCounter;
    }

    /**
     * @param referenceID the referenceID to set
     */
    public void setReferenceID(String referenceID) {
        this.referenceID = referenceID;
    }

    public void setRestartTv(Boolean restartTv) {
        this.restartTv = restartTv;
    }

    public void setSubscriptionReferenceID(String subscriptionReferenceID) {
        this.subscriptionReferenceID = subscriptionReferenceID;
    }

    public void setVideostoreReferenceIDs(List<String> videoReferalIDs) {
        this.videostoreReferenceIDs = videoReferalIDs;
    }

}
