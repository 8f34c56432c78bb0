/*
 * Parses scalar results, such as a Boolean, Integer, Double or String, and hands object or array
 * results to gson as resultClass. If a mapper is set, it receives the whole top-level response
 * object and its value is returned as is. The normal path reads "<methodName>Result" and falls
 * back to the top-level "ErrorCode"; the client path reads "Result". JSON null gives null, and a
 * number with a resultClass other than Integer or Double throws UnsupportedOperationException,
 * which reaches the caller as an error.
 */
package hr.cs.aviion.core.async.request;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import hr.cs.aviion.core.async.NetworkManager;
import hr.cs.aviion.core.async.listener.ServiceListener;

import okhttp3.ResponseBody;

import java.util.HashMap;
import java.util.Map;

/**
 * Primitive request
 * <p>
 * Sends http request to service and parses primitive result like Integer or Boolean
 *
 * @param <T> primitive class
 */
public class PrimitiveRequest<T> extends BaseRequest<T> {


    private Class<T> resultClass;
    /**
     * The mapper bypasses all key lookup below and sees the entire parsed response object.
     */
    protected ValueMapper<T> mapper;

    public PrimitiveRequest(String methodName, NetworkManager networkManager, Class<T> resultClass) {
        this(methodName, networkManager, new HashMap<String, Object>(), resultClass, null);
    }

    public PrimitiveRequest(String methodName, NetworkManager networkManager, Map<String, Object> params,
                            Class<T> resultClass) {
        this(methodName, networkManager, params, resultClass, null);
    }

    public PrimitiveRequest(String methodName, NetworkManager networkManager, Class<T> resultClass, ValueMapper<T> mapper) {
        this(methodName, networkManager, new HashMap<String, Object>(), resultClass, mapper);
    }

    public PrimitiveRequest(String methodName, NetworkManager networkManager, Map<String, Object> params,
                            Class<T> resultClass, ValueMapper<T> mapper) {
        this(methodName, networkManager, params, resultClass, mapper,false);
    }

    public PrimitiveRequest(String methodName, NetworkManager networkManager, Map<String, Object> params,
                            Class<T> resultClass, ValueMapper<T> mapper, boolean useClientData) {
        // This is the only constructor that lets callers choose the clientData body.
        super(methodName, networkManager, params, useClientData);
        this.resultClass = resultClass;
        this.mapper = mapper;
    }

    @Override
    public void enqueueWithListener(ServiceListener<T> listener) {
        enqueueCallback(listener);
    }

    /**
     * Client call: id ends up as "Client " + id, and the result is parsed by parseClientResult.
     */
    public void enqueueClient(final ServiceListener<T> listener,String id) {
        this.enqueueWithClient(listener,id);
    }

    @Override
    protected T parseClientResult(ResponseBody responseBody) throws Exception {
        JsonObject jsonObject = parseResponseBody(responseBody);
        if (mapper != null) {
            return mapper.map(gson, jsonObject);
        } else {
            // The "Result" key must be present; only an explicit JSON null yields a null result.
            JsonElement jsonResult = jsonObject.get("Result");
            if(jsonResult.isJsonNull()){
                return null;
            }
            if (jsonResult.isJsonPrimitive()) {
                if (jsonResult.getAsJsonPrimitive().isBoolean()) {
                    // A JSON boolean is returned as a Boolean whatever resultClass says.
                    return jsonResult.getAsBoolean() ? (T) Boolean.TRUE : (T) Boolean.FALSE;
                } else if (jsonResult.getAsJsonPrimitive().isNumber()) {
                    if (resultClass == Integer.class) {
                        // intValue truncates, so 3.7 with resultClass Integer returns 3.
                        return (T) Integer.valueOf(jsonResult.getAsJsonPrimitive().getAsNumber().intValue());
                    } else if (resultClass == Double.class) {
                        return (T) Double.valueOf(jsonResult.getAsJsonPrimitive().getAsNumber().doubleValue());
                    }
                    throw new UnsupportedOperationException("Only Integer and Double supported as primary types.");
                } else {
                    // A string primitive is cast to T unchecked, so T must be String for these
                    // results.
                    return (T) jsonResult.getAsJsonPrimitive().getAsString();
                }
            } else {
                // Objects and arrays go through the shared gson, with its capitalised names and
                // date adapter.
                return gson.fromJson(jsonResult, resultClass);
            }
        }
    }

    @Override
    protected T parseResult(ResponseBody responseBody) throws Exception {
        JsonObject jsonObject = parseResponseBody(responseBody);
        if (mapper != null) {
            return mapper.map(gson, jsonObject);
        } else {
            // Without the method key, the top-level ErrorCode becomes the result: {"ErrorCode": 5}
            // with resultClass Integer returns 5. If neither key exists, the request fails.
            JsonElement jsonResult = jsonObject.get(methodName + "Result");
            if (jsonResult == null) {
                jsonResult = jsonObject.get("ErrorCode");
            }
            if(jsonResult.isJsonNull()){
                return null;
            }
            if (jsonResult.isJsonPrimitive()) {
                if (jsonResult.getAsJsonPrimitive().isBoolean()) {
                    return jsonResult.getAsBoolean() ? (T) Boolean.TRUE : (T) Boolean.FALSE;
                } else if (jsonResult.getAsJsonPrimitive().isNumber()) {
                    if (resultClass == Integer.class) {
                        return (T) Integer.valueOf(jsonResult.getAsJsonPrimitive().getAsNumber().intValue());
                    } else if (resultClass == Double.class) {
                        return (T) Double.valueOf(jsonResult.getAsJsonPrimitive().getAsNumber().doubleValue());
                    }
                    throw new UnsupportedOperationException("Only Integer and Double supported as primary types.");
                } else {
                    return (T) jsonResult.getAsJsonPrimitive().getAsString();
                }
            } else {
                return gson.fromJson(jsonResult, resultClass);
            }
        }
    }

    public interface ValueMapper<T> {
        T map(Gson gson, JsonElement json);
    }
}
