/*
 * Holds one channel's settings: stream URLs, images, category, content rating, feature flags and
 * its list of Emission entries, and carries them through a Parcel or Java serialization. Most
 * flags are nullable Boolean fields whose getters pass them through BooleanUtils.isTrue, so
 * callers get false for both null and false. writeToParcel and the Parcel constructor must keep
 * the same field order, since Parcel values carry no names. Equality and hash depend only on
 * referenceID, and the copy constructor builds a new instance from another one through its
 * getters.
 */
package hr.cs.aviion.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.lang3.BooleanUtils;

public class Channel implements Serializable, Parcelable {

    /**
     * Fixed version ID checked by Java serialization. Changing it makes previously serialized
     * Channel data fail to load.
     */
    private static final long serialVersionUID = -6051025447579814820L;
    /**
     * Nullable flag: null means the value was never set. Its getter reports null as false, but
     * writeToParcel keeps null distinct from false.
     */
    private Boolean adultContent;
    private String              backgroundImage;
    private String              categoryReferenceID;
    private String              contentRating;
    private Boolean             disabledOn3G;
    private Boolean             disabledOnWifi;
    private Boolean             enabledStreaming;
    /**
     * Entries are parcelled through Emission.CREATOR. The field may be null.
     */
    private ArrayList<Emission> epgList;
    private Boolean favorite;
    private Boolean Geoblocked;
    private Boolean historicEPG;
    /**
     * Primitive int, so it defaults to 0 and is parcelled with writeInt rather than writeValue.
     */
    private int     historicEPGHours;
    private String  icon;
    private Boolean isPPVChannel;
    private Boolean NPVR;
    private String  name;
    private Boolean pauseLiveTV;
    private Boolean radio;
    private String  referenceID;
    private Boolean restartTV;
    private Boolean showBackgroundImage;
    private String  streamingURL;
    private String  streamingUrlChromecast;

    /**
     * Primitive boolean, unlike the other flags: it defaults to false, cannot be null and its
     * getter needs no BooleanUtils check.
     */
    private boolean advertisingEnabled;

    /**
     * Reads fields in exactly the order writeToParcel writes them. readValue returns the Boolean
     * or null that writeValue stored, so unset flags stay null across the round trip.
     */
    protected Channel(Parcel in) {
        name = in.readString();
        icon = in.readString();
        streamingURL = in.readString();
        enabledStreaming = (Boolean) in.readValue(Boolean.class.getClassLoader());
        adultContent = (Boolean) in.readValue(Boolean.class.getClassLoader());
        NPVR = (Boolean) in.readValue(Boolean.class.getClassLoader());
        historicEPG = (Boolean) in.readValue(Boolean.class.getClassLoader());
        historicEPGHours = in.readInt();
        pauseLiveTV = (Boolean) in.readValue(Boolean.class.getClassLoader());
        restartTV = (Boolean) in.readValue(Boolean.class.getClassLoader());
        referenceID = in.readString();
        isPPVChannel = (Boolean) in.readValue(Boolean.class.getClassLoader());
        favorite = (Boolean) in.readValue(Boolean.class.getClassLoader());
        disabledOnWifi = (Boolean) in.readValue(Boolean.class.getClassLoader());
        disabledOn3G = (Boolean) in.readValue(Boolean.class.getClassLoader());
        Geoblocked = (Boolean) in.readValue(Boolean.class.getClassLoader());
        radio = (Boolean) in.readValue(Boolean.class.getClassLoader());
        backgroundImage = in.readString();
        showBackgroundImage = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // Returns null when writeTypedList was given a null list.
        epgList = in.createTypedArrayList(Emission.CREATOR);
        streamingUrlChromecast = in.readString();
        contentRating = in.readString();
        categoryReferenceID = in.readString();
        // writeValue boxed the primitive, so a non-null Boolean is read here. The cast then
        // unboxes it into the primitive field.
        advertisingEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * The Parcelable framework uses this to rebuild single channels and arrays of them.
     */
    public static final Creator<Channel> CREATOR = new Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel in) {
            return new Channel(in);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };

    /**
     * Leaves every field at its default: the flag getters report false, historicEPGHours is 0 and
     * referenceID is null until set.
     */
    public Channel() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Channel)) {
            return false;
        }
        Channel channel = (Channel) o;
        // Only referenceID is compared, so two channels with the same ID but different names or
        // flags are equal. This must stay consistent with hashCode.
        return referenceID.equals(channel.referenceID);

    }

    /**
     * @return the adultContent
     */
    public Boolean getAdultContent() {
        // BooleanUtils.isTrue gives true only for Boolean.TRUE, so null and false both yield
        // false. The declared return type is Boolean, but the value is never null. The other flag
        // getters follow the same pattern.
        return BooleanUtils.isTrue(adultContent);
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getCategoryReferenceID() {
        return categoryReferenceID;
    }

    public String getContentRating() {
        return contentRating;
    }

    /**
     * @return the disabledOn3G
     */
    public Boolean getDisabledOn3G() {
        return BooleanUtils.isTrue(disabledOn3G);
    }

    /**
     * @return the disabledOnWifi
     */
    public Boolean getDisabledOnWifi() {
        return BooleanUtils.isTrue(disabledOnWifi);
    }

    /**
     * @return the enabledStreaming
     */
    public Boolean getEnabledStreaming() {
        return BooleanUtils.isTrue(enabledStreaming);
    }

    public ArrayList<Emission> getEpgList() {
        // Returns the stored list itself, so changes made by the caller show up in this channel.
        return epgList;
    }

    /**
     * @return the favorite
     */
    public Boolean getFavorite() {
        return BooleanUtils.isTrue(favorite);
    }

    /**
     * @return the geoblocked
     */
    public Boolean getGeoblocked() {
        return BooleanUtils.isTrue(Geoblocked);
    }

    /**
     * @return the historicEPG
     */
    public Boolean getHistoricEPG() {
        return BooleanUtils.isTrue(historicEPG);
    }

    public int getHistoricEPGHours() {
        return historicEPGHours;
    }

    /**
     * @return the icon
     */
    public String getIcon() {
        return icon;
    }

    /**
     * @return the isPPVChannel
     */
    public Boolean getIsPPVChannel() {
        return BooleanUtils.isTrue(isPPVChannel);
    }

    /**
     * @return the nPVR
     */
    public Boolean getNPVR() {
        return BooleanUtils.isTrue(NPVR);
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the pauseLiveTV
     */
    public Boolean getPauseLiveTV() {
        return BooleanUtils.isTrue(pauseLiveTV);
    }

    public Boolean getRadio() {
        return BooleanUtils.isTrue(radio);
    }

    /**
     * @return the referenceID
     */
    public String getReferenceID() {
        return referenceID;
    }

    /**
     * @return the restartTV
     */
    public Boolean getRestartTV() {
        return BooleanUtils.isTrue(restartTV);
    }

    public Boolean getShowBackgroundImage() {
        return BooleanUtils.isTrue(showBackgroundImage);
    }

    /**
     * @return the streamingURL
     */
    public String getStreamingURL() {
        return streamingURL;
    }

    public String getStreamingUrlChromecast() {
        return streamingUrlChromecast;
    }

    @Override
    public int hashCode() {
        // Uses referenceID alone, matching equals, so channels can serve as HashMap keys or
        // HashSet members by ID.
        return referenceID.hashCode();
    }

    /**
     * @return true if advertising is enabled
     */
    public boolean isAdvertisingEnabled() {
        return advertisingEnabled;
    }

    /**
     * @param adultContent
     *         the adultContent to set
     */
    public void setAdultContent(Boolean adultContent) {
        this.adultContent = adultContent;
    }

    /**
     * @param advertising
     *         Advertising setting
     */
    public void setAdvertisingEnabled(boolean advertising) {
        this.advertisingEnabled = advertising;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setCategoryReferenceID(String categoryReferenceID) {
        this.categoryReferenceID = categoryReferenceID;
    }

    public void setContentRating(String contentRating) {
        this.contentRating = contentRating;
    }

    /**
     * @param disabledOn3G
     *         the disabledOn3G to set
     */
    public void setDisabledOn3G(Boolean disabledOn3G) {
        this.disabledOn3G = disabledOn3G;
    }

    /**
     * @param disabledOnWifi
     *         the disabledOnWifi to set
     */
    public void setDisabledOnWifi(Boolean disabledOnWifi) {
        this.disabledOnWifi = disabledOnWifi;
    }

    /**
     * @param enabledStreaming
     *         the enabledStreaming to set
     */
    public void setEnabledStreaming(Boolean enabledStreaming) {
        this.enabledStreaming = enabledStreaming;
    }

    public void setEpgList(ArrayList<Emission> epgList) {
        this.epgList = epgList;
    }

    /**
     * @param favorite
     *         the favorite to set
     */
    public void setFavorite(Boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * @param geoblocked
     *         the geoblocked to set
     */
    public void setGeoblocked(Boolean geoblocked) {
        // Assigns the capitalised Geoblocked field read by getGeoblocked and writeToParcel.
        Geoblocked = geoblocked;
    }

    public void setHistoricEPG(Boolean historicEPG) {
        this.historicEPG = historicEPG;
    }

    public void setHistoricEPGHours(int historicEPGHours) {
        this.historicEPGHours = historicEPGHours;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * @param isPPVChannel
     *         the isPPVChannel to set
     */
    public void setIsPPVChannel(Boolean isPPVChannel) {
        this.isPPVChannel = isPPVChannel;
    }

    /**
     * @param name
     *         the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param pauseLiveTV
     *         the pauseLiveTV to set
     */
    public void setPauseLiveTV(Boolean pauseLiveTV) {
        this.pauseLiveTV = pauseLiveTV;
    }

    public void setRadio(Boolean radio) {
        this.radio = radio;
    }

    /**
     * @param referenceID
     *         the referenceID to set
     */
    public void setReferenceID(String referenceID) {
        this.referenceID = referenceID;
    }

    /**
     * @param restartTV
     *         the restartTV to set
     */
    public void setRestartTV(Boolean restartTV) {
        this.restartTV = restartTV;
    }

    public void setShowBackgroundImage(Boolean showBackgroundImage) {
        this.showBackgroundImage = showBackgroundImage;
    }

    /**
     * @param streamingURL
     *         the streamingURL to set
     */
    public void setStreamingURL(String streamingURL) {
        this.streamingURL = streamingURL;
    }

    public void setStreamingUrlChromecast(String streamingUrlChromecast) {
        this.streamingUrlChromecast = streamingUrlChromecast;
    }


    /**
     * @param nPVR
     *         the nPVR to set
     */
    public void setnPVR(Boolean nPVR) {
        // Assigns the NPVR field read by getNPVR. The copy constructor calls this setter.
        NPVR = nPVR;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor. A new field must be added at the
        // same position in both places, or every later value is read into the wrong field.
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(streamingURL);
        // writeValue is used for the Boolean flags so that null is written as null rather than
        // failing or turning into false.
        dest.writeValue(enabledStreaming);
        dest.writeValue(adultContent);
        dest.writeValue(NPVR);
        dest.writeValue(historicEPG);
        // Written with writeInt to match the readInt in the constructor.
        dest.writeInt(historicEPGHours);
        dest.writeValue(pauseLiveTV);
        dest.writeValue(restartTV);
        dest.writeString(referenceID);
        dest.writeValue(isPPVChannel);
        dest.writeValue(favorite);
        dest.writeValue(disabledOnWifi);
        dest.writeValue(disabledOn3G);
        dest.writeValue(Geoblocked);
        dest.writeValue(radio);
        dest.writeString(backgroundImage);
        dest.writeValue(showBackgroundImage);
        // Each Emission is written through its own writeToParcel. A null list is written as a -1
        // marker.
        dest.writeTypedList(epgList);
        dest.writeString(streamingUrlChromecast);
        dest.writeString(contentRating);
        dest.writeString(categoryReferenceID);
        // The primitive is boxed by writeValue, which is why the constructor reads it back with
        // readValue and a cast.
        dest.writeValue(advertisingEnabled);
    }

    /**
     * Copies through the getters, so null flags in the source become false in the copy. For
     * example, a source with favorite null gives a copy with favorite FALSE: both report false,
     * but their parcels differ, one holding null and the other false.
     */
    public Channel(Channel channel) {
        setName(channel.getName());
        setIcon(channel.getIcon());
        setStreamingURL(channel.getStreamingURL());
        setEnabledStreaming(channel.getEnabledStreaming());
        setAdultContent(channel.getAdultContent());
        setnPVR(channel.getNPVR());
        setHistoricEPG(channel.getHistoricEPG());
        setHistoricEPGHours(channel.getHistoricEPGHours());
        setPauseLiveTV(channel.getPauseLiveTV());
        setRestartTV(channel.getRestartTV());
        setReferenceID(channel.getReferenceID());
        setIsPPVChannel(channel.getIsPPVChannel());
        setFavorite(channel.getFavorite());
        setDisabledOnWifi(channel.getDisabledOnWifi());
        setDisabledOn3G(channel.getDisabledOn3G());
        setGeoblocked(channel.getGeoblocked());
        setRadio(channel.getRadio());
        setBackgroundImage(channel.getBackgroundImage());
        setShowBackgroundImage(channel.getShowBackgroundImage());
        // Assigns the same list instance, so the source and the copy share one EPG list.
        setEpgList(channel.getEpgList());
        setStreamingUrlChromecast(channel.getStreamingUrlChromecast());
        setContentRating(channel.getContentRating());
        setCategoryReferenceID(channel.getCategoryReferenceID());
        setAdvertisingEnabled(channel.isAdvertisingEnabled());
    }
}
