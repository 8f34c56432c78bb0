/*
 * Holds one video-store entry (a package, catalogue, series, season, episode or single asset, as
 * chosen by its type string) and carries it across a Parcel through the Parcel constructor and
 * writeToParcel. Those two must read and write the fields in the same order. Boolean flags are
 * stored as nullable Boolean objects, but most getters report them through BooleanUtils.isTrue, so
 * an unset flag reads as false. Identity in equals and hashCode rests only on referenceID, while
 * compareTo orders by hits. Nested entries sit in the items list and are parcelled recursively
 * with the same CREATOR, and the AssetInterface members either map onto these fields or return
 * fixed values.
 */
package hr.cs.aviion.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import hr.cs.aviion.core.model.generic.AssetType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.BooleanUtils;

public class VideoStoreItem implements Parcelable, Serializable, Comparable<VideoStoreItem>, AssetInterface {
    /**
     * Rebuilds items from a Parcel through the protected constructor; the same CREATOR also reads
     * the nested items list, so one parcel can hold a whole tree of entries.
     */
    public static final Parcelable.Creator<VideoStoreItem> CREATOR = new Parcelable.Creator<VideoStoreItem>() {
        public VideoStoreItem createFromParcel(Parcel source) {
            return new VideoStoreItem(source);
        }

        public VideoStoreItem[] newArray(int size) {
            return new VideoStoreItem[size];
        }
    };
    /**
     * Sole key for equals and hashCode; no other field takes part in identity.
     */
    private String referenceID;
    /**
     * Raw type name as received; getType and getAssetType interpret it case-insensitively.
     */
    private String type;
    private String name;
    private String icon;
    private String parentReferenceID;
    /**
     * Nullable flags like this one are parcelled with writeValue/readValue, which keep null
     * distinct from false, while their getters collapse null to false.
     */
    private Boolean rented;
    private String contentRating;
    private Boolean scrubbingDisabled;
    private String fileName;
    private List<String> preCommercial;
    private List<String> postCommercial;
    private int bookmark;
    private Boolean editorsChoice;
    private int editorsChoiceOrder;
    private int seasonNr;
    private int episodeNr;
    private Boolean containsMovies;
    private Boolean containsSeries;
    private int hits;
    private Boolean watched;
    private Date insertDate;
    private List<Asset> covers;
    private Date availabilityStartDate;
    private Date availabilityEndDate;
    private Boolean watchLater;
    private int packageId;
    private String videostoreReferenceID;

    private Boolean svod;
    private String seriesReferenceID;
    private String seriesName;
    private String originalTitle;
    private String descriptionShort;
    /**
     * Child entries of the same class, written and read recursively through CREATOR.
     */
    private ArrayList<VideoStoreItem> items;
    private int productionYear;
    private int duration;
    private String channelReferenceId;
    private Boolean includeCatchup;
    private LastWatched lastWatched;
    private String posterPortrait;
    private String posterLandscape;


    public VideoStoreItem() {

    }

    /**
     * Orders by hits ascending: for hits 10 against 3 the result is 7, so the entry with 3 hits
     * sorts first. Equal hit counts give 0 even when referenceIDs differ, so this ordering does
     * not agree with equals.
     */
    @Override
    public int compareTo(VideoStoreItem videoStoreItem) {
        return this.hits - videoStoreItem.getHits();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Date getAvailabilityEndDate() {
        return availabilityEndDate;
    }

    public Date getAvailabilityStartDate() {
        return availabilityStartDate;
    }

    public int getBookmark() {
        return bookmark;
    }

    /**
     * BooleanUtils.isTrue yields true only for Boolean.TRUE, so a null field returns false and
     * this getter never returns null; the other flag getters using isTrue follow the same pattern.
     */
    public Boolean getContainsMovies() {
        return BooleanUtils.isTrue(this.containsMovies);
    }

    public Boolean getContainsSeries() {
        return BooleanUtils.isTrue(this.containsSeries);
    }

    @Override
    public String getContentRating() {
        return contentRating;
    }

    public List<Asset> getCovers() {
        return covers;
    }

    @Override
    public String getDescriptionShort() {
        return descriptionShort;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    public Boolean getEditorsChoice() {
        return BooleanUtils.isTrue(this.editorsChoice);
    }

    public int getEditorsChoiceOrder() {
        return editorsChoiceOrder;
    }

    public String getFileName() {
        return fileName;
    }

    public int getHits() {
        return hits;
    }

    public Date getInsertDate() {
        return insertDate;
    }

    public ArrayList<VideoStoreItem> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getOriginalTitle() {
        return originalTitle;
    }

    public int getPackageId() {
        return packageId;
    }

    public String getParentReferenceID() {
        return parentReferenceID;
    }

    public List<String> getPostCommercial() {
        return postCommercial;
    }

    public String getPosterLandscape() {
        return posterLandscape;
    }

    public String getPosterPortrait() {
        return posterPortrait;
    }

    public List<String> getPreCommercial() {
        return preCommercial;
    }

    @Override
    public int getProductionYear() {
        return productionYear;
    }

    public String getReferenceID() {
        return referenceID;
    }

    public Boolean getRented() {
        return BooleanUtils.isTrue(rented);
    }

    public Boolean getScrubbingDisabled() {
        return BooleanUtils.isTrue(scrubbingDisabled);
    }

    @Override
    public String getSeriesName() {
        return seriesName;
    }

    @Override
    public String getSeriesReferenceID() {
        return seriesReferenceID;
    }

    public Boolean getSvod() {
        return BooleanUtils.isTrue(svod);
    }

    @Override
    public Boolean getWatchLater() {
        return BooleanUtils.isTrue(this.watchLater);
    }

    public Boolean getWatched() {
        return BooleanUtils.isTrue(watched);
    }

    /**
     * Unboxing here cannot meet null, because getWatched already maps null to false.
     */
    @Override
    public boolean isWatched() {
        return getWatched();
    }

    /**
     * Two items are equal exactly when their referenceIDs are equal, and two null IDs also count
     * as equal. Every other field, type and name included, is ignored, so list contains or remove
     * calls match by ID alone.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VideoStoreItem)) return false;

        VideoStoreItem that = (VideoStoreItem) o;

        return !(referenceID != null ? !referenceID.equals(that.referenceID) : that.referenceID != null);

    }

    /**
     * Matches equals: items with the same referenceID hash alike, and a null ID hashes to 0.
     */
    @Override
    public int hashCode() {
        return referenceID != null ? referenceID.hashCode() : 0;
    }

    public void setAvailabilityEndDate(Date availabilityEndDate) {
        this.availabilityEndDate = availabilityEndDate;
    }

    public void setAvailabilityStartDate(Date availabilityStartDate) {
        this.availabilityStartDate = availabilityStartDate;
    }

    public void setBookmark(int bookmark) {
        this.bookmark = bookmark;
    }

    public void setContainsMovies(Boolean containsMovies) {
        this.containsMovies = containsMovies;
    }

    public void setContainsSeries(Boolean containsSeries) {
        this.containsSeries = containsSeries;
    }

    public void setContentRating(String contentRating) {
        this.contentRating = contentRating;
    }

    public void setCovers(List<Asset> covers) {
        this.covers = covers;
    }

    public void setEditorsChoice(Boolean editorsChoice) {
        this.editorsChoice = editorsChoice;
    }

    public void setEditorsChoiceOrder(int editorsChoiceOrder) {
        this.editorsChoiceOrder = editorsChoiceOrder;
    }

    public void setEpisodeNr(int episodeNr) {
        this.episodeNr = episodeNr;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public void setInsertDate(Date insertDate) {
        this.insertDate = insertDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public void setParentReferenceID(String parentReferenceID) {
        this.parentReferenceID = parentReferenceID;
    }

    public void setPostCommercial(List<String> postCommercial) {
        this.postCommercial = postCommercial;
    }

    public void setPosterLandscape(String posterLandscape) {
        this.posterLandscape = posterLandscape;
    }

    public void setPosterPortrait(String posterPortrait) {
        this.posterPortrait = posterPortrait;
    }

    public void setPreCommercial(List<String> preCommercial) {
        this.preCommercial = preCommercial;
    }

    public void setReferenceID(String referenceID) {
        this.referenceID = referenceID;
    }

    public void setRented(Boolean rented) {
        this.rented = rented;
    }

    public void setScrubbingDisabled(Boolean scrubbingDisabled) {
        this.scrubbingDisabled = scrubbingDisabled;
    }

    public void setSeasonNr(int seasonNr) {
        this.seasonNr = seasonNr;
    }

    /**
     * Maps the stored type string case-insensitively onto Type: for type "series", toUpperCase
     * gives SERIES, and a string that names no constant falls back to UNKNOWN. The type field must
     * be set before calling, because toUpperCase is invoked on it before the lookup.
     */
    public Type getType() {
        try {
            return Type.valueOf(type.toUpperCase());
        } catch (IllegalArgumentException e) {
            return Type.UNKNOWN;
        }
    }

    @Override
    public int getSeasonNr() {
        return seasonNr;
    }

    @Override
    public int getEpisodeNr() {
        return episodeNr;
    }


    @Override
    public String getIcon() {
        return icon;
    }

    public void setVideostoreReferenceID(String videostoreReferenceID) {
        this.videostoreReferenceID = videostoreReferenceID;
    }

    public String getVideostoreReferenceID() {
        return videostoreReferenceID;
    }

    public void setSvod(Boolean svod) {
        this.svod = svod;
    }

    @Override
    public void setWatchLater(Boolean watchLater) {
        this.watchLater = watchLater;
    }

    public void setWatched(Boolean watched) {
        this.watched = watched;
    }

    public void setSeriesReferenceID(String seriesReferenceID) {
        this.seriesReferenceID = seriesReferenceID;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOriginalTitle(String originalTitle) {
        this.originalTitle = originalTitle;
    }

    public void setDescriptionShort(String descriptionShort) {
        this.descriptionShort = descriptionShort;
    }

    public void setItems(ArrayList<VideoStoreItem> items) {
        this.items = items;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setProductionYear(int productionYear) {
        this.productionYear = productionYear;
    }

    public void setChannelReferenceId(String channelReferenceId) {
        this.channelReferenceId = channelReferenceId;
    }

    @Override
    public LastWatched getLastWatched() {
        return lastWatched;
    }

    /**
     * Unlike the other flag getters, this returns the raw field, so callers can receive null.
     */
    public Boolean getIncludeCatchup() {
        return includeCatchup;
    }

    public void setIncludeCatchup(Boolean includeCatchup) {
        this.includeCatchup = includeCatchup;
    }

    public void setLastWatched(LastWatched lastWatched) {
        this.lastWatched = lastWatched;
    }

    @Override
    public String getReferenceId() {
        return getReferenceID();
    }

    @Override
    public String getParentReferenceId() {
        return getParentReferenceID();
    }

    /**
     * Uses the same case-insensitive lookup as getType, but against AssetType and without the
     * UNKNOWN fallback: a name with no matching AssetType constant makes valueOf throw
     * IllegalArgumentException.
     */
    @Override
    public AssetType getAssetType() {
        return AssetType.valueOf(type.toUpperCase());
    }

    /**
     * Fixed answer for an interface member that has no backing field in this class; every item
     * reports false.
     */
    @Override
    public boolean isAdultContent() {
        return false;
    }

    /**
     * Returns 1 for every item, independent of any field.
     */
    @Override
    public int getNPVRIndicator() {
        return 1;
    }

    @Override
    public String getChannelReferenceId() {
        return channelReferenceId;
    }

    /**
     * Channel name, channel icon and category reference all return null, since only the channel
     * reference ID is stored here.
     */
    @Override
    public String getChannelName() {
        return null;
    }

    @Override
    public String getChannelIcon() {
        return null;
    }

    @Override
    public String getCategoryReferenceId() {
        return null;
    }

    @Override
    public String getAssetPosterLandscape() {
        return getPosterLandscape();
    }

    @Override
    public String getAssetPosterPortrait() {
        return getPosterPortrait();
    }

    @Override
    public boolean isNpvr() {
        return false;
    }

    @Override
    public boolean isHistoricEPG() {
        return false;
    }

    /**
     * Constant false, boxed to fit the interface's Boolean return type.
     */
    @Override
    public Boolean getStartOver() {
        return false;
    }

    @Override
    public int getHistoricEPGHours() {
        return 0;
    }

    @Override
    public Date getTimeStart() {
        return null;
    }

    @Override
    public Date getTimeEnd() {
        return null;
    }

    /**
     * The interface title is the item's name.
     */
    @Override
    public String getTitle() {
        return getName();
    }

    /**
     * Field order here is the wire format. The Parcel constructor must read the same fields in the
     * same order and with matching calls (writeValue/readValue for Boolean,
     * writeTypedList/createTypedArrayList for lists). A new field has to be added at the same
     * position in both methods, or every later field is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.referenceID);
        dest.writeString(this.type);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.parentReferenceID);
        dest.writeValue(this.rented);
        dest.writeString(this.contentRating);
        dest.writeValue(this.scrubbingDisabled);
        dest.writeString(this.fileName);
        dest.writeStringList(this.preCommercial);
        dest.writeStringList(this.postCommercial);
        dest.writeInt(this.bookmark);
        dest.writeValue(this.editorsChoice);
        dest.writeInt(this.editorsChoiceOrder);
        dest.writeInt(this.seasonNr);
        dest.writeInt(this.episodeNr);
        dest.writeValue(this.containsMovies);
        dest.writeValue(this.containsSeries);
        dest.writeInt(this.hits);
        dest.writeValue(this.watched);
        // a null date is written as -1
        dest.writeLong(this.insertDate != null ? this.insertDate.getTime() : -1);
        dest.writeTypedList(this.covers);
        // Same -1 convention for both ends of the availability window; the constructor turns -1
        // back into null.
        dest.writeLong(this.availabilityStartDate != null ? this.availabilityStartDate.getTime() : -1);
        dest.writeLong(this.availabilityEndDate != null ? this.availabilityEndDate.getTime() : -1);
        dest.writeValue(this.watchLater);
        dest.writeInt(this.packageId);
        dest.writeString(this.videostoreReferenceID);
        dest.writeValue(this.svod);
        dest.writeString(this.seriesReferenceID);
        dest.writeString(this.seriesName);
        dest.writeString(this.originalTitle);
        dest.writeString(this.descriptionShort);
        // Each child is written through its own writeToParcel, recursing to whatever depth the
        // items tree has.
        dest.writeTypedList(this.items);
        dest.writeInt(this.productionYear);
        dest.writeInt(this.duration);
        dest.writeString(this.channelReferenceId);
        dest.writeValue(this.includeCatchup);
        // writeParcelable records the object's class name, so readParcelable can locate its
        // CREATOR through the class loader passed on the read side.
        dest.writeParcelable(this.lastWatched, flags);
        dest.writeString(this.posterPortrait);
        dest.writeString(this.posterLandscape);
    }

    /**
     * Must mirror writeToParcel exactly; reading one field out of order shifts every later read.
     */
    protected VideoStoreItem(Parcel in) {
        this.referenceID = in.readString();
        this.type = in.readString();
        this.name = in.readString();
        this.icon = in.readString();
        this.parentReferenceID = in.readString();
        // readValue returns the Boolean or null exactly as written; the cast restores the field's
        // type.
        this.rented = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.contentRating = in.readString();
        this.scrubbingDisabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.fileName = in.readString();
        this.preCommercial = in.createStringArrayList();
        this.postCommercial = in.createStringArrayList();
        this.bookmark = in.readInt();
        this.editorsChoice = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.editorsChoiceOrder = in.readInt();
        this.seasonNr = in.readInt();
        this.episodeNr = in.readInt();
        this.containsMovies = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.containsSeries = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.hits = in.readInt();
        this.watched = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // -1 was written for a missing date, so it maps back to null; any other value is taken as
        // epoch milliseconds.
        long tmpInsertDate = in.readLong();
        this.insertDate = tmpInsertDate == -1 ? null : new Date(tmpInsertDate);
        this.covers = in.createTypedArrayList(Asset.CREATOR);
        long tmpAvailabilityStartDate = in.readLong();
        this.availabilityStartDate = tmpAvailabilityStartDate == -1 ? null : new Date(tmpAvailabilityStartDate);
        long tmpAvailabilityEndDate = in.readLong();
        this.availabilityEndDate = tmpAvailabilityEndDate == -1 ? null : new Date(tmpAvailabilityEndDate);
        this.watchLater = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.packageId = in.readInt();
        this.videostoreReferenceID = in.readString();
        this.svod = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.seriesReferenceID = in.readString();
        this.seriesName = in.readString();
        this.originalTitle = in.readString();
        this.descriptionShort = in.readString();
        // Reads the nested items with this class's CREATOR, which calls back into this constructor
        // for each child.
        this.items = in.createTypedArrayList(VideoStoreItem.CREATOR);
        this.productionYear = in.readInt();
        this.duration = in.readInt();
        this.channelReferenceId = in.readString();
        this.includeCatchup = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.lastWatched = in.readParcelable(LastWatched.class.getClassLoader());
        this.posterPortrait = in.readString();
        this.posterLandscape = in.readString();
    }

    /**
     * Constants that getType matches against the upper-cased type string; UNKNOWN is also the
     * fallback for strings that match none of them.
     */
    public enum Type {
        VODPACKAGE, ASSET, VOD, SVOD, CATALOGUE, SEASON, SERIES, EPISODE, EPG, WISHLIST, UNKNOWN
    }

}
