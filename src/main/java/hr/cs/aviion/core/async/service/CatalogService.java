/*
 * Builds typed request objects for catalog, settings, device, OpenID and search calls. Each one
 * pairs a remote method name with a parameter map and the reply type, and uses the NetworkManager
 * passed up to ServiceBase. Most methods fill a fresh HashMap and hand it straight to a
 * ListRequest, MapRequest, ObjectRequest, PrimitiveRequest or WrappedListRequest constructor;
 * calls without parameters use constructors that take no map. Operator and suboperator ids and the
 * device type come from AppConfig, hashes come from DigestHelper, and the search language comes
 * from the Customer singleton. Only the OpenID provider list supplies its own JSON mapper.
 */
package hr.cs.aviion.core.async.service;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import hr.cs.aviion.core.async.NetworkManager;
import hr.cs.aviion.core.async.request.ListRequest;
import hr.cs.aviion.core.async.request.MapRequest;
import hr.cs.aviion.core.async.request.ObjectRequest;
import hr.cs.aviion.core.async.request.PrimitiveRequest;
import hr.cs.aviion.core.async.request.WrappedListRequest;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.helper.DigestHelper;
import hr.cs.aviion.core.model.ContentRating;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.DeviceListResult;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.core.model.Language;
import hr.cs.aviion.core.model.Nation;
import hr.cs.aviion.core.model.Profile;
import hr.cs.aviion.core.model.WeatherCity;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.core.model.generic.OpenIdProvider;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class CatalogService extends ServiceBase {

    public CatalogService(NetworkManager manager) {
        super(manager);
    }

    /**
     * The reply is read as a single String for the given language reference id.
     */
    public PrimitiveRequest<String> getLocalizationUrl(String languageRefId) {
        Map<String, Object> params = new HashMap<>();
        params.put("languageReferenceID", languageRefId);
        return new PrimitiveRequest<>("OperatorGetLocalizationURL", manager, params, String.class);
    }

    public ListRequest<ContentRating> getContentRatings() {
        return new ListRequest<>("ContentRatingsGet", manager, ContentRating.class);
    }

    /**
     * keys must already be one comma-separated string; the array overload below builds that string
     * for callers holding separate keys.
     */
    public MapRequest<String, String> getSettingsByKeys(String keys) {
        Map<String, Object> params = new HashMap<>();
        params.put("listOfKeys", keys);
        return new MapRequest<>("SettingsKeyValuesGet", manager, params, String.class, String.class);
    }

    public MapRequest<String, String> getSettingsByKeys(String[] keys) {
        // Joins with bare commas, so {"AnonymousMode","OpenIdEnabled"} becomes
        // "AnonymousMode,OpenIdEnabled"; a null array makes StringUtils.join return null, which is
        // then put under listOfKeys.
        return getSettingsByKeys(StringUtils.join(keys, ','));
    }

    public PrimitiveRequest<Boolean> registerPushToken(String token) {
        Map<String, Object> params = new HashMap<>();
        params.put("pushNotificationToken", token);
        return new PrimitiveRequest<>("RegisterPushnotificationToken", manager, params, Boolean.class);
    }

    public ListRequest<Language> getLanguages() {
        Map<String, Object> params = new HashMap<>();
        // Languages are scoped to the operator and suboperator read from AppConfig on every call,
        // so a changed configuration applies to the next request built.
        params.put("operatorExternalID", AppConfig.getOperatorReferenceId());
        params.put("suboperatorExternalID", AppConfig.getSuboperatorReferenceId());
        return new ListRequest<>("LanguageGetByOperator", manager, params, Language.class);
    }

    public ListRequest<Nation> getNations() {
        return new ListRequest<>("NationsGet", manager, Nation.class);
    }

    public WrappedListRequest<OpenIdProvider> getOpenIdProviders() {
        // The operator id and its salted hash go inside a nested JSON object under the single
        // parameter req, not as flat parameters as in the other calls.
        JsonObject payload = new JsonObject();
        payload.addProperty("OperatorReferenceID", AppConfig.getOperatorReferenceId());
        payload.addProperty("SecretHash", DigestHelper.hashWithSalt(AppConfig.getOperatorReferenceId()));

        Map<String, Object> params = new HashMap<>();
        params.put("req", payload);

        // Each provider element of the reply is handed to the mapper below with a Gson context,
        // which this mapper does not use.
        return new WrappedListRequest<>("GetOpenIdProviders", manager, params, OpenIdProvider.class,
                new WrappedListRequest.WrappedItemMapper<OpenIdProvider>() {
                    @Override
                    public OpenIdProvider map(Gson context, JsonElement source) {
                        OpenIdProvider provider = new OpenIdProvider();

                        // A source that is not a JSON object yields a provider with no fields set,
                        // not even an empty settings map.
                        if (source.isJsonObject()) {
                            JsonObject providerObj = source.getAsJsonObject();

                            JsonElement iconEl = providerObj.get("OpenIdProviderImage");
                            JsonElement labelEl = providerObj.get("OpenIdProviderName");
                            JsonElement idEl = providerObj.get("OpenIdProviderReferenceId");
                            JsonArray settingsArr = providerObj.getAsJsonArray("OpenIdProviderSettings");

                            // Each scalar field is copied only when it is present and not JSON
                            // null, so absent fields keep the provider's defaults.
                            if (iconEl != null && !iconEl.isJsonNull())
                                provider.setOpenIdProviderImage(iconEl.getAsString());

                            if (labelEl != null && !labelEl.isJsonNull())
                                provider.setOpenIdProviderName(labelEl.getAsString());

                            if (idEl != null && !idEl.isJsonNull())
                                provider.setOpenIdProviderReferenceId(idEl.getAsString());

                            // Settings arrive as an array of Key/Value objects and are flattened
                            // into a map; e.g. [{Key "a", Value "1"}, {Key "a", Value null}] gives
                            // {a=""}, because a later duplicate key overwrites an earlier one and
                            // a JSON null becomes an empty string.
                            HashMap<String, String> settings = new HashMap<>();
                            if (settingsArr != null && !settingsArr.isJsonNull()) {
                                for (int i = 0; i < settingsArr.size(); i++) {
                                    JsonObject settingObj = settingsArr.get(i).getAsJsonObject();
                                    if (settingObj == null || settingObj.isJsonNull())
                                        continue;

                                    JsonElement keyEl = settingObj.get("Key");
                                    JsonElement valEl = settingObj.get("Value");

                                    String key = keyEl.isJsonNull() ? "" : keyEl.getAsString();
                                    String value = valEl.isJsonNull() ? "" : valEl.getAsString();

                                    settings.put(key, value);
                                }
                            }
                            // Set even when the settings array is absent, so any object source
                            // ends up with a map, possibly empty.
                            provider.setOpenIdProviderSettings(settings);
                        }

                        return provider;
                    }
                }, false);
    }

    public MapRequest<String, String> getAnonymousSettings() {
        Map<String, Object> params = new HashMap<>();
        // Reuses the SettingsKeyValuesGet method of getSettingsByKeys, but with a fixed key list
        // and a username and password built only from the operator and suboperator ids rather than
        // from any customer data.
        params.put("listOfKeys", "AnonymousMode,SelfcareRegistrationURL,OpenIdEnabled");
        // Both ids are appended with no separator, e.g. operator "7" and suboperator "2" give the
        // username "anonymous72".
        params.put("username", String.format("anonymous%s%s", AppConfig.getOperatorReferenceId(), AppConfig.getSuboperatorReferenceId()));
        params.put("password", String.format("ANONYMOUS_PASSWORD_PREFIX%s%s", AppConfig.getOperatorReferenceId(), AppConfig.getSuboperatorReferenceId()));

        return new MapRequest<>("SettingsKeyValuesGet", manager, params, String.class, String.class);
    }

    public ListRequest<Profile> getProfiles() {
        return new ListRequest<>("ProfilesGet", manager, Profile.class);
    }

    public ObjectRequest<JsonObject> getSkin() {
        Map<String, Object> params = new HashMap<>();
        // The skin comes back as a raw JsonObject, leaving its structure for the caller to read.
        params.put("secretHash", DigestHelper.getDailyHash());

        return new ObjectRequest<>("OperatorGetSkin", manager, params, JsonObject.class);
    }

    public ListRequest<WeatherCity> getWeather() {
        return new ListRequest<>("GetWeather", manager, WeatherCity.class);
    }

    public ListRequest<String> getMarketingForZone(String zoneReferenceId) {
        Map<String, Object> params = new HashMap<>();
        params.put("zoneReferenceID", zoneReferenceId);

        // The zone's marketing entries are parsed as plain strings rather than model objects.
        return new ListRequest<>("MarketingGetForZone", manager, params, String.class);
    }

    public PrimitiveRequest<Boolean> setDeviceName(String name) {
        // Delegates with null serial and type, which the three-argument overload then leaves out
        // of the parameters.
        return setDeviceName(name, null, null);
    }

    public PrimitiveRequest<Boolean> setDeviceName(String name, String serial, String type) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceName", name);

        // A null serial or type is omitted entirely rather than sent as a null value, so with both
        // null only deviceName is sent.
        if (serial != null) {
            params.put("deviceSerial", serial);
        }

        if (type != null) {
            params.put("deviceType", type);
        }

        return new PrimitiveRequest<>("DeviceInstanceSetName", manager, params, Boolean.class);
    }

    public PrimitiveRequest<DeviceListResult> getDeviceList() {
        return new PrimitiveRequest<>("CustomerDeviceListGet", manager, DeviceListResult.class) ;
    }

    /**
     * Unlike setDeviceName, both identifiers are always put in the map, even when null.
     */
    public PrimitiveRequest<Boolean> deleteDevice(String serial, String type) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceSerial", serial);
        params.put("deviceType", type);

        return new PrimitiveRequest<>("DeviceInstanceDelete", manager, params, Boolean.class);
    }

    public WrappedListRequest<HomeItem> getHomePageLayout() {
        return new WrappedListRequest<>("GetHomePageLayout", manager, HomeItem.class, true);
    }

    public ObjectRequest<String> getOpenIdPayload(String providerId, String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("openIdProviderReferenceId", providerId);
        params.put("code", code);
        params.put("operatorReferenceId", AppConfig.getOperatorReferenceId());
        params.put("deviceType", AppConfig.getDeviceType());
        // Uses the same salted operator hash as getOpenIdProviders; code and providerId are passed
        // through unchanged from the caller.
        params.put("hash", DigestHelper.hashWithSalt(AppConfig.getOperatorReferenceId()));

        return new ObjectRequest<>("GetOpenIdPayload", manager, params, String.class);
    }

    public ObjectRequest<Boolean> deleteRecentlyWatched() {
         return new ObjectRequest<>("RecentlyWatchedDelete", manager, Boolean.class, true);
    }

    public ListRequest<GenericItem> search(String query) {
        Map<String, Object> params = new HashMap<>(1);
        params.put("searchCriteria", query);

        // The language code is read from the Customer singleton when search is called, so a later
        // language change does not alter a request already built.
        params.put("languageCode", Customer.getInstance().getLanguageCode());

        return new ListRequest<>("Search", manager, params, GenericItem.class);
    }
}
