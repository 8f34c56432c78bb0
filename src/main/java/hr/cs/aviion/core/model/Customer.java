/*
 * Holds one customer's account profile, entitlements, device limits and preferences as plain
 * mutable fields, with one lazily created instance kept in a static field and shared across the
 * process. getInstance creates an empty Customer on first use, or again after clear(). setInstance
 * swaps in a whole object. updateInfo refreshes only a fixed subset of fields from another
 * Customer and leaves the rest as they were. The class is Serializable, so the list fields
 * serialize only if their element types do too.
 */
package hr.cs.aviion.core.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.lang3.BooleanUtils;

/**
 * This is the model representing customer/user
 */

public class Customer implements Serializable {
    /**
     * Fixed stream version; Java compares this value on deserialization and throws
     * InvalidClassException on a mismatch, so a changed value makes previously serialized
     * customers unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Static, so it is never part of a serialized Customer; only instance fields travel with the
     * object.
     */
    private static Customer instance;

    /**
     * Drops only the shared reference; callers that already hold the old object keep seeing its
     * values, while the next getInstance call builds a fresh, empty Customer.
     */
    public static void clear() {
        instance = null;
    }

    /**
     * Returns the same object on every call until clear or setInstance runs; a freshly created one
     * has false booleans, zero numbers and null strings, dates and lists.
     */
    public static Customer getInstance() {
        if (instance == null) {
            instance = new Customer();
        }

        return instance;
    }

    /**
     * Passing null behaves like clear(), because the next getInstance call then creates a new
     * empty object.
     */
    public static void setInstance(Customer instance) {
        Customer.instance = instance;
    }

    private boolean active;
    private String affiliateReferenceID;
    /**
     * Stays null until setUgcCategories runs; the getter hands out this same list, so changes a
     * caller makes to it change this customer.
     */
    private ArrayList<UGCCategory> ugcCategories;
    /**
     * Explicit false equals the field default; an object from the no-arg path starts as not
     * anonymous.
     */
    private boolean anonymous = false;
    private boolean assetEnabled;
    private int availableSlots;
    private boolean bingeViewEnabled;
    private boolean consent;
    private String countryName;
    private String countryReferenceID;
    private boolean customerSubscribedToPromoSVOD;
    /**
     * Null until set; like ugcCategories, the getter returns the stored list itself rather than a
     * copy.
     */
    private ArrayList<CustomerWcag> customerWcags;
    private boolean demo;
    private int deviceDeleteFreezePeriod;
    private int deviceDeleteMonthlyLimit;
    private boolean deviceInstanceDisabledOn3g;
    private int deviceInstanceLimit;
    private String deviceInstanceName;
    private String deviceSerial;
    private Date demoAccountExpirationDate;
    private String displayName;
    private String email;
    private boolean emailVerified;
    private boolean enabledPlayByGeoblockingRule;
    private String firstName;
    /**
     * Explicit false equals the field default, so a new shared instance does not force a login by
     * itself.
     */
    private boolean forceLogin = false;
    /**
     * Capitalised field name; it is written only through setGeoblockingEnabled and read through
     * getGeoblockingEnabled.
     */
    private boolean GeoblockingEnabled;
    private boolean historicEPGEnabled;
    private int historicEPGHours;
    private String IPAddress;
    private int id;
    private String languageCode;
    private String languageExternalID;
    private String lastName;
    private boolean myPurchasesEnabled;
    private int numberOfAssets;
    private int numberOfChannelsAvailable;
    private String nationReferenceID;
    private String operatorName;
    private String operatorReferenceID;
    private boolean PPVEnabled;
    private int NPVRHours;
    /**
     * Kept as text, unlike NPVRHours, and passed through exactly as set with no parsing.
     */
    private String NPVRLeft;
    private String parentalPassword;
    private String password;
    private boolean pauseLiveTVEnabled;
    private String phoneHome;
    private String phoneMobile;
    /**
     * Stored as a binary double, so amounts such as 0.1 are held only approximately.
     */
    private double prepaidAmount;
    private String promoSVODPackageExternalID;
    private String purchasingPassword;
    private boolean purchasingPasswordEnabled;
    private boolean replayEnabled;
    private Date replayServiceStart;
    private String referenceID;
    private boolean restartTVEnabled;
    private Date subscriptionExpirationDate;
    private Date trialEnd;
    private Date trialStart;
    private String username;
    private boolean subscribed;
    /**
     * Field named with an is-prefix; its accessors are isAnimationStopped and setAnimationStopped
     * rather than get/set pairs.
     */
    private boolean isAnimationStopped;
    /**
     * Same naming pattern as isAnimationStopped: read via isZeroUser, written via setZeroUser.
     */
    private boolean isZeroUser;
    private Date skinLastChangeTime;
    private Date localizationLastChangeTime;
    private String subtitleLanguageCode;
    private String subtitleLanguageExternalID;

    public boolean getActive() {
        return active;
    }

    public String getAffiliateReferenceID() {
        return affiliateReferenceID;
    }

    public boolean getAnonymous() {
        return anonymous;
    }

    public boolean getAssetEnabled() {
        return assetEnabled;
    }

    public int getAvailableSlots() {
        return availableSlots;
    }

    public boolean getBingeViewEnabled() {
        return bingeViewEnabled;
    }

    public boolean getConsent() {
        return consent;
    }

    public String getCountryName() {
            return countryName;
    }

    public String getCountryReferenceID() {
        return countryReferenceID;
    }

    public boolean getCustomerSubscribedToPromoSVOD() {
        return customerSubscribedToPromoSVOD;
    }

    /**
     * Returns null if no list has been set, so callers must check before iterating.
     */
    public ArrayList<CustomerWcag> getCustomerWcags() {
        return customerWcags;
    }

    public boolean getDemo() {
        return demo;
    }

    public Date getDemoAccountExpirationDate() {
        return demoAccountExpirationDate;
    }

    public int getDeviceDeleteFreezePeriod() {
        return deviceDeleteFreezePeriod;
    }

    public int getDeviceDeleteMonthlyLimit() {
        return deviceDeleteMonthlyLimit;
    }

    public boolean getDeviceInstanceDisabledOn3g() {
        return deviceInstanceDisabledOn3g;
    }

    public int getDeviceInstanceLimit() {
        return deviceInstanceLimit;
    }

    public String getDeviceInstanceName() {
        return deviceInstanceName;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getDisplayName() {
            return displayName;
    }

    public String getEmail() {
        return email;
    }

    public boolean getEnabledPlayByGeoblockingRule() {
        return enabledPlayByGeoblockingRule;
    }

    public String getFirstName() {
            return firstName;

    }

    public boolean getForceLogin() {
        return forceLogin;
    }

    public boolean getGeoblockingEnabled() {
        // The primitive is boxed with Boolean.valueOf, which never yields null, so isTrue just
        // returns the field: true gives true and false gives false.
        return BooleanUtils.isTrue(Boolean.valueOf(GeoblockingEnabled));
    }

    public boolean getHistoricEPGEnabled() {
        return historicEPGEnabled;
    }

    public int getHistoricEPGHours() {
        return historicEPGHours;
    }

    public String getIPAddress() {
        return IPAddress;
    }

    public int getId() {
        return id;
    }

    public String getLanguageCode() {
            return languageCode;
    }

    public String getLanguageExternalID() {
        return languageExternalID;
    }

    public String getLastName() {
            return lastName;
    }

    public Date getLocalizationLastChangeTime() {
        return localizationLastChangeTime;
    }

    public boolean getMyPurchasesEnabled() {
        return myPurchasesEnabled;
    }

    public int getNPVRHours() {
        return NPVRHours;
    }

    /**
     * Returns the stored text unchanged; an unset value is null, not an empty string or zero.
     */
    public String getNPVRLeft() {
        return NPVRLeft;
    }

    public String getNationReferenceID() {
        return nationReferenceID;
    }

    public int getNumberOfAssets() {
        return numberOfAssets;
    }

    public int getNumberOfChannelsAvailable() {
        return numberOfChannelsAvailable;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getOperatorReferenceID() {
        return operatorReferenceID;
    }

    public boolean getPPVEnabled() {
        return PPVEnabled;
    }

    public String getParentalPassword() {
        return parentalPassword;
    }

    public String getPassword() {
        return password;
    }

    public boolean getPauseLiveTVEnabled() {
        return pauseLiveTVEnabled;
    }

    public String getPhoneHome() {
        return phoneHome;
    }

    public String getPhoneMobile() {
        return phoneMobile;
    }

    public double getPrepaidAmount() {
        return prepaidAmount;
    }

    public String getPromoSVODPackageExternalID() {
        return promoSVODPackageExternalID;
    }

    /**
     * Writes the value getPurchasingPassword returns; purchasingPasswordEnabled is a separate flag
     * and is not changed here.
     */
    public void setPurchasingPassword(String purchasingPassword) {
        this.purchasingPassword = purchasingPassword;
    }
    public String getPurchasingPassword() {
        return purchasingPassword;
    }

    public boolean getPurchasingPasswordEnabled() {
        return purchasingPasswordEnabled;
    }

    public String getReferenceID() {
            return referenceID;

    }

    public boolean getReplayEnabled() {
        return replayEnabled;
    }

    /**
     * Returns the Date object itself, so changing it through the returned reference changes this
     * customer's stored start.
     */
    public Date getReplayServiceStart() {
        return replayServiceStart;
    }

    public boolean getRestartTVEnabled() {
        return restartTVEnabled;
    }
    public Date getSkinLastChangeTime() {
        return skinLastChangeTime;
    }

    public boolean getSubscribed() {
        return subscribed;
    }

    public Date getSubscriptionExpirationDate() {
        return subscriptionExpirationDate;
    }

    public String getSubtitleLanguageCode() {
        return subtitleLanguageCode;
    }

    public String getSubtitleLanguageExternalID() {
        return subtitleLanguageExternalID;
    }
    public Date getTrialEnd() {
        return trialEnd;
    }

    public Date getTrialStart() {
        return trialStart;
    }
    public ArrayList<UGCCategory> getUgcCategories() {
        return ugcCategories;
    }

    public String getUsername() {
            return username;
    }


    /**
     * Accessor for the is-prefixed field; starts false on a new instance.
     */
    public boolean isAnimationStopped() {
        return isAnimationStopped;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    /**
     * False on a new instance until setZeroUser(true) is called.
     */
    public boolean isZeroUser() {
        return isZeroUser;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setAffiliateReferenceID(String affiliateReferenceID) {
        this.affiliateReferenceID = affiliateReferenceID;
    }

    public void setAnimationStopped(boolean animationStopped) {
        isAnimationStopped = animationStopped;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public void setAssetEnabled(boolean assetEnabled) {
        this.assetEnabled = assetEnabled;
    }

    public void setAvailableSlots(int availableSlots) {
        this.availableSlots = availableSlots;
    }

    public void setBingeViewEnabled(boolean bingeViewEnabled) {
        this.bingeViewEnabled = bingeViewEnabled;
    }

    public void setConsent(boolean consent) {
        this.consent = consent;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCountryReferenceID(String countryReferenceID) {
        this.countryReferenceID = countryReferenceID;
    }

    public void setCustomerSubscribedToPromoSVOD(boolean customerSubscribedToPromoSVOD) {
        this.customerSubscribedToPromoSVOD = customerSubscribedToPromoSVOD;
    }
    /**
     * Stores the caller's list reference; later changes the caller makes to that list show up
     * through getCustomerWcags.
     */
    public void setCustomerWcags(ArrayList<CustomerWcag> customerWcags) {
        this.customerWcags = customerWcags;
    }

    public void setDemo(boolean demo) {
        this.demo = demo;
    }

    public void setDemoAccountExpirationDate(Date demoAccountExpirationDate) {
        this.demoAccountExpirationDate = demoAccountExpirationDate;
    }

    public void setDeviceDeleteFreezePeriod(int deviceDeleteFreezePeriod) {
        this.deviceDeleteFreezePeriod = deviceDeleteFreezePeriod;
    }

    public void setDeviceDeleteMonthlyLimit(int deviceDeleteMonthlyLimit) {
        this.deviceDeleteMonthlyLimit = deviceDeleteMonthlyLimit;
    }

    public void setDeviceInstanceDisabledOn3g(boolean deviceInstanceDisabledOn3g) {
        this.deviceInstanceDisabledOn3g = deviceInstanceDisabledOn3g;
    }

    public void setDeviceInstanceLimit(int deviceInstanceLimit) {
        this.deviceInstanceLimit = deviceInstanceLimit;
    }

    public void setDeviceInstanceName(String deviceInstanceName) {
        this.deviceInstanceName = deviceInstanceName;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailVerified(boolean emailVerified) {
        this.emailVerified = emailVerified;
    }

    public void setEnabledPlayByGeoblockingRule(boolean enabledPlayByGeoblockingRule) {
        this.enabledPlayByGeoblockingRule = enabledPlayByGeoblockingRule;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setForceLogin(boolean forceLogin) {
        this.forceLogin = forceLogin;
    }

    /**
     * No this prefix is needed because the parameter's lower-case name differs from the
     * capitalised field.
     */
    public void setGeoblockingEnabled(boolean geoblockingEnabled) {
        GeoblockingEnabled = geoblockingEnabled;
    }

    public void setHistoricEPGEnabled(boolean historicEPGEnabled) {
        this.historicEPGEnabled = historicEPGEnabled;
    }

    public void setHistoricEPGHours(int historicEPGHours) {
        this.historicEPGHours = historicEPGHours;
    }

    public void setIPAddress(String IPAddress) {
        this.IPAddress = IPAddress;
    }

    /**
     * Plain int, so an unset id reads as 0 rather than null.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setLanguageExternalID(String languageExternalID) {
        this.languageExternalID = languageExternalID;
    }
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLocalizationLastChangeTime(Date localizationLastChangeTime) {
        this.localizationLastChangeTime = localizationLastChangeTime;
    }

    public void setMyPurchasesEnabled(boolean myPurchasesEnabled) {
        this.myPurchasesEnabled = myPurchasesEnabled;
    }

    public void setNPVRHours(int NPVRHours) {
        this.NPVRHours = NPVRHours;
    }

    public void setNPVRLeft(String NPVRLeft) {
        this.NPVRLeft = NPVRLeft;
    }

    public void setNationReferenceID(String nationReferenceID) {
        this.nationReferenceID = nationReferenceID;
    }
    public void setNumberOfAssets(int numberOfAssets) {
        this.numberOfAssets = numberOfAssets;
    }
    public void setNumberOfChannelsAvailable(int numberOfChannelsAvailable) {
        this.numberOfChannelsAvailable = numberOfChannelsAvailable;
    }
    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setOperatorReferenceID(String operatorReferenceID) {
        this.operatorReferenceID = operatorReferenceID;
    }

    public void setPPVEnabled(boolean PPVEnabled) {
        this.PPVEnabled = PPVEnabled;
    }
    public void setParentalPassword(String parentalPassword) {
        this.parentalPassword = parentalPassword;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public void setPauseLiveTVEnabled(boolean pauseLiveTVEnabled) {
        this.pauseLiveTVEnabled = pauseLiveTVEnabled;
    }

    public void setPhoneHome(String phoneHome) {
        this.phoneHome = phoneHome;
    }

    public void setPhoneMobile(String phoneMobile) {
        this.phoneMobile = phoneMobile;
    }
    public void setPrepaidAmount(double prepaidAmount) {
        this.prepaidAmount = prepaidAmount;
    }
    public void setPromoSVODPackageExternalID(String promoSVODPackageExternalID) {
        this.promoSVODPackageExternalID = promoSVODPackageExternalID;
    }
    public void setPurchasingPasswordEnabled(boolean purchasingPasswordEnabled) {
        this.purchasingPasswordEnabled = purchasingPasswordEnabled;
    }

    public void setReferenceID(String referenceID) {
        this.referenceID = referenceID;
    }
    public void setReplayEnabled(boolean replayEnabled) {
        this.replayEnabled = replayEnabled;
    }

    public void setReplayServiceStart(Date replayServiceStart) {
        this.replayServiceStart = replayServiceStart;
    }

    public void setRestartTVEnabled(boolean restartTVEnabled) {
        this.restartTVEnabled = restartTVEnabled;
    }
    public void setSkinLastChangeTime(Date skinLastChangeTime) {
        this.skinLastChangeTime = skinLastChangeTime;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public void setSubscriptionExpirationDate(Date subscriptionExpirationDate) {
        this.subscriptionExpirationDate = subscriptionExpirationDate;
    }

    public void setSubtitleLanguageCode(String subtitleLanguageCode) {
        this.subtitleLanguageCode = subtitleLanguageCode;
    }

    public void setSubtitleLanguageExternalID(String subtitleLanguageExternalID) {
        this.subtitleLanguageExternalID = subtitleLanguageExternalID;
    }

    public void setTrialEnd(Date trialEnd) {
        this.trialEnd = trialEnd;
    }

    public void setTrialStart(Date trialStart) {
        this.trialStart = trialStart;
    }
    /**
     * Stores the caller's list reference as is; null is accepted and makes getUgcCategories return
     * null.
     */
    public void setUgcCategories(ArrayList<UGCCategory> ugcCategories) {
        this.ugcCategories = ugcCategories;
    }
    public void setUsername(String username) {
        this.username = username;
    }

    public void setZeroUser(boolean zeroUser) {
        isZeroUser = zeroUser;
    }

    /**
     * Copies 20 fields from customer into this object, overwriting even with null or zero, so a
     * source with a null email clears this one's email. Identity and credential fields such as id,
     * username, password, purchasingPassword and referenceID are not copied. Neither are device
     * limits, subscription and replay settings, subtitle and WCAG or UGC data. Example: if this
     * has username "u" and email "a", and the source has email null, the result has username "u"
     * and email null. A null argument throws NullPointerException at the first copy.
     */
    public void updateInfo(Customer customer) {
        email = customer.email;
        emailVerified = customer.emailVerified;
        numberOfChannelsAvailable = customer.numberOfChannelsAvailable;
        historicEPGEnabled = customer.historicEPGEnabled;
        historicEPGHours = customer.historicEPGHours;
        NPVRHours = customer.NPVRHours;
        NPVRLeft = customer.NPVRLeft;
        assetEnabled = customer.assetEnabled;
        numberOfAssets = customer.numberOfAssets;
        prepaidAmount = customer.prepaidAmount;
        purchasingPasswordEnabled = customer.purchasingPasswordEnabled;
        // Dates are copied by reference, so afterwards this object and the source share the same
        // trialEnd and demoAccountExpirationDate instances.
        trialEnd = customer.trialEnd;
        demoAccountExpirationDate = customer.demoAccountExpirationDate;
        firstName = customer.firstName;
        lastName = customer.lastName;
        IPAddress = customer.IPAddress;
        languageCode = customer.languageCode;
        demo = customer.demo;
        // Read through the getter while the other fields are read directly; both give the same
        // value because getConsent just returns the field.
        consent = customer.getConsent();
        parentalPassword = customer.parentalPassword;
    }
}
