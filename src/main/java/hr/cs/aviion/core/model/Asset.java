package hr.cs.aviion.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import hr.cs.aviion.core.model.generic.GenericItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.BooleanUtils;

/**
 * Model of a single asset. It can be passed between Android components as a Parcelable and stored
 * or sent with Java serialization. The two mechanisms are independent: Parcelable uses
 * writeToParcel and Asset(Parcel), and Java serialization uses the fields directly. Boolean flags
 * are object Booleans, so each can be null as well as true or false.
 */
public class Asset implements Serializable, Parcelable {
    /**
     * Fixed so that serialized Assets stay readable after harmless changes to the class. Changing
     * it makes previously serialized instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -6878784519708500081L;

    /** Getter for the type of the given Asset */
    public String getType() {
        return type;
    }

    /** Returns Asset Content Rating. */
    public String getContentRating() {
        return contentRating;
    }

    /** Returns the critics rating */
    public String getRTCriticsRating() {
        return RTCriticsRating;
    }

    /** Returns the critics score */
    public int getRTCriticsScore() {
        return RTCriticsScore;
    }

    /** Returns the audience rating */
    public String getRTAudienceRating() {
        return RTAudienceRating;
    }

    /** Returns the audience score */
    public int getRTAudienceScore() {
        return RTAudienceScore;
    }

    /** Getter for the file name of the Asset */
    public String getFileName() {
        return fileName;
    }

    /** Getter for the URL to the AssetStreaming Server */
    public String getStreamingServer() {
        return streamingServer;
    }

    /** Getter for the duration of Asset in frames */
    public int getDurationInFrames() {
        return durationInFrames;
    }

    /** Getter whether Asset is trailer or not */
    public Boolean getTrailer() {
        return BooleanUtils.isTrue(trailer);
    }

    /** Getter for the Asset id  */
    public String getReferenceID() {
        return referenceID;
    }

    /**
     * Returns the name of the Asset publisher
     */
    public String getAssetPublisher() {
        return assetPublisher;
    }

    /**
     * Returns the path to asset's portrait poster
     */
    public String getPosterPortrait() {
        return posterPortrait;
    }

    /** Returns the path to asset's landscape poster*/
    public String getPosterLandscape() {
        return posterLandscape;
    }

    /**
     * Returns the name of the Asset publisher logo
     */
    public String getAssetPublisherLogo() {
        return assetPublisherLogo;
    }

    public Boolean getRented() {
        return BooleanUtils.isTrue(rented);
    }

    /** Returns the title of the given Asset */
    public String getTitle() {
        return title;
    }

    /**
     * Returns the original title of the given Asset
     */
    public String getOriginalTitle() {
        return originalTitle;
    }

    /** Returns the description of the given Asset */
    public String getDescription() {
        return description;
    }

    /** Returns the date of the Purchase of the given Asset */
    public Date getPurchaseDate() {
        // Returns the stored Date object. Calling setTime on it changes this Asset.
        return purchaseDate;
    }

    /**
     * Returns availability till date of the given Asset
     * or null if not specified
     * */
    public Date getAvailableTillDate() {
        // The stored Date object, or null. A date parceled as -1 ms also comes back as null.
        return availableTillDate;
    }

    /**
     * Returns operator availability of the given Asset
     * */
    public Boolean getOperatorAvailability() {
        return BooleanUtils.isTrue(operatorAvailability);
    }

    /**
     * Returns true if offline view enabled
     * */
    public Boolean getOfflineViewEnabled() {
        // Returns the stored Boolean as is, so the result is null when the flag was never set or
        // was parceled as null.
        return offlineViewEnabled;
    }

    /**
     * Returns asset package names
     * */
    public List<String> getAssetPackageNames() {
        // Returns the stored list itself, not a copy. Changes made through it change this Asset,
        // and the result may be null.
        return assetPackageNames;
    }

    /**
     * Returns asset package reference IDs
     * */
    public List<String> getAssetPackageReferenceIDs() {
        // The stored list itself, not a copy, and possibly null.
        return assetPackageReferenceIDs;
    }

    /** Returns true if this Asset is rent allowed */
    public Boolean getRentAllowed() {
        return BooleanUtils.isTrue(rentAllowed);
    }

    /** Returns true if this Asset is purchase allowed */
    public Boolean getPurchaseAllowed() {
        return BooleanUtils.isTrue(purchaseAllowed);
    }

    /**
     * Returns all actors who act in the current asset.
     */
    public String getActors() {
        return actors;
    }

    /**
     * Returns all of Asset's writers.
     */
    public String getWriters() {
        return writers;
    }

    /**
     * Returns the Asset directors.
     */
    public String getDirectors() {
        return directors;
    }

    /**
     * Returns duration of the Asset
     */
    public int getDuration() {
        return duration;
    }

    /** Returns the Asset price */
    public double getPrice() {
        return price;
    }

    /** Returns the Asset type */
    public String getAssetType() {
        return assetType;
    }

    /** Returns rating of the asset given by customers */
    public double getAssetRatingCustomer() {
        return assetRatingCustomer;
    }

    /** Returns average rating of the asset */
    public double getAssetRatingAverage() {
        return assetRatingAverage;
    }

    /**
     * Returns purchasing policy reference ID
     * */
    public String getAssetPurchasingPolicyReferenceID() {
        return assetPurchasingPolicyReferenceID;
    }

    /**
     * Returns purchasing policy name
     * */
    public String getAssetPurchasingPolicy() {
        return assetPurchasingPolicy;
    }

    /**
     * Returns purchasing policy duration
     * */
    public int getAssetPurchasingPolicyDuration() {
        return assetPurchasingPolicyDuration;
    }

    /**
     * Returns purchasing option reference ID
     * */
    public String getPurchasingOptionReferenceID() {
        return purchasingOptionReferenceID;
    }

    /** Returns the list of purchasing policy options for this asset */
    public List<PurchasingPolicyOption> getPurchasingPolicyOptions()
    {
        // The stored list itself. After an Asset is rebuilt from a Parcel it is never null, though
        // it may be empty.
        return purchasingPolicyOptions;
    }

    /**
     * Returns country ISO code.
     */
    public String getProductionCountryIsoCode() {
        return productionCountryIsoCode;
    }

    /** Returns the list of asset subtitles **/
    public List<AssetSubtitle> getSubtitles() {
        // The stored list itself, possibly null.
        return subtitles;
    }

    /** Returns the list of asset trailer subtitles **/
    public List<AssetSubtitle> getTrailerSubtitles() {
        return trailerSubtitles;
    }

    /**
     * Returns production year.
     */
    public String getProductionYear() {
        return productionYear;
    }

    /**
     * Returns a list of production countries for the asset.
     */
    public List<Country> getProductionCountries() {
        return productionCountries;
    }

    /**
     * Returns producers of the asset.
     */
    public String getProducers() {
        return producers;
    }

    /**
     * Returns editors of the asset.
     */
    public String getEditors() {
        return editors;
    }

    /**
     * Returns project editors of the asset.
     */
    public String getProjectEditors() {
        return projectEditors;
    }

    /**
     * Returns photo sources of the asset.
     */
    public String getPhotoSources() {
        return photoSources;
    }

    /**
     * Returns asset's producer.
     */
    public String getProducer() {
        return producer;
    }

    /**
     * Returns asset genres.
     */
    public String getAssetGenre() {
        return assetGenre;
    }

    /**
     * Returns postcommercial list.
     */
    public List<String> getPostCommercialList() {
        return postCommercial;
    }

    /**
     * Returns pre commercial list.
     */
    public List<String> getPreCommercialList() {
        return preCommercial;
    }

    /**
     * Returns isCommercial value.
     */
    public Boolean getIsCommercial() {
        return BooleanUtils.isTrue(isCommercial);
    }

    /**
     * Returns Asset's category.
     */
    public String getAssetCategory() {
        return assetCategory;
    }

    /**
     * Returns the URL of the Asset's thumbnails definition.
     */
    public String getThumbnailsDefinitionURL() {
        return thumbnailsDefinitionURL;
    }

    /**
     * Bookmarks getter
     */
    public int getBookmark() {
        return bookmark;
    }

    /**
     * Gets series title
     */
    public String getSeriesName() {
        return seriesName;
    }

    /**
     * Gets series id
     */
    public String getSeriesReferenceId() {
        return seriesReferenceId;
    }

    /**
     * Gets season id
     */
    public String getSeasonReferenceId() {
        return seasonReferenceId;
    }

    /**
     * Gets episode id
     */
    public String getEpisodeReferenceID() {
        return episodeReferenceID;
    }

    /**
     * Gets the reference id of the next episode.
     */
    public String getNextEpisodeReferenceID() {
        return nextEpisodeReferenceID;
    }

    /**
     * Gets season nr
     */
    public int getSeasonNr() {
        return seasonNr;
    }

    /**
     * Gets episode nr
     */
    public int getEpisodeNr() {
        return episodeNr;
    }

    /**
     * Returns if scrubbing is disabled.
     */
    public Boolean getScrubbingDisabled() {
        return BooleanUtils.isTrue(scrubbingDisabled);
    }

    /** Getter returning true if asset is marked as favorite */
    public Boolean getFavorite() {
        return BooleanUtils.isTrue(favorite);
    }

    public Boolean getWatched() {
        return BooleanUtils.isTrue(watched);
    }

    public Boolean getDisliked() {
        return BooleanUtils.isTrue(disliked);
    }

    public Boolean getLiked() {
        return BooleanUtils.isTrue(liked);
    }

    /**
     * Returns asset's active property
     */
    public Boolean getActive() {
        return BooleanUtils.isTrue(active);
    }

    public String getFilenameHD() {
        return filenameHD;
    }

    public String getFilenameChromecast() {
        return filenameChromecast;
    }

    /** Returns the AOD flag */
    public Boolean getAOD() {
        return BooleanUtils.isTrue(AOD);
    }

    /** Returns the IsSVODRented flag */
    public Boolean getIsSVODRented() {
        return BooleanUtils.isTrue(isSVODRented);
    }

    /** Returns the isSVOD flag */
    public Boolean getIsSVOD() {
        return BooleanUtils.isTrue(isSVOD);
    }

    /**
     * Returns Authors
     */
    public String getAuthors() {
        return authors;
    }

    /**
     * Returns the date when the Asset becomes available for viewing
     * */
    public Date getAvailabilityStartDate() {
        // The stored Date object, or null when not set.
        return availabilityStartDate;
    }

    /**
     * Returns the date when the Asset becomes unavailable for viewing
     * */
    public Date getAvailabilityEndDate() {
        // The stored Date object, or null when not set.
        return availabilityEndDate;
    }

    /** Returns if asset Geoblocked is True or False */
    public Boolean getGeoblocked() {
        return BooleanUtils.isTrue(Geoblocked);
    }

    /** Returns Asset List of SVOD videostores */
    public List<String> getSVODVideostores() {
        return SVODVideostores;
    }

    /**
     * Returns list of TimeLocators
     */
    public List<TimeLocators> getTimeLocators() {
        return timeLocators;
    }


    /**
     * Accepts null. The null is kept through both parceling and Java serialization.
     */
    public void setWatchLater(Boolean val) {
        watchLater = val;
    }

    /** Returns true if asset is marked as watch later */
    public Boolean getWatchLater() {
        return BooleanUtils.isTrue(watchLater);
    }

    /** Getter for URL of the Trailer Asset */
    public String getTrailerUrl() {
        return trailerUrl;
    }

    /** Getter for trailer Asset ID */
    public String getTrailerReferenceID() {
        return trailerReferenceID;
    }



    //***********************************************************************************************************
    // Setters
    //***********************************************************************************************************

    /** Setter for the Video Asset's actor parameter */
    public void setActors(String actors) {
        this.actors = actors;
    }

    /** Setter for the Video Asset's directors parameter */
    public void setDirectors(String directors) {
        this.directors = directors;
    }

    /** Setter for the Video Asset's writers parameter */
    public void setWriters(String writers) {
        this.writers = writers;
    }

    /** Setter for the Video Asset's description parameter */
    public void setDescription(String description) {
        this.description = description;
    }

    /** Setter for the Video Asset's duration parameter */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /** Setter for the Video Asset's original title */
    public void setOriginalTitle(String originalTitle) {
        this.originalTitle = originalTitle;
    }

    /** Setter for the asset's external ID */
    public void setReferenceID(String referenceID) {
        this.referenceID = referenceID;
    }

    /** Setter for the Video Asset's title */
    public void setTitle(String title) {
        this.title = title;
    }

    /** Setter for the rented flag */
    public void setRented(Boolean value) {
        rented = value;
    }

    /** Setter for the AOD flag */
    public void setAOD(Boolean value) {
        AOD = value;
    }

    /** Setter for the isSVOD flag */
    public void setIsSVOD(Boolean value) {
        isSVOD = value;
    }

    /** Setter for the isSVODRented flag */
    public void setIsSVODRented(Boolean value) {
        isSVODRented = value;
    }

    /**
     * Sets asset's content rating.
     */
    public void setContentRating(String val) {
        contentRating = val;
    }

    /**
     * Sets StreamingServer
     */
    public void setStreamingServer(String val) {
        streamingServer = val;
    }

    /**
     * @param rentAllowed Sets rental status of asset.
     */
    public void setRentAllowed(Boolean rentAllowed) {
        this.rentAllowed = rentAllowed;
    }

    /**
     * @param purchaseAllowed Sets purchase status of asset.
     */
    public void setPurchaseAllowed(Boolean purchaseAllowed) {
        this.purchaseAllowed = purchaseAllowed;
    }


    /**
     * Sets rating of the Asset given by customers.
     */
    public void setAssetRatingCustomer(double val) {
        assetRatingCustomer = val;
    }

    /** Setter for the assetRatingAverage parameter */
    public void setAssetRatingAverage(double val) {
        assetRatingAverage = val;
    }

    /** Setter for the Asset price */
    public void setPrice(double val) {
        price = val;
    }

    /**
     * Sets the Asset type.
     */
    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    /**
     * Sets the Asset genre.
     */
    public void setAssetGenre(String assetGenre) {
        this.assetGenre = assetGenre;
    }

    /**
     * Sets the Asset's active property.
     */
    public void setActive(Boolean active) {
        this.active = active;
    }


    /** Setter for the trailer Asset's  referenceID parameter */
    public void setTrailerReferenceID(String trailerReferenceID) {
        this.trailerReferenceID = trailerReferenceID;
    }

    /** Setter for the trailer URL */
    public void setTrailerUrl(String trailerUrl) {
        this.trailerUrl = trailerUrl;
    }


    /** Setter for the posterLandscape parameter */
    public void setPosterLandscape(String posterLandscape) {
        this.posterLandscape = posterLandscape;
    }

    /** Setter for the posterPortrait parameter */
    public void setPosterPortrait(String posterPortrait) {
        this.posterPortrait = posterPortrait;
    }

    /** Setter for the availableTillDate parameter */
    public void setAvailableTillDate(Date availableTillDate) {
        // Keeps the given Date reference, so later changes to that Date show up here. Any value
        // with time -1 ms reads back from a Parcel as null.
        this.availableTillDate = availableTillDate;
    }

    /** Setter for the purchaseDate parameter */
    public void setPurchaseDate(Date purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    /**
     * @param operatorAvailability flag to indicate if asset is operator available
     */
    public void setOperatorAvailability(Boolean operatorAvailability) {
        this.operatorAvailability = operatorAvailability;
    }

    /** Setter for the Video Asset's duration in frames parameter */
    public void setDurationInFrames(int durationInFrames) {
        this.durationInFrames = durationInFrames;
    }

    /** Setter for the Video Asset's file name */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** Setter for the Video Asset's type */
    public void setType(String type) {
        this.type = type;
    }

    public void setTrailer(Boolean trailer) {
        this.trailer = trailer;

    }

    public void setAssetPublisher(String assetPublisher) {
        this.assetPublisher = assetPublisher;
    }



    public void setAssetPurchasingPolicy(String val) {
        assetPurchasingPolicy = val;
    }

    public void setAssetPurchasingPolicyDuration(int val) {
        assetPurchasingPolicyDuration = val;
    }

    public void setAssetPurchasingPolicyReferenceID(String val) {
        assetPurchasingPolicyReferenceID = val;
    }

    public void setPurchasingOptionReferenceID(String val) {
        purchasingOptionReferenceID = val;
    }

    /**
     * Keeps the given list reference. Later changes to that list show up in this Asset.
     */
    public void setAssetPackageNames(List<String> val) {
        assetPackageNames = val;
    }

    public void setAssetPackageReferenceIDs(List<String> val) {
        assetPackageReferenceIDs = val;
    }

    public void setOfflineViewEnabled(Boolean val) {
        offlineViewEnabled = val;
    }

    /**
     * Keeps the given list reference. A null here is parceled as an empty list.
     */
    public void setPurchasingPolicyOptions(List<PurchasingPolicyOption> val){
        purchasingPolicyOptions = val;
    }

    public void setProductionCountryIsoCode(String val) {
        productionCountryIsoCode = val;
    }

    /**
     * Sets production countries of the asset.
     */
    public void setProductionCountries(List<Country> val) {
        productionCountries = val;
    }

    /**
     * Sets producers of the asset.
     */
    public void setProducers(String val) {
        producers = val;
    }

    /**
     * Sets editors of the asset.
     */
    public void setEditors(String val) {
        editors = val;
    }

    /**
     * Sets project editors of the asset.
     */
    public void setProjectEditors(String val) {
        projectEditors = val;
    }

    /**
     * Sets photo sources of the asset.
     */
    public void setPhotoSources(String val) {
        photoSources = val;
    }

    /**
     * Sets producer of the asset.
     */
    public void setProducer(String val) {
        producer = val;
    }

    /**
     * Sets production year of the asset.
     */
    public void setProductionYear(String val) {
        productionYear = val;
    }

    /**
     * Sets postcommercial list.
     */
    public void setPostCommercialList(List<String> val) {
        postCommercial = val;
    }

    /**
     * Sets pre commercial list.
     */
    public void setPreCommercialList(List<String> val) {
        preCommercial = val;
    }

    /**
     * Sets isCommercial value.
     */
    public void setIsCommercial(Boolean val) {
        isCommercial = val;
    }

    /**
     * Sets Asset's category.
     */
    public void setAssetCategory(String val) {
        assetCategory = val;
    }

    /**
     * Sets the URL of the Asset's thumbnails definition.
     */
    public void setThumbnailsDefinitionURL(String val) {
        thumbnailsDefinitionURL = val;
    }

    /**
     * Bookmarks setter
     */
    public void setBookmark(int val) {
        bookmark = val;
    }

    /** Setter for the Video Asset's series name */
    public void setSeriesName(String val) {
        seriesName = val;
    }

    /** Setter for the Video Asset's series reference id */
    public void setSeriesReferenceId(String id) {
        seriesReferenceId = id;
    }

    /**
     * Sets season id
     */
    public void setSeasonReferenceId(String seasonReferenceId) {
        this.seasonReferenceId = seasonReferenceId;
    }

    public void setEpisodeReferenceID(String id) {
        episodeReferenceID = id;
    }

    public void setNextEpisodeReferenceID(String id) {
        nextEpisodeReferenceID = id;
    }

    /**
     * Sets season nr
     */
    public void setSeasonNr(int seasonNr) {
        this.seasonNr = seasonNr;
    }

    /** Setter for the Video Asset's episode nr */
    public void setEpisodeNr(int episodeNr) {
        this.episodeNr = episodeNr;
    }

    /**
     * Sets if scrubbing is disabled.
     */
    public void setScrubbingDisabled(Boolean val) {
        scrubbingDisabled = val;
    }

    /** Sets the list of asset subtitles */
    public void setSubtitles(List<AssetSubtitle> subtitles) {
        this.subtitles = subtitles;
    }

    /** Sets the list of asset trailer subtitles */
    public void setTrailerSubtitles(List<AssetSubtitle> trailerSubtitles) {
        this.trailerSubtitles = trailerSubtitles;
    }

    /** sets favorite flag */
    public void setFavorite(Boolean favorite) {
        this.favorite = favorite;
    }

    public void setWatched(Boolean watched) {
        this.watched = watched;
    }

    public void setDisliked(Boolean disliked) {
        this.disliked = disliked;
    }


    public void setLiked(Boolean liked) {
        this.liked = liked;
    }



    /**
     * Sets assets PublisherLogo
     */
    public void setAssetPublisherLogo(String assetPublisherLogo) {
        this.assetPublisherLogo = assetPublisherLogo;
    }

    /**
     * Sets the critics rating.
     */
    public void setRTCriticsRating(String val) {
        RTCriticsRating = val;
    }

    /**
     * Sets the critics score.
     */
    public void setRTCriticsScore(int val) {
        RTCriticsScore = val;
    }

    /**
     * Sets the audience rating.
     */
    public void setRTAudienceRating(String val) {
        RTAudienceRating = val;
    }

    /**
     * Sets the audience score.
     */
    public void setRTAudienceScore(int val) {
        RTAudienceScore = val;
    }

    public void setFilenameHD(String val) {
        filenameHD = val;
    }
    public void setFilenameChromecast(String val) {
        filenameChromecast = val;
    }


    /**
     * Sets Asset List of SVOD videostores
     */
    public void setSVODVideostores(List<String> SVODVideostores) {
        this.SVODVideostores = SVODVideostores;
    }

    /** Setter for the Asset Geoblocked parameter */
    public void setGeoblocked(Boolean val) {
        this.Geoblocked = val;
    }

    /**
     * Sets Authors
     */
    public void setAuthors(String Authors) {
        this.authors = Authors;
    }

    /** Sets the list of TimeLocators */
    public void setTimeLocators(List<TimeLocators> timeLocators) {
        this.timeLocators = timeLocators;
    }

    /** Sets the date when the Asset becomes available for viewing
     * */
    public void setAvailabilityStartDate(Date availabilityStartDate) {
        this.availabilityStartDate = availabilityStartDate;
    }

    /** Sets the date when the Asset becomes unavailable for viewing
     * */
    public void setAvailabilityEndDate(Date availabilityEndDate) {
        this.availabilityEndDate = availabilityEndDate;
    }

    /**
     * 0 means the parceled contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in one fixed order. Asset(Parcel) reads them back purely by position, so
     * this order and the read order must match exactly. Any field added, removed, moved or given a
     * different write method here must be changed the same way in Asset(Parcel). Otherwise the
     * reads shift and later fields get the wrong values or the wrong types.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contentRating);
        dest.writeString(fileName);
        dest.writeString(streamingServer);
        dest.writeInt(durationInFrames);
        // Boolean fields go through writeValue rather than writeInt or writeByte. writeValue
        // records a type tag, so a null flag survives the round trip instead of collapsing to
        // false.
        dest.writeValue(trailer);
        dest.writeValue(active);
        dest.writeString(referenceID);
        dest.writeString(posterLandscape);
        dest.writeString(posterPortrait);
        dest.writeString(assetCategory);
        dest.writeString(assetType);
        dest.writeString(assetGenre);
        dest.writeString(assetPublisher);
        // Doubles are written raw, so NaN and infinities round-trip unchanged.
        dest.writeDouble(price);
        // writeList writes each element through the generic value path. Each
        // PurchasingPolicyOption must therefore be a type Parcel can write, such as a Parcelable
        // or a Serializable.
        dest.writeList(purchasingPolicyOptions);
        dest.writeString(assetPurchasingPolicyReferenceID);
        dest.writeString(assetPurchasingPolicy);
        dest.writeInt(assetPurchasingPolicyDuration);
        dest.writeString(originalTitle);
        dest.writeString(title);
        dest.writeString(description);
        // A null Date is written as -1 because writeLong cannot carry null. A real Date of -1 ms,
        // one millisecond before the epoch, is written the same way and comes back as null.
        dest.writeLong(purchaseDate != null ? purchaseDate.getTime() : -1);
        dest.writeLong(availableTillDate != null ? availableTillDate.getTime() : -1);
        dest.writeValue(operatorAvailability);
        dest.writeValue(offlineViewEnabled);
        // writeStringList accepts null and writes a marker that createStringArrayList turns back
        // into null.
        dest.writeStringList(assetPackageNames);
        dest.writeStringList(assetPackageReferenceIDs);
        dest.writeValue(rented);
        dest.writeValue(rentAllowed);
        dest.writeValue(purchaseAllowed);
        dest.writeString(actors);
        dest.writeString(writers);
        dest.writeString(directors);
        dest.writeInt(duration);
        dest.writeString(producers);
        dest.writeString(editors);
        dest.writeString(projectEditors);
        dest.writeString(productionCountryIsoCode);
        dest.writeString(photoSources);
        dest.writeString(producer);
        dest.writeString(productionYear);
        dest.writeStringList(preCommercial);
        dest.writeStringList(postCommercial);
        dest.writeValue(isCommercial);
        dest.writeValue(scrubbingDisabled);
        // Plain ints such as bookmark, seasonNr and episodeNr have no null marker. An unset value
        // is parceled as 0 and cannot be told apart from a real 0.
        dest.writeInt(bookmark);
        // writeTypedList writes each element with its own writeToParcel and no class name. Reading
        // it back needs the matching CREATOR in Asset(Parcel).
        dest.writeTypedList(subtitles);
        dest.writeTypedList(trailerSubtitles);
        dest.writeValue(watchLater);
        dest.writeString(trailerUrl);
        dest.writeString(trailerReferenceID);
        dest.writeValue(favorite);
        dest.writeValue(liked);
        dest.writeValue(disliked);
        dest.writeValue(watched);
        dest.writeString(type);
        dest.writeValue(AOD);
        dest.writeValue(isSVOD);
        dest.writeValue(isSVODRented);
        dest.writeString(assetPublisherLogo);
        dest.writeString(RTCriticsRating);
        dest.writeInt(RTCriticsScore);
        dest.writeString(RTAudienceRating);
        dest.writeInt(RTAudienceScore);
        dest.writeDouble(assetRatingCustomer);
        dest.writeDouble(assetRatingAverage);
        dest.writeString(purchasingOptionReferenceID);
        dest.writeString(filenameHD);
        dest.writeString(filenameChromecast);
        dest.writeStringList(SVODVideostores);
        dest.writeValue(Geoblocked);
        dest.writeString(thumbnailsDefinitionURL);
        dest.writeString(seriesName);
        dest.writeString(seriesReferenceId);
        dest.writeString(seasonReferenceId);
        dest.writeString(episodeReferenceID);
        dest.writeString(nextEpisodeReferenceID);
        dest.writeInt(seasonNr);
        dest.writeInt(episodeNr);
        dest.writeTypedList(productionCountries);
        dest.writeTypedList(timeLocators);
        dest.writeString(authors);
        // The last values written. New fields are safest appended after these, with the matching
        // reads appended at the end of Asset(Parcel).
        dest.writeLong(availabilityStartDate != null ? availabilityStartDate.getTime() : -1);
        dest.writeLong(availabilityEndDate != null ? availabilityEndDate.getTime() : -1);
    }

    /**
     * Required by Parcelable. Android looks up this static field by name to rebuild Assets from a
     * Parcel.
     */
    public static final Creator<Asset> CREATOR = new Creator<Asset>() {
        @Override
        public Asset createFromParcel(Parcel in) {
            return new Asset(in);
        }

        @Override
        public Asset[] newArray(int size) {
            // Returns an array of nulls; the Parcel code fills it.
            return new Asset[size];
        }
    };


    /**
     * Every field keeps its Java default: null for objects, 0 or 0.0 for numbers. Only
     * writeToParcel can carry that state through a Parcel.
     */
    public Asset() {}

    /** Creates an Asset from a search result item
     */
    public Asset(SearchResultItem result) {

        // Only the fields below are copied from the search result. Every other field stays null or
        // 0, so callers must not expect the full detail set from an Asset built this way.
        referenceID = result.getReferenceID();
        posterPortrait = result.getImagePath();
        contentRating = result.getContentRating();
        price = result.getPrice();
        title = result.getTitle();
        episodeNr = result.getEpisodeNr();
        // Stored as text even though the value is converted from whatever the search result
        // returns. The stored String is whatever String.valueOf produces for it.
        productionYear = String.valueOf(result.getProductionYear());
        bookmark = result.getBookmark();

        liked = result.getLiked();
        watched = result.getWatched();

        scrubbingDisabled = result.getScrubbingDisabled();
        seasonNr =  result.getSeasonNr();
        type = result.getType();
        fileName = result.getFileName();
    }

    /**
     * @param item generic item
     */
    public Asset(GenericItem item) {
        // The checks run in order vod, series, epg, and only the first match applies.
        // Item-specific data is read only inside its own branch. If none matches, type stays null
        // and only the shared fields below are set.
        if (item.isVod()) {
            duration = item.getVodData().getDuration();
            productionYear = String.valueOf(item.getVodData().getProductionYear());
            originalTitle = item.getVodData().getOriginalTitle();
            // These literal type values are what a GenericItem-built Asset reports from getType.
            // Code that compares type must use the same strings.
            type = "vod";
        } else if (item.isSeries()) {
            seriesName = item.getSeriesData().getSeriesName();
            seriesReferenceId = item.getSeriesData().getSeriesReferenceId();
            type = "series";
        } else if (item.isEpg()) {
            type = "epg";
        }
        // Shared fields, copied whatever kind the item is. They are set after the branch, so
        // nothing in the branch depends on them.
        contentRating = item.getContentRating();
        referenceID = item.getReferenceId();
        posterPortrait = item.getPosterPortrait();
        posterLandscape = item.getPosterLandscape();
        description = item.getDescriptionLong();
        // Stored as given. Unlike the search-result constructor, liked is not copied, so it stays
        // null here.
        watched = item.isWatched();
        title = item.getTitle();
    }

    // Private part
    private String contentRating;
    private String fileName;
    private String streamingServer;
    private int durationInFrames;
    private Boolean trailer;
    private Boolean active;
    private String referenceID;
    private String posterLandscape;
    private String posterPortrait;
    private String assetCategory;
    private String assetType;
    private String assetGenre;
    private String assetPublisher;
    private double price;
    /**
     * For Java serialization, each element stored in these lists must itself be Serializable.
     * Otherwise writing an Asset with a non-empty list throws NotSerializableException.
     */
    private List<PurchasingPolicyOption> purchasingPolicyOptions;
    private String assetPurchasingPolicyReferenceID;
    private String assetPurchasingPolicy;
    private int assetPurchasingPolicyDuration;
    private String originalTitle;
    private String title;
    private String description;
    private Date purchaseDate;
    private Date availableTillDate;
    private Boolean operatorAvailability;
    private Boolean offlineViewEnabled;
    private List<String> assetPackageNames;
    private List<String> assetPackageReferenceIDs;
    private Boolean rented;
    private Boolean rentAllowed;
    private Boolean purchaseAllowed;
    private String actors;
    private String writers;
    private String directors;
    private int duration;
    private String producers;
    private String editors;
    private String projectEditors;
    private String productionCountryIsoCode;
    private String photoSources;
    private String producer;
    private String productionYear;
    private List<String> preCommercial;
    private List<String> postCommercial;
    private Boolean isCommercial;
    private Boolean scrubbingDisabled;
    private int bookmark;
    private List<AssetSubtitle> subtitles;
    private List<AssetSubtitle> trailerSubtitles;
    private Boolean watchLater;
    private String trailerUrl;
    private String trailerReferenceID;
    private Boolean favorite;
    private Boolean liked;
    private Boolean disliked;
    private Boolean watched;
    private String type;
    private Boolean AOD;
    private Boolean isSVOD;
    private Boolean isSVODRented;
    private String assetPublisherLogo;
    private String RTCriticsRating;
    private int RTCriticsScore;
    private String RTAudienceRating;
    private int RTAudienceScore;
    private double assetRatingCustomer;
    private double assetRatingAverage;
    private String purchasingOptionReferenceID;
    private String filenameHD;
    private String filenameChromecast;
    private List<String> SVODVideostores;
    private Boolean Geoblocked;
    private String thumbnailsDefinitionURL;
    private String seriesName;
    private String seriesReferenceId;
    private String seasonReferenceId;
    private String episodeReferenceID;
    private String nextEpisodeReferenceID;
    private int seasonNr;
    private int episodeNr;
    /**
     * Country and TimeLocators elements must be Parcelable, for writeTypedList, and Serializable,
     * for Java serialization of this class.
     */
    private List<Country> productionCountries;
    private List<TimeLocators> timeLocators;
    private String authors;
    private Date availabilityStartDate;
    private Date availabilityEndDate;


    /**
     * Reads fields in exactly the order writeToParcel writes them. Each read consumes the bytes of
     * the matching write, so both methods must change together.
     */
    protected Asset(Parcel in) {
        contentRating = in.readString();
        fileName = in.readString();
        streamingServer = in.readString();
        durationInFrames = in.readInt();
        // readValue returns Object, so the cast is needed. The value is null when the written flag
        // was null.
        trailer = (Boolean) in.readValue(Boolean.class.getClassLoader());
        active = (Boolean) in.readValue(Boolean.class.getClassLoader());
        referenceID = in.readString();
        posterLandscape = in.readString();
        posterPortrait = in.readString();
        assetCategory = in.readString();
        assetType = in.readString();
        assetGenre = in.readString();
        assetPublisher = in.readString();
        price = in.readDouble();
        // The list is created before readList because readList fills an existing list. A list
        // written as null therefore comes back as an empty list, never null.
        purchasingPolicyOptions = new ArrayList<>();
        in.readList(purchasingPolicyOptions, PurchasingPolicyOption.class.getClassLoader());
        assetPurchasingPolicyReferenceID = in.readString();
        assetPurchasingPolicy = in.readString();
        assetPurchasingPolicyDuration = in.readInt();
        originalTitle = in.readString();
        title = in.readString();
        description = in.readString();
        long tmpPurchaseDate = in.readLong();
        // -1 is the null marker written by writeToParcel. Any other value, including 0 (the
        // epoch), becomes a new Date.
        purchaseDate = tmpPurchaseDate == -1 ? null : new Date(tmpPurchaseDate);
        long tmpAvailableTillDate = in.readLong();
        availableTillDate = tmpAvailableTillDate == -1 ? null : new Date(tmpAvailableTillDate);
        operatorAvailability = (Boolean) in.readValue(Boolean.class.getClassLoader());
        offlineViewEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // createStringArrayList returns null when writeStringList was given null, and a new
        // ArrayList otherwise.
        assetPackageNames = in.createStringArrayList();
        assetPackageReferenceIDs = in.createStringArrayList();
        rented = (Boolean) in.readValue(Boolean.class.getClassLoader());
        rentAllowed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        purchaseAllowed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        actors = in.readString();
        writers = in.readString();
        directors = in.readString();
        duration = in.readInt();
        producers = in.readString();
        editors = in.readString();
        projectEditors = in.readString();
        productionCountryIsoCode = in.readString();
        photoSources = in.readString();
        producer = in.readString();
        productionYear = in.readString();
        preCommercial = in.createStringArrayList();
        postCommercial = in.createStringArrayList();
        isCommercial = (Boolean) in.readValue(Boolean.class.getClassLoader());
        scrubbingDisabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        bookmark = in.readInt();
        // The CREATOR passed here must belong to the element type written by writeTypedList. A
        // list written as null comes back as null.
        subtitles = in.createTypedArrayList(AssetSubtitle.CREATOR);
        trailerSubtitles = in.createTypedArrayList(AssetSubtitle.CREATOR);
        watchLater = (Boolean) in.readValue(Boolean.class.getClassLoader());
        trailerUrl = in.readString();
        trailerReferenceID = in.readString();
        favorite = (Boolean) in.readValue(Boolean.class.getClassLoader());
        liked = (Boolean) in.readValue(Boolean.class.getClassLoader());
        disliked = (Boolean) in.readValue(Boolean.class.getClassLoader());
        watched = (Boolean) in.readValue(Boolean.class.getClassLoader());
        type = in.readString();
        AOD = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isSVOD = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isSVODRented = (Boolean) in.readValue(Boolean.class.getClassLoader());
        assetPublisherLogo = in.readString();
        RTCriticsRating = in.readString();
        RTCriticsScore = in.readInt();
        RTAudienceRating = in.readString();
        RTAudienceScore = in.readInt();
        assetRatingCustomer = in.readDouble();
        assetRatingAverage = in.readDouble();
        purchasingOptionReferenceID = in.readString();
        filenameHD = in.readString();
        filenameChromecast = in.readString();
        SVODVideostores = in.createStringArrayList();
        Geoblocked = (Boolean) in.readValue(Boolean.class.getClassLoader());
        thumbnailsDefinitionURL = in.readString();
        seriesName = in.readString();
        seriesReferenceId = in.readString();
        seasonReferenceId = in.readString();
        episodeReferenceID = in.readString();
        nextEpisodeReferenceID = in.readString();
        seasonNr = in.readInt();
        episodeNr = in.readInt();
        // Relies on Country.CREATOR and TimeLocators.CREATOR matching the element types that
        // writeTypedList wrote.
        productionCountries = in.createTypedArrayList(Country.CREATOR);
        timeLocators = in.createTypedArrayList(TimeLocators.CREATOR);
        authors = in.readString();
        long tmpAvailabilityStartDate = in.readLong();
        // The same -1 null marker as the other dates.
        availabilityStartDate = tmpAvailabilityStartDate == -1 ? null : new Date(tmpAvailabilityStartDate);
        long tmpAvailabilityEndDate = in.readLong();
        availabilityEndDate = tmpAvailabilityEndDate == -1 ? null : new Date(tmpAvailabilityEndDate);
    }

}
