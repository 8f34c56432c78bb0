/*
 * Builds, without sending, the request objects for customer server calls: logins, customer lookup
 * by device or PIN, registration, password reset, consents, language, subscriptions and recently
 * watched items. Each method fills a parameter map and passes it, with a request name and the
 * inherited network manager, to a PrimitiveRequest, ObjectRequest, ListRequest or
 * WrappedListRequest. The login-style calls share one set of keys taken from AppConfig, the device
 * model and the OS version string, mostly through buildCustomerParams. Several requests carry
 * custom mappers that pull the customer out of a nested result object. When those mappers run they
 * also write the server time and the rating flags into AppConfig through applyVersionInfo, so
 * mapping a response changes shared global state.
 */
package hr.cs.aviion.core.async.service;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import hr.cs.aviion.core.async.NetworkManager;
import hr.cs.aviion.core.async.request.ObjectRequest;
import hr.cs.aviion.core.async.request.PrimitiveRequest;
import hr.cs.aviion.core.async.request.WrappedListRequest;
import hr.cs.aviion.core.async.request.ListRequest;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.DigestHelper;
import hr.cs.aviion.core.model.AccessToken;
import hr.cs.aviion.core.model.ConsentCustomerDetails;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.CustomerWcag;
import hr.cs.aviion.core.model.GenericResponse;
import hr.cs.aviion.core.model.Subscription;
import hr.cs.aviion.core.model.generic.GenericItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Methods here only construct requests; none of them dispatch anything or hold state beyond the
 * manager inherited from ServiceBase.
 */
public final class CustomerService extends ServiceBase {

    public CustomerService(NetworkManager manager) {
        super(manager);
    }

    /**
     * Prefixes the platform release string, so a device reporting release "13" yields "Android
     * 13"; sent as osVersion by every login-style parameter set.
     */
    private String getOsVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * Only username, password and connection type vary; device type, serial and affiliate operator
     * are passed as null, so buildCustomerParams leaves those keys out.
     */
    public PrimitiveRequest<Customer> loginGlobal(String username, String password, String connectionType) {
        Map<String, Object> params = buildCustomerParams(username, password, null, null, null, connectionType);

        String requestName = "CustomerLoginGlobal";
        return postCustomerLogin(requestName, params);
    }

    /**
     * Sends the same seven keys as getCustomerByConnection but parses the reply through
     * postCustomerLogin, which looks for the customer under the result's myCustomer object rather
     * than in the result itself.
     */
    public PrimitiveRequest<Customer> getCustomerByDevice(String connectionType) {
        Map<String, Object> params = new HashMap<>(6);
        params.put("operatorExternalID", AppConfig.getOperatorReferenceId());
        params.put("suboperatorExternalID", AppConfig.getSuboperatorReferenceId());
        params.put("appVersion", AppConfig.getLanguage());
        // The appVersion key is filled from the configured language value, as in the other
        // login-style parameter sets.
        params.put("connectionType", connectionType);
        params.put("osVersion", getOsVersion());
        params.put("clientType", Build.MODEL);
        params.put("DRMID", AppConfig.getVerimatrixKey());

        String requestName = "CustomerGetByDeviceIdentifierWithoutOutputParamsV106DRM";
        return postCustomerLogin(requestName, params);
    }

    /**
     * The reply is mapped as a plain list of Subscription with the default ListRequest mapping.
     */
    public ListRequest<Subscription> getSubscription(String networkReferenceId) {
        Map<String, Object> params = new HashMap<>();
        params.put("networkReferenceID", networkReferenceId);
        String requestName = "CustomerSubscriptionGet";
        return new ListRequest<>(requestName, manager, params, Subscription.class);
    }

    public ObjectRequest<GenericResponse> resetPassword(String email) {
        Map<String, Object> params = new HashMap<>(1);
        params.put("email", email);
        // The check value is the MD5 digest of the email followed by the operator and suboperator
        // reference ids and a fixed string; changing the order or any part yields a different
        // digest.
        params.put("secretHash", DigestHelper.md5(email + AppConfig.getOperatorReferenceId() + AppConfig.getSuboperatorReferenceId() + "SECRET_SALT_PLACEHOLDER"));

        String requestName = "CustomerResetPasswordSelfcare";
        // The trailing false is the same ObjectRequest flag that the other ObjectRequest calls in
        // this class pass as true or false.
        return new ObjectRequest<>(
                requestName,
                manager,
                params,
                GenericResponse.class,
                new ObjectRequest.ResultMapper<GenericResponse>() {
                    @Override
                    public GenericResponse<Boolean> map(Gson gson, JsonElement json) {
                        GenericResponse<Boolean> model = new GenericResponse<>();
                        model.setErrorCode(json.getAsJsonObject().get("ErrorCode").getAsInt());
                        JsonElement errorDescriptionElement = json.getAsJsonObject().get("ErrorDescription");
                        if(errorDescriptionElement != null && !errorDescriptionElement.isJsonNull())
                            model.setErrorDescription(errorDescriptionElement.getAsString());
                        model.setResult(json.getAsJsonObject().get("Result").getAsBoolean());
                        return model;
                    }
                },
                false);
    }

    /**
     * Convenience form that always asks for episodes to be included.
     */
    public WrappedListRequest<GenericItem> getRecentlyWatched(){
        return getRecentlyWatchedItems(true);
    }
    /**
     * Shared mapper for CustomerLoginGlobal and the device lookup: the reply key is the request
     * name plus "Result", e.g. "CustomerLoginGlobalResult", so requestName must match the server's
     * operation name exactly.
     */
    private PrimitiveRequest<Customer> postCustomerLogin(final String requestName, Map<String, Object> params) {
        return new PrimitiveRequest<>(requestName, manager, params, Customer.class,
                new PrimitiveRequest.ValueMapper<Customer>() {
                    @Override
                    public Customer map(Gson gson, JsonElement json) {
                        // A missing or JSON-null result makes the mapper return null, leaving
                        // AppConfig's last update time untouched.
                        JsonElement resultObject = json.getAsJsonObject().get(requestName + "Result");

                        if (resultObject != null && !resultObject.isJsonNull()) {
                            // The server time is stored before the customer is examined, so it is
                            // recorded even when myCustomer turns out to be absent.
                            AppConfig.setLastUpdate(gson.fromJson(resultObject.getAsJsonObject().get("ServerTime"), Date.class));
                            // Gson's getAsJsonObject(name) returns null when the member is
                            // missing, and fromJson on a null element returns null, so an absent
                            // myCustomer yields a null customer.
                            JsonElement customerObject = resultObject.getAsJsonObject().getAsJsonObject("myCustomer");
                            // Unlike the external and PIN logins, rating flags are only touched
                            // when both Critical and CurrentVersion exist; otherwise the previous
                            // AppConfig values stay as they were.
                            if(customerObject != null && customerObject.getAsJsonObject().has("Critical") && customerObject.getAsJsonObject().has("CurrentVersion")) {
                                JsonElement critical = customerObject.getAsJsonObject().get("Critical");
                                JsonElement currentVersion = customerObject.getAsJsonObject().get("CurrentVersion");
                                applyVersionInfo(critical, currentVersion);
                            }
                            return gson.fromJson(customerObject, Customer.class);
                        }
                        return null;
                    }
                });
    }

    /**
     * deviceType is optional and its key is omitted entirely when null rather than sent empty.
     */
    public PrimitiveRequest<String> getDeviceUniqueIdentifier(String username, String password, String deviceType) {
        Map<String, Object> params = new HashMap<>(2);
        params.put("username", username);
        params.put("password", password);
        if (deviceType != null)
            params.put("deviceType", deviceType);

        String requestName = "DeviceGetUniqueIdentifier";
        return new PrimitiveRequest<>(requestName, manager, params, String.class);
    }

    /**
     * Device-identifier lookup whose customer data sits directly in the result object; see
     * getCustomerByConnection.
     */
    public PrimitiveRequest<Customer> getCustomerByDeviceIdentifier(String connectionType) {
        return getCustomerByConnection("CustomerGetByDeviceIdentifierV106", connectionType);
    }

    /**
     * The credentials and ids are nested one level down under clientData instead of being sent as
     * top-level parameters.
     */
    public PrimitiveRequest<String> generateLoginPin(Customer customer) {
        Map<String, Object> params = new HashMap<>();
        params.put("customerReferenceID", customer.getReferenceID());
        params.put("username", customer.getUsername());
        params.put("password", customer.getPassword());
        params.put("operatorReferenceID", customer.getOperatorReferenceID());

        final Map<String, Object> postParams = new HashMap<>();
        postParams.put("clientData", params);

        return new PrimitiveRequest<>("CustomerGenerateLoginPin", manager, postParams, String.class,
                new PrimitiveRequest.ValueMapper<String>() {
                    @Override
                    public String map(Gson gson, JsonElement json) {
                        // Reads CustomerGenerateLoginPinResult.Result as text, so the PIN comes
                        // back as a String even though getCustomerByLoginPin takes an int.
                        return json.getAsJsonObject().get("CustomerGenerateLoginPinResult").getAsJsonObject().get("Result").getAsString();
                    }
                }, true);
    }

    public PrimitiveRequest<Customer> getCustomerInfo() {
        final String requestName = "CustomerInfoV200";
        // No parameters are sent; the request name alone selects the call.
        return new PrimitiveRequest<>(requestName, manager, Customer.class);
    }

    public WrappedListRequest<CustomerWcag> getWcagSettings() {
        String requestName = "CustomerWcagSettingsGet";
        // The trailing true is the WrappedListRequest flag that getEditorsChoice passes as false.
        return new WrappedListRequest<>(requestName, manager, CustomerWcag.class, true);
    }

    public PrimitiveRequest<Integer> registerCustomer(
            String username,
            String password,
            String email,
            String firstName,
            String lastName,
            String stateReferenceId,
            String yearOfBirth,
            String countryReferenceId) {

        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("email", email);
        params.put("firstName", firstName);
        params.put("lastName", lastName);
        params.put("stateReferenceID", stateReferenceId);
        // A null year of birth is sent as the string "0"; other null fields are sent as null
        // values, which HashMap accepts.
        params.put("yearOfBirth", yearOfBirth == null ? "0" : yearOfBirth);
        params.put("countryReferenceID", countryReferenceId);
        // The same country id is used for both the residence country and the subtitle country.
        params.put("subtitleCountryReferenceID", countryReferenceId);
        params.put("operatorReferenceId", AppConfig.getOperatorReferenceId());
        params.put("suboperatorReferenceId", AppConfig.getSuboperatorReferenceId());

        String requestName = "CustomerRegister";
        return new PrimitiveRequest<>(requestName, manager, params, Integer.class);
    }

    /**
     * Takes no parameters and expects a boolean result.
     */
    public PrimitiveRequest<Boolean> deleteDeviceInstance() {
        String requestName = "DeviceInstanceDelete";
        return new PrimitiveRequest<>(requestName, this.manager, Boolean.class);
    }

    public PrimitiveRequest<Boolean> changeLanguage(String languageReferenceId) {
        Map<String, Object> params = new HashMap<>(1);
        params.put("newLanguageReferenceID", languageReferenceId);

        String requestName = "CustomerChangeLanguage";
        return new PrimitiveRequest<>(requestName, manager, params, Boolean.class);
    }

    /**
     * The whole list is serialized to one JSON string and stored under Consents, so the server
     * receives JSON text as a single parameter value.
     */
    public PrimitiveRequest<Boolean> setConsents(ArrayList<ConsentCustomerDetails> request) {
        Map<String, Object> params = new HashMap<>();
        Gson gson = new Gson();
        params.put("Consents", gson.toJson(request));
        return new PrimitiveRequest<>("json/SetConsent", manager, params, Boolean.class);
    }

    /**
     * Credentials are read from an existing Customer object, under capitalised keys unlike the
     * lowercase ones used by the login calls.
     */
    public PrimitiveRequest<AccessToken> grantAccess(Customer customer) {
        Map<String, Object> params = new HashMap<>();
        params.put("Username", customer.getUsername());
        params.put("Password", customer.getPassword());
        params.put("OperatorReferenceId", customer.getOperatorReferenceID());

        String requestName = "json/GrantAccess";
        return new PrimitiveRequest<>(requestName, manager, params, AccessToken.class,
                new PrimitiveRequest.ValueMapper<AccessToken>() {
                    @Override
                    public AccessToken map(Gson gson, JsonElement json) {
                        // The token is deserialized from the top-level Result member.
                        return gson.fromJson(json.getAsJsonObject().get("Result"), AccessToken.class);
                    }
                });
    }

    /**
     * Both values are sent as strings: showEpisodes becomes "true" or "false", and the list size
     * is fixed at twenty items.
     */
    public WrappedListRequest<GenericItem> getRecentlyWatchedItems(boolean showEpisodes) {
        Map<String, Object> params = new HashMap<>();
        params.put("showEpisodes", String.valueOf(showEpisodes));
        params.put("numberOfItems", "20");

        String requestName = "RecentlyWatchedGet";
        return new WrappedListRequest<>(requestName, manager, params, GenericItem.class, true);
    }

    public ListRequest<ConsentCustomerDetails> getConsents() {
        Map<String, Object> params = new HashMap<>();
        params.put("OperatorReferenceId", AppConfig.getOperatorReferenceId());
        // The language id comes from the translation registry's current language, so the returned
        // consent texts follow the app's active language.
        params.put("LanguageReferenceId",  TranslationRegistry.getInstance().getCurrentLanguage().getLanguageReferenceID());
        return new ListRequest<>("json/ConsentsGetAll", manager, params, ConsentCustomerDetails.class);
    }

    /**
     * Sends no parameters; the server decides which consents to return for the current session.
     */
    public ListRequest<ConsentCustomerDetails> checkCustomerConsents() {
        return new ListRequest<>("json/CheckCustomerConsents", manager, ConsentCustomerDetails.class);
    }

    // Registers a customer from an external provider; fields not supplied are sent empty
    public ObjectRequest<Integer> registerExternalCustomer(String referenceId,
                                                           String secretHash,
                                                           String providerReferenceId,
                                                           String firstName,
                                                           String lastName,
                                                           String email,
                                                           List<Integer> consentIds,
                                                           List<Integer> dissentIds)  {
        // The body holds four parts: an authentication token map with the hash, consent and
        // dissent id lists each as a JSON string, and the nested registration object.
        Map<String, Object> params = new HashMap<>();

        Map<String, String> authenticationToken = new HashMap<>();
        authenticationToken.put("secretHash", secretHash);
        params.put("authenticationToken", authenticationToken);

        String requestName = "CustomerRegisterExternalGeneral";
        Map<String, Object> queryParams = new HashMap<>();
        queryParams.put("ReferenceId", referenceId);
        queryParams.put("ProviderReferenceId", providerReferenceId);
        queryParams.put("FirstName", firstName);
        queryParams.put("LastName", lastName);
        queryParams.put("Email", email);
        queryParams.put("OperatorReferenceId", AppConfig.getOperatorReferenceId());
        // Consent is always sent as "true", whatever the two id lists contain.
        queryParams.put("Consent", "true");
        queryParams.put("CountryReferenceId", "");
        queryParams.put("SubtitleCountryReferenceId", "");
        queryParams.put("PhoneHome", "");
        queryParams.put("PhoneMobile", "");
        queryParams.put("PhoneNumber", "");
        queryParams.put("City", "");
        queryParams.put("Street", "");
        queryParams.put("StreetNumber", "");
        // Year of birth is sent here as the integer 0, whereas registerCustomer sends the string
        // "0".
        queryParams.put("YearOfBirth", 0);
        queryParams.put("StateReferenceId", "");
        queryParams.put("ZipCode", "");
        queryParams.put("LegalEntity", "");
        queryParams.put("SuboperatorReferenceId", AppConfig.getSuboperatorReferenceId());
        params.put("ConsentIds", new Gson().toJson(consentIds));
        params.put("DissentIds", new Gson().toJson(dissentIds));
        params.put("customerRegisterExternalGeneralReq", queryParams);

        return new ObjectRequest<>(
                requestName,
                manager,
                params,
                Integer.class,
                true);
    }

    /**
     * Builds the same parameters as loginGlobal with the device type and serial added.
     */
    public PrimitiveRequest<Customer> loginGlobalWithDrmId(String username, String password, String deviceType, String deviceSerial, String connectionType) {
        Map<String, Object> params = buildCustomerParams(username, password, deviceType, deviceSerial, null, connectionType);
        // Overrides the DRMID put by buildCustomerParams; the later put replaces the configured
        // key, so this line must stay after the builder call.
        params.put("DRMID", deviceSerial);
        String requestName = "CustomerLoginGlobal";
        return postCustomerLogin(requestName, params);
    }
    
    /**
     * Username and password go in as null values, and the external identity is carried by the
     * three extra keys.
     */
    public ObjectRequest<Customer> loginExternal(String externalCustomerID, String hashedDataUsingSecretKey, final String providerExternalId, String connectionType) {
        Map<String, Object> params = buildCustomerParams(null, null, null, null, null, connectionType);
        params.put("providerExternalId", providerExternalId);
        params.put("externalId", externalCustomerID);
        params.put("hashedDataUsingSecretKey", hashedDataUsingSecretKey);

        String requestName = "CustomerLoginExternal";
        return new ObjectRequest<>(requestName, manager, params, Customer.class,
                new ObjectRequest.ResultMapper<Customer>() {
                    @Override
                    public Customer map(Gson gson, JsonElement json) {
                        // This reply nests the customer under a member named plainly "Result", not
                        // the request name plus "Result" used by postCustomerLogin.
                        JsonElement resultObject = json.getAsJsonObject().get("Result");

                        if (resultObject != null && !resultObject.isJsonNull()) {
                            AppConfig.setLastUpdate(gson.fromJson(resultObject.getAsJsonObject().get("ServerTime"), Date.class));
                            JsonElement customerObject = resultObject.getAsJsonObject().getAsJsonObject("myCustomer");
                            // Returns null without calling applyVersionInfo, so rating flags keep
                            // their old values when the customer is absent.
                            if (customerObject == null)
                                return null;
                            JsonElement critical = customerObject.getAsJsonObject().get("Critical");
                            JsonElement currentVersion = customerObject.getAsJsonObject().get("CurrentVersion");
                            // Called even when Critical or CurrentVersion is missing, in which
                            // case applyVersionInfo disables rating and clears its value.
                            applyVersionInfo(critical, currentVersion);
                            return gson.fromJson(customerObject, Customer.class);
                        }
                        return null;
                    }
                }, false);
    }

    public PrimitiveRequest<Customer> getCustomerByLoginPin(int loginPin, final String connectionType) {
        Map<String, Object> params = new HashMap<>(6);
        // The session token is sent as the device serial, tying the PIN lookup to the current
        // session.
        params.put("deviceSerial", AppConfig.getSessionToken());
        params.put("DRMID", AppConfig.getVerimatrixKey());
        params.put("operatorExternalID", AppConfig.getOperatorReferenceId());
        params.put("suboperatorExternalID", AppConfig.getSuboperatorReferenceId());
        params.put("deviceType", AppConfig.getDeviceType());
        params.put("appVersion", AppConfig.getLanguage());
        params.put("connectionType", connectionType);
        // The PIN travels as a number; the rest of the map mirrors the device-identifier login
        // parameters.
        params.put("loginPin", loginPin);

        String requestName = "CustomerGetByDeviceIdentifierWithoutOutputParamsV106DRM";
        return new PrimitiveRequest<>(requestName, manager, params, Customer.class,
                new PrimitiveRequest.ValueMapper<Customer>() {
                    @Override
                    public Customer map(Gson gson, JsonElement json) {
                        // The reply key is spelled out in full and must match the request name on
                        // the line above.
                        JsonElement resultObject = json.getAsJsonObject().get("CustomerGetByDeviceIdentifierWithoutOutputParamsV106DRMResult");

                        if (resultObject != null && !resultObject.isJsonNull()) {
                            AppConfig.setLastUpdate(gson.fromJson(resultObject.getAsJsonObject().get("ServerTime"), Date.class));
                            JsonElement customerObject = resultObject.getAsJsonObject().getAsJsonObject("myCustomer");
                            if (customerObject == null)
                                return null;
                            JsonElement critical = customerObject.getAsJsonObject().get("Critical");
                            JsonElement currentVersion = customerObject.getAsJsonObject().get("CurrentVersion");
                            applyVersionInfo(critical, currentVersion);
                            return gson.fromJson(customerObject, Customer.class);
                        }
                        return null;
                    }
                });
    }

    /**
     * Keys with a null argument among username, password and connectionType are still sent with
     * null values, while the three optional device and affiliate values are added only when
     * non-null.
     */
    private Map<String, Object> buildCustomerParams(String username, String password, String deviceType, String deviceSerialReference, String operatorReferenceId, String connectionType) {
        final Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("operatorExternalID", AppConfig.getOperatorReferenceId());
        params.put("suboperatorExternalID", AppConfig.getSuboperatorReferenceId());
        params.put("appVersion", AppConfig.getLanguage());
        params.put("connectionType", connectionType);
        params.put("osVersion", getOsVersion());
        params.put("clientType", Build.MODEL);
        // The configured DRM key is the default; loginGlobalWithDrmId overwrites it afterwards.
        params.put("DRMID", AppConfig.getVerimatrixKey());

        if (deviceType != null)
            params.put("deviceType", deviceType);
        if (deviceSerialReference != null)
            params.put("deviceSerial", deviceSerialReference);
        // The operator id argument is sent as operatorAffiliateReferenceId, separate from the
        // operatorExternalID taken from AppConfig.
        if (operatorReferenceId != null)
            params.put("operatorAffiliateReferenceId", operatorReferenceId);
        return params;
    }

    /**
     * Three outcomes: either element missing disables rating and clears its value; Critical
     * present but JSON null leaves AppConfig unchanged; otherwise rating is enabled from
     * Critical's boolean and the value is CurrentVersion's text, or null when CurrentVersion is
     * JSON null.
     */
    private void applyVersionInfo(JsonElement critical, JsonElement currentVersion) {
        if(critical == null || currentVersion == null) {
            AppConfig.setRatingEnabled(false);
            AppConfig.setRatingValue((String)null);
        }
        else {
            if(!critical.isJsonNull()) {
                // For example, Critical true and CurrentVersion "2.1" give rating enabled with
                // value "2.1"; Critical false still stores "2.1" but disables rating.
                AppConfig.setRatingEnabled(!critical.isJsonNull() && critical.getAsBoolean());
                AppConfig.setRatingValue(!critical.isJsonNull() && !currentVersion.isJsonNull() ? currentVersion.getAsString() : null);
            }
        }
    }

    /**
     * Unlike the other customer mappers, the server time is read from the top-level serverTime
     * member in lowercase, and the customer, with its Critical and CurrentVersion members, is the
     * result object itself.
     */
    private PrimitiveRequest<Customer> getCustomerByConnection(final String requestName, String connectionType) {
        Map<String, Object> params = new HashMap<>(5);
        params.put("operatorExternalID", AppConfig.getOperatorReferenceId());
        params.put("suboperatorExternalID", AppConfig.getSuboperatorReferenceId());
        params.put("appVersion", AppConfig.getLanguage());
        params.put("connectionType", connectionType);
        params.put("osVersion", getOsVersion());
        params.put("clientType", Build.MODEL);
        params.put("DRMID", AppConfig.getVerimatrixKey());

        return new PrimitiveRequest<>(requestName, manager, params, Customer.class,
                new PrimitiveRequest.ValueMapper<Customer>() {
                    @Override
                    public Customer map(Gson gson, JsonElement json) {
                        // The time is stored before the result is checked, so it is updated even
                        // when the mapper then returns null.
                        AppConfig.setLastUpdate(gson.fromJson(json.getAsJsonObject().get("serverTime"), Date.class));
                        JsonElement resultObject = json.getAsJsonObject().get(requestName + "Result");
                        if (resultObject == null || resultObject.isJsonNull())
                            return null;
                        JsonElement critical = resultObject.getAsJsonObject().get("Critical");
                        JsonElement currentVersion = resultObject.getAsJsonObject().get("CurrentVersion");
                        // Missing Critical or CurrentVersion members in the result disable rating
                        // through applyVersionInfo.
                        applyVersionInfo(critical, currentVersion);
                        return gson.fromJson(resultObject, Customer.class);
                    }
                });
    }
}
