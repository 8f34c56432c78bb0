/*
 * Creates HTTP sources from a user agent, request headers, transfer listener, network
 * configuration and request type; the second overload also takes the SSLSocketFactory to use.
 */
package com.branovex.android.network;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

public interface HttpDataSourceFactory2 {
  HttpDataSource createDataSource(String userAgent, Map<String, String> requestHeaders, TransferListener transferListener, NetworkConfiguration networkConfiguration, int type);

  HttpDataSource createDataSource(String userAgent, Map<String, String> requestHeaders, TransferListener transferListener, NetworkConfiguration networkConfiguration, int type, SSLSocketFactory sslSocketFactory);
}
