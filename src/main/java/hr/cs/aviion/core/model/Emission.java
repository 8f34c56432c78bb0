/*
 * Holds one broadcast programme entry as a mutable bean that can travel either by Java
 * serialization or as an Android Parcel. An instance starts empty, from a bare reference ID, from
 * a VideoStoreItem (reference and channel IDs only) or from a GenericItem's EPG data, and is then
 * filled through setters. Identity rests solely on referenceID, which both equals and hashCode
 * use. Nullable Boolean flags are stored exactly as given but read back through
 * BooleanUtils.isTrue, so an absent flag reads as false. writeToParcel and the Parcel constructor
 * must handle the fields in the same order and with matching read and write kinds.
 */
package hr.cs.aviion.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import hr.cs.aviion.core.helper.DateHelper;
import hr.cs.aviion.core.model.generic.AssetType;
import hr.cs.aviion.core.model.generic.GenericItem;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Model class for assets that are broadcast or expected to be broadcast.
 **/
public class Emission implements Serializable, Parcelable, AssetInterface {
	private static final long serialVersionUID = 6224274813198186266L;
	/**
	 * Known values for NPVRIndicator; the class stores, returns and parcels that int without
	 * checking it against these constants.
	 */
	public static final int NPVR_POSSIBLE = 0;
	public static final int NPVR_NOT_POSSIBLE = 1;
	public static final int NPVR_RECORDED = 2;
	public static final int NPVR_SCHEDULED = 3;
	private String seriesReferenceId;
	private String referenceID;

	/**
	 * Two category ID fields that differ only in capitalisation; getCategoryReferenceID reads
	 * categoryReferenceID first and falls back to this one.
	 */
	private String categoryReferenceId;
	private String categoryReferenceID;
	private String channelIcon;
	private String channelName;
	private String channelReferenceID;
	private String contentRating;
	private Date timeEnd;
	private Date timeStart;
	private int historicEPGHours;
	private Boolean historicEPG;
	private Boolean npvr;
	/**
	 * Plain int, so an emission that is never given a value holds 0, the same number as
	 * NPVR_POSSIBLE.
	 */
	private int NPVRIndicator;
	private Boolean adultContent;

	private String fileName;
	private String fileNameStartOver;
	private Boolean startOver;// if missing, treated as false
	private String title;
	private String originalTitle;
	private String descriptionShort;
	private String descriptionLong;
	private int duration;
	private String imagePath;
	private Boolean lpvr;
	/**
	 * Two separately stored flags that differ only in capitalisation; getPauseLiveTV reports true
	 * when either one is true, and both are parcelled.
	 */
	private Boolean pauseLiveTv;
	private Boolean pauseLiveTV;
	private Boolean localPauseLiveTV;
	private String thumbnailsDefinitionURL;
	private Boolean enabledStreaming;
	private Boolean Geoblocked;
	private double price;
	private Boolean isBought;
	private Boolean isPPVEvent;
	private Boolean isRecommended;
	/**
	 * Primitive, unlike the other flags, so it is never null; the parcel writes it boxed through
	 * writeValue and the Parcel constructor unboxes it back.
	 */
	private boolean isPPVFromSubscription;
	private String channelAspectRatio;
	private String category;
	private Boolean liked;
	private int likeCounter;
	private int bookmark;

	private Boolean reminder;

	private int seasonNr;
	private int episodeNr;

	private String filenameChromecast;
	private String filenameStartOverChromecast;
	private Date modificationDate;
	/**
	 * getActors and getDirectors build their text from this list by role, not from the actors and
	 * directors fields.
	 */
	private List<Credit> credits;
	private List<String> additionalCategories;
	private List<String> additionalCategoriesReferenceID;

	private List<String> categoryReferenceIds;

	private String actors;
	private String directors;

	private double epgRatingCustomer;
	private double epgRatingAverage;

	public Emission() {
	}

	public void setSeriesReferenceId(String seriesReferenceId) {
		this.seriesReferenceId = seriesReferenceId;
	}

	public String getSeriesReferenceId() {
		return seriesReferenceId;
	}

	/**
	 * Interface spelling of the accessor; it delegates, so both names read the same field.
	 */
	@Override
	public String getSeriesReferenceID() {
		return getSeriesReferenceId();
	}

	/**
	 * Two emissions are equal only when both carry the same non-null referenceID, and an instance
	 * with a null referenceID equals nothing but itself. Title, times and channel are ignored, so
	 * emissions built from different sources with ID "e1" compare equal.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof Emission)) {
			return false;
		}

		Emission otherAsset = (Emission) other;
		if (otherAsset == null || referenceID == null) {
			return false;
		}

		return referenceID.equals(otherAsset.referenceID);
	}

	/**
	 * Returns the first actor credit, with a space added after each comma
	 */
	public String getActors() {
		// Returns null when credits is null or holds no credit whose role is exactly "actor"; for
		// a value "A,B" the result is "A, B", and later actor credits are never reached.
		if (credits != null) {
			for (Credit credit : credits) {
				if ("actor".equals(credit.getRole())) {
					return credit.getValue().replace(",", ", ");
				}
			}
		}

		return null;
	}

	public List<String> getAdditionalCategories() {
		return additionalCategories;
	}

	public List<String> getAdditionalCategoriesReferenceID() {
		return additionalCategoriesReferenceID;
	}

	/**
	 * The return type is boxed, but BooleanUtils.isTrue maps a null field to false, so this getter
	 * never returns null. The other Boolean getters built on isTrue behave the same way.
	 */
	public Boolean getAdultContent() {
		return BooleanUtils.isTrue(adultContent);
	}

	/**
	 * Both poster orientations return the same imagePath, which the GenericItem constructor picks
	 * from the landscape or portrait poster.
	 */
	@Override
	public String getAssetPosterLandscape() {
		return getImagePath();
	}

	@Override
	public String getAssetPosterPortrait() {
		return getImagePath();
	}

	/**
	 * Fixed value: every Emission reports AssetType.EPG whatever its fields hold.
	 */
	@Override
	public AssetType getAssetType() {
		return AssetType.EPG;
	}

	public int getBookmark() {
		return bookmark;
	}

	public String getCategory() {
		return category;
	}

	/**
	 * Prefers categoryReferenceID when it is non-null and non-empty, otherwise returns
	 * categoryReferenceId, which may itself be null. Example: with "" and "c7" the result is "c7";
	 * with "c3" and "c7" it is "c3".
	 */
	public String getCategoryReferenceID() {
		if(StringUtils.isNotEmpty(categoryReferenceID)) {
			return categoryReferenceID;
		}
		return categoryReferenceId;
	}

	/**
	 * Delegates, so the interface name gets the same two-field fallback.
	 */
	@Override
	public String getCategoryReferenceId() {
		return getCategoryReferenceID();
	}

	public List<String> getCategoryReferenceIds() {
		return categoryReferenceIds;
	}

	public String getChannelAspectRatio() {
		return channelAspectRatio;
	}

	@Override
	public String getChannelIcon() {
		return channelIcon;
	}

	@Override
	public String getChannelName() {
		return channelName;
	}

	public String getChannelReferenceID() {
		return channelReferenceID;
	}

	@Override
	public String getChannelReferenceId() {
		return getChannelReferenceID();
	}

	@Override
	public String getContentRating() {
		return contentRating;
	}

	public List<Credit> getCredits() {
		return credits;
	}

	public String getDescriptionLong() {
		return descriptionLong;
	}

	@Override
	public String getDescriptionShort() {
		return descriptionShort;
	}

	/**
	 * Returns the first director credit, with a space added after each comma
	 */
	public String getDirectors() {
		// Same scan as getActors but for the exact role "director"; null when no such credit
		// exists.
		if (credits != null) {
			for (Credit credit : credits) {
				if ("director".equals(credit.getRole())) {
					return credit.getValue().replace(",", ", ");
				}
			}
		}

		return null;
	}

	@Override
	public int getDuration() {
		return duration;
	}

	public Boolean getEnabledStreaming() {
		return BooleanUtils.isTrue(enabledStreaming);
	}

	public double getEpgRatingAverage() {
		return epgRatingAverage;
	}

	public double getEpgRatingCustomer() {
		return epgRatingCustomer;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileNameStartOver() {
		return fileNameStartOver;
	}

	public String getFilenameChromecast() {
		return filenameChromecast;
	}

	public String getFilenameStartOverChromecast() {
		return filenameStartOverChromecast;
	}

	public Boolean getGeoblocked() {
		return BooleanUtils.isTrue(this.Geoblocked);
	}

	public Boolean getHistoricEPG() {
		return BooleanUtils.isTrue(historicEPG);
	}

	@Override
	public int getHistoricEPGHours() {
		return historicEPGHours;
	}

	@Override
	public int getEpisodeNr() {
		return episodeNr;
	}

	@Override
	public int getSeasonNr() {
		return seasonNr;
	}

	public String getImagePath() {
		return imagePath;
	}

	/**
	 * Always null for an emission; channel artwork is available through getChannelIcon instead.
	 */
	@Override
	public String getIcon() {
		return null;
	}

	public Boolean getIsBought() {
		return BooleanUtils.isTrue(isBought);
	}

	public Boolean getIsPPVEvent() {
		return BooleanUtils.isTrue(isPPVEvent);
	}

	public Boolean getIsRecommended() {
		return BooleanUtils.isTrue(isRecommended);
	}

	public int getLikeCounter() {
		return likeCounter;
	}

	public Boolean getLiked() {
		return BooleanUtils.isTrue(liked);
	}

	public Boolean getLocalPauseLiveTV() {
		return BooleanUtils.isTrue(localPauseLiveTV);
	}

	public Boolean getLpvr() {
		return BooleanUtils.isTrue(lpvr);
	}

	/**
	 * Like getIcon, getParentReferenceId, getSeriesName and getWatchLater, this returns a fixed
	 * null, so callers going through the interface must handle null for emissions.
	 */
	@Override
	public LastWatched getLastWatched() {
		return null;
	}

	public Date getModificationDate() {
		return modificationDate;
	}

	@Override
	public int getNPVRIndicator() {
		return NPVRIndicator;
	}

	public Boolean getNpvr() {
		return BooleanUtils.isTrue(npvr);
	}

	@Override
	public String getOriginalTitle() {
		return originalTitle;
	}

	@Override
	public String getParentReferenceId() {
		return null;
	}

	/**
	 * Returns the primitive field directly, so no null mapping is needed.
	 */
	public boolean getPPVFromSubscription() {
		return isPPVFromSubscription;
	}

	private Boolean getPauseLiveTv() {
		return pauseLiveTv;
	}

	/**
	 * True if either capitalisation of the flag is true; for example pauseLiveTV null with
	 * pauseLiveTv TRUE gives true, and both null gives false.
	 */
	public Boolean getPauseLiveTV() {
		return BooleanUtils.isTrue(pauseLiveTV) || BooleanUtils.isTrue(pauseLiveTv);
	}

	public double getPrice() {
		return price;
	}

	public List<Country> getProductionCountries() {
		return productionCountries;
	}

	@Override
	public int getProductionYear() {
		return productionYear;
	}

	public String getReferenceID() {
		return referenceID;
	}

	@Override
	public String getReferenceId() {
		return getReferenceID();
	}

	public Boolean getReminder() {
		return BooleanUtils.isTrue(reminder);
	}

	@Override
	public String getSeriesName() {
		return null;
	}

	@Override
	public Boolean getStartOver() {
		return BooleanUtils.isTrue(startOver);
	}

	public String getThumbnailsDefinitionURL() {
		return thumbnailsDefinitionURL;
	}

	@Override
	public Date getTimeEnd() {
		return timeEnd;
	}

	@Override
	public Date getTimeStart() {
		return timeStart;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public Boolean getWatchLater() {
		return null;
	}

	/**
	 * Unboxes getAdultContent, which never returns null, so the conversion to boolean cannot fail;
	 * isHistoricEPG and isNpvr rely on the same guarantee.
	 */
	@Override
	public boolean isAdultContent() {
		return getAdultContent();
	}

	@Override
	public boolean isHistoricEPG() {
		return getHistoricEPG();
	}

	@Override
	public boolean isNpvr() {
		return getNpvr();
	}

	/**
	 * Always false for an emission.
	 */
	@Override
	public boolean isWatched() {
		return false;
	}

	public void setAdditionalCategories(List<String> additionalCategories) {
		this.additionalCategories = additionalCategories;
	}

	public void setAdditionalCategoriesReferenceID(List<String> additionalCategoriesReferenceID) {
		this.additionalCategoriesReferenceID = additionalCategoriesReferenceID;
	}

	public void setAdultContent(Boolean adultContent) {
		this.adultContent = adultContent;
	}

	public void setBookmark(int bookmark) {
		this.bookmark = bookmark;
	}

	/**
	 * Sets the category
	 */
	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * Sets the preferred category ID; a non-empty value here hides whatever setCategoryReferenceId
	 * stored.
	 */
	public void setCategoryReferenceID(String categoryReferenceID) {
		this.categoryReferenceID = categoryReferenceID;
	}

	/**
	 * Sets the fallback category ID, read only while categoryReferenceID is null or empty.
	 */
	public void setCategoryReferenceId(String categoryReferenceId) {
		this.categoryReferenceId = categoryReferenceId;
	}

	public void setCategoryReferenceIds(List<String> categoryReferenceIds) {
		this.categoryReferenceIds = categoryReferenceIds;
	}

	public void setChannelAspectRatio(String channelAspectRatio) {
		this.channelAspectRatio = channelAspectRatio;
	}

	public void setChannelIcon(String channelIcon) {
		this.channelIcon = channelIcon;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setChannelReferenceID(String channelReferenceID) {
		this.channelReferenceID = channelReferenceID;
	}

	public void setContentRating(String contentRating) {
		this.contentRating = contentRating;
	}

	public void setCredits(List<Credit> credits) {
		this.credits = credits;
	}

	public void setDescriptionLong(String descriptionLong) {
		this.descriptionLong = descriptionLong;
	}

	public void setDescriptionShort(String descriptionShort) {
		this.descriptionShort = descriptionShort;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setEnabledStreaming(Boolean enabledStreaming) {
		this.enabledStreaming = enabledStreaming;
	}

	public void setEpgRatingAverage(double epgRatingAverage) {
		this.epgRatingAverage = epgRatingAverage;
	}

	public void setEpgRatingCustomer(double epgRatingCustomer) {
		this.epgRatingCustomer = epgRatingCustomer;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileNameStartOver(String fileNameStartOver) {
		this.fileNameStartOver = fileNameStartOver;
	}

	public void setFilenameChromecast(String filenameChromecast) {
		this.filenameChromecast = filenameChromecast;
	}

	public void setFilenameStartOverChromecast(String filenameStartOverChromecast) {
		this.filenameStartOverChromecast = filenameStartOverChromecast;
	}

	public void setHistoricEPG(Boolean historicEPG) {
		this.historicEPG = historicEPG;
	}

	public void setHistoricEPGHours(int historicEPGHours) {
		this.historicEPGHours = historicEPGHours;
	}

	public void setGeoblocked(Boolean geoBlockStatus) {
		Geoblocked = geoBlockStatus;
	}

	public void setEpisodeNr(int episodeNr) {
		this.episodeNr = episodeNr;
	}

	public void setSeasonNr(int seasonNr) {
		this.seasonNr = seasonNr;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setIsBought(Boolean isBought) {
		this.isBought = isBought;
	}

	public void setIsPPVEvent(Boolean isPPVEvent) {
		this.isPPVEvent = isPPVEvent;
	}

	public void setIsRecommended(Boolean isRecommended) {
		this.isRecommended = isRecommended;
	}

	public void setLikeCounter(int likeCounter) {
		this.likeCounter = likeCounter;
	}

	public void setLiked(Boolean liked) {
		this.liked = liked;
	}

	public void setLocalPauseLiveTV(Boolean localPauseLiveTV) {
		this.localPauseLiveTV = localPauseLiveTV;
	}

	public void setLpvr(Boolean lpvr) {
		this.lpvr = lpvr;
	}

	public void setModificationDate(Date modificationDate) {
		this.modificationDate = modificationDate;
	}

	/**
	 * Accepts any int; nothing restricts it to the NPVR_ constants.
	 */
	public void setNPVRIndicator(int nPVRIndicator) {
		NPVRIndicator = nPVRIndicator;
	}

	public void setNpvr(Boolean npvr) {
		this.npvr = npvr;
	}

	public void setOriginalTitle(String originalTitle) {
		this.originalTitle = originalTitle;
	}

	public void setPPVFromSubscription(boolean isPPVFromSubscription) {
		this.isPPVFromSubscription = isPPVFromSubscription;
	}

	private void setPauseLiveTv(Boolean pauseLiveTv) {
		this.pauseLiveTv = pauseLiveTv;
	}

	public void setPauseLiveTV(Boolean pauseLiveTV) {
		this.pauseLiveTV = pauseLiveTV;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setProductionCountries(List<Country> productionCountries) {
		this.productionCountries = productionCountries;
	}

	public void setProductionYear(int productionYear) {
		this.productionYear = productionYear;
	}

	public void setReferenceID(String referenceID) {
		this.referenceID = referenceID;
	}

	public void setReminder(Boolean reminder) {
		this.reminder = reminder;
	}

	/**
	 * As name trivialize, sets the start over status
	 *
	 * @param startOver
	 */
	public void setStartOver(Boolean startOver) {
		this.startOver = startOver;
	}

	public void setThumbnailsDefinitionURL(String thumbnailsDefinitionURL) {
		this.thumbnailsDefinitionURL = thumbnailsDefinitionURL;
	}

	public void setTimeEnd(Date timeEnd) {
		this.timeEnd = timeEnd;
	}

	public void setTimeStart(Date timeStart) {
		this.timeStart = timeStart;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void setWatchLater(Boolean watchLater) {

	}

	/**
	 * Joins the title with the text DateHelper.formatTimeRange builds from both times; a null
	 * title appears as the text "null" through string concatenation.
	 */
	@Override
	public String toString() {
		return title + " - " + DateHelper.formatTimeRange(timeStart, timeEnd);
	}

	/**
	 * Instance fields even though declared after the methods; both travel in the parcel,
	 * productionYear after categoryReferenceIds and productionCountries after credits.
	 */
	private List<Country> productionCountries;
	private int productionYear;

	/**
	 * Creates an emission that carries only its identity, which is all equals and hashCode
	 * consult.
	 */
	public Emission(String referenceID) {
		this.referenceID = referenceID;
	}

	/**
	 * Copies only the reference and channel IDs; every other field keeps its default, and item
	 * must be non-null.
	 */
	public Emission(VideoStoreItem item) {
		this.referenceID = item.getReferenceID();
		this.channelReferenceID = item.getChannelReferenceId();
	}

	/**
	 * Copies identity and EPG fields from item.getEpgData(), which is called once per field and
	 * must be non-null. Fields the EPG data does not supply, such as title, descriptions and file
	 * names, stay unset.
	 */
	public Emission(GenericItem item) {
		this.referenceID = item.getReferenceId();
		this.categoryReferenceID = item.getEpgData().getCategoryReferenceId();
		this.channelIcon = item.getEpgData().getChannelIcon();
		this.channelName = item.getEpgData().getChannelName();
		this.channelReferenceID = item.getEpgData().getChannelReferenceId();
		this.contentRating = item.getEpgData().getContentRating();
		this.duration = item.getEpgData().getDuration();
		this.historicEPG = item.getEpgData().isHistoricEPG();
		this.npvr = item.getEpgData().isNpvr();
		this.setNPVRIndicator(item.getEpgData().getNPVRIndicator());
		this.timeStart = item.getEpgData().getTimeStart();
		this.timeEnd = item.getEpgData().getTimeEnd();
		// Uses the landscape poster unless it is null, empty or whitespace, then falls back to the
		// portrait one; for example landscape " " and portrait "p.jpg" gives "p.jpg".
		this.imagePath = StringUtils.isBlank(item.getPosterLandscape()) ? item.getPosterPortrait() : item.getPosterLandscape();

	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Parcel data carries no field
	 * names, so adding, removing or reordering a read without the matching write shifts every
	 * later value into the wrong field.
	 */
	protected Emission(Parcel in) {
		referenceID = in.readString();
		long tmpTimeStart = in.readLong();
		// -1 is the marker writeToParcel writes for a null Date, so a missing time comes back as
		// null.
		timeStart = tmpTimeStart != -1 ? new Date(tmpTimeStart) : null;
		long tmpTimeEnd = in.readLong();
		timeEnd = tmpTimeEnd != -1 ? new Date(tmpTimeEnd) : null;
		fileName = in.readString();
		fileNameStartOver = in.readString();
		title = in.readString();
		originalTitle = in.readString();
		descriptionShort = in.readString();
		descriptionLong = in.readString();
		channelName = in.readString();
		contentRating = in.readString();
		category = in.readString();
		NPVRIndicator = in.readInt();
		duration = in.readInt();
		imagePath = in.readString();
		// readValue restores the null, TRUE or FALSE state written by writeValue, so an unset flag
		// stays null instead of becoming false.
		lpvr = (Boolean) in.readValue(Boolean.class.getClassLoader());
		historicEPG = (Boolean) in.readValue(Boolean.class.getClassLoader());
		Geoblocked = (Boolean) in.readValue(Boolean.class.getClassLoader());
		npvr = (Boolean) in.readValue(Boolean.class.getClassLoader());
		pauseLiveTv = (Boolean) in.readValue(Boolean.class.getClassLoader());
		pauseLiveTV = (Boolean) in.readValue(Boolean.class.getClassLoader());
		localPauseLiveTV = (Boolean) in.readValue(Boolean.class.getClassLoader());
		startOver = (Boolean) in.readValue(Boolean.class.getClassLoader());
		historicEPGHours = in.readInt();
		channelReferenceID = in.readString();
		thumbnailsDefinitionURL = in.readString();
		adultContent = (Boolean) in.readValue(Boolean.class.getClassLoader());
		enabledStreaming = (Boolean) in.readValue(Boolean.class.getClassLoader());
		price = in.readDouble();
		isBought = (Boolean) in.readValue(Boolean.class.getClassLoader());
		isPPVEvent = (Boolean) in.readValue(Boolean.class.getClassLoader());
		// Written from a primitive, so the value read here is never null and the unboxing cast
		// succeeds.
		isPPVFromSubscription = (Boolean) in.readValue(Boolean.class.getClassLoader());
		channelAspectRatio = in.readString();
		categoryReferenceID = in.readString();
		liked = (Boolean) in.readValue(Boolean.class.getClassLoader());
		reminder = (Boolean) in.readValue(Boolean.class.getClassLoader());
		likeCounter = in.readInt();
		isRecommended = (Boolean) in.readValue(Boolean.class.getClassLoader());
		bookmark = in.readInt();
		channelIcon = in.readString();
		seasonNr = in.readInt();
		episodeNr = in.readInt();
		// A null list written by writeStringList comes back as null rather than as an empty list.
		additionalCategories = in.createStringArrayList();
		additionalCategoriesReferenceID = in.createStringArrayList();
		categoryReferenceIds = in.createStringArrayList();
		productionYear = in.readInt();
		filenameChromecast = in.readString();
		filenameStartOverChromecast = in.readString();
		long tmpModificationDate = in.readLong();
		modificationDate = tmpModificationDate != -1 ? new Date(tmpModificationDate) : null;
		// Credit.CREATOR and Country.CREATOR rebuild each element, so those types must read back
		// exactly what their own writeToParcel wrote.
		credits = in.createTypedArrayList(Credit.CREATOR);
		productionCountries = in.createTypedArrayList(Country.CREATOR);
		actors = in.readString();
		directors = in.readString();
		epgRatingCustomer = in.readDouble();
		epgRatingAverage = in.readDouble();
		seriesReferenceId = in.readString();
	}

	/**
	 * Android finds this public static field by name when it rebuilds a parcelled Emission; it
	 * hands the parcel to the protected constructor.
	 */
	public static final Creator<Emission> CREATOR = new Creator<Emission>() {
		@Override
		public Emission createFromParcel(Parcel in) {
			return new Emission(in);
		}

		@Override
		public Emission[] newArray(int size) {
			return new Emission[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Consistent with equals: hashes only referenceID and yields 0 when it is null, so equal
	 * emissions always share a hash.
	 */
	@Override
	public int hashCode() {
		return referenceID != null ? referenceID.hashCode() : 0;
	}

	/**
	 * Mirror of the Parcel constructor: a new field must be added here and there at the same
	 * position. Dates go out as epoch milliseconds with -1 for null, Booleans through writeValue
	 * so null survives, and the flags argument is not consulted.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(referenceID);
		dest.writeLong(timeStart != null ? timeStart.getTime() : -1L);
		dest.writeLong(timeEnd != null ? timeEnd.getTime() : -1L);
		dest.writeString(fileName);
		dest.writeString(fileNameStartOver);
		dest.writeString(title);
		dest.writeString(originalTitle);
		dest.writeString(descriptionShort);
		dest.writeString(descriptionLong);
		dest.writeString(channelName);
		dest.writeString(contentRating);
		dest.writeString(category);
		dest.writeInt(NPVRIndicator);
		dest.writeInt(duration);
		dest.writeString(imagePath);
		dest.writeValue(lpvr);
		dest.writeValue(historicEPG);
		dest.writeValue(Geoblocked);
		dest.writeValue(npvr);
		dest.writeValue(pauseLiveTv);
		dest.writeValue(pauseLiveTV);
		dest.writeValue(localPauseLiveTV);
		dest.writeValue(startOver);
		dest.writeInt(historicEPGHours);
		dest.writeString(channelReferenceID);
		dest.writeString(thumbnailsDefinitionURL);
		dest.writeValue(adultContent);
		dest.writeValue(enabledStreaming);
		dest.writeDouble(price);
		dest.writeValue(isBought);
		dest.writeValue(isPPVEvent);
		dest.writeValue(isPPVFromSubscription);
		dest.writeString(channelAspectRatio);
		dest.writeString(categoryReferenceID);
		dest.writeValue(liked);
		dest.writeValue(reminder);
		dest.writeInt(likeCounter);
		dest.writeValue(isRecommended);
		dest.writeInt(bookmark);
		dest.writeString(channelIcon);
		dest.writeInt(seasonNr);
		dest.writeInt(episodeNr);
		dest.writeStringList(additionalCategories);
		dest.writeStringList(additionalCategoriesReferenceID);
		dest.writeStringList(categoryReferenceIds);
		dest.writeInt(productionYear);
		dest.writeString(filenameChromecast);
		dest.writeString(filenameStartOverChromecast);
		dest.writeLong(modificationDate != null ? modificationDate.getTime() : -1L);
		dest.writeTypedList(credits);
		dest.writeTypedList(productionCountries);
		dest.writeString(actors);
		dest.writeString(directors);
		dest.writeDouble(epgRatingCustomer);
		dest.writeDouble(epgRatingAverage);
		dest.writeString(seriesReferenceId);
	}
}
