/*
 * Wraps an upstream HTTP source factory so that each created source runs a chain of request
 * modifiers before open and tells response listeners about the response afterwards. When both
 * lists are empty, createDataSource returns the plain upstream source; otherwise it returns a
 * ModifyingDataSource. On open, the modifiers rewrite a DataRequest seeded with the default
 * headers. Its headers then replace those on the upstream source, and its URI replaces the spec's.
 * Property setters and getters pass straight to the upstream factory.
 */
package com.branovex.android.network;

import android.net.Uri;

import com.branovex.utils.Logger;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class ModifiedDataSourceFactory implements HttpDataSourceFactory {
  private final HttpDataSourceFactory upstream;
  private final int type;
  private final List<RequestModifier> requestModifiers;
  private final List<ResponseListener> responseListeners;

  public ModifiedDataSourceFactory(HttpDataSourceFactory upstream, int type, List<RequestModifier> requestModifiers, List<ResponseListener> responseListeners, NetworkConfiguration networkConfiguration) {
    this.upstream = upstream;
    this.type = type;
    this.requestModifiers = requestModifiers;
    this.responseListeners = responseListeners;
  }

  @Override
  public DataSource createDataSource(int type) {
    // Both lists are null or empty, so no wrapper is needed.
    if (requestModifiers == null || requestModifiers.size() == 0) {
      if (responseListeners == null || responseListeners.size() == 0) {
        Logger.warn("ModifierFactory", "No active player controller found, delegating without modifications");
        // Uses the type fixed at construction, not the argument.
        return upstream.createDataSource(this.type);
      }
    }
    // Default request properties are read once here and reused for every open of this source.
    return new ModifyingDataSource(upstream.createDataSource(this.type), this.type, requestModifiers, this.responseListeners, getDefaultRequestProperties());
  }

  @Override
  public void setDefaultRequestProperty(String name, String value) {
    upstream.setDefaultRequestProperty(name, value);
  }

  @Override
  public DataSource createDataSource() {
    return createDataSource(type);
  }

  @Override
  public Map<String, String> getDefaultRequestProperties() {
    return upstream.getDefaultRequestProperties();
  }

  @Override
  public void setRequestProperty(String name, String value) {
    upstream.setRequestProperty(name, value);
  }

  @Override
  public Map<String, String> getRequestProperties() {
    return upstream.getRequestProperties();
  }

  static class ModifyingDataSource implements DataSource {
    private final DataSource upstream;
    private final int type;
    private final List<RequestModifier> requestModifiers;
    private final List<ResponseListener> responseListeners;
    private final Map<String, String> defaultHeaders;

    ModifyingDataSource(DataSource upstream, int type, List<RequestModifier> requestModifiers, List<ResponseListener> responseListeners, Map<String, String> defaultHeaders) {
      this.upstream = upstream;
      this.type = type;
      this.requestModifiers = requestModifiers;
      this.responseListeners = responseListeners;
      this.defaultHeaders = defaultHeaders;
    }

    /**
     * Always empty, whatever the upstream returned.
     */
    @Override
    public Map<String, List<String>> getResponseHeaders() {
      return Collections.emptyMap();
    }

    @Override
    public Uri getUri() {
      return this.upstream.getUri();
    }

    @Override
    public void close() throws IOException {
      this.upstream.close();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
      return this.upstream.read(buffer, offset, length);
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
      this.upstream.addTransferListener(transferListener);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
      if (this.requestModifiers != null && this.requestModifiers.size() != 0) {
        // Seeded with the default headers; DataRequest copies them, so modifiers cannot change the
        // defaults.
        DataRequest request = new DataRequest(this.type, dataSpec.uri, this.defaultHeaders == null ? new HashMap<>() : this.defaultHeaders);

        RequestModifier modifier;
        DataRequest newRequest;
        // Each modifier gets the previous result, and a null return keeps the previous request.
        // With modifiers A and B, if A returns null, B receives the seed request.
        for (Iterator modifierIterator = this.requestModifiers.iterator(); modifierIterator.hasNext(); request = newRequest) {
          modifier = (RequestModifier) modifierIterator.next();
          newRequest = modifier.modify(request);
          if (newRequest == null) {
            Logger.warn("ModifierFactory", "Request modifier " + modifier.toString() + " returned null. Using previous request");
            newRequest = request;
          }
        }

        // Existing properties are cleared first, so only the final request's headers are sent.
        if (this.upstream instanceof HttpDataSource) {
          HttpDataSource httpDs = (HttpDataSource) this.upstream;
          httpDs.clearAllRequestProperties();
          Iterator headerIterator = request.headers.entrySet().iterator();

          while (headerIterator.hasNext()) {
            Entry<String, String> entry = (Entry) headerIterator.next();
            httpDs.setRequestProperty(entry.getKey(), entry.getValue());
          }
        } else if (this.upstream instanceof RequestPropertySink) {
          final RequestPropertySink httpDs = (RequestPropertySink) this.upstream;
          httpDs.clearRequestProperties();
          Iterator headerIterator = request.headers.entrySet().iterator();

          while (headerIterator.hasNext()) {
            Entry<String, String> entry = (Entry) headerIterator.next();
            httpDs.setRequestProperty(entry.getKey(), entry.getValue());
          }
        }

        // A modifier may have replaced the URI; the spec keeps its other fields.
        dataSpec = dataSpec.withUri(request.getUri());
        long contentLength = this.upstream.open(dataSpec);
        if (this.responseListeners != null) {
          Map<String, List<String>> headers = this.upstream.getResponseHeaders();

          for (ResponseListener listener : this.responseListeners) {
            // Runs only after open succeeded; each listener gets its own DataResponse with a null
            // payload.
            listener.onResponse(new DataResponse(this.type, dataSpec.uri, headers, null));
          }
        }

        return contentLength;
      } else {
        Logger.warn("ModifierFactory", "No active player controller found, delegating without modification");
        return this.upstream.open(dataSpec);
      }
    }
  }
}
