/*
 * Parses one object from the service wrapper found under "<methodName>Result", which carries
 * Result, ErrorCode and ErrorDescription. When Result is absent and ErrorCode is positive, it
 * throws a CloudServiceException with the service's code and description; in the callback path
 * that ends up in onError. Otherwise the Result is returned as a raw JsonObject, passed through a
 * mapper, or converted to resultClass by gson.
 */
package hr.cs.aviion.core.async.request;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import hr.cs.aviion.core.async.NetworkManager;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;

import okhttp3.ResponseBody;

import java.util.HashMap;
import java.util.Map;

/**
 * Object request
 * <p>
 * Sends http request to service. If there is no Result and the error code is positive,
 * throws {@link hr.cs.aviion.core.async.listener.CloudServiceException}
 * with error code and description returned from the service.
 *
 * @param <T> result class
 */
public class ObjectRequest<T> extends BaseRequest<T> {

    /**
     * Unlike the list mappers, this mapper receives the whole wrapper object (ErrorCode,
     * ErrorDescription and Result), not just the Result element.
     */
    protected ResultMapper<T> mapper;

    private Class<T> resultClass;

    public ObjectRequest(String methodName, NetworkManager networkManager, Class<T> resultClass, boolean useClientData) {
        this(methodName, networkManager, new HashMap<String, Object>(), resultClass, null, useClientData);
    }

    public ObjectRequest(String methodName, NetworkManager networkManager, Map<String, Object> params,
                         Class<T> resultClass) {
        this(methodName, networkManager, params, resultClass, null, false);
    }

    public ObjectRequest(String methodName, NetworkManager networkManager, Map<String, Object> params,
                         Class<T> resultClass, boolean useClientData) {
        this(methodName, networkManager, params, resultClass, null, useClientData);
    }

    public ObjectRequest(String methodName, NetworkManager networkManager, Map<String, Object> params,
                         Class<T> resultClass, ResultMapper<T> mapper,boolean useClientData) {
        // ObjectRequest is the type whose constructors expose useClientData; every constructor
        // ends here.
        super(methodName, networkManager, params, useClientData);
        this.resultClass = resultClass;
        this.mapper = mapper;
    }

    @Override
    public void enqueueWithListener(ServiceListener<T> listener) {
        enqueueCallback(listener);
    }

    @Override
    protected T parseClientResult(ResponseBody responseBody) throws Exception {
        return null;
    }

    protected T parseResult(ResponseBody responseBody) throws Exception {
        JsonObject jsonObject = parseResponseBody(responseBody);
        JsonObject bodyObj = jsonObject.getAsJsonObject();

        T result = null;

        // For methodName "GetUser", this reads the object under "GetUserResult"; that key must
        // hold an object for the lines below to work.
        bodyObj = bodyObj.getAsJsonObject(methodName + "Result");

        JsonElement je = bodyObj.get("Result");
        // Only an absent Result key triggers the error check. In that case ErrorCode must be
        // present, and ErrorDescription must be present (it may be JSON null).
        if (je == null) {
            int errorCode = bodyObj.get("ErrorCode").getAsInt();
            String errorDescription = null;
            if (!bodyObj.get("ErrorDescription").isJsonNull()) {
                 errorDescription = bodyObj.get("ErrorDescription").getAsString();
            }
            // For example, ErrorCode 3 throws CloudServiceException(3, description). ErrorCode 0
            // falls through, and the method returns null.
            if(errorCode > 0) {
                throw new CloudServiceException(errorCode,errorDescription);
            }
        }

        // "Result": null returns null without looking at ErrorCode.
        if (je != null && !je.isJsonNull()) {
            // Lets callers ask for the untouched JSON by passing JsonObject.class as resultClass;
            // the cast to T is unchecked.
            if (resultClass == JsonObject.class) {
                result = (T) je.getAsJsonObject();
            } else {
                if (mapper != null) {
                    result = mapper.map(gson, bodyObj);
                } else {

                    result = gson.fromJson(je, resultClass);
                }
            }
        }
        return result;
    }

    public interface ResultMapper<T> {
        T map(Gson gson, JsonElement json);
    }

}
