package hr.cs.aviion.core.async.service;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import hr.cs.aviion.core.async.NetworkManager;
import hr.cs.aviion.core.async.request.ListRequest;
import hr.cs.aviion.core.async.request.ObjectRequest;
import hr.cs.aviion.core.async.request.PrimitiveRequest;
import hr.cs.aviion.core.async.request.WrappedListRequest;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.helper.DigestHelper;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.ChannelCategory;
import hr.cs.aviion.core.model.ChannelFavouriteList;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.GeoblockedContent;
import hr.cs.aviion.core.model.LiveRadioMetadata;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Service class for channel and EPG requests.
 */
public final class ChannelService extends ServiceBase {

	public ChannelService(NetworkManager networkManager) {
		super(networkManager);
	}

	/**
	 * Sends a signed request wrapped under the "request" key. Null dates fail with an exception
	 * before anything is sent.
	 */
	public PrimitiveRequest<GeoblockedContent> getGeoblockedContent(
			final Date dateStart, final Date dateEnd,
			final List<String> channelReferenceIds) {

		JsonObject request = new JsonObject();
		request.addProperty("operatorReferenceId",
				AppConfig.getOperatorReferenceId());
		request.addProperty("deviceSerial", AppConfig.getSessionToken());
		request.addProperty("secretHash", DigestHelper.getDailyHash());
		Gson gson = new Gson();
		request.addProperty("channelReferenceIds", gson.toJson(channelReferenceIds));
		// Dates go as "/Date(ms)/" with no offset, e.g. 1374853573752 becomes
		// "/Date(1374853573752)/". This differs from CamelDateFormat, which adds +0100.
		request.addProperty("dateStart", "/Date(" + dateStart.getTime() + ")/");
		request.addProperty("version", "1");
		request.addProperty("dateEnd", "/Date(" + dateEnd.getTime() + ")/");

		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("request", request);

		return new PrimitiveRequest<GeoblockedContent>(
				"CustomerGeoblockedContentGet", networkManager, requestMap,
				GeoblockedContent.class,
				new PrimitiveRequest.ValueMapper<GeoblockedContent>() {

					@Override
					public GeoblockedContent map(Gson gson,
							JsonElement jsonElement) {
						// The answer is taken only from the "CustomerGeoblockedContentGetResult"
						// object. Other top-level fields are ignored.
						JsonObject el = jsonElement.getAsJsonObject().get(
								"CustomerGeoblockedContentGetResult").getAsJsonObject();
						return gson.fromJson(el,
								GeoblockedContent.class);
					}
				}, true);
	}

	/**
	 * Gets list of wrapped channels list request object for favorite list.
	 */
	public WrappedListRequest<Channel> getChannels() {
		// Customer values are read when this method runs, so the request keeps the credentials
		// current at that moment.
		JsonObject request = new JsonObject();
		request.addProperty("operatorReferenceId", AppConfig.getOperatorReferenceId());
		request.addProperty("suboperatorReferenceId",
				AppConfig.getSuboperatorReferenceId());
		request.addProperty("deviceSerial", AppConfig.getSessionToken());
		request.addProperty("customerReferenceId", Customer.getInstance()
				.getReferenceID());
		request.addProperty("deviceType", AppConfig.getDeviceType());
		request.addProperty("version", "1");
		// The username and password are sent in the request body together with the session token.
		request.addProperty("Username", Customer.getInstance()
				.getUsername());
		request.addProperty("Password", Customer.getInstance()
				.getPassword());

		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("request", request);

		return new WrappedListRequest<Channel>(
				"ChannelListGetByDeviceInstance", networkManager, requestMap,
				Channel.class);
	}

	/**
	 * Gets list of lists for favorite.
	 */
	public ListRequest<ChannelFavouriteList> getFavouriteLists() {
		return new ListRequest<ChannelFavouriteList>("FavoriteListGet",
				networkManager, ChannelFavouriteList.class);

	}

	/**
	 * Registers a hit on the given EPG item.
	 */
	public PrimitiveRequest<Boolean> epgHit(String epgReferenceId) {
		// Key casing differs between endpoints ("epgReferenceID" here, "epgReferenceId" for
		// reminders). Each key must stay as written for its endpoint.
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("epgReferenceID", epgReferenceId);
		return new PrimitiveRequest<Boolean>("EpgHit", networkManager,
				requestMap, Boolean.class);

	}

	/**
	 * Removes the bookmark of the given EPG item.
	 */
	public PrimitiveRequest<Boolean> removeBookmark(String epgReferenceId) {
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("epgReferenceID", epgReferenceId);
		return new PrimitiveRequest<Boolean>("BookmarkEPGItemRemove",
				networkManager, requestMap, Boolean.class);
	}

	/**
	 * Removes the reminder for the given EPG item.
	 */
	public ObjectRequest<Boolean> removeReminder(String epgReferenceId) {
		// This endpoint uses "epgReferenceId" with a lower-case d, unlike the bookmark and hit
		// calls.
		Map<String, Object> requestMap = new HashMap<String, Object>(1);
		requestMap.put("epgReferenceId", epgReferenceId);
		return new ObjectRequest<Boolean>("ReminderRemove", networkManager,
				requestMap, Boolean.class, true);
	}

	/**
	 * Gets live radio event and channel metadata.
	 */
	public ObjectRequest<LiveRadioMetadata> getRadioMetadata(String channelId) {
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("channelReferenceId", channelId);

		return new ObjectRequest<LiveRadioMetadata>("RadioEventMetadataGet",
				networkManager, requestMap, LiveRadioMetadata.class, true);
	}

	/**
	 * Gets channel category hierarchy for menu.
	 */
	public WrappedListRequest<ChannelCategory> getChannelCategories() {
		// No parameters are sent. The category hierarchy comes back as a wrapped list.
		return new WrappedListRequest<ChannelCategory>(
				"ChannelCategoriesGet", networkManager, ChannelCategory.class,
				true);
	}

	/**
	 * Gets specific EPG item details.
	 */
	public PrimitiveRequest<Emission> getEmissionDetails(String channelId,
			String epgId) {
		// Both identifiers use the upper-case "ID" suffix that this endpoint expects.
		Map<String, Object> requestMap = new HashMap<String, Object>(2);
		requestMap.put("channelReferenceID", channelId);
		requestMap.put("epgReferenceID", epgId);
		return new PrimitiveRequest<Emission>("EPGGetDetails",
				networkManager, requestMap, Emission.class);
	}

	/**
	 * Deletes requested favourite list.
	 * 
	 * @param favouriteListId
	 *            Identifier of favourite list.
	 */
	public PrimitiveRequest<Boolean> deleteFavouriteList(
			String favouriteListId) {
		Map<String, Object> requestMap = new HashMap<String, Object>(1);
		requestMap.put("favoriteListReferenceID", favouriteListId);
		return new PrimitiveRequest<Boolean>(
				"FavoriteListDelete", networkManager, requestMap,
				Boolean.class);
	}

	/**
	 * Saves favourite list on the server.
	 * 
	 * @param list
	 *            Favourite list which will be saved.
	 */
	public PrimitiveRequest<String> saveFavouriteList(
			ChannelFavouriteList list) {
		Map<String, Object> requestMap = new HashMap<String, Object>();

		Gson gson = new Gson();
		// The channel identifiers go into the map as one String, not as a list.
		String channels = gson.toJson(list.getChannelReferenceID());

		requestMap.put("channelsReferenceID", channels);
		requestMap.put("favoriteListReferenceID", list.getReferenceID());
		requestMap.put("favoriteListName", list.getName());
		// The flag is sent as the text "true" or "false", not as a boolean.
		requestMap.put("favoriteListVisibleOnAllDevices",
				Boolean.toString(list.getVisibleOnAllDevices()));

		return new PrimitiveRequest<String>(
				"ChannelToFavoritePlaylistV420", networkManager,
				requestMap, String.class);
	}

	/**
	 * Sets the given favourite list as the active one.
	 * 
	 * @param favouriteListId
	 *            Favourite list identifier.
	 */
	public PrimitiveRequest<Boolean> setActiveFavouriteList(
			String favouriteListId) {
		Map<String, Object> requestMap = new HashMap<String, Object>(1);
		requestMap.put("favoriteListReferenceID", favouriteListId);

		return new PrimitiveRequest<Boolean>(
				"FavoriteListSetActive", networkManager, requestMap,
				Boolean.class);
	}

	/**
	 * Saves EPG item as one which needs to be reminded to the user.
	 * 
	 * @param epgReferenceId
	 *            Identifier of EPG item.
	 * @param leadTime
	 *            Amount of time prior to EPG start that you should be notified.
	 * @return Returns true if the reminder is successfully added.
	 */
	public ObjectRequest<Boolean> addReminder(String epgReferenceId,
			int leadTime) {
		Map<String, Object> requestMap = new HashMap<String, Object>(1);
		requestMap.put("epgReferenceId", epgReferenceId);
		requestMap.put("reminder", leadTime);
		return new ObjectRequest<Boolean>("ReminderAdd",
				networkManager, requestMap, Boolean.class, true);
	}

	public PrimitiveRequest<Boolean> setBookmarkPosition(String epgId,
			long time) {
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("epgReferenceID", epgId);
		// The position is sent as decimal text, e.g. 125000L becomes "125000".
		requestMap.put("position", String.valueOf(time));
		return new PrimitiveRequest<Boolean>("BookmarkEPGItemSet",
				networkManager, requestMap, Boolean.class);

	}

	/**
	 * Marks the EPG item with given rating.
	 * 
	 * @param epgId
	 *            Identifier of EPG item to be rated.
	 * @param rating
	 *            Rating of EPG item.
	 */
	public PrimitiveRequest<Boolean> rateEpg(String epgId, double rating) {
		Map<String,Object> requestMap= new HashMap<String, Object>();
		requestMap.put("epgReferenceID", epgId);
		// A double always turns into text with a decimal point, so a rating of 4 is sent as "4.0".
		requestMap.put("rating", String.valueOf(rating));
		return new PrimitiveRequest<Boolean>("CustomerRateEPG",
				networkManager, requestMap, Boolean.class);
	}
}
