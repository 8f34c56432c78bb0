/*
 * Performs DRM provisioning and license key requests over HTTP, posting each through
 * DrmUtils.postLicenseRequest with the configured timeouts, retry count and socket factory. Both
 * paths pass the outgoing request through each request interceptor in list order and the reply
 * through each response listener, with each stage receiving the previous stage's output. Key
 * requests also record the response's Date header time, which getExpiry returns later. For
 * Widevine, key requests unwrap a base64 license from a JSON reply. The expiry field is the only
 * mutable state and is overwritten by each key request whose response carries a Date header.
 */
package com.branovex.android.drm;

import android.annotation.TargetApi;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.branovex.android.network.DataRequest;
import com.branovex.android.network.DataResponse;
import com.branovex.android.network.RequestModifier;
import com.branovex.android.network.ResponseListener;
import com.branovex.android.util.HttpDateParser;
import com.branovex.utils.Logger;
import com.google.android.exoplayer2.drm.ExoMediaDrm;


import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(18)
public class BranovexDrmCallback implements MediaDrmCallback, ExpiryProvider {

  private final DrmConfiguration config;
  private final List<RequestModifier> requestInterceptors;
  private final List<ResponseListener> responseInterceptors;
  private final int connectTimeoutMs;
  private final int readTimeoutMs;
  private final int maxRetries;
  /**
   * Holds -1 until a key response carries a Date header; each later such response overwrites it,
   * and getExpiry returns it as is.
   */
  private long licenseExpiry;
  private final SSLSocketFactory sslSocketFactory;

  public BranovexDrmCallback(DrmConfiguration config, List<RequestModifier> requestInterceptors,
                             List<ResponseListener> responseInterceptors, int connectTimeoutMs,
                             int readTimeoutMs, int maxRetries, SSLSocketFactory sslSocketFactory) {
    this.config = config;
    this.requestInterceptors = requestInterceptors;
    this.responseInterceptors = responseInterceptors;
    this.connectTimeoutMs = connectTimeoutMs;
    this.readTimeoutMs = readTimeoutMs;
    this.maxRetries = maxRetries;
    this.licenseExpiry = -1;
    this.sslSocketFactory = sslSocketFactory;
  }

  @Override
  public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws Exception {

    String url = request.getDefaultUrl();
    if (config.getDrmType() == DrmType.Widevine) {
      // Widevine sends the request data as URL parameter
      url += "&signedRequest=" + new String(request.getData());
    }

    // No request body is sent for Widevine
    byte[] data = null;
    if (config.getDrmType() != DrmType.Widevine) {
      data = request.getData();
    }

    // Add the network interceptor
    Map<String, String> requestHeaders = null;
    // Headers stay null when no interceptors are configured; otherwise the chain may replace the
    // URL, headers and body, and each modifier receives the request returned by the one before it.
    if (requestInterceptors != null) {
      DataRequest dataRequest = new DataRequest(3, Uri.parse(url), requestHeaders, data);
      for (RequestModifier tmpListener : requestInterceptors) {
        dataRequest = tmpListener.modify(dataRequest);
      }
      data = dataRequest.getPayload();
      requestHeaders = dataRequest.headers;
      url = dataRequest.getUri().toString();
    }

    // Capture the DRM response headers here
    HashMap<String, List<String>> responseHeaders = new HashMap<>();
    // Provision requests pass 3 as the first DataRequest and DataResponse argument, while key
    // requests pass 4; the map is filled with the reply's headers by the call itself.
    byte[] drmResponse = DrmUtils.postLicenseRequest(url, data, requestHeaders,
        responseHeaders, connectTimeoutMs, readTimeoutMs, maxRetries, sslSocketFactory);

    // Call any network response listener
    if (responseInterceptors != null) {
      DataResponse dataResponse = new DataResponse(3, Uri.parse(url),
          responseHeaders, drmResponse);
      for (ResponseListener tmpListener : responseInterceptors) {
        dataResponse = tmpListener.onResponse(dataResponse);
      }
      drmResponse = dataResponse.getPayload();
    }
    return drmResponse;
  }

  @Override
  public long getExpiry() {
    return licenseExpiry;
  }

  @Override
  public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception {

    // Use the URL of the request first.
    String url = request.getLicenseServerUrl();

    // A null or empty URL in the key request falls back to the configured license server URL.
    if (TextUtils.isEmpty(url)) {
      url = config.url;
    }
    Logger.debug("DrmCallback", "Executing DRM request to : " + url);
    Map<String, String> requestHeaders = new HashMap<>();

    if (config.getDrmType() == DrmType.Playready) {
      requestHeaders.put("Content-Type", "text/xml");
      requestHeaders.put("SOAPAction",
          "http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense");
    } else if (config.getDrmType() == DrmType.Widevine) {
      requestHeaders.put("Content-Type", "application/octet-stream");
    }
    // Add the configured request headers
    if (config.extras != null) {
      // Extras are put after the per-type defaults, so an extra with the same name, such as
      // Content-Type, replaces the default; extras whose value is null are skipped.
      for (String key : config.extras.keySet()) {
        Object value = config.extras.get(key);
        if (value != null) {
          requestHeaders.put(key, value.toString());
        }
      }
    }

    Uri uri = Uri.parse(url);
    byte[] data = request.getData();

    // Add the network interceptor
    if (requestInterceptors != null) {
      DataRequest dataRequest = new DataRequest(4, uri, requestHeaders, data);
      for (RequestModifier tmpListener : requestInterceptors) {
        dataRequest = tmpListener.modify(dataRequest);
      }
      data = dataRequest.getPayload();
      requestHeaders = dataRequest.headers;
      uri = dataRequest.getUri();
    }

    // Capture the DRM response headers here
    HashMap<String, List<String>> responseHeaders = new HashMap<>();
    byte[] drmResponse = DrmUtils.postLicenseRequest(uri.toString(), data, requestHeaders,
        responseHeaders, connectTimeoutMs, readTimeoutMs, maxRetries, sslSocketFactory);
    // Keeps the exact array returned by the network so the unwrap step below can tell, by
    // reference comparison, whether a response listener substituted a different payload.
    byte[] rawResponse = drmResponse;

    // Call any network response listener
    if (responseInterceptors != null) {
      DataResponse dataResponse = new DataResponse(4, uri,
          responseHeaders, drmResponse);
      for (ResponseListener tmpListener : responseInterceptors) {
        dataResponse = tmpListener.onResponse(dataResponse);
      }
      drmResponse = dataResponse.getPayload();
    }

    // Remember the Date header of the response
    List<String> dateHeaders = responseHeaders.get("Date");
    if (dateHeaders != null && dateHeaders.size() > 0) {
      // Only the first Date value is parsed; without a Date header, licenseExpiry keeps whatever
      // an earlier key request set, or -1.
      licenseExpiry = HttpDateParser.parse(dateHeaders.get(0));
    }

    // Only unwrap the JSON response if no listener replaced the payload
    if (config.getDrmType() == DrmType.Widevine &&
        drmResponse != null && drmResponse == rawResponse) {
      String jsonResponse = new String(drmResponse);
      try {
        JSONObject json = new JSONObject(jsonResponse);
        // The JSON's license field is base64 decoded; a reply that is not JSON or lacks that field
        // throws JSONException and is returned unchanged.
        return Base64.decode(json.getString("license"), Base64.DEFAULT);
      } catch (JSONException e) {
        Logger.error("DrmCallback", "DRM response is not in JSON format!");
        return drmResponse;
      }
    }

    return drmResponse;
  }
}
