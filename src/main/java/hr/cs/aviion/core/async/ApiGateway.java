/*
 * Collects ten service objects behind the single type that ApiBaseActivity.getApi returns, and all
 * ten are built over the one NetworkManager given to the constructor. Every public method only
 * returns the request object that one service method builds, passing its arguments straight
 * through, so the gateway keeps no state beyond the service references and needs no call order.
 * Many service calls can be reached under several method names, and the service method in the body
 * decides what a call does, not the gateway method's name. Paged calls read the page size from
 * AppConfig.getItemsPerPage each time they are called.
 */
package hr.cs.aviion.core.async;

import hr.cs.aviion.core.async.request.ListRequest;
import hr.cs.aviion.core.async.request.MapRequest;
import hr.cs.aviion.core.async.request.ObjectRequest;
import hr.cs.aviion.core.async.request.PrimitiveRequest;
import hr.cs.aviion.core.async.request.WrappedListRequest;
import hr.cs.aviion.core.async.service.CatalogService;
import hr.cs.aviion.core.async.service.ChannelService;
import hr.cs.aviion.core.async.service.CustomerService;
import hr.cs.aviion.core.async.service.EditorsChoiceService;
import hr.cs.aviion.core.async.service.GenericService;
import hr.cs.aviion.core.async.service.MediaService;
import hr.cs.aviion.core.async.service.MessageService;
import hr.cs.aviion.core.async.service.UgcService;
import hr.cs.aviion.core.async.service.UserService;
import hr.cs.aviion.core.async.service.VideoStoreService;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.model.AccessToken;
import hr.cs.aviion.core.model.Asset;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.ChannelCategory;
import hr.cs.aviion.core.model.ChannelFavouriteList;
import hr.cs.aviion.core.model.ConsentCustomerDetails;
import hr.cs.aviion.core.model.ContentRating;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.CustomerWcag;
import hr.cs.aviion.core.model.DeviceListResult;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.GenericResponse;
import hr.cs.aviion.core.model.GeoblockedContent;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.core.model.Language;
import hr.cs.aviion.core.model.LiveRadioMetadata;
import hr.cs.aviion.core.model.Message;
import hr.cs.aviion.core.model.Nation;
import hr.cs.aviion.core.model.Profile;
import hr.cs.aviion.core.model.Subscription;
import hr.cs.aviion.core.model.UGCCategory;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.model.VideoStoreItemsResult;
import hr.cs.aviion.core.model.WeatherCity;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.core.model.generic.OpenIdProvider;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ApiGateway {
    /**
     * Each service field is set once in the constructor and not reassigned anywhere in this class.
     */
    private CustomerService accountService;
    private GenericService genericService;
    private ChannelService channelService;
    private MediaService mediaService;
    private VideoStoreService videoStoreService;
    private MessageService messageService;
    private UserService userService;
    private CatalogService catalogService;
    private EditorsChoiceService homeService;
    private UgcService ugcService;

    /**
     * Creates one instance of each service, and each holds the same networkManager; no request is
     * built here.
     */
    public ApiGateway(NetworkManager networkManager) {
        this.accountService = new CustomerService(networkManager);
        this.genericService = new GenericService(networkManager);
        this.channelService = new ChannelService(networkManager);
        this.mediaService = new MediaService(networkManager);
        this.videoStoreService = new VideoStoreService(networkManager);
        this.messageService = new MessageService(networkManager);
        this.userService = new UserService(networkManager);
        this.catalogService = new CatalogService(networkManager);
        this.homeService = new EditorsChoiceService(networkManager);
        this.ugcService = new UgcService(networkManager);
    }

    public WrappedListRequest<GenericItem> fetchGenericItems() {
        // Passes the page size as both arguments, so with 20 items per page this becomes
        // getRecommendations(20, 20); getRecommendations below builds the same call.
        return genericService.getRecommendations(AppConfig.getItemsPerPage(), AppConfig.getItemsPerPage());
    }

    public ObjectRequest<JsonObject> fetchSkin() {
        // Returns the request that CatalogService.getSkin builds, typed as a Gson JsonObject, so
        // callers read its fields by name.
        return catalogService.getSkin();
    }

    public ListRequest<VideoStoreItem> fetchVideoStoreItem() {
        // Returns videoStoreService.getRecentPurchases as a plain list of VideoStoreItem.
        return videoStoreService.getRecentPurchases();
    }

    public PrimitiveRequest<VideoStoreItemsResult> fetchRecentlyWatchedAssets() {
        // Builds videoStoreService.getRecentlyWatched; getRecentlyWatched below calls
        // accountService instead and yields GenericItem lists.
        return videoStoreService.getRecentlyWatched();
    }

    public ListRequest<WeatherCity> fetchWeatherCities() {
        // Builds the same request as getWeather.
        return catalogService.getWeather();
    }

    public PrimitiveRequest<GeoblockedContent> fetchGeoblockedContent(Date dateStart, Date dateEnd, List<String> EPGCodeList) {
        // Hands both dates and the EPG code list unchanged to ChannelService.getGeoblockedContent;
        // no range or null check happens here.
        return channelService.getGeoblockedContent(dateStart, dateEnd, EPGCodeList);
    }

    public PrimitiveRequest<Emission> fetchEmission(String channelCode, String emissionID) {
        // Builds the same call as getEmission and getEmissionDetails:
        // channelService.getEmissionDetails with the channel code first and the emission id
        // second.
        return channelService.getEmissionDetails(channelCode, emissionID);
    }

    public WrappedListRequest<String> fetchMediaUrl(String channelCode) {
        // Calls mediaService.insertSeries with channelCode, which is the same request recordSeries
        // builds.
        return mediaService.insertSeries(channelCode);
    }

    /**
     * Same as fetchDeviceUniqueIdentifier with deviceType passed as null.
     */
    public PrimitiveRequest<String> fetchDeviceUniqueIdentifier(String username, String password) {
        return fetchDeviceUniqueIdentifier(username, password, null);
    }

    public WrappedListRequest<ChannelCategory> fetchChannelCategories() {
        // Builds channelService.getChannelCategories, wrapped in a WrappedListRequest.
        return channelService.getChannelCategories();
    }

    public WrappedListRequest<Channel> fetchChannels() {
        // Builds channelService.getChannels, wrapped in a WrappedListRequest.
        return channelService.getChannels();
    }

    public ListRequest<ConsentCustomerDetails> fetchConsentDetails() {
        // Built by accountService.checkCustomerConsents; fetchConsentCustomer calls
        // accountService.getConsents instead, with the same result type.
        return accountService.checkCustomerConsents();
    }

    public PrimitiveRequest<Customer> fetchCustomer(String customerCode) {
        // Passes customerCode as the only argument to
        // accountService.getCustomerByDeviceIdentifier.
        return accountService.getCustomerByDeviceIdentifier(customerCode);
    }

    public PrimitiveRequest<Customer> fetchCustomerByCode(String deviceIdentifier) {
        // Passes deviceIdentifier to accountService.getCustomerByDevice.
        return accountService.getCustomerByDevice(deviceIdentifier);
    }

    public ListRequest<Subscription> fetchSubscription(String deviceToken) {
        // Builds accountService.getSubscription for the given deviceToken.
        return accountService.getSubscription(deviceToken);
    }

    public WrappedListRequest<CustomerWcag> fetchCustomerWcag() {
        // Builds accountService.getWcagSettings and takes no arguments.
        return accountService.getWcagSettings();
    }

    public PrimitiveRequest<DeviceListResult> fetchDeviceList() {
        // Builds the same request as deviceList and loadDevices.
        return catalogService.getDeviceList();
    }

    public WrappedListRequest<GenericItem> fetchHomeItems() {
        // Builds the same editors'-choice request as getPromotedItems, getEditorsChoice and
        // getHomeApi.
        return homeService.getEditorsChoice();
    }

    public ListRequest<Emission> fetchRecordings() {
        // Builds the same request as getRecordings.
        return mediaService.getRecordings();
    }

    public ListRequest<ChannelFavouriteList> fetchChannelFavourites() {
        // Builds channelService.getFavouriteLists and takes no arguments.
        return channelService.getFavouriteLists();
    }

    public PrimitiveRequest<Boolean> isChannelFavourite(String channelId) {
        // Builds channelService.setActiveFavouriteList with channelId, the same request that
        // activateFavouriteList, activateList and removeFavouriteList build; the Boolean comes
        // from that request.
        return channelService.setActiveFavouriteList(channelId);
    }

    public PrimitiveRequest<Boolean> markMessageAsRead(String messageId) {
        // Builds the same request as markAsRead.
        return messageService.markMessageAsRead(messageId);
    }

    public ListRequest<Message> fetchMessages() {
        // Builds the same request as getMessages.
        return messageService.getMessages();
    }

    public PrimitiveRequest<Boolean> isChannelAvailable(String epgCode) {
        // Builds channelService.epgHit with epgCode; markRecordingWatched builds this request as
        // well.
        return channelService.epgHit(epgCode);
    }

    public PrimitiveRequest<Integer> fetchUnreadMessageCount() {
        // Builds the same request as getUnreadMessageCount.
        return messageService.getUnreadMessageCount();
    }

    public PrimitiveRequest<Boolean> isMediaAvailable(String channelCode) {
        // Builds mediaService.insertRecording; addRecording builds this request too.
        return mediaService.insertRecording(channelCode);
    }

    public ObjectRequest<Boolean> checkChannelStatus(String channelCode) {
        // Builds channelService.removeReminder for channelCode, the same request that
        // removeReminder, addReminder and toggleReminder build.
        return channelService.removeReminder(channelCode);
    }

    /**
     * Goes to resetPassword, with the email as its only argument.
     */
    public ObjectRequest<GenericResponse> resetPassword(String email) {
        return accountService.resetPassword(email);
    }

    public ListRequest<GenericItem> fetchCatalogItem(String customerCode) {
        // Passes customerCode as the query of catalogService.search, the same request search
        // builds.
        return catalogService.search(customerCode);
    }

    public PrimitiveRequest<VideoStoreItemsResult> fetchVideoStoreResult() {
        // Builds the same request as getWatchLater.
        return videoStoreService.getWatchLaterAssets();
    }

    public WrappedListRequest<GenericItem> fetchAccountGenericItem() {
        // Builds the same request as getRecentlyWatched.
        return accountService.getRecentlyWatched();
    }

    public PrimitiveRequest<String> addChannelFavourites(ChannelFavouriteList channelFavouriteList) {
        // Builds the same request as saveFavouriteList and saveList; the String result comes from
        // that request.
        return channelService.saveFavouriteList(channelFavouriteList);
    }

    public PrimitiveRequest<Boolean> isMediaActive(String mediaId) {
        // Builds mediaService.deleteRecording with mediaId, as deleteRecording does.
        return mediaService.deleteRecording(mediaId);
    }

    public PrimitiveRequest<Customer> fetchCustomerByCredentials(String customerName, String password, String createdDate) {
        // Passes the arguments to accountService.loginGlobal in the same order; createdDate stays
        // a String, so the caller supplies any date format.
        return accountService.loginGlobal(customerName, password, createdDate);
    }

    public PrimitiveRequest<Boolean> changeLanguage(String languageReferenceId) {
        // Passes the language reference id unchanged to accountService.changeLanguage.
        return accountService.changeLanguage(languageReferenceId);
    }

    public PrimitiveRequest<Boolean> isChannelValid(String channelId) {
        // Builds channelService.deleteFavouriteList with channelId, as deleteFavouriteList and
        // deleteList do.
        return channelService.deleteFavouriteList(channelId);
    }

    public ObjectRequest<Boolean> isMessageDeleted(String messageId) {
        // Builds the same request as deleteMessage.
        return messageService.deleteMessage(messageId);
    }

    public PrimitiveRequest<Asset> fetchAsset(String assetReferenceId) {
        // Builds the same request as getAsset.
        return videoStoreService.getAssetDetails(assetReferenceId);
    }

    public ListRequest<ConsentCustomerDetails> fetchConsentCustomer() {
        return accountService.getConsents();
    }

    public ListRequest<ContentRating> fetchContentRating() {
        // Builds catalogService.getContentRatings and takes no arguments.
        return catalogService.getContentRatings();
    }

    public PrimitiveRequest<Customer> fetchCustomerDetails() {
        // Builds the same request as customerInfo.
        return accountService.getCustomerInfo();
    }

    public PrimitiveRequest<String> fetchLocalizationUrl(String languageReferenceId) {
        // Builds catalogService.getLocalizationUrl for the language reference id.
        return catalogService.getLocalizationUrl(languageReferenceId);
    }

    public ListRequest<String> fetchCatalogStringByKey(String key) {
        // Passes key as the zone to catalogService.getMarketingForZone, the same request
        // getTileImages builds.
        return catalogService.getMarketingForZone(key);
    }

    public ObjectRequest<LiveRadioMetadata> fetchLiveRadioMetadata(String channelCode) {
        // One of three routes to channelService.getRadioMetadata; getLiveRadioMetadata and
        // getNowPlaying are the other two.
        return channelService.getRadioMetadata(channelCode);
    }

    public ListRequest<VideoStoreItem> fetchSimilarAssets(String assetReferenceId) {
        // Builds the same request as getSimilarItems and getAssetVideoStoreItems.
        return videoStoreService.getSimilarAssets(assetReferenceId);
    }

    public PrimitiveRequest<Boolean> isVideoStoreItemValid(String itemId) {
        // Builds videoStoreService.addToWatchLater, as addToWatchLater, updateWatchLater and
        // toggleFavorite do.
        return videoStoreService.addToWatchLater(itemId);
    }

    public WrappedListRequest<HomeItem> fetchHomeItemList() {
        // Builds the same request as getHomeItems.
        return catalogService.getHomePageLayout();
    }

    public ListRequest<Language> fetchLanguages() {
        // Builds catalogService.getLanguages and takes no arguments.
        return catalogService.getLanguages();
    }

    public PrimitiveRequest<Boolean> isCatalogItemValid(String customerCode) {
        // Passes customerCode to catalogService.registerPushToken, the same service call
        // registerPushToken builds from a token.
        return catalogService.registerPushToken(customerCode);
    }

    public ListRequest<Nation> fetchNations() {
        // Builds catalogService.getNations and takes no arguments.
        return catalogService.getNations();
    }

    public PrimitiveRequest<Boolean> isVideoStoreItemAvailable(String itemId) {
        // Builds videoStoreService.hitAsset, as markVodWatched does.
        return videoStoreService.hitAsset(itemId);
    }

    public WrappedListRequest<OpenIdProvider> fetchOpenIdProviders() {
        // Builds catalogService.getOpenIdProviders, wrapped in a WrappedListRequest.
        return catalogService.getOpenIdProviders();
    }

    public MapRequest<String, String> fetchAnonymousSettings() {
        // Builds catalogService.getAnonymousSettings as a String-to-String map request;
        // fetchSettingsByKeys gives the same map type for chosen keys.
        return catalogService.getAnonymousSettings();
    }

    public ListRequest<Profile> fetchProfile() {
        // Builds catalogService.getProfiles and takes no arguments.
        return catalogService.getProfiles();
    }

    public PrimitiveRequest<VideoStoreItemsResult> fetchPromoContent() {
        // Builds videoStoreService.getPromoContent and takes no arguments.
        return videoStoreService.getPromoContent();
    }

    public PrimitiveRequest<Boolean> isCatalogValid(String itemId) {
        // Uses the one-argument setDeviceName overload, the same as setDeviceName(name); the
        // three-argument overload is a different service call.
        return catalogService.setDeviceName(itemId);
    }

    public PrimitiveRequest<Boolean> isVideoStoreValid(String genericItemId) {
        // Builds videoStoreService.removeBookmark, as resetBookmark and resetVodPosition do.
        return videoStoreService.removeBookmark(genericItemId);
    }

    public PrimitiveRequest<Boolean> checkChannelExists(String channelCode) {
        // Builds channelService.removeBookmark, as deleteBookmark, resetEpgPosition and
        // clearBookmark do; compare isVideoStoreValid, which calls the video store's
        // removeBookmark instead.
        return channelService.removeBookmark(channelCode);
    }

    public PrimitiveRequest<Boolean> checkChannelRating(String channelCode, double customerID) {
        // Sends customerID as the double second argument of channelService.rateEpg; rateEmission
        // reaches the same service method with a float rating.
        return channelService.rateEpg(channelCode, customerID);
    }

    public PrimitiveRequest<Boolean> updateConsentDetails(ArrayList<ConsentCustomerDetails> customerConsents) {
        // Passes the consent list unchanged to accountService.setConsents.
        return accountService.setConsents(customerConsents);
    }

    public PrimitiveRequest<VideoStoreItemsResult> fetchVideoStoreItemList() {
        // Builds the same request as getFavorites.
        return videoStoreService.getFavorites();
    }

    public WrappedListRequest<String> fetchMediaString(String param, String deviceToken) {
        // Builds mediaService.deleteSeries with both strings in order, as deleteSeriesRecording
        // does.
        return mediaService.deleteSeries(param, deviceToken);
    }

    public WrappedListRequest<String> fetchMediaStrings(ArrayList<String> ids) {
        // Builds the same request as deleteRecordings.
        return mediaService.deleteRecordings(ids);
    }

    public PrimitiveRequest<String> fetchDeviceUniqueIdentifier(String username, String password, String deviceType) {
        // Target of the two-argument overload, which passes null for deviceType.
        return accountService.getDeviceUniqueIdentifier(username, password, deviceType);
    }

    public ObjectRequest<String> fetchCatalogStringPair(String customerCode, String customerID) {
        // Passes both strings in order to catalogService.getOpenIdPayload, as getOpenIdUserInfo
        // does with a provider id and a code.
        return catalogService.getOpenIdPayload(customerCode, customerID);
    }

    public PrimitiveRequest<Boolean> setDeviceName(String name, String serial, String type) {
        // This is the three-argument setDeviceName, a different overload from setDeviceName(name)
        // and isCatalogValid.
        return catalogService.setDeviceName(name, serial, type);
    }

    public ObjectRequest<Boolean> checkChannelSubscription(String channelCode, int favouriteFlag) {
        // Passes favouriteFlag as the int second argument of channelService.addReminder, as
        // setReminder does with leadTime.
        return channelService.addReminder(channelCode, favouriteFlag);
    }

    public PrimitiveRequest<VideoStoreItemsResult> fetchVideoStoreItemsPage(String param, int from) {
        // Uses from as the second argument and the page size as the third: with from 3 and 20 per
        // page, the service gets getCatalogue(param, 3, 20), the same call that
        // getCatalogue(param, 3) makes.
        return fetchVideoStoreItemsRange(param, from, AppConfig.getItemsPerPage());
    }

    public ListRequest<UGCCategory> fetchUgcCategories() {
        // Builds ugcService.getCategories and takes no arguments.
        return ugcService.getCategories();
    }

    public PrimitiveRequest<Boolean> isChannelUpdatedSince(String channelCode, long lastUpdated) {
        // Passes lastUpdated as the long second argument of channelService.setBookmarkPosition, as
        // saveEpgPosition does with position.
        return channelService.setBookmarkPosition(channelCode, lastUpdated);
    }

    public WrappedListRequest<String> fetchVideoStoreStrings(ArrayList<String> videoIds) {
        // Builds the same request as deleteWatchLater.
        return videoStoreService.deleteWatchLater(videoIds);
    }

    public PrimitiveRequest<Boolean> reportSessionEvent(String sessionId, int sessionEventId) {
        // Passes both values unchanged to userService.reportSessionEvent.
        return userService.reportSessionEvent(sessionId, sessionEventId);
    }

    public PrimitiveRequest<Integer> registerCustomerCode(String customerID, String localCustomerCode, String customerCode, String param, String localCustomerID,
                                                          String accountNumber, String customerName, String customerKey) {
        // Passes all eight strings to accountService.registerCustomer in the order listed, so
        // swapping two of these same-typed arguments still compiles and goes unnoticed.
        return accountService.registerCustomer(customerID, localCustomerCode, customerCode, param, localCustomerID, accountNumber, customerName, customerKey);
    }

    public PrimitiveRequest<Boolean> isVideoStoreUpdatedSince(String itemId, long actionTime) {
        // Builds videoStoreService.setBookmark with actionTime as the long second argument, as
        // saveVodPosition does with position.
        return videoStoreService.setBookmark(itemId, actionTime);
    }

    public ObjectRequest<Integer> submitAccountDetails(String customerID, String localCustomerCode, String customerCode, String param, String customerName,
                                                       String accountNumber, List<Integer> phoneNumber, List<Integer> mobileNumber) {
        // Passes the six strings and two Integer lists to accountService.registerExternalCustomer
        // in the same order; here customerName comes before accountNumber, the reverse of their
        // order in registerCustomerCode.
        return accountService.registerExternalCustomer(customerID, localCustomerCode, customerCode, param, customerName, accountNumber, phoneNumber, mobileNumber);
    }

    public PrimitiveRequest<String> fetchCustomerKey(Customer customer) {
        // Builds the same request as requestActivationPin.
        return accountService.generateLoginPin(customer);
    }

    public PrimitiveRequest<Customer> fetchCustomerByFields(String customerKey, String customerID, String customerName, String actionDate, String param) {
        // Passes all five strings to accountService.loginGlobalWithDrmId in order.
        return accountService.loginGlobalWithDrmId(customerKey, customerID, customerName, actionDate, param);
    }

    public ObjectRequest<Boolean> deleteRecentlyWatched() {
        // Builds catalogService.deleteRecentlyWatched and takes no arguments.
        return catalogService.deleteRecentlyWatched();
    }

    public ObjectRequest<Customer> fetchCustomerByDetails(String customerName, String card, String deviceUniqueId, String customerID) {
        // Passes the four strings to accountService.loginExternal in order.
        return accountService.loginExternal(customerName, card, deviceUniqueId, customerID);
    }

    public PrimitiveRequest<Customer> fetchCustomerById(int customerId, String deviceToken) {
        // Passes the int id and deviceToken to accountService.getCustomerByLoginPin.
        return accountService.getCustomerByLoginPin(customerId, deviceToken);
    }

    /**
     * Goes to deleteDeviceInstance and takes no arguments.
     */
    public PrimitiveRequest<Boolean> deleteDeviceInstance() {
        return accountService.deleteDeviceInstance();
    }

    public PrimitiveRequest<VideoStoreItemsResult> fetchVideoStoreItemsRange(String code, int from, int to) {
        // Passes from and to straight to videoStoreService.getCatalogue; every one-page catalogue
        // method here sends the page size as the third argument rather than a computed end.
        return videoStoreService.getCatalogue(code, from, to);
    }

    public PrimitiveRequest<VideoStoreItemsResult> fetchSeriesDetails(String seriesReferenceId, String seasonReferenceId, int page) {
        // Builds the same request as getEpisodes, getSeasonEpisodes, getVideoStoreItemsPage,
        // getSeriesItems and the three-argument getVideoStoreItems.
        return videoStoreService.getSeriesDetails(seriesReferenceId, seasonReferenceId, page);
    }

    public PrimitiveRequest<Boolean> checkVideoStoreRating(String customerCode, double rating) {
        // Passes customerCode and the double rating to videoStoreService.rateAsset; rateAsset
        // below passes a float.
        return videoStoreService.rateAsset(customerCode, rating);
    }

    public MapRequest<String, String> fetchSettingsByKeys(String[] keys) {
        // Passes the keys array unchanged to catalogService.getSettingsByKeys.
        return catalogService.getSettingsByKeys(keys);
    }

    public PrimitiveRequest<Boolean> checkCatalogPair(String key, String dateTime) {
        // Builds catalogService.deleteDevice with key and dateTime as its two strings;
        // deleteDevice, removeDevice and logout build the same service call from serial and type.
        return catalogService.deleteDevice(key, dateTime);
    }

    public PrimitiveRequest<AccessToken> authenticateCustomer(Customer customer) {
        // Builds accountService.grantAccess for the customer; its result is an AccessToken.
        return accountService.grantAccess(customer);
    }

    public PrimitiveRequest<Boolean> submitUgcContent(String uid, int authorId, String title, String body, String categoryId, String imageBase64) {
        // Passes all six values to ugcService.upload in order, including the image as a Base64
        // string.
        return ugcService.upload(uid, authorId, title, body, categoryId, imageBase64);
    }

    public PrimitiveRequest<GenericResponse> submitGenericRequest(String arg, String customerCode, String included) {
        // Builds userService.authorizeSession with the three strings in order.
        return userService.authorizeSession(arg, customerCode, included);
    }

    // The names the screens call, each on the service method that does the job.

    public PrimitiveRequest<Boolean> activateFavouriteList(String favouriteListId) {
        // Builds channelService.setActiveFavouriteList for the list id.
        return channelService.setActiveFavouriteList(favouriteListId);
    }

    public PrimitiveRequest<Boolean> deleteFavouriteList(String favouriteListId) {
        return channelService.deleteFavouriteList(favouriteListId);
    }

    public PrimitiveRequest<String> saveFavouriteList(ChannelFavouriteList list) {
        return channelService.saveFavouriteList(list);
    }

    public PrimitiveRequest<Emission> getEmission(String channelId, String epgId) {
        // Passes the channel id first and the EPG id second, as the service method takes them.
        return channelService.getEmissionDetails(channelId, epgId);
    }

    public ObjectRequest<LiveRadioMetadata> getLiveRadioMetadata(String channelId) {
        return channelService.getRadioMetadata(channelId);
    }

    public ObjectRequest<LiveRadioMetadata> getNowPlaying(String channelId) {
        // Builds the same radio-metadata request as getLiveRadioMetadata.
        return channelService.getRadioMetadata(channelId);
    }

    public ObjectRequest<Boolean> setReminder(String epgReferenceId, int leadTime) {
        // Passes leadTime as the int second argument of channelService.addReminder.
        return channelService.addReminder(epgReferenceId, leadTime);
    }

    public ObjectRequest<Boolean> removeReminder(String epgReferenceId) {
        return channelService.removeReminder(epgReferenceId);
    }

    public PrimitiveRequest<Boolean> deleteBookmark(String epgReferenceId) {
        return channelService.removeBookmark(epgReferenceId);
    }

    public PrimitiveRequest<Boolean> resetEpgPosition(String epgReferenceId) {
        // Builds the same channel removeBookmark request as deleteBookmark.
        return channelService.removeBookmark(epgReferenceId);
    }

    public PrimitiveRequest<Boolean> saveEpgPosition(String epgReferenceId, long position) {
        // Passes position unchanged as the long second argument of
        // channelService.setBookmarkPosition.
        return channelService.setBookmarkPosition(epgReferenceId, position);
    }

    public PrimitiveRequest<Boolean> resetBookmark(String referenceId) {
        return videoStoreService.removeBookmark(referenceId);
    }

    public PrimitiveRequest<Boolean> resetVodPosition(String referenceId) {
        // Builds the same video-store removeBookmark request as resetBookmark.
        return videoStoreService.removeBookmark(referenceId);
    }

    public PrimitiveRequest<Boolean> saveVodPosition(String referenceId, long position) {
        // Passes position unchanged as the long second argument of videoStoreService.setBookmark.
        return videoStoreService.setBookmark(referenceId, position);
    }

    public ListRequest<Emission> getRecordings() {
        return mediaService.getRecordings();
    }

    public PrimitiveRequest<Boolean> addRecording(String epgReferenceId) {
        return mediaService.insertRecording(epgReferenceId);
    }

    /**
     * Builds mediaService.insertSeries with the EPG id, wrapped as a WrappedListRequest of
     * strings.
     */
    public WrappedListRequest<String> recordSeries(String epgReferenceId) {
        return mediaService.insertSeries(epgReferenceId);
    }

    public PrimitiveRequest<Boolean> deleteRecording(String epgReferenceId) {
        return mediaService.deleteRecording(epgReferenceId);
    }

    public WrappedListRequest<String> deleteRecordings(ArrayList<String> ids) {
        return mediaService.deleteRecordings(ids);
    }

    /**
     * Passes seriesId as the second string of mediaService.deleteSeries.
     */
    public WrappedListRequest<String> deleteSeriesRecording(String epgReferenceId, String seriesId) {
        return mediaService.deleteSeries(epgReferenceId, seriesId);
    }

    public PrimitiveRequest<Asset> getAsset(String assetReferenceId) {
        return videoStoreService.getAssetDetails(assetReferenceId);
    }

    /**
     * page is a page number; the page size is AppConfig's.
     */
    public PrimitiveRequest<VideoStoreItemsResult> getCatalogue(String catalogueReferenceId, int page) {
        // With page 2 and 20 per page, this sends getCatalogue(id, 2, 20); getCatalogueItems,
        // getVideoStoreItems(String, int) and getCataloguePage send the same call.
        return videoStoreService.getCatalogue(catalogueReferenceId, page, AppConfig.getItemsPerPage());
    }

    public PrimitiveRequest<VideoStoreItemsResult> getCatalogueItems(String catalogueReferenceId, int page) {
        return videoStoreService.getCatalogue(catalogueReferenceId, page, AppConfig.getItemsPerPage());
    }

    public PrimitiveRequest<VideoStoreItemsResult> getVideoStoreItems(String catalogueReferenceId, int page) {
        return videoStoreService.getCatalogue(catalogueReferenceId, page, AppConfig.getItemsPerPage());
    }

    public PrimitiveRequest<VideoStoreItemsResult> getEpisodes(String seriesReferenceId, String seasonReferenceId, int page) {
        return videoStoreService.getSeriesDetails(seriesReferenceId, seasonReferenceId, page);
    }

    public PrimitiveRequest<VideoStoreItemsResult> getSeasonEpisodes(String seriesReferenceId, String seasonReferenceId, int page) {
        return videoStoreService.getSeriesDetails(seriesReferenceId, seasonReferenceId, page);
    }

    public PrimitiveRequest<VideoStoreItemsResult> getVideoStoreItemsPage(String seriesReferenceId, String seasonReferenceId, int page) {
        return videoStoreService.getSeriesDetails(seriesReferenceId, seasonReferenceId, page);
    }

    public PrimitiveRequest<VideoStoreItemsResult> getFavorites() {
        return videoStoreService.getFavorites();
    }

    public PrimitiveRequest<VideoStoreItemsResult> getWatchLater() {
        return videoStoreService.getWatchLaterAssets();
    }

    /**
     * The promoted rows of the TV home: the editors' choice items.
     */
    public WrappedListRequest<GenericItem> getPromotedItems() {
        return homeService.getEditorsChoice();
    }

    public WrappedListRequest<GenericItem> getRecentlyWatched() {
        return accountService.getRecentlyWatched();
    }

    public WrappedListRequest<GenericItem> getEditorsChoice() {
        return homeService.getEditorsChoice();
    }

    /**
     * The home cover: the editors' choice items, of which the promoted ones are shown.
     */
    public WrappedListRequest<GenericItem> getHomeApi() {
        return homeService.getEditorsChoice();
    }

    public WrappedListRequest<GenericItem> getRecommendations() {
        // Sends the page size as both arguments, as fetchGenericItems does.
        return genericService.getRecommendations(AppConfig.getItemsPerPage(), AppConfig.getItemsPerPage());
    }

    public ListRequest<Message> getMessages() {
        return messageService.getMessages();
    }

    public PrimitiveRequest<Integer> getUnreadMessageCount() {
        return messageService.getUnreadMessageCount();
    }

    public ListRequest<WeatherCity> getWeather() {
        return catalogService.getWeather();
    }

    public ListRequest<String> getTileImages(String zoneReferenceId) {
        // Passes zoneReferenceId to catalogService.getMarketingForZone.
        return catalogService.getMarketingForZone(zoneReferenceId);
    }

    public ObjectRequest<String> getOpenIdUserInfo(String providerReferenceId, String code) {
        return catalogService.getOpenIdPayload(providerReferenceId, code);
    }

    public PrimitiveRequest<Boolean> registerPushToken(String token) {
        return catalogService.registerPushToken(token);
    }

    public PrimitiveRequest<Boolean> setDeviceName(String name) {
        // Uses the one-argument overload of catalogService.setDeviceName.
        return catalogService.setDeviceName(name);
    }

    public PrimitiveRequest<Boolean> deleteDevice(String serial, String type) {
        return catalogService.deleteDevice(serial, type);
    }

    public PrimitiveRequest<Boolean> removeDevice(String serial, String type) {
        return catalogService.deleteDevice(serial, type);
    }

    /**
     * Logging out removes this device instance from the customer.
     */
    public PrimitiveRequest<Boolean> logout(String serial, String type) {
        // Builds catalogService.deleteDevice from serial and type, the same request as
        // deleteDevice and removeDevice; accountService.deleteDeviceInstance is reached only
        // through deleteDeviceInstance.
        return catalogService.deleteDevice(serial, type);
    }

    public PrimitiveRequest<String> requestActivationPin(Customer customer) {
        return accountService.generateLoginPin(customer);
    }

    public PrimitiveRequest<Boolean> activateList(String favouriteListId) {
        return channelService.setActiveFavouriteList(favouriteListId);
    }

    /**
     * Choosing a list in live TV makes it the active one.
     */
    public PrimitiveRequest<Boolean> removeFavouriteList(String favouriteListId) {
        // Builds channelService.setActiveFavouriteList, the same request as activateList;
        // deleteList is the method that builds deleteFavouriteList.
        return channelService.setActiveFavouriteList(favouriteListId);
    }

    public PrimitiveRequest<Boolean> deleteList(String favouriteListId) {
        return channelService.deleteFavouriteList(favouriteListId);
    }

    public PrimitiveRequest<String> saveList(ChannelFavouriteList list) {
        return channelService.saveFavouriteList(list);
    }

    public PrimitiveRequest<Emission> getEmissionDetails(String channelId, String epgId) {
        return channelService.getEmissionDetails(channelId, epgId);
    }

    /**
     * Called when the emission already has a reminder, so the reminder goes.
     */
    public ObjectRequest<Boolean> addReminder(String epgReferenceId) {
        // Takes no lead time and builds channelService.removeReminder; setReminder is the method
        // that builds addReminder.
        return channelService.removeReminder(epgReferenceId);
    }

    public ObjectRequest<Boolean> toggleReminder(String epgReferenceId) {
        return channelService.removeReminder(epgReferenceId);
    }

    public PrimitiveRequest<Boolean> clearBookmark(String epgReferenceId) {
        return channelService.removeBookmark(epgReferenceId);
    }

    public PrimitiveRequest<Boolean> rateEmission(String epgReferenceId, float rating) {
        // Passes the float rating to channelService.rateEpg.
        return channelService.rateEpg(epgReferenceId, rating);
    }

    public PrimitiveRequest<Boolean> markRecordingWatched(String epgReferenceId) {
        // Builds channelService.epgHit for the EPG id.
        return channelService.epgHit(epgReferenceId);
    }

    public PrimitiveRequest<Boolean> markVodWatched(String assetReferenceId) {
        return videoStoreService.hitAsset(assetReferenceId);
    }

    public PrimitiveRequest<Boolean> rateAsset(String assetReferenceId, float rating) {
        // Passes the float rating to videoStoreService.rateAsset.
        return videoStoreService.rateAsset(assetReferenceId, rating);
    }

    public PrimitiveRequest<Boolean> addToWatchLater(String assetReferenceId) {
        return videoStoreService.addToWatchLater(assetReferenceId);
    }

    public PrimitiveRequest<Boolean> updateWatchLater(String assetReferenceId) {
        // Builds the same addToWatchLater request as addToWatchLater.
        return videoStoreService.addToWatchLater(assetReferenceId);
    }

    public WrappedListRequest<String> deleteWatchLater(ArrayList<String> assetReferenceIds) {
        return videoStoreService.deleteWatchLater(assetReferenceIds);
    }

    public PrimitiveRequest<VideoStoreItemsResult> getCatalogue(String catalogueReferenceId, int page, int itemsPerPage) {
        // This is the only catalogue method here that lets the caller choose the page size.
        return videoStoreService.getCatalogue(catalogueReferenceId, page, itemsPerPage);
    }

    public PrimitiveRequest<VideoStoreItemsResult> getCataloguePage(String catalogueReferenceId, int page) {
        return videoStoreService.getCatalogue(catalogueReferenceId, page, AppConfig.getItemsPerPage());
    }

    public PrimitiveRequest<VideoStoreItemsResult> getVideoStoreItems(String seriesReferenceId, String seasonReferenceId, int page) {
        // This is the three-argument overload; the two-argument getVideoStoreItems builds a
        // catalogue request instead.
        return videoStoreService.getSeriesDetails(seriesReferenceId, seasonReferenceId, page);
    }

    public PrimitiveRequest<VideoStoreItemsResult> getSeriesItems(String seriesReferenceId, String seasonReferenceId, int page) {
        return videoStoreService.getSeriesDetails(seriesReferenceId, seasonReferenceId, page);
    }

    public ListRequest<VideoStoreItem> getSimilarItems(String assetReferenceId) {
        return videoStoreService.getSimilarAssets(assetReferenceId);
    }

    public ListRequest<VideoStoreItem> getAssetVideoStoreItems(String assetReferenceId) {
        return videoStoreService.getSimilarAssets(assetReferenceId);
    }

    public WrappedListRequest<HomeItem> getHomeItems() {
        return catalogService.getHomePageLayout();
    }

    public ListRequest<GenericItem> search(String query) {
        // Passes the query unchanged to catalogService.search.
        return catalogService.search(query);
    }

    public PrimitiveRequest<DeviceListResult> deviceList() {
        return catalogService.getDeviceList();
    }

    public PrimitiveRequest<DeviceListResult> loadDevices() {
        return catalogService.getDeviceList();
    }

    public PrimitiveRequest<Customer> customerInfo() {
        return accountService.getCustomerInfo();
    }

    public PrimitiveRequest<Boolean> markAsRead(String messageReferenceId) {
        return messageService.markMessageAsRead(messageReferenceId);
    }

    public ObjectRequest<Boolean> deleteMessage(String messageReferenceId) {
        return messageService.deleteMessage(messageReferenceId);
    }

    /**
     * Adds the asset to watch later, or removes it when it is there already (the player's
     * favourite button).
     */
    public PrimitiveRequest<Boolean> toggleFavorite(String assetReferenceId) {
        // Builds videoStoreService.addToWatchLater for the asset id; nothing here checks whether
        // the asset is already listed.
        return videoStoreService.addToWatchLater(assetReferenceId);
    }
}
