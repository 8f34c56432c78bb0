package hr.cs.aviion.core.model;

import hr.cs.aviion.core.model.generic.AssetType;

import java.util.Date;

/**
 * Common interface for all assets (contents on the platform)
 */
public interface AssetInterface {


	//region getter and setter methods

	/**
	 * @return the asset type
	 */
	public AssetType getAssetType();


	/**
	 * @param watch
	 *            The WatchLater
	 */
	void setWatchLater(Boolean watch);

	/**
	 * @return the reference ID
	 */
	String getReferenceId();

	/**
	 * @return Parent reference id
	 */
	String getParentReferenceId();

	/**
	 * @return Name of the asset
	 */
	String getTitle();

	/**
	 * @return Original Name of the asset
	 */
	String getOriginalTitle();

	/**
	 * @return Duration
	 */
	int getDuration();

	/**
	 * @return Short description
	 */
	String getDescriptionShort();

	/**
	 * @return Asset poster in portrait mode
	 */
	String getAssetPosterPortrait();

	/**
	 * @return Asset poster in landscape mode
	 */
	String getAssetPosterLandscape();

	/**
	 * @return Category reference id
	 */
	String getCategoryReferenceId();

	/**
	 * @return Is this asset flagged for adult content
	 */
	boolean isAdultContent();

	/**
	 * @return Is npvr
	 */
	boolean isNpvr();

	/**
	 * @return Time start
	 */
	Date getTimeStart();



	/**
	 * @return Time end
	 */
	Date getTimeEnd();

	/**
	 * @return Asset icon
	 */
	String getIcon();

	/**
	 * @return Channel name
	 */
	String getChannelName();

	/**
	 * @return Channel icon
	 */
	String getChannelIcon();

	/**
	 * @return Content rating
	 */
	String getContentRating();

	/**
	 * @return Series reference ID
	 */
	String getSeriesReferenceID();


	String getSeriesName();

	/**
	 * Episode and season numbers are primitive ints, so "no value" cannot be null and has to be
	 * some int chosen by the implementation.
	 */
	int getEpisodeNr();

	int getSeasonNr();




	/**
	 * Boxed Boolean, so an implementation may return null. Unboxing it without a check throws
	 * NullPointerException.
	 */
	Boolean getStartOver();

	int getProductionYear();

	/**
	 * A separate int indicator alongside boolean isNpvr(). The interface gives no meaning to its
	 * values.
	 */
	int getNPVRIndicator();

	boolean isHistoricEPG();

	/**
	 * Paired with isHistoricEPG(). The interface does not say what the hours mean when that flag
	 * is false.
	 */
	int getHistoricEPGHours();

	String getChannelReferenceId();


	/**
	 * @return Returns true if watch later is active
	 */
	public abstract Boolean getWatchLater();


	LastWatched getLastWatched();

	boolean isWatched();

	//endregion
}
