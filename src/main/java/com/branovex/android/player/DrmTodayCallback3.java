/*
 * Performs the HTTP exchanges a media DRM needs: device provisioning against the URL the
 * provisioning request supplies, and license requests against a URL and headers derived from the
 * current DRM configuration. Both paths pass the outgoing request through the request interceptors
 * in list order, each receiving the previous one's result. They then post it with
 * DrmUtils.postLicenseRequest using the stored timeouts, retry count and socket factory, and pass
 * the response through the response interceptors in the same way. I/O failures become
 * DrmTodayException with a numeric code, and setDrmConfig replaces the configuration used by later
 * license requests.
 */
package com.branovex.android.player;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;

import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.android.drm.DrmTodayException;
import com.branovex.android.drm.DrmTodayHelper;
import com.branovex.android.drm.DrmUtils;
import com.branovex.android.network.DataRequest;
import com.branovex.android.network.DataResponse;
import com.branovex.android.network.RequestModifier;
import com.branovex.android.network.ResponseListener;
import com.branovex.utils.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.SSLSocketFactory;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class DrmTodayCallback3 implements com.branovex.android.drm.MediaDrmCallback, DrmConfigAware {
    private final int connectTimeoutMs;
    private final int readTimeoutMs;
    private final int maxRetries;
    private final List<RequestModifier> requestInterceptors;
    private final List<ResponseListener> responseInterceptors;
    /**
     * Not final because setDrmConfig replaces it; it is read on every executeKeyRequest.
     */
    private DrmTodayConfiguration drmSession;
    private final SSLSocketFactory sslSocketFactory;

    public DrmTodayCallback3(DrmTodayConfiguration drmSession, List<RequestModifier> requestInterceptors, List<ResponseListener> responseInterceptors,
                             int connectTimeoutMs, int readTimeoutMs, int maxRetries, SSLSocketFactory sslSocketFactory) {
        this.drmSession = drmSession;
        this.requestInterceptors = requestInterceptors;
        this.responseInterceptors = responseInterceptors;
        this.connectTimeoutMs = connectTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
        this.maxRetries = maxRetries;
        this.sslSocketFactory = sslSocketFactory;
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, com.google.android.exoplayer2.drm.ExoMediaDrm.ProvisionRequest request) throws Exception {
        try {
            byte[] payload = request.getData();
            String url = request.getDefaultUrl();
            // Stays null without request interceptors, so the provisioning request is then posted
            // with no extra headers.
            Map<String, String> headers = null;
            // A null list skips the chain entirely; an empty list builds the wrapper and copies
            // back its unchanged values.
            if (requestInterceptors != null) {
                DataRequest req = new DataRequest(3, Uri.parse(url), null, payload);
                for (RequestModifier modifier : requestInterceptors) {
                    req = modifier.modify(req);
                }

                payload = req.getPayload();
                headers = req.headers;
                url = req.getUri().toString();
            }
            // Filled by postLicenseRequest and handed to the response interceptors together with
            // the body.
            HashMap<String, List<String>> responseHeaders = new HashMap<>();
            byte[] response = DrmUtils.postLicenseRequest(url,
                    payload, headers,
                    responseHeaders, connectTimeoutMs, readTimeoutMs,
                    maxRetries, sslSocketFactory);

            if (responseInterceptors != null) {
                DataResponse res = new DataResponse(3, Uri.parse(url), responseHeaders, response);
                for (ResponseListener listener : responseInterceptors) {
                    res = listener.onResponse(res);
                }
                response = res.getPayload();
            }

            return response;
        } catch (IOException e) {
            // Any IOException raised inside the try, including from postLicenseRequest, becomes
            // code 5 with the cause kept.
            throw new DrmTodayException("Provisioning failed", 5, e);
        }
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, com.google.android.exoplayer2.drm.ExoMediaDrm.KeyRequest request) throws Exception {
        // The license URL is the configuration's base URI plus a fixed path, and the configuration
        // supplies headers before the interceptors may change them.
        Uri.Builder uriBuilder = DrmTodayHelper.buildBaseUri(drmSession);
        uriBuilder.appendEncodedPath("license-proxy-headerauth/drmtoday/RightsManager.asmx");
        Uri uri = uriBuilder.build();
        Map<String, String> headers = new HashMap<>();
        DrmTodayHelper.addHeaders(drmSession, headers);
        byte[] payload = request.getData();

        // Interceptors can replace the URI, headers and payload, and what they return is what gets
        // logged and sent.
        if (requestInterceptors != null) {
            DataRequest req = new DataRequest(4, uri, headers, payload);
            for (RequestModifier modifier : requestInterceptors) {
                req = modifier.modify(req);
            }

            payload = req.getPayload();
            headers = req.headers;
            uri = req.getUri();
        }

        Logger.info("PR-DRMTodayCallback", "Executing DRMToday request to : " + uri);

        // Send the request

        try {
            // Only sending and response handling sit inside the try, so errors while building the
            // URI propagate unchanged.
            HashMap<String, List<String>> responseHeaders = new HashMap<>();
            byte[] response = DrmUtils.postLicenseRequest(uri.toString(),
                    payload, headers,
                    responseHeaders, connectTimeoutMs, readTimeoutMs,
                    maxRetries, sslSocketFactory);

            if (responseInterceptors != null) {
                DataResponse res = new DataResponse(4, uri, responseHeaders, response);
                for (ResponseListener listener : responseInterceptors) {
                    res = listener.onResponse(res);
                }
                response = res.getPayload();
            }

            return response;
        }catch(FileNotFoundException fileEx){
            //Licence Key not found
            throw new DrmTodayException("License Key not found", 3);
        }catch (IOException e) {
            // FileNotFoundException is a subclass of IOException, so it is caught first and
            // reported as code 3 without a cause; every other I/O failure becomes code 4 with the
            // cause kept.
            throw new DrmTodayException("Error during license acquisition", 4, e);
        }
    }

    @Override
    public void setDrmConfig(DrmConfiguration config) {
        // The cast throws ClassCastException for any other configuration type.
        drmSession = (DrmTodayConfiguration) config;
    }
}
