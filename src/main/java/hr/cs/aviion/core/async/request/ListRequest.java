/*
 * Parses a JSON array result into an ArrayList<V>, turning each element into a V with the supplied
 * mapper or, without one, gson and elementClass. The normal path reads "<methodName>Result" and
 * falls back to "Result"; the client path reads only "Result". A missing or null result gives an
 * empty list, while a value that is not an array throws and reaches the caller as an error.
 */
package hr.cs.aviion.core.async.request;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import hr.cs.aviion.core.async.NetworkManager;
import hr.cs.aviion.core.async.listener.ServiceListener;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * List request - request that returns something like List&lt;Class&gt; in result.
 * <p>
 * Sends http request to service and parses result.
 *
 * @param <V> result class
 */
public class ListRequest<V> extends BaseRequest<ArrayList<V>> {

    /**
     * When set, the mapper replaces gson.fromJson for every element; it receives the shared gson
     * and one array element.
     */
    protected ListItemMapper<V> mapper;
    private Class<V> elementClass;

    /**
     * Every constructor passes through the three-argument super, so list requests always use the
     * operator/customer body, never clientData.
     */
    public ListRequest(String methodName, NetworkManager networkManager, Class<V> elementClass) {
        this(methodName, networkManager, new HashMap<String, Object>(), elementClass, null);
    }

    public ListRequest(String methodName, NetworkManager networkManager, Class<V> elementClass, ListItemMapper<V> mapper) {
        this(methodName, networkManager, new HashMap<String, Object>(), elementClass, mapper);
    }

    public ListRequest(String methodName, NetworkManager networkManager, Map<String, Object> params,
                       Class<V> elementClass) {
        this(methodName, networkManager, params, elementClass, null);
    }

    public ListRequest(String methodName, NetworkManager networkManager, Map<String, Object> params,
                       Class<V> elementClass, ListItemMapper<V> mapper) {
        super(methodName, networkManager, params);
        this.elementClass = elementClass;
        this.mapper = mapper;
    }

    @Override
    public void enqueueWithListener(ServiceListener<ArrayList<V>> listener) {
        enqueueCallback(listener);
    }

    /**
     * Client call: id ends up as "Client " + id on the network call, and the result is parsed with
     * parseClientResult.
     */
    public void enqueueClient(final ServiceListener<ArrayList<V>> listener,String id) {
        this.enqueueWithClient(listener,id);
    }

    @Override
    protected ArrayList<V> parseClientResult(ResponseBody responseBody) throws Exception {
        ArrayList<V> resultList = new ArrayList<>();
        JsonObject bodyObj = parseResponseBody(responseBody);
        JsonElement jsonElement = bodyObj.get("Result");
        if (jsonElement != null && !jsonElement.isJsonNull()) {
            JsonArray result = jsonElement.getAsJsonArray();
            for (JsonElement je : result) {
                if (mapper != null) {
                    resultList.add(mapper.map(gson, je));
                } else {
                    resultList.add(gson.fromJson(je, elementClass));
                }
            }
        }
        return resultList;
    }

    @Override
    protected ArrayList<V> parseResult(ResponseBody responseBody) throws Exception {
        ArrayList<V> resultList = new ArrayList<>();
        JsonObject jsonObject = parseResponseBody(responseBody);
        // For methodName "GetItems", the key looked up is "GetItemsResult".
        JsonElement jsonElement = jsonObject.get(methodName + "Result");
        if (jsonElement == null) {
            jsonElement = jsonObject.get("Result");
        }
        if (jsonElement != null && !jsonElement.isJsonNull()) {
            // A non-array value makes getAsJsonArray throw IllegalStateException, which fails the
            // request rather than returning a partial list.
            JsonArray result = jsonElement.getAsJsonArray();
            for (JsonElement je : result) {
                if (mapper != null) {
                    resultList.add(mapper.map(gson, je));
                } else {
                    resultList.add(gson.fromJson(je, elementClass));
                }
            }
        }
        return resultList;
    }

    public interface ListItemMapper<V> {
        V map(Gson gson, JsonElement json);
    }
}
