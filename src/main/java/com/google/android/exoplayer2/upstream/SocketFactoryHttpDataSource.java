package com.google.android.exoplayer2.upstream;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * A DefaultHttpDataSource whose HTTPS connections use the given SSL socket factory; with none they
 * use the default one. ExoPlayer 2.14 opens its connections in a method only this package can
 * override.
 */
public class SocketFactoryHttpDataSource extends DefaultHttpDataSource {

    private final SSLSocketFactory sslSocketFactory;

    public SocketFactoryHttpDataSource(String userAgent, int connectTimeoutMillis, int readTimeoutMillis,
                                       boolean allowCrossProtocolRedirects, HttpDataSource.RequestProperties defaultRequestProperties,
                                       SSLSocketFactory sslSocketFactory) {
        super(userAgent, connectTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects, defaultRequestProperties);
        this.sslSocketFactory = sslSocketFactory;
    }

    @Override
    HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection connection = super.openConnection(url);
        if (connection instanceof HttpsURLConnection) {
            if (sslSocketFactory != null) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
            }
        }
        return connection;
    }
}
