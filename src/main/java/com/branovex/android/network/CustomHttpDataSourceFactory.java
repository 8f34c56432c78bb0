/*
 * Creates CustomHttpDataSource instances, passing every argument straight through; the overload
 * taking an SSLSocketFactory hands it to the source for its connections.
 */
package com.branovex.android.network;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

public class CustomHttpDataSourceFactory implements HttpDataSourceFactory2 {

    @Override
    public HttpDataSource createDataSource(String userAgent, Map<String, String> requestProperties, TransferListener listener, NetworkConfiguration config, int type) {
        // The map arriving as request properties becomes the source's query parameters, appended
        // to each request URI and to each followed redirect target.
        return new CustomHttpDataSource(userAgent, requestProperties, listener, config, type);
    }

    @Override
    public HttpDataSource createDataSource(String userAgent, Map<String, String> requestProperties, TransferListener listener, NetworkConfiguration config, int type, SSLSocketFactory factory) {
        return new CustomHttpDataSource(userAgent, requestProperties, listener, config, type, factory);
    }
}
