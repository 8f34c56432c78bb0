/*
 * Builds video-store requests for asset details, purchases, recently watched, watch later,
 * catalogue pages, series, similar assets, promotions, favorites, bookmarks and ratings. Simple
 * calls pass a HashMap of parameters and a model class to a request constructor. Replies that
 * carry a list plus a count go through custom mappers; these unwrap a result object, convert each
 * element of the item list with Gson and wrap them in a VideoStoreItemsResult. fetchItems shares
 * that unwrapping for methods whose reply key is the method name plus Result, while
 * getSeriesDetails and getFavorites parse their own shapes. Recently watched and watch-later calls
 * go through requestVideoStoreItems, inherited from ServiceBase.
 */
package hr.cs.aviion.core.async.service;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import hr.cs.aviion.core.async.NetworkManager;
import hr.cs.aviion.core.async.request.ListRequest;
import hr.cs.aviion.core.async.request.PrimitiveRequest;
import hr.cs.aviion.core.async.request.WrappedListRequest;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.model.Asset;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.model.VideoStoreItemsResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.joda.time.DateTime;

public class VideoStoreService extends ServiceBase {

    /**
     * Length in days of the look-back window used by getRecentPurchases.
     */
    private final static int PURCHASED_DAYS = 30;

    public VideoStoreService(NetworkManager manager) {
        super(manager);
    }

    public PrimitiveRequest<Asset> getAssetDetails(String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("assetReferenceID", id);
        // The device type from AppConfig is sent under the deviceReferenceID key.
        params.put("deviceReferenceID", AppConfig.getDeviceType());

        return new PrimitiveRequest<>("AssetGetAssetDetails", manager, params, Asset.class);
    }

    public ListRequest<VideoStoreItem> getRecentPurchases() {
        // The window runs from PURCHASED_DAYS days before now to one day after now, both as epoch
        // milliseconds taken from two separate DateTime instances.
        long startTime = new DateTime().minusDays(PURCHASED_DAYS).toDate().getTime();
        long endTime = new DateTime().plusDays(1).toDate().getTime();

        Map<String, Object> params = new HashMap<>();
        // Both bounds are wrapped in the /Date(ms)/ JSON date form, e.g. 1000 ms is sent as
        // "/Date(1000)/".
        params.put("startDateTime", "/Date(" + startTime + ")/");
        params.put("endDateTime", "/Date(" + endTime + ")/");

        return new ListRequest<>("VideostoreGetPurchasesForCustomer", manager, params, VideoStoreItem.class);
    }

    public PrimitiveRequest<VideoStoreItemsResult> getRecentlyWatched() {
        Map<String, Object> params = new HashMap<>();
        // Numbers and booleans are sent as strings here, e.g. true becomes "true".
        params.put("numberOfItems", String.valueOf(AppConfig.getItemsPerPage()));
        params.put("showEpisodes", String.valueOf(true));

        return requestVideoStoreItems("CustomerRecentlyWatchAssetGet", params);
    }

    public PrimitiveRequest<VideoStoreItemsResult> getWatchLaterAssets() {
        // Defaults to grouping episodes, which sends showEpisodes as "true".
        return getWatchLaterAssets(true);
    }

    public PrimitiveRequest<VideoStoreItemsResult> getWatchLaterAssets(boolean showGroupedEpisodes) {
        Map<String, Object> params = new HashMap<>();
        params.put("showEpisodes", String.valueOf(showGroupedEpisodes));

        return requestVideoStoreItems("CustomerWatchLaterAssetGet", params);
    }

    public PrimitiveRequest<Boolean> addToWatchLater(String assetReferenceId) {
        Map<String, Object> params = new HashMap<>();
        params.put("assetReferenceID", assetReferenceId);

        return new PrimitiveRequest<>("CustomerWatchLaterAsset", manager, params, Boolean.class);
    }

    public PrimitiveRequest<VideoStoreItemsResult> getCatalogue(String catId, int offset, int limit) {
        Map<String, Object> params = new HashMap<>();
        params.put("includeMovies", String.valueOf(true));
        params.put("includeSeries", String.valueOf(true));
        params.put("catalogueReferenceID", catId);
        // offset is sent unchanged as pageNumber and limit as itemsPerPage, e.g. (2, 20) sends
        // pageNumber "2" and itemsPerPage "20".
        params.put("pageNumber", String.valueOf(offset));
        params.put("itemsPerPage", String.valueOf(limit));

        return fetchItems("VODCatalogueGetGeneral", params);
    }

    public PrimitiveRequest<Boolean> removeBookmark(String referenceId) {
        Map<String, Object> params = new HashMap<>();
        params.put("vodReferenceID", referenceId);

        return new PrimitiveRequest<>("BookmarkAssetRemove", manager, params, Boolean.class);
    }

    public PrimitiveRequest<Boolean> hitAsset(String assetReferenceId) {
        Map<String, Object> params = new HashMap<>();
        params.put("assetReferenceID", assetReferenceId);

        return new PrimitiveRequest<>("AssetHit", manager, params, Boolean.class);
    }

    public PrimitiveRequest<VideoStoreItemsResult> getSeriesDetails(String seriesReferenceId, String seasonReferenceId,
                                                                    int pageNumber) {
        Map<String, Object> params = new HashMap<>();
        params.put("seriesReferenceID", seriesReferenceId);
        params.put("seasonReferenceID", seasonReferenceId);
        // The page size is fixed at 30 here, independent of AppConfig.getItemsPerPage.
        params.put("itemsPerPage", "30");
        params.put("pageNumber", String.valueOf(pageNumber));

        return new PrimitiveRequest<>("SeriesGetDetails", manager, params,
                VideoStoreItemsResult.class, (context, element) -> {
            JsonObject root = element.getAsJsonObject();
            // Unlike fetchItems, this reply nests the list two levels down, under
            // SeriesGetDetailsResult and then Result, while the total count is read from the root
            // object and defaults to 0.
            JsonObject resultObj = root.getAsJsonObject("SeriesGetDetailsResult").getAsJsonObject("Result");

            int totalCount = root.has("numberOfItems") ? root.getAsJsonPrimitive("numberOfItems").getAsInt() : 0;

            String lastWatchedEpisodeId = null;
            String lastWatchedSeasonId = null;

            if (resultObj.has("LastWatchedEpisodeReferenceId"))
                lastWatchedEpisodeId = resultObj.getAsJsonPrimitive("LastWatchedEpisodeReferenceId").getAsString();

            if (resultObj.has("LastWatchedSeasonReferenceId"))
                lastWatchedSeasonId = resultObj.getAsJsonPrimitive("LastWatchedSeasonReferenceId").getAsString();

            JsonElement listEl = resultObj.get("VideostoreItemList");
            ArrayList<VideoStoreItem> assets = new ArrayList<>();
            if (listEl != null && !listEl.isJsonNull()) {
                Iterator<JsonElement> value = listEl.getAsJsonArray().iterator();
                while (value.hasNext()) {
                    JsonElement ch = value.next();
                    // Each element is converted on its own by the Gson context handed to the
                    // mapper.
                    assets.add(context.<VideoStoreItem>fromJson(ch, VideoStoreItem.class));
                }
            }

            // The last-watched ids are kept only as a pair; if either is absent, the result is
            // built without both.
            if (lastWatchedEpisodeId != null && lastWatchedSeasonId != null) {
                return new VideoStoreItemsResult(assets, totalCount, lastWatchedEpisodeId, lastWatchedSeasonId);
            } else {
                return new VideoStoreItemsResult(assets, totalCount);
            }
        });
    }

    public ListRequest<VideoStoreItem> getSimilarAssets(String assetId) {
        Map<String, Object> params = new HashMap<>();
        params.put("assetReferenceID", assetId);
        params.put("maxNumberOfAssets", "20");

        return new ListRequest<>("SimilarVODSGet", manager, params, VideoStoreItem.class);
    }

    public WrappedListRequest<String> deleteWatchLater(ArrayList<String> ids) {
        Map<String, Object> params = new HashMap<>();
        // The id list is sent as one JSON array string, e.g. a single id x becomes ["x"].
        params.put("referenceIdList", new Gson().toJson(ids));
        return new WrappedListRequest<String>("CustomerWatchLaterAssetDelete", manager, params, String.class, true);
    }

    /**
     * methodName both names the remote call and locates the reply, e.g. VODCatalogueGetGeneral is
     * read from VODCatalogueGetGeneralResult; a missing NumberOfItems gives a total of 0, and a
     * missing or null VideostoreItemList gives an empty list.
     */
    private PrimitiveRequest<VideoStoreItemsResult> fetchItems(String methodName, Map<String, Object> params)  {
        return new PrimitiveRequest<>(methodName, manager, params,
                VideoStoreItemsResult.class, (context, element) -> {
            JsonObject rootObj = element.getAsJsonObject();
            JsonObject resultObj = rootObj.getAsJsonObject(methodName + "Result");

            int totalCount = resultObj.has("NumberOfItems") ? resultObj.getAsJsonPrimitive("NumberOfItems").getAsInt() : 0;

            String listName = null;
            if (resultObj.has("Name")) {
                listName = resultObj.getAsJsonPrimitive("Name").getAsString();
            }

            JsonElement listEl = resultObj.get("VideostoreItemList");

            ArrayList<VideoStoreItem> result = new ArrayList<>();

            if (listEl != null && !listEl.isJsonNull()) {
                Iterator<JsonElement> value = listEl.getAsJsonArray().iterator();
                while (value.hasNext()) {
                    JsonElement ch = value.next();
                    result.add(context.<VideoStoreItem>fromJson(ch, VideoStoreItem.class));
                }
            }

            // A present Name selects the constructor that also records the list's name.
            if (listName != null) {
                return new VideoStoreItemsResult(result, totalCount, listName);
            } else {
                return new VideoStoreItemsResult(result, totalCount);
            }
        });
    }

    public PrimitiveRequest<VideoStoreItemsResult> getPromoContent() {
        Map<String, Object> params = new HashMap<>();
        params.put("itemsPerPage", String.valueOf(AppConfig.getItemsPerPage()));
        // Only the first page is requested, using the AppConfig page size.
        params.put("pageNumber", "1");

        return fetchItems("GetPromoContentWithoutOutputParams", params);
    }

    public PrimitiveRequest<VideoStoreItemsResult> getFavorites() {
        return new PrimitiveRequest<>("FavoriteListAssetGet", manager,
                VideoStoreItemsResult.class, (context, element) -> {

            ArrayList<VideoStoreItem> result = new ArrayList<>();

            JsonObject rootObj = element.getAsJsonObject();
            // Only the first entry of the result array is read; its AssetList supplies the items,
            // and an empty array gives an empty result.
            JsonArray listEl = rootObj.getAsJsonArray("FavoriteListAssetGetResult");

            if (listEl.size() > 0) {
                Iterator<JsonElement> value = listEl.get(0).getAsJsonObject().getAsJsonArray("AssetList").iterator();
                while (value.hasNext()) {
                    result.add(context.<VideoStoreItem>fromJson(value.next(), VideoStoreItem.class));
                }
            }

            // No count is read from the reply, so the total equals the number of parsed items.
            return new VideoStoreItemsResult(result, result.size());
        });
    }

    public PrimitiveRequest<Boolean> setBookmark(String referenceId, long seconds) {
        Map<String, Object> params = new HashMap<>();
        params.put("vodReferenceID", referenceId);
        // The position is sent as a string of whole seconds, e.g. 95 becomes "95".
        params.put("position", String.valueOf(seconds));

        return new PrimitiveRequest<>("BookmarkAssetSet", manager, params, Boolean.class);
    }

    public PrimitiveRequest<Boolean> rateAsset(String referenceId, double rating) {
        Map<String, Object> params = new HashMap<>();
        params.put("assetReferenceID", referenceId);
        // The rating goes through String.valueOf(double), so 4 is sent as "4.0" and 3.5 as "3.5".
        params.put("rating", String.valueOf(rating));

        return new PrimitiveRequest<>("CustomerRateAsset", manager, params, Boolean.class);
    }
}
