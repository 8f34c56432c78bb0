package com.branovex.android.network;

import android.net.TrafficStats;
import android.net.Uri;

import com.branovex.utils.Logger;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

/**
 * Appends the configured query parameters to every request. It also follows 307/308 responses
 * itself, up to MAXIMUM_REDIRECTS times.
 */
class CustomHttpDataSource extends com.google.android.exoplayer2.upstream.SocketFactoryHttpDataSource {

    private final Map<String, String> queryParams;
    private final NetworkConfiguration connectionConfig;

    CustomHttpDataSource(String userAgent, Map<String, String> queryParams,
                         TransferListener listener, NetworkConfiguration connectionConfig,
                         int type) {
        super(userAgent, connectionConfig.getConnectionTimeoutMs(type), connectionConfig.getReadTimeoutMs(type),false, null, null);
        if (listener != null) {
            addTransferListener(listener);
        }
        this.queryParams = queryParams;
        this.connectionConfig = connectionConfig;
    }

    CustomHttpDataSource(String userAgent, Map<String, String> queryParams,
                         TransferListener listener, NetworkConfiguration connectionConfig,
                         int type, SSLSocketFactory socketFactory) {
        super(userAgent, connectionConfig.getConnectionTimeoutMs(type), connectionConfig.getReadTimeoutMs(type),false, null, socketFactory);
        if (listener != null) {
            addTransferListener(listener);
        }
        this.queryParams = queryParams;
        this.connectionConfig = connectionConfig;
    }

    private static final int MAXIMUM_REDIRECTS = 20;

    @Override
    public long open(com.google.android.exoplayer2.upstream.DataSpec dataSpec) throws HttpDataSource.HttpDataSourceException {
        com.google.android.exoplayer2.upstream.DataSpec requestDataSpec = dataSpec;
        // The spec is rebuilt only when there are parameters; otherwise the caller's spec passes
        // through unchanged.
        if (queryParams != null && queryParams.size() > 0) {
            Uri.Builder uri = dataSpec.uri.buildUpon();
            for (Map.Entry<String, String> e : queryParams.entrySet()) {
                uri.appendQueryParameter(e.getKey(), e.getValue());
            }
            requestDataSpec = dataSpec.withUri(uri.build());
        }

        try {
            // Tag only when no tag is set, so a caller's tag is kept. Ids of Integer.MAX_VALUE or
            // more are skipped because the int cast would wrap.
            if (TrafficStats.getThreadStatsTag() < 0) {
                long id = Thread.currentThread().getId();
                if (id < Integer.MAX_VALUE) {
                    TrafficStats.setThreadStatsTag((int) id);
                }
            }
            return super.open(requestDataSpec);
        } catch (HttpDataSource.InvalidResponseCodeException lastException) {
            // Follow 307/308 redirects, up to MAXIMUM_REDIRECTS attempts.
            int remainingRedirects = MAXIMUM_REDIRECTS;
            // Up to 20 handleRedirect calls. Each new failure replaces lastException, and the
            // final one is thrown.
            while (remainingRedirects-- > 0) {
                try {
                    // Location is resolved against the URL of the request that returned it,
                    // which is the previous redirect target after the first hop.
                    return handleRedirect(lastException, requestDataSpec);
                } catch (HttpDataSource.InvalidResponseCodeException e) {
                    // The same exception comes back when it could not be handled as a redirect.
                    if (lastException == e) {
                        throw e;
                    }
                    // The redirect request failed, attempt another redirect.
                    lastException = e;
                }
            }
            throw lastException;
        }
    }

    @Override
    public void close() throws HttpDataSource.HttpDataSourceException {
        // ExoPlayer 2.14's DefaultHttpDataSource gives subclasses no access to its connection; it
        // ends the open input stream itself when it closes, so the drain is left to it.
        super.close();
    }

    private long handleRedirect(HttpDataSource.InvalidResponseCodeException e, com.google.android.exoplayer2.upstream.DataSpec requestDataSpec)
            throws HttpDataSource.HttpDataSourceException {
        // Any other code goes back to the caller as the same exception object, which the loop
        // treats as final.
        if (e.responseCode != 307 && e.responseCode != 308) {
            throw e;
        }

        // Try to get the new location
        final Map<String, List<String>> headers = e.headerFields;
        final List<String> redirects = headers.get("Location");
        // No Location header, or several, is not treated as a redirect.
        if (redirects == null || redirects.size() != 1) {
            throw e;
        }

        String currentUrlString = e.dataSpec.uri.toString();
        URL currentUrl;
        try {
            currentUrl = new URL(currentUrlString);
        } catch (MalformedURLException malformedURLException) {
            Logger.error("CustomHttpDataSource", "Unable to parse URL from from data-spec uri: " + e.dataSpec.uri);
            throw e;
        }
        // Try to get the URL from the location header in the exception
        URL redirectedURL;
        try {
            redirectedURL = resolveRedirect(currentUrl, redirects.get(0));
        } catch (IOException ie) {
            // This is not an InvalidResponseCodeException, so it leaves the redirect loop at once.
            throw new HttpDataSource.HttpDataSourceException("Unable to connect to " + requestDataSpec.uri.toString(), ie, requestDataSpec, HttpDataSource.HttpDataSourceException.TYPE_OPEN);
        }

        Uri.Builder uri = Uri.parse(redirectedURL.toString()).buildUpon();
        // appendQueryParameter adds rather than replaces, so a parameter already in Location
        // appears twice.
        if (queryParams != null && queryParams.size() > 0) {
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                uri.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        com.google.android.exoplayer2.upstream.DataSpec redirectedSpec = requestDataSpec.withUri(uri.build());
        return super.open(redirectedSpec);
    }

    /**
     * Resolves {@code location} against {@code url}, or throws an {@link IOException} if the
     * result is not HTTP or HTTPS.
     */
    private static URL resolveRedirect(URL url, String location) throws IOException {
        // Form the new url.
        if (location == null) {
            throw new ProtocolException("Null location redirect");
        }
        URL result = new URL(url, location);
        // Check that the protocol of the new url is supported.
        String protocol = result.getProtocol();
        if (!"https".equals(protocol) && !"http".equals(protocol)) {
            throw new ProtocolException("Unsupported protocol redirect: " + protocol);
        }

        return result;
    }
}
