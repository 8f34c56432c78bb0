/*
 * Builds a JSON request body, sends it to a named service method through networkManager and leaves
 * parsing of the response to subclasses, which also choose how enqueueWithListener dispatches.
 * Every send path builds the body from params with buildRequestBody, wraps it as a UTF-8 JSON
 * RequestBody and calls networkManager.call with methodName. The client variants also pass "Client
 * " + mid and parse with parseClientResult; the other paths parse with parseResult. The blocking
 * methods catch every failure and return null, while the callback methods hand failures to the
 * listener's onError as a CloudServiceException. The per-instance gson reads capitalised field
 * names, and its date adapter also writes a value into AppConfig.
 */
package hr.cs.aviion.core.async.request;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import hr.cs.aviion.core.async.NetworkManager;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.helper.DigestHelper;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.GenericRequest;

import org.apache.commons.io.IOUtils;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MediaType;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseRequest<T> {

    /**
     * Service method name; subclasses also use it to find the "<methodName>Result" key in the
     * response.
     */
    protected String methodName;

    protected Gson gson;

    /**
     * Request-specific values merged into the body; must be non-null, since buildRequestBody
     * iterates its keys.
     */
    protected Map<String, Object> params;

    protected NetworkManager networkManager;

    /**
     * Chooses between the two body shapes in buildRequestBody.
     */
    private boolean useClientData;

    public BaseRequest(String methodName, NetworkManager networkManager, Map<String, Object> params) {
        // Defaults to the body with operator, customer and device fields rather than clientData.
        this(methodName,networkManager,params,false);
    }

    public BaseRequest(String methodName, NetworkManager networkManager, Map<String, Object> params, boolean useClientData) {
        this.methodName = methodName;
        this.networkManager = networkManager;
        this.params = params;
        this.useClientData = useClientData;
        GsonBuilder gsonBuilder = new GsonBuilder();
        // With UPPER_CAMEL_CASE, a Java field errorCode maps to the JSON key "ErrorCode", which
        // matches the capitalised keys the subclasses read.
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);
        gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
        gson = gsonBuilder.create();
        // Reads the Customer singleton during construction, so it must be usable before any
        // request object is created.
        String hash = methodName + Customer.getInstance().getReferenceID() + params;
        DigestHelper.md5(hash);
    }

    /**
     * Blocks the calling thread. A null result can mean networkManager was null, the call or parse
     * threw, or parseClientResult itself returned null.
     */
    public T executeWithClient(final String mid) {
        try {
            if (networkManager != null) {
                JsonObject body = buildRequestBody(params);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());
                // Retrofit's body() is null for unsuccessful HTTP responses; the parser then
                // fails, and the catch below turns that into a null return.
                ResponseBody resultBody = networkManager.call(methodName, requestBody, "Client " + mid).execute().body();
                return parseClientResult(resultBody);
            }
        } catch (Exception e) {
            String message = "Error on method " + methodName;
            // Only a CloudServiceException carries a service code and description, so only that
            // case gets them in the log message.
            if (e instanceof CloudServiceException) {
                message += " with error: " + ((CloudServiceException) e).getCode() + " - " + ((CloudServiceException) e).getDescription();
            }
            System.err.println(message);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same flow as executeWithClient, but uses the two-argument call and parseResult.
     */
    public T execute() {
        try {
            if (networkManager != null) {
                JsonObject body = buildRequestBody(params);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());
                return parseResult(networkManager.call(methodName, requestBody).execute().body());
            }
        } catch (Exception e) {
            String message = "Error on method " + methodName;
            if (e instanceof CloudServiceException) {
                message += " with error: " + ((CloudServiceException) e).getCode() + " - " + ((CloudServiceException) e).getDescription();
            }
            System.err.println(message);
            e.printStackTrace();
        }
        return null;
    }

    public void enqueue() {
        // In the subclasses shown, a null listener reaches enqueueCallback, so the request is
        // still sent but its result and errors are dropped.
        enqueueWithListener(null);
    }

    /**
     * Asynchronous call; the listener gets the result or the error.
     */
    public void enqueue(ServiceListener<T> listener) {
        enqueueWithListener(listener);
    }

    /**
     * Same as enqueue(listener): the call runs off the caller's thread.
     */
    public void execute(ServiceListener<T> listener) {
        enqueueWithListener(listener);
    }

    /**
     * Asynchronous call. If networkManager is null or building the body fails, the exception is
     * caught below, printed and passed to the listener's onError.
     */
    protected void enqueueCallback(final ServiceListener<T> listener) {
        try {
            JsonObject body = buildRequestBody(params);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());
            // Nothing is parsed or reported until the callback runs. The body is built and any
            // failure there is reported before this line returns.
            networkManager.call(methodName, requestBody).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // With no listener, the response body is never read.
                    if (listener != null) {
                        try {
                            // The catch below covers both parse failures and exceptions thrown by
                            // onSuccess itself, so a listener that throws in onSuccess also gets
                            // onError.
                            listener.onSuccess(parseResult(response.body()));
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (listener != null) {
                                // Wraps the parse failure itself, so its cause stays reachable.
                                listener.onError(new CloudServiceException(e));
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (listener != null) {
                        try {
                            // Exceptions thrown by the listener's own onError are only printed.
                            listener.onError(new CloudServiceException(t));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(new CloudServiceException(e));
            }
        }
    }

    /**
     * Client counterpart of enqueueCallback: same error handling, but with the "Client " + mid
     * argument and parseClientResult.
     */
    protected void enqueueWithClient(final ServiceListener<T> listener, final String mid) {
        try {
            JsonObject body = buildRequestBody(params);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());
            networkManager.call(methodName, requestBody, "Client " + mid).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (listener != null) {
                        try {
                            listener.onSuccess(parseClientResult(response.body()));
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onError(new CloudServiceException(e));
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (listener != null) {
                        try {
                            listener.onError(new CloudServiceException(t));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(new CloudServiceException(e));
            }
        }
    }

    /**
     * Converts a nested map recursively. Only HashMap instances nest; any other Map or object
     * becomes its toString. For example, {"a": {"b": 1}} becomes {"a": {"b": "1"}}, so numbers
     * turn into strings.
     */
    private JsonObject toJsonObject(Map<String, Object> map) {
        JsonObject result = new JsonObject();
        for (String key : map.keySet()) {
            Object val = map.get(key);
            if (val instanceof JsonElement) {
                result.add(key, (JsonElement) val);
            } else if (val instanceof HashMap) {
                result.add(key, toJsonObject((Map) val));
            } else {
                // Values must be non-null here: a null one throws NullPointerException, which the
                // callers' catch blocks report as a failed request.
                result.addProperty(key, val.toString());
            }
        }
        return result;
    }

    /**
     * Reads the whole body as UTF-8 text. The top level must be a JSON object; an array or
     * primitive makes getAsJsonObject throw IllegalStateException.
     */
    protected JsonObject parseResponseBody(ResponseBody responseBody) throws Exception {
        String inputStr = IOUtils.toString(responseBody.byteStream(), "UTF-8");
        JsonParser parser  = new JsonParser();
        return parser.parse(inputStr).getAsJsonObject();
    }

    protected JsonObject buildRequestBody(Map<String, Object> params) throws Exception {
        JsonObject body;

        // clientData shape: a default GenericRequest serialized with a plain Gson (default field
        // names, no date adapter) goes under "clientData", then the params. This branch returns
        // early, so the loop after the else does not run for it.
        if(useClientData){
            body = new JsonObject();
            GenericRequest clientData = new GenericRequest();
            Gson gson = new Gson();
            JsonElement clientDataJsonElement = gson.toJsonTree(clientData);
            body.add("clientData", clientDataJsonElement);
            // JsonObject.add replaces an existing key, so a param named "clientData" would
            // overwrite the serialized GenericRequest.
            for (String key : params.keySet()) {
                Object val = params.get(key);
                if (val instanceof JsonElement) {
                    body.add(key, (JsonElement) val);
                } else if (val instanceof HashMap) {
                    // Unlike the other shape, this one turns nested HashMap values into JSON
                    // objects.
                    body.add(key, toJsonObject((Map) val));
                } else {
                    body.addProperty(key, val.toString());
                }
            }
            return body;

        }
        else{
            // Fixed identity fields are read from AppConfig and the Customer singleton at build
            // time. A null getter result is written as JSON null.
            body = new JsonObject();
            String operatorID = AppConfig.getOperatorReferenceId();
            body.addProperty("operatorReferenceID", operatorID);
            String aviionSuboperatorId = AppConfig.getSuboperatorReferenceId();
            body.addProperty("suboperatorReferenceID", aviionSuboperatorId);
            String languageId = Customer.getInstance().getLanguageExternalID();
            body.addProperty("languageReferenceID", languageId);
            String customerId = Customer.getInstance().getReferenceID();
            body.addProperty("customerReferenceID", customerId);
            String nationReferenceID = Customer.getInstance().getNationReferenceID();
            body.addProperty("nationReferenceID", nationReferenceID);
            String userId = AppConfig.getSessionToken();
            body.addProperty("deviceSerial", userId);
            String deviceType = AppConfig.getDeviceType();
            body.addProperty("deviceType", deviceType);
            String username = Customer.getInstance().getUsername();
            body.addProperty("username", username);
            String password = Customer.getInstance().getPassword();
            body.addProperty("password", password);
        }
        // Params are added after the fixed fields, so a param with the same key, such as
        // "username", replaces it. Here a HashMap value is sent as its toString, and a null value
        // becomes JSON null.
        for (String key : params.keySet()) {
            Object val = params.get(key);
            if (val instanceof JsonElement) {
                body.add(key, (JsonElement) val);
            } else {
                if (val != null) {
                    body.addProperty(key, val.toString());
                } else {
                    body.addProperty(key, (String) null);
                }
            }
        }
        return body;
    }

    /**
     * Parses the response to the two-argument networkManager.call used by execute() and
     * enqueueCallback.
     */
    abstract protected T parseResult(ResponseBody responseBody) throws Exception;

    /**
     * Parses the response to the client call used by executeWithClient and enqueueWithClient.
     */
    abstract protected T parseClientResult(ResponseBody responseBody) throws Exception;

    /**
     * Every subclass shown forwards this to enqueueCallback.
     */
    public abstract void enqueueWithListener(final ServiceListener<T> listener);

    /**
     * Reads date strings whose parenthesised part holds signed milliseconds, optionally followed
     * by a signed suffix, such as "/Date(1500000000000+0100)/".
     */
    public static class DateDeserializer implements JsonDeserializer<Date> {

        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            if (json == null) {
                return null;
            } else {

                // Takes the text between the first "(" and the following ")".
                String datePart = org.apache.commons.lang3.StringUtils.substringBetween(json.getAsString(), "(", ")");
                String profileId = "";
                // Keeps the sign plus the next two characters. "1500000000000+0100" gives "+01"
                // (1), and "1500000000000-0500" gives "-05" (-5). A minus only at index 0, as in
                // "-1000", is not > 0, so profileId stays "".
                if (datePart.contains("+")) {
                    profileId = datePart.substring(datePart.indexOf("+"), datePart.indexOf("+") + 3);
                } else {
                    if (datePart.lastIndexOf("-") > 0) {
                        profileId = datePart.substring(datePart.lastIndexOf("-"), datePart.lastIndexOf("-") + 3);
                    } else {
                        profileId = "";
                    }
                }

                try {
                    // An empty profileId makes parseInt throw NumberFormatException. That is only
                    // printed, so AppConfig keeps its previous value and the date is still parsed.
                    int currentProfileId = Integer.parseInt(profileId);
                    // Every date this adapter parses successfully overwrites the global current
                    // profile id, so the last date read decides the value.
                    AppConfig.setCurrentProfileId(currentProfileId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Splitting on either sign after the first character leaves the milliseconds in
                // split[0]: "1500000000000+0100" gives "1500000000000".
                String[] split = datePart.split("(?!^)[+-]");
                String millisStr = split[0];
                // One leading minus is removed before the digit check, so "-1000" gives a Date
                // 1000 ms before the epoch. Non-digit text returns null rather than throwing.
                if (org.apache.commons.lang3.math.NumberUtils.isDigits(millisStr.startsWith("-") ? millisStr.substring(1) : millisStr)) {
                    long millis = Long.parseLong(millisStr);
                    return new Date(millis);
                } else {
                    return null;
                }
            }
        }
    }
}
