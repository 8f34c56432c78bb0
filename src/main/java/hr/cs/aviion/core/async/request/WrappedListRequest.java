/*
 * Parses a list that "<methodName>Result" holds either inside a wrapper object with ErrorCode,
 * ErrorDescription and Result, or as a bare array. Reading the value as an object comes first;
 * when it is an array, that cast throws and the catch branch reads the bare array instead. Each
 * element becomes a V through the mapper or gson and elementClass. The wrapper's error fields are
 * recorded only on a local GenericResponse, so callers receive just the list, and a nonzero
 * ErrorCode does not stop parsing.
 */
package hr.cs.aviion.core.async.request;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import hr.cs.aviion.core.async.NetworkManager;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.model.GenericResponse;

import okhttp3.ResponseBody;

import java.net.UnknownServiceException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Wrapped list request
 * <p>
 * The result list is inside a wrapper object that carries its own error code and/or description.
 * When the method result is not such an object, it is read directly as the list.
 *
 * @param <V> result item class
 */
public class WrappedListRequest<V> extends BaseRequest<ArrayList<V>> {

    /**
     * When set, the mapper replaces gson.fromJson for each element of either list form.
     */
    protected WrappedItemMapper<V> mapper;

    private Class<V> elementClass;

    public WrappedListRequest(String methodName, NetworkManager networkManager, Class<V> elementClass, boolean useClientData) {
        this(methodName, networkManager, new HashMap<String, Object>(), elementClass, null, useClientData);
    }

    public WrappedListRequest(String methodName, NetworkManager networkManager, Map<String, Object> params, Class<V> elementClass) {
        this(methodName, networkManager, params, elementClass, null, false);
    }

    public WrappedListRequest(String methodName, NetworkManager networkManager, Map<String, Object> params, Class<V> elementClass, boolean useClientData) {
        this(methodName, networkManager, params, elementClass, null,useClientData);
    }

    public WrappedListRequest(String methodName, NetworkManager networkManager, Map<String, Object> params, Class<V> elementClass, WrappedItemMapper<V> mapper, boolean useClientData) {
        // Every constructor ends here, passing useClientData through to the body builder.
        super(methodName, networkManager, params, useClientData);
        this.elementClass = elementClass;
        this.mapper = mapper;
    }

    @Override
    public void enqueueWithListener(ServiceListener<ArrayList<V>> listener) {
        enqueueCallback(listener);
    }

    @Override
    protected ArrayList<V> parseClientResult(ResponseBody responseBody) throws Exception {
        return null;
    }

    @Override
    protected ArrayList<V> parseResult(ResponseBody responseBody) throws Exception {
        GenericResponse<ArrayList<V>> response = new GenericResponse<>();
        JsonObject bodyObj = parseResponseBody(responseBody);
        try{
            // JsonObject.getAsJsonObject casts, so an array value throws ClassCastException and
            // lands in the catch; a missing key returns null instead.
            bodyObj = bodyObj.getAsJsonObject(methodName + "Result");
        }catch (Exception e){
            if (bodyObj  == null) {
                throw new UnknownServiceException("Service returned null!");
            }
            // Bare-array form: bodyObj is still the top-level object here, because the assignment
            // above did not complete.
            JsonArray unwrappedResult = bodyObj.getAsJsonArray(methodName + "Result");

            ArrayList<V> unwrappedResList = new ArrayList<>();
            for (JsonElement je : unwrappedResult) {
                if (mapper != null) {
                    unwrappedResList.add(mapper.map(gson, je));
                } else {
                    unwrappedResList.add(gson.fromJson(je, elementClass));
                }
            }
            response.setResult(unwrappedResList);
            return response.getResult();

        }
        // A missing "<methodName>Result" key ends here as UnknownServiceException.
        if (bodyObj  == null) {
            throw new UnknownServiceException("Service returned null!");
        }
        // The wrapper must carry ErrorCode and ErrorDescription (the latter may be JSON null).
        int errorCode = bodyObj.get("ErrorCode").getAsInt();
        response.setErrorCode(errorCode);
        if (!bodyObj.get("ErrorDescription").isJsonNull()) {
            String errorDescription = bodyObj.get("ErrorDescription").getAsString();
            response.setErrorDescription(errorDescription);
        }
        // Result must be a present JSON array; an absent or null Result fails the request.
        JsonArray result = bodyObj.getAsJsonArray("Result");

        ArrayList<V> resList = new ArrayList<>();
        for (JsonElement je : result) {
            if (mapper != null) {
                resList.add(mapper.map(gson, je));
            } else {
                resList.add(gson.fromJson(je, elementClass));
            }
        }
        response.setResult(resList);

        return response.getResult();
    }

    public interface WrappedItemMapper<V> {
        V map(Gson gson, JsonElement json);
    }
}
