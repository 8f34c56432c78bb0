/*
 * Performs the two network calls a MediaDrm session needs, device provisioning and license
 * acquisition, posting each through DrmUtils.postLicenseRequest with the configured timeouts,
 * retry count and socket factory. Both calls run the outgoing DataRequest through every
 * RequestModifier in list order, and the reply through every ResponseListener, each stage
 * receiving the previous stage's result. Provisioning goes to the URL the request itself supplies
 * and returns the reply bytes as they are. Key requests go to a URI built from the current
 * DrmTodayConfiguration, which setDrmConfig may replace between calls, and unwrap a Base64 license
 * from a JSON reply.
 */
package com.branovex.android.player;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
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
import com.branovex.utils.Logger;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.branovex.android.drm.MediaDrmCallback;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class DrmTodayCallback2 implements MediaDrmCallback, DrmConfigAware {
    /**
     * Not final because setDrmConfig replaces it; each executeKeyRequest reads the value current
     * at call time to build its URI and headers.
     */
    private DrmTodayConfiguration drm;
    private final List<RequestModifier> requestInterceptors;
    private final List<ResponseListener> responseInterceptors;
    private final int connectTimeout;
    private final int readTimeout;
    private final int retryCount;
    private final SSLSocketFactory sslSocketFactory;

    /**
     * Either interceptor list may be null, which skips that stage; an empty list still wraps the
     * request or response but leaves it unchanged.
     */
    public DrmTodayCallback2(DrmTodayConfiguration drm, List<RequestModifier> requestInterceptors, List<ResponseListener> responseInterceptors, int connectTimeout, int readTimeout, int retryCount, SSLSocketFactory sslSocketFactory) {
        this.drm = drm;
        this.requestInterceptors = requestInterceptors;
        this.responseInterceptors = responseInterceptors;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.retryCount = retryCount;
        this.sslSocketFactory = sslSocketFactory;
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws Exception {
        try {
            byte[] payload = request.getData();
            String url = request.getDefaultUrl();
            // Stays null when there are no request interceptors, so provisioning is posted without
            // extra headers; only a modifier can add them.
            Map<String, String> headers = null;
            if (requestInterceptors != null) {
                // The request is wrapped so interceptors can rewrite URL, headers and payload; all
                // three are read back afterwards and used for the post.
                DataRequest drmRequest = new DataRequest(3, Uri.parse(url), null, payload);
                for (RequestModifier rm : requestInterceptors) {
                    drmRequest = rm.modify(drmRequest);
                }
                payload = drmRequest.getPayload();
                headers = drmRequest.headers;
                url = drmRequest.getUri().toString();
            }

            // Filled by postLicenseRequest with the reply headers, so response listeners can
            // inspect them.
            HashMap<String, List<String>> responseHeaders = new HashMap<>();
            byte[] responseData = DrmUtils.postLicenseRequest(url, payload, headers, responseHeaders, connectTimeout, readTimeout, retryCount, sslSocketFactory);
            if (responseInterceptors != null) {
                DataResponse drmResponse = new DataResponse(3, Uri.parse(url), responseHeaders, responseData);
                for (ResponseListener listener : responseInterceptors) {
                    drmResponse = listener.onResponse(drmResponse);
                }
                responseData = drmResponse.getPayload();
            }
            return responseData;
        } catch (IOException ex) {
            throw new DrmTodayException("Provisioning failed", 5, ex);
        }
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception {
        Uri.Builder builder = DrmTodayHelper.buildBaseUri(drm);
        // appendEncodedPath adds the segment without escaping it, under whatever base path
        // buildBaseUri produced.
        builder.appendEncodedPath("license-proxy-wiseplay/");
        Uri uri = builder.build();

        // A mutable map because DrmTodayHelper.addHeaders fills it in place before interceptors
        // see it.
        Map<String, String> headers = new HashMap<>();
        DrmTodayHelper.addHeaders(drm, headers);

        byte[] body = request.getData();

        if (requestInterceptors != null) {
            DataRequest drmRequest = new DataRequest(4, uri, headers, body);
            for (RequestModifier rm : requestInterceptors) {
                drmRequest = rm.modify(drmRequest);
            }
            body = drmRequest.getPayload();
            headers = drmRequest.headers;
            uri = drmRequest.getUri();
        }

        // Logged after interceptors ran, so it shows the address actually posted to.
        Logger.i("WP-DRMTodayCallback", "Executing DRMToday request to : " + uri);
        try {
            HashMap<String, List<String>> responseHeaders = new HashMap<>();
            byte[] responseData = DrmUtils.postLicenseRequest(uri.toString(), body, headers, responseHeaders, connectTimeout, readTimeout, retryCount, sslSocketFactory);
            if (responseInterceptors != null) {
                DataResponse drmResponse = new DataResponse(4, uri, responseHeaders, responseData);
                for (ResponseListener listener : responseInterceptors) {
                    drmResponse = listener.onResponse(drmResponse);
                }
                responseData = drmResponse.getPayload();
            }
            try {
                // The response is a JSON object carrying the Base64 encoded license
                JSONObject json = new JSONObject(new String(responseData));
                // getString throws when the contentLicense field is absent, which the catch below
                // reports as a parse error.
                String license = json.getString("contentLicense");
                // Malformed Base64 makes decode throw IllegalArgumentException, which is also
                // caught below.
                return Base64.decode(license, Base64.DEFAULT);
            } catch (Exception ex) {
                // The whole reply body is logged as text before it is rethrown with code 0.
                Logger.e("WP-DRMTodayCallback", "Error while parsing DRMToday response: "+new String(responseData), ex);
                throw new DrmTodayException("Error while parsing response", 0, ex);
            }
        } catch (FileNotFoundException ex) {
            throw new DrmTodayException("License Key not found", 3);
        } catch (IOException ex) {
            throw new DrmTodayException("Error during license acquisition", 4, ex);
        }
    }

    @Override
    public void setDrmConfig(DrmConfiguration config) {
        // The cast throws ClassCastException for any other DrmConfiguration subtype, leaving the
        // previous configuration in place.
        this.drm = (DrmTodayConfiguration) config;
    }
}
