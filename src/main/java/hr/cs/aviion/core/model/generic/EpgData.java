/*
 * Holds schedule and channel values for one listing, filled through setters, copied from an
 * Emission, or rebuilt from a Parcel. writeToParcel and the Parcel constructor work as a pair:
 * they write and read the same fields in one fixed order, so a field added to one must go in at
 * the same position in the other. Null dates are encoded as -1, and a null start-over flag
 * survives the round trip through writeValue and readValue. GenericItem holds one of these and
 * forwards its schedule getters to it.
 */
package hr.cs.aviion.core.model.generic;

import android.os.Parcel;
import android.os.Parcelable;

import hr.cs.aviion.core.model.Emission;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang3.BooleanUtils;

public class EpgData implements Serializable, Parcelable {
    private boolean adultContent;
    private String channelIcon;
    private String channelName;
    private String channelReferenceId;
    private String contentRating;
    private int duration;
    private String categoryReferenceId;
    private boolean historicEPG;
    private int historicEPGHours;
    private boolean npvr;
    private int NPVRIndicator;
    private Date timeEnd;
    private Date timeStart;
    private String originalTitle;
    /**
     * Boxed so it can be null; it is stored as given, including null, and only collapses to false
     * when read through getStartOver.
     */
    private Boolean startOver;
    private int productionYear;

    public EpgData() {
    }

    public String getCategoryReferenceId() {
        return categoryReferenceId;
    }

    public String getChannelIcon() {
        return channelIcon;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelReferenceId() {
        return channelReferenceId;
    }

    public String getContentRating() {
        return contentRating;
    }

    public int getDuration() {
        return duration;
    }

    public int getHistoricEPGHours() {
        return historicEPGHours;
    }

    public int getNPVRIndicator() {
        return NPVRIndicator;
    }

    public String getOriginalTitle() {
        return originalTitle;
    }

    public int getProductionYear() {
        return productionYear;
    }

    /**
     * BooleanUtils.isTrue turns both null and false into false, so this never returns null despite
     * its Boolean type; e.g. a parcel that carried a null flag yields false here.
     */
    public Boolean getStartOver() {
        return BooleanUtils.isTrue(startOver);
    }

    public Date getTimeEnd() {
        return timeEnd;
    }

    public Date getTimeStart() {
        return timeStart;
    }

    public boolean isAdultContent() {
        return adultContent;
    }

    public boolean isHistoricEPG() {
        return historicEPG;
    }

    public boolean isNpvr() {
        return npvr;
    }

    public void setAdultContent(boolean adultContent) {
        this.adultContent = adultContent;
    }

    public void setCategoryReferenceId(String categoryReferenceId) {
        this.categoryReferenceId = categoryReferenceId;
    }

    public void setChannelIcon(String channelIcon) {
        this.channelIcon = channelIcon;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelReferenceId(String channelReferenceId) {
        this.channelReferenceId = channelReferenceId;
    }

    public void setContentRating(String contentRating) {
        this.contentRating = contentRating;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setHistoricEPG(boolean historicEPG) {
        this.historicEPG = historicEPG;
    }

    public void setHistoricEPGHours(int historicEPGHours) {
        this.historicEPGHours = historicEPGHours;
    }

    public void setNPVRIndicator(int NPVRIndicator) {
        this.NPVRIndicator = NPVRIndicator;
    }

    public void setNpvr(boolean npvr) {
        this.npvr = npvr;
    }

    public void setOriginalTitle(String originalTitle) {
        this.originalTitle = originalTitle;
    }

    public void setProductionYear(int productionYear) {
        this.productionYear = productionYear;
    }

    public void setStartOver(Boolean startOver) {
        this.startOver = startOver;
    }

    public void setTimeEnd(Date timeEnd) {
        this.timeEnd = timeEnd;
    }

    public void setTimeStart(Date timeStart) {
        this.timeStart = timeStart;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean goes out as one byte, 1 or 0, and the Parcel constructor treats any
        // non-zero byte as true.
        dest.writeByte(this.adultContent ? (byte) 1 : (byte) 0);
        dest.writeString(this.channelIcon);
        dest.writeString(this.channelName);
        dest.writeString(this.channelReferenceId);
        dest.writeString(this.contentRating);
        dest.writeInt(this.duration);
        dest.writeByte(this.historicEPG ? (byte) 1 : (byte) 0);
        dest.writeInt(this.historicEPGHours);
        dest.writeByte(this.npvr ? (byte) 1 : (byte) 0);
        dest.writeInt(this.NPVRIndicator);
        // The write order does not follow the field declaration order, since productionYear comes
        // before the dates; the Parcel constructor reads this exact sequence.
        dest.writeInt(this.productionYear);
        // -1 encodes a null date and the reader maps -1 back to null, so a Date whose getTime() is
        // exactly -1 would also come back as null.
        dest.writeLong(this.timeEnd != null ? this.timeEnd.getTime() : -1);
        dest.writeLong(this.timeStart != null ? this.timeStart.getTime() : -1);
        dest.writeString(this.categoryReferenceId);
        dest.writeString(this.originalTitle);
        // writeValue tags the value with its type, so null, true and false are all kept; the
        // constructor reads it back with readValue.
        dest.writeValue(this.startOver);
    }

    /**
     * Copies each field straight from the Emission with no conversion; emission must be non-null
     * because it is dereferenced at once.
     */
    public EpgData(Emission emission) {
        this.adultContent = emission.getAdultContent();
        this.channelIcon = emission.getChannelIcon();
        this.channelName = emission.getChannelName();
        this.channelReferenceId = emission.getChannelReferenceID();
        this.contentRating = emission.getContentRating();
        this.duration = emission.getDuration();
        this.historicEPG = emission.getHistoricEPG();
        this.historicEPGHours = emission.getHistoricEPGHours();
        this.npvr = emission.getNpvr();
        this.NPVRIndicator = emission.getNPVRIndicator();
        this.timeEnd = emission.getTimeEnd();
        this.timeStart = emission.getTimeStart();
        this.productionYear = emission.getProductionYear();
        this.categoryReferenceId = emission.getCategoryReferenceID();
        this.originalTitle = emission.getOriginalTitle();
        this.startOver = emission.getStartOver();
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; any mismatch shifts every later
     * value, e.g. swapping the two date reads would swap start and end.
     */
    protected EpgData(Parcel in) {
        this.adultContent = in.readByte() != 0;
        this.channelIcon = in.readString();
        this.channelName = in.readString();
        this.channelReferenceId = in.readString();
        this.contentRating = in.readString();
        this.duration = in.readInt();
        this.historicEPG = in.readByte() != 0;
        this.historicEPGHours = in.readInt();
        this.npvr = in.readByte() != 0;
        this.NPVRIndicator = in.readInt();
        this.productionYear = in.readInt();
        long tmpTimeEnd = in.readLong();
        this.timeEnd = tmpTimeEnd == -1 ? null : new Date(tmpTimeEnd);
        long tmpTimeStart = in.readLong();
        this.timeStart = tmpTimeStart == -1 ? null : new Date(tmpTimeStart);
        this.categoryReferenceId = in.readString();
        this.originalTitle = in.readString();
        this.startOver = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Required by Parcelable: Android uses it to rebuild single instances and typed arrays when
     * unparceling, including when GenericItem reads its epgData part.
     */
    public static final Parcelable.Creator<EpgData> CREATOR = new Parcelable.Creator<EpgData>() {
        @Override
        public EpgData createFromParcel(Parcel source) {
            return new EpgData(source);
        }

        @Override
        public EpgData[] newArray(int size) {
            return new EpgData[size];
        }
    };
}
