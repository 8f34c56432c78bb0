/*
 * Executes DRM provisioning and license key requests over HTTP for ExoMediaDrm. Each request
 * passes through the request interceptors and each response through the response interceptors. For
 * key requests it builds the DRMtoday license URL and auth headers when the request names no
 * server, and sends back the tracking token from the previous response. It also records the
 * response Date header for getExpiry and parses a JSON body for supported key ids and a base64
 * license. trackingToken and supportedKeyIds persist between requests until initialize() resets
 * them.
 */
package com.branovex.android.player;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.android.drm.DrmTodayException;
import com.branovex.android.drm.DrmTodayHelper;
import com.branovex.android.drm.DrmUtils;
import com.branovex.android.network.DataRequest;
import com.branovex.android.network.DataResponse;
import com.branovex.android.network.RequestModifier;
import com.branovex.android.network.ResponseListener;
import com.branovex.android.util.HttpDateParser;
import com.branovex.utils.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class DrmTodayCallback implements DrmSchemeProvider, DrmConfigAware {

    private final SSLSocketFactory sslSocketFactory;
    private DrmTodayConfiguration drmConfig;
    private final List<RequestModifier> requestInterceptors;
    private final List<ResponseListener> responseInterceptors;
    /**
     * Taken from the last successful key response header and sent with the next key request.
     */
    private String trackingToken;
    /**
     * Key ids from the last parsed supported_tracks array. It is null until a parse succeeds, and
     * it is emptied by initialize or by a failed parse.
     */
    private List<UUID> supportedKeyIds;
    /**
     * Value parsed from the last license response's Date header. It is -1 until a response
     * carrying that header arrives.
     */
    private long serverTime;
    private final int connectTimeout;
    private final int readTimeout;
    private final int retryCount;

    DrmTodayCallback(final DrmTodayConfiguration drmConfig, final List<RequestModifier> requestInterceptors, final List<ResponseListener> responseInterceptors, int connectTimeoutMs, int readTimeoutMs, int retryCount, SSLSocketFactory sslSocketFactory) {
        this.drmConfig = drmConfig;
        this.requestInterceptors = requestInterceptors;
        this.responseInterceptors = responseInterceptors;
        this.serverTime = -1;
        this.connectTimeout = connectTimeoutMs;
        this.readTimeout = readTimeoutMs;
        this.retryCount = retryCount;
        this.sslSocketFactory = sslSocketFactory;
    }

    /**
     * Provisioning goes to request.getDefaultUrl() and not to the DRMtoday base URL, so no auth headers are
     * added here.
     */
    @Override
    public byte[] executeProvisionRequest(final UUID uuid, final com.google.android.exoplayer2.drm.ExoMediaDrm.ProvisionRequest request) throws Exception {
        // The request bytes are decoded with the platform default charset and appended without URL
        // encoding. The '&' means request.getDefaultUrl() must already contain a query string.
        String provisioningServerUrl = request.getDefaultUrl() + "&signedRequest=" +
                new String(request.getData());

        try {
            Logger.info("DRMTodayCallback", "Executing DRMToday Provisioning request to : " + provisioningServerUrl);
            // Interceptor logic
            byte[] postData = null;
            Map<String, String> headers = null;
            // Without interceptors, the POST goes out with a null body and null headers.
            if (requestInterceptors != null) {
                // Provisioning requests are tagged 3 and license requests 4 when handed to
                // interceptors. Interceptors may add a body and headers, and may rewrite the URL.
                DataRequest dataRequest = new DataRequest(3, Uri.parse(provisioningServerUrl), null, null);
                for (RequestModifier interceptor : requestInterceptors) {
                    dataRequest = interceptor.modify(dataRequest);
                }
                postData = dataRequest.getPayload();
                headers = dataRequest.headers;
                provisioningServerUrl = dataRequest.getUri().toString();
            }

            HashMap<String, List<String>> responseHeaders = new HashMap<>();
            byte[] provisioningResponse = DrmUtils.postLicenseRequest(provisioningServerUrl, postData, headers, responseHeaders,
                    connectTimeout, readTimeout, retryCount, sslSocketFactory);

            if (responseInterceptors != null) {
                // The response is tagged with the URL as possibly rewritten by the request
                // interceptors.
                DataResponse dataResponse = new DataResponse(3, Uri.parse(provisioningServerUrl), responseHeaders, provisioningResponse);
                for (ResponseListener interceptor : responseInterceptors) {
                    dataResponse = interceptor.onResponse(dataResponse);
                }
                provisioningResponse = dataResponse.getPayload();
            }

            return provisioningResponse;

        } catch (IOException e) {
            // Only IOException is wrapped, with code 5. Other exceptions propagate unchanged.
            throw new DrmTodayException("Provisioning failed", 5, e);
        }
    }

    @Override
    public List<UUID> getUuids() {
        // A copy is returned, so callers cannot change the stored list. It is null until a key
        // response's supported tracks have been parsed.
        if (supportedKeyIds == null) {
            return null;
        } else {
            return new ArrayList<>(supportedKeyIds);
        }
    }

    @Override
    public long getExpiry() {
        return serverTime;
    }

    @Override
    public byte[] executeKeyRequest(final UUID uuid, final com.google.android.exoplayer2.drm.ExoMediaDrm.KeyRequest request) throws Exception {
        Uri licenseUrl;
        Map<String, String> headers = null;
        // When request.getLicenseServerUrl() is empty, the URL and auth headers come from the DRMtoday
        // configuration. Otherwise request.getLicenseServerUrl() is used as given and no auth headers are added.
        if (TextUtils.isEmpty(request.getLicenseServerUrl())) {
            // create licence URL
            Uri.Builder builder = DrmTodayHelper.buildBaseUri(drmConfig);

            // The widevine proxy path segment is appended only when useProxy is false. With
            // useProxy true, the base URI is used as built.
            if (!drmConfig.useProxy) {
                // Use proxy path
                builder.appendEncodedPath("license-proxy-widevine/cenc/");
            }
            licenseUrl = builder.build();

            // Required headers
            headers = new HashMap<>();
            DrmTodayHelper.addHeaders(drmConfig, headers);
        } else {
            licenseUrl = Uri.parse(request.getLicenseServerUrl());
        }

        Logger.info("DRMTodayCallback", "Executing DRMToday request to : " + licenseUrl);

        HashMap<String, List<String>> responseHeaders = new HashMap<>();
        // The token from the previous response is sent back. The header map is created here when a
        // URL from request.getLicenseServerUrl() left it null.
        if (trackingToken != null) {
            Logger.debug("DRMTodayCallback", "Attaching CSL Tracking token");
            if (headers == null) {
                headers = new HashMap<>();
            }
            headers.put("x-dt-csl-tracking-token", trackingToken);
        }

        byte[] licenseResponse;

        // Interceptor logic
        byte[] postData = request.getData();
        // Interceptors see the final URL, the headers including any tracking token, and the raw
        // key request body, and may replace any of them.
        if (requestInterceptors != null) {
            DataRequest dataRequest = new DataRequest(4, licenseUrl, headers, postData);

            for (RequestModifier interceptor : requestInterceptors) {
                dataRequest = interceptor.modify(dataRequest);
            }
            postData = dataRequest.getPayload();
            headers = dataRequest.headers;
            licenseUrl = dataRequest.getUri();
        }

        try {
            // Timeouts and retryCount are fixed at construction and apply to every license
            // request.
            licenseResponse = DrmUtils.postLicenseRequest(licenseUrl.toString(),
                    postData, headers, responseHeaders, connectTimeout, readTimeout, retryCount, sslSocketFactory);

            if (responseInterceptors != null) {
                DataResponse dataResponse = new DataResponse(4, licenseUrl, responseHeaders, licenseResponse);
                for (ResponseListener interceptor : responseInterceptors) {
                    dataResponse = interceptor.onResponse(dataResponse);
                }
                licenseResponse = dataResponse.getPayload();
            }

        } catch (FileNotFoundException e) {
            // This must be caught before IOException, which it extends. A missing resource maps to
            // code 3, with no cause attached.
            throw new DrmTodayException("License Key not found", 3);
        } catch (IOException e) {
            // An IOException that wraps a DrmTodayException rethrows the inner exception, keeping
            // its own code. Anything else becomes code 4.
            Throwable cause = e.getCause();
            if (cause != null && cause instanceof DrmTodayException) {
                throw (DrmTodayException) cause;
            }
            throw new DrmTodayException("Error during license acquisition", 4, e);
        }

        // Only the first value of the exact key "Date" is used.
        List<String> serverTime = responseHeaders.get("Date");
        if (serverTime != null && serverTime.size() > 0) {
            this.serverTime = HttpDateParser.parse(serverTime.get(0));
        }

        List<String> licenseInfo = responseHeaders.get("x-dt-li");
        if (licenseInfo != null) {
            for (String s : licenseInfo) {
                Logger.info("DRMTodayCallback", "License info: "+s);
            }
        }

        String base64License;
        try {
            // The body is decoded with the platform default charset and must be a JSON object with
            // a string field "license", or code 0 is thrown. Failures in supported_tracks are
            // swallowed inside parseSupportedTracks.
            JSONObject licenseResponseJson = new JSONObject(new String(licenseResponse));
            parseSupportedTracks(licenseResponseJson);
            base64License = licenseResponseJson.getString("license");
        } catch (JSONException e) {
            Logger.error("DRMTodayCallback", "Error while parsing DRMToday response: " + new String(licenseResponse), e);
            throw new DrmTodayException("Error while parsing response", 0, e);
        }

        // The token is taken only after a successful parse, so a failed response leaves the
        // previous token in place.
        extractTrackingToken(responseHeaders);

        // Flag 0 is Base64.DEFAULT decoding.
        return Base64.decode(base64License, 0);
    }

    @Override
    public void initialize() {
        // supportedKeyIds is emptied in place rather than set to null, so getUuids then returns an
        // empty list rather than null.
        trackingToken = null;
        if (supportedKeyIds != null) {
            supportedKeyIds.clear();
        }
    }

    private void extractTrackingToken(final HashMap<String, List<String>> headers) {
        List<String> trackingTokens = headers.get("x-dt-csl-tracking-token");
        if (trackingTokens != null) {
            // With several tokens the first one wins. With an empty list or no header, the
            // previous token stays.
            if (trackingTokens.size() > 1) {
                Logger.warn("DRMTodayCallback", "Found more than one tracking token in response header");
            }

            if (trackingTokens.size() >= 1) {
                this.trackingToken = trackingTokens.get(0);
                Logger.debug("DRMTodayCallback", "Extracted CSL Tracking token " + this.trackingToken);
            }
        }

    }

    private void parseSupportedTracks(final JSONObject licenseResponse) {
        try {
            // A missing array throws here, before the list is replaced, so the catch empties the
            // previous list.
            JSONArray supportedTracks = licenseResponse.getJSONArray("supported_tracks");
            // Entries added before a malformed track are cleared again by the catch.
            supportedKeyIds = new ArrayList<>();
            for (int i = 0; i < supportedTracks.length(); i++) {
                JSONObject track = supportedTracks.getJSONObject(i);
                // key_id is converted from base64 to a UUID. type is only logged.
                UUID uuid = DrmUtils.uuidFromBase64(track.getString("key_id"));
                Logger.info("DRMTodayCallback", "Found license support for KID: " + uuid + " [" + track.getString("type") + "]");
                supportedKeyIds.add(uuid);
            }
        } catch (Exception e) {
            if (supportedKeyIds != null) {
                supportedKeyIds.clear();
            }
            Logger.warn("DRMTodayCallback", "Unable to extract supported track KID(s) from response. Skipping.");
        }
    }

    @Override
    public void setDrmConfig(DrmConfiguration drmConfig) {
        // Throws ClassCastException for any configuration that is not a DrmTodayConfiguration.
        this.drmConfig = (DrmTodayConfiguration) drmConfig;
    }
}
