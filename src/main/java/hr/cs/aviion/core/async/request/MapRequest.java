/*
 * Parses "<methodName>Result" as an array of {"Key": ..., "Value": ...} objects into a HashMap<K,
 * V>, converting keys with keyClass and values with valueClass through the shared gson. A JSON
 * null result gives an empty map.
 */
package hr.cs.aviion.core.async.request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import hr.cs.aviion.core.async.NetworkManager;
import hr.cs.aviion.core.async.listener.ServiceListener;

import okhttp3.ResponseBody;

import java.util.HashMap;
import java.util.Map;

/**
 * Map request - request that should return something
 * like Map&lt;Class, Class&gt; in result.
 * <p>
 * Sends http request to service and parses result.
 *
 * @param <K> key class
 * @param <V> value class
 */
public class MapRequest<K, V> extends BaseRequest<HashMap<K, V>> {

    private Class<K> keyClass;
    private Class<V> valueClass;

    public MapRequest(String methodName, NetworkManager networkManager, Map<String, Object> params,
                      Class<K> keyClass, Class<V> valueClass) {
        // Uses the three-argument super, so the body always carries the operator/customer fields
        // rather than clientData.
        super(methodName, networkManager, params);
        this.keyClass = keyClass;
        this.valueClass = valueClass;
    }

    @Override
    public void enqueueWithListener(ServiceListener<HashMap<K, V>> listener) {
        enqueueCallback(listener);
    }

    @Override
    protected HashMap<K, V> parseResult(ResponseBody responseBody) throws Exception {
        HashMap<K, V> map = new HashMap<>();
        JsonObject jsonObject = parseResponseBody(responseBody);
        JsonArray result;
        // The "<methodName>Result" key must be present; only an explicit JSON null is treated as
        // an empty result.
        if (jsonObject != null && !jsonObject.get(methodName + "Result").isJsonNull()) {
            result = jsonObject.getAsJsonArray(methodName + "Result");
        } else {
            result = new JsonArray();
        }
        for (JsonElement je : result) {
            // Each Key must be a JSON primitive such as a string or number; getAsJsonPrimitive
            // rejects objects and arrays.
            K k = gson.fromJson(je.getAsJsonObject().getAsJsonPrimitive("Key"), keyClass);
            // A JSON null Value is stored as a null entry. With duplicate keys, HashMap.put keeps
            // the last pair in array order.
            V v = je.getAsJsonObject().get("Value").isJsonNull() ? null : gson.fromJson(je.getAsJsonObject().get("Value"), valueClass);
            map.put(k, v);
        }
        return map;
    }

    @Override
    protected HashMap<K, V> parseClientResult(ResponseBody responseBody) throws Exception {
        return null;
    }
}
