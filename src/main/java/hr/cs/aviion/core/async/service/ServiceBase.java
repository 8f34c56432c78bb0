/*
 * Holds the network manager that service subclasses pass to the requests they build, and builds
 * the shared request for lists of video store items. requestVideoStoreItems wraps a named request
 * in a PrimitiveRequest whose mapper turns the response array into a VideoStoreItemsResult.
 */
package hr.cs.aviion.core.async.service;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import hr.cs.aviion.core.async.NetworkManager;
import hr.cs.aviion.core.async.request.PrimitiveRequest;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.model.VideoStoreItemsResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ServiceBase {

	protected NetworkManager networkManager;

	/** The same manager, under the name most services read it by. */
	protected NetworkManager manager;

	/**
	 * Both fields get the same instance, so subclasses can use either name.
	 */
	protected ServiceBase(NetworkManager networkManager) {
		this.networkManager = networkManager;
		this.manager = networkManager;
	}

	/**
	 * The mapper reads the array stored under the request name plus "Result", e.g. name "X" reads
	 * key "XResult".
	 */
	protected PrimitiveRequest<VideoStoreItemsResult> requestVideoStoreItems(
			final String requestName, Map<String, Object> request) {
		return new PrimitiveRequest<VideoStoreItemsResult>(requestName,
				networkManager, request,
				VideoStoreItemsResult.class,
				new PrimitiveRequest.ValueMapper<VideoStoreItemsResult>() {

					@Override
					public VideoStoreItemsResult map(Gson gson, JsonElement jsonElement) {
						ArrayList<VideoStoreItem> videoItems = new ArrayList<VideoStoreItem>();
						// A null or JSON null response gives an empty list with count 0 instead of
						// failing.
						if (null != jsonElement && !jsonElement.isJsonNull()) {
							JsonArray items = jsonElement.getAsJsonObject().getAsJsonArray(
									requestName + "Result");
							for (JsonElement videoStoreItem : items) {
								VideoStoreItem item = gson.fromJson(
										videoStoreItem, VideoStoreItem.class);
								videoItems.add(item);
							}
						}
						// The count passed is always the size of the list just built.
						return new VideoStoreItemsResult(videoItems,
								videoItems.size());
					}

				});
	}

}
