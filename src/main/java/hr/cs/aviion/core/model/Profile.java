/*
 * Holds a user profile's permission flags, content-rating limit, name and PIN as a serializable
 * bean. The flags are stored as nullable Booleans, but each Boolean getter passes them through
 * BooleanUtils.isTrue, so an unset flag reads as false and callers never receive null.
 * isAdultContentRating is derived from the raw ContentRating object, not from the contentRating
 * string.
 */
package hr.cs.aviion.core.model;

import java.io.Serializable;

import org.apache.commons.lang3.BooleanUtils;

public class Profile implements Serializable {
    /**
     * Pinned version id: Java serialization accepts previously written profiles only while this
     * stays 1L and the fields remain compatible.
     */
    private static final long serialVersionUID = 1L;

    private Boolean blockedChannelsAllowed;
    private Boolean changesAllowed;
    /**
     * The rating string, the raw ContentRating and the rating reference id are set independently;
     * nothing here keeps them in agreement.
     */
    private String contentRating;
    private ContentRating contentRatingRaw;
    private String contentRatingReferenceID;
    private Boolean masterProfile;
    private String name;
    private String PIN;
    private Boolean purchasingAllowed;
    private String referenceID;
    private Boolean viewAdultContent;
    private Boolean viewPinContent;

    /**
     * Returns false rather than null when the flag was never set; all six Boolean getters in this
     * class follow the same null-to-false rule.
     */
    public Boolean getBlockedChannelsAllowed() {
        return BooleanUtils.isTrue(blockedChannelsAllowed);
    }

    public Boolean getChangesAllowed() {
        return BooleanUtils.isTrue(changesAllowed);
    }

    public String getContentRating() {
        return contentRating;
    }

    public ContentRating getContentRatingRaw() {
        return contentRatingRaw;
    }

    public String getContentRatingReferenceID() {
        return contentRatingReferenceID;
    }

    public Boolean getMasterProfile() {
        return BooleanUtils.isTrue(masterProfile);
    }

    public String getName() {
        return name;
    }

    public String getPIN() {
        return PIN;
    }

    public Boolean getPurchasingAllowed() {
        return BooleanUtils.isTrue(purchasingAllowed);
    }

    public String getReferenceID() {
        return referenceID;
    }

    public Boolean getViewAdultContent() {
        return BooleanUtils.isTrue(viewAdultContent);
    }

    public Boolean getViewPinContent() {
        return BooleanUtils.isTrue(viewPinContent);
    }

    /**
     * True only when a raw rating is present and its value reaches
     * ContentRating.ADULT_CONTENT_RATING_VALUE. The bound is inclusive, so a value equal to the
     * threshold counts as adult; with no raw rating the result is false even if the contentRating
     * string is set.
     */
    public boolean isAdultContentRating() {
        return ((contentRatingRaw != null) && (contentRatingRaw.getValue() >= ContentRating.ADULT_CONTENT_RATING_VALUE));
    }

    public void setBlockedChannelsAllowed(Boolean blockedChannelsAllowed) {
        this.blockedChannelsAllowed = blockedChannelsAllowed;
    }

    public void setChangesAllowed(Boolean changesAllowed) {
        this.changesAllowed = changesAllowed;
    }

    public void setContentRating(String contentRating) {
        this.contentRating = contentRating;
    }

    public void setContentRatingRaw(ContentRating contentRatingRaw) {
        this.contentRatingRaw = contentRatingRaw;
    }

    public void setContentRatingReferenceID(String contentRatingReferenceID) {
        this.contentRatingReferenceID = contentRatingReferenceID;
    }

    public void setMasterProfile(Boolean masterProfile) {
        this.masterProfile = masterProfile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPIN(String PIN) {
        this.PIN = PIN;
    }

    public void setPurchasingAllowed(Boolean purchasingAllowed) {
        this.purchasingAllowed = purchasingAllowed;
    }

    public void setReferenceID(String referenceID) {
        this.referenceID = referenceID;
    }

    public void setViewAdultContent(Boolean viewAdultContent) {
        this.viewAdultContent = viewAdultContent;
    }

    public void setViewPinContent(Boolean viewPinContent) {
        this.viewPinContent = viewPinContent;
    }
}
