/*
 * Models one catalog entry of any kind, with common fields plus optional EpgData, VodData,
 * SeriesData and EpisodeData parts that carry the values specific to that kind. The AssetInterface
 * getters read through to whichever part is present and fall back to null, 0 or another default
 * when it is missing, so callers need not check the parts themselves. The is* checks combine the
 * item type with the presence of the matching part. Identity is the pair of type and referenceId,
 * and the whole object, parts included, travels through a Parcel in one fixed field order.
 */
package hr.cs.aviion.core.model.generic;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import hr.cs.aviion.core.model.AssetInterface;
import hr.cs.aviion.core.model.LastWatched;

import java.io.Serializable;
import java.util.Date;

public class GenericItem implements Serializable, Parcelable, AssetInterface {
    /**
     * May be null; getAssetType then reports UNKNOWN, and getType replaces null with UNKNOWN in
     * place.
     */
    private GenericItemType type;
    private String referenceId;
    private String parentReferenceId;
    private String title;
    private String posterLandscape;
    private String posterPortrait;
    private String descriptionLong;
    private String descriptionShort;
    private Date insertDate;
    private Date modificationDate;
    private boolean watched;

    private EpgData epgData;
    private VodData vodData;
    private SeriesData seriesData;
    private EpisodeData episodeData;

    private boolean aod;
    private boolean promoted;

    public GenericItem() {

    }

    /**
     * Two items are equal when they share type and reference id; every other field, including the
     * data parts, is ignored, and hashCode reads the same two fields.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof GenericItem)) {
            return false;
        }

        GenericItem genericItem = (GenericItem) obj;

        return type == genericItem.type
                && referenceId.equals(genericItem.referenceId);
    }

    @Override
    public String getAssetPosterLandscape() {
        return getPosterLandscape();
    }

    @Override
    public String getAssetPosterPortrait() {
        return getPosterPortrait();
    }

    /**
     * Relies on each GenericItemType constant having an AssetType constant of the same name; e.g.
     * SERIES maps to AssetType.SERIES. A GenericItemType constant with no counterpart would make
     * valueOf throw IllegalArgumentException.
     */
    @Override
    public AssetType getAssetType() {
        return type != null ? AssetType.valueOf(type.name()) : AssetType.UNKNOWN;
    }

    @Override
    public String getCategoryReferenceId() {
        return epgData != null ? epgData.getCategoryReferenceId() : null;
    }

    @Override
    public String getChannelIcon() {
        return epgData != null ? epgData.getChannelIcon() : null;
    }

    @Override
    public String getChannelName() {
        return epgData != null ? epgData.getChannelName() : null;
    }

    @Override
    public String getChannelReferenceId() {
        return epgData != null ? epgData.getChannelReferenceId() : null;
    }

    /**
     * Only one branch applies. For EPG items the rating comes from epgData. For VOD, series and
     * episode items the parts are checked in the order vod, series, episode, and each present part
     * overwrites the result, so episodeData wins over seriesData, which wins over vodData, even
     * when the winning rating is null; e.g. vodData rated "12" plus an episodeData with no rating
     * gives null. Other types give null.
     */
    @Override
    public String getContentRating() {
        String contentRating = null;

        if (isEpg()) {
            contentRating = epgData.getContentRating();
        } else if (isVod() || isSeries() || isEpisode()) {
            if (vodData != null) {
                contentRating = vodData.getContentRating();
            }

            if (seriesData != null) {
                contentRating = seriesData.getContentRating();
            }

            if (episodeData != null) {
                contentRating = episodeData.getContentRating();
            }
        }

        return contentRating;
    }

    @Override
    public int getDuration() {
        // vodData takes priority over epgData; with neither part present the duration is 0.
        return vodData != null ? vodData.getDuration() : (epgData != null ? epgData.getDuration() : 0);
    }

    public String getDescriptionLong() {
        return descriptionLong;
    }

    @Override
    public String getDescriptionShort() {
        return descriptionShort;
    }

    public EpgData getEpgData() {
        return epgData;
    }

    public EpisodeData getEpisodeData() {
        return episodeData;
    }

    @Override
    public int getEpisodeNr() {
        return episodeData != null ? episodeData.getEpisodeNr() : 0;
    }

    @Override
    public int getHistoricEPGHours() {
        return epgData != null ? epgData.getHistoricEPGHours() : 0;
    }

    @Override
    public String getIcon() {
        return null;
    }

    public Date getInsertDate() {
        return insertDate;
    }

    @Override
    public LastWatched getLastWatched() {
        return null;
    }

    public Date getModificationDate() {
        return modificationDate;
    }

    @Override
    public int getNPVRIndicator() {
        // Without epgData this reports 1, not 0 like the other numeric fallbacks.
        return epgData != null ? epgData.getNPVRIndicator() : 1;
    }

    @Override
    public String getOriginalTitle() {
        // epgData is preferred over vodData here, the reverse of the order in getDuration.
        return epgData != null ? epgData.getOriginalTitle() : vodData != null ? vodData.getOriginalTitle() : null;
    }

    @Override
    public String getParentReferenceId() {
        return parentReferenceId;
    }

    public String getPosterLandscape() {
        return posterLandscape;
    }

    public String getPosterPortrait() {
        return posterPortrait;
    }

    @Override
    public int getProductionYear() {
        // Same priority as getDuration: vodData first, then epgData, otherwise 0.
        return vodData != null ? vodData.getProductionYear() : (epgData != null ? epgData.getProductionYear() : 0);
    }

    @Override
    public String getReferenceId() {
        return referenceId;
    }

    @Override
    public int getSeasonNr() {
        return episodeData != null ? episodeData.getSeasonNr() : 0;
    }

    public SeriesData getSeriesData() {
        return seriesData;
    }

    @Override
    public String getSeriesName() {
        // seriesData is preferred over episodeData, and getSeriesReferenceID below uses the same
        // order.
        return seriesData != null ? seriesData.getSeriesName() : (episodeData != null ? episodeData.getSeriesName() : null);
    }

    @Override
    public String getSeriesReferenceID() {
        return seriesData != null ? seriesData.getSeriesReferenceId() : (episodeData != null ? episodeData.getSeriesReferenceID() : null);
    }

    @Override
    public Boolean getStartOver() {
        // Returns false in every case; the start-over flag in epgData is not read here.
        return false;
    }

    @Override
    public Date getTimeEnd() {
        return epgData != null ? epgData.getTimeEnd() : null;
    }

    @Override
    public Date getTimeStart() {
        return epgData != null ? epgData.getTimeStart() : null;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public GenericItemType getType() {
        // Replaces a null type with UNKNOWN and stores it, so after this call getAssetType returns
        // UNKNOWN through valueOf and writeToParcel writes ordinal 0 instead of -1.
        if (type == null) {
            type = GenericItemType.UNKNOWN;
        }
        return type;
    }

    public VodData getVodData() {
        return vodData;
    }

    @Override
    public Boolean getWatchLater() {
        // Returns null, not false, when there is no vodData.
        return vodData != null ? vodData.getWatchLater() : null;
    }

    @Override
    public int hashCode() {
        // Multiplies the type's hash by 31 and adds the reference id's hash, using 0 for a null
        // type, so it reads the same fields as equals.
        return (type != null ? type.hashCode() : 0) * 31 + referenceId.hashCode();
    }

    @Override
    public boolean isAdultContent() {
        return epgData != null && epgData.isAdultContent();
    }

    public boolean isAod() {
        return aod;
    }

    /**
     * True only for EPG items that carry epgData, which lets getContentRating dereference epgData
     * without a further check.
     */
    public boolean isEpg() {
        return type != null && type == GenericItemType.EPG && epgData != null;
    }

    public boolean isEpisode() {
        // An EPISODE item counts if any one of vodData, seriesData or episodeData is present;
        // isSeries accepts vodData or seriesData, and isVod needs vodData.
        return type != null && type == GenericItemType.EPISODE && (vodData != null || seriesData != null || episodeData != null);
    }

    @Override
    public boolean isHistoricEPG() {
        return epgData != null && epgData.isHistoricEPG();
    }

    @Override
    public boolean isNpvr() {
        return epgData != null && epgData.isNpvr();
    }

    public boolean isPromoted() {
        return promoted;
    }

    public boolean isSeries() {
        return type != null && type == GenericItemType.SERIES && (vodData != null || seriesData != null);
    }

    public boolean isVod() {
        return type != null && type == GenericItemType.VOD && vodData != null;
    }

    @Override
    public boolean isWatched() {
        return watched;
    }

    public void setAod(boolean aod) {
        this.aod = aod;
    }

    public void setDescriptionLong(String descriptionLong) {
        this.descriptionLong = descriptionLong;
    }

    public void setDescriptionShort(String descriptionShort) {
        this.descriptionShort = descriptionShort;
    }

    public void setEpgData(EpgData epgData) {
        this.epgData = epgData;
    }

    public void setEpisodeData(EpisodeData episodeData) {
        this.episodeData = episodeData;
    }

    public void setInsertDate(Date insertDate) {
        this.insertDate = insertDate;
    }

    public void setModificationDate(Date modificationDate) {
        this.modificationDate = modificationDate;
    }

    public void setParentReferenceId(String parentReferenceId) {
        this.parentReferenceId = parentReferenceId;
    }

    public void setPosterLandscape(String posterLandscape) {
        this.posterLandscape = posterLandscape;
    }

    public void setPosterPortrait(String posterPortrait) {
        this.posterPortrait = posterPortrait;
    }

    public void setPromoted(boolean promoted) {
        this.promoted = promoted;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setSeriesData(SeriesData seriesData) {
        this.seriesData = seriesData;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(GenericItemType type) {
        this.type = type;
    }

    public void setVodData(VodData vodData) {
        this.vodData = vodData;
    }

    @Override
    public void setWatchLater(Boolean watchLater) {
        // The watch-later state lives in vodData; without it this call does nothing and
        // getWatchLater keeps returning null.
        if (getVodData() != null) {
            getVodData().setWatchLater(watchLater);
        }
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type goes out as its ordinal, or -1 for null, so reordering the GenericItemType
        // constants would change how parcels are read back.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(this.referenceId);
        dest.writeString(this.parentReferenceId);
        dest.writeString(this.title);
        dest.writeString(this.posterLandscape);
        dest.writeString(this.posterPortrait);
        dest.writeString(this.descriptionLong);
        dest.writeString(this.descriptionShort);
        dest.writeLong(this.insertDate != null ? this.insertDate.getTime() : -1);
        dest.writeLong(this.modificationDate != null ? this.modificationDate.getTime() : -1);
        dest.writeByte(this.watched ? (byte) 1 : (byte) 0);
        // Each part is written with writeParcelable, which also records its class name; an absent
        // part is written as null and read back as null.
        dest.writeParcelable(this.epgData, flags);
        dest.writeParcelable(this.vodData, flags);
        dest.writeParcelable(this.seriesData, flags);
        dest.writeParcelable(this.episodeData, flags);
        dest.writeByte(this.aod ? (byte) 1 : (byte) 0);
        dest.writeByte(this.promoted ? (byte) 1 : (byte) 0);
    }

    /**
     * Mirrors writeToParcel field by field; values() is indexed by the ordinal written there, e.g.
     * 3 becomes SERIES and -1 becomes null.
     */
    protected GenericItem(Parcel in) {
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : GenericItemType.values()[tmpType];
        this.referenceId = in.readString();
        this.parentReferenceId = in.readString();
        this.title = in.readString();
        this.posterLandscape = in.readString();
        this.posterPortrait = in.readString();
        this.descriptionLong = in.readString();
        this.descriptionShort = in.readString();
        long tmpInsertDate = in.readLong();
        this.insertDate = tmpInsertDate == -1 ? null : new Date(tmpInsertDate);
        long tmpModificationDate = in.readLong();
        this.modificationDate = tmpModificationDate == -1 ? null : new Date(tmpModificationDate);
        // Flags count as true only when the byte equals 1, which matches the 1 or 0 bytes that
        // writeToParcel writes.
        this.watched = in.readByte() == 1;
        this.epgData = in.readParcelable(EpgData.class.getClassLoader());
        this.vodData = in.readParcelable(VodData.class.getClassLoader());
        this.seriesData = in.readParcelable(SeriesData.class.getClassLoader());
        this.episodeData = in.readParcelable(EpisodeData.class.getClassLoader());
        this.aod = in.readByte() == 1;
        this.promoted = in.readByte() == 1;
    }

    public static final Parcelable.Creator<GenericItem> CREATOR = new Parcelable.Creator<GenericItem>() {
        @Override
        public GenericItem createFromParcel(Parcel source) {
            return new GenericItem(source);
        }

        @Override
        public GenericItem[] newArray(int size) {
            return new GenericItem[size];
        }
    };

    /**
     * Gson maps the JSON values "0" to "5" onto these constants, and each serialized name equals
     * the constant's ordinal, e.g. "5" is EPISODE at ordinal 5.
     */
    public enum GenericItemType {
        @SerializedName("0")
        UNKNOWN,
        @SerializedName("1")
        EPG,
        @SerializedName("2")
        VOD,
        @SerializedName("3")
        SERIES,
        @SerializedName("4")
        CATALOGUE,
        @SerializedName("5")
        EPISODE,
    }
}
