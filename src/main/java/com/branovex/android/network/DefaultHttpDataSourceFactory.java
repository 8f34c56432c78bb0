/*
 * Produces ExoPlayer data sources. Each createDataSource call picks an SSL socket factory and asks
 * the SDK-wide PlayerSDK.httpDataSourceFactory for an HTTP source. It sets the stored default
 * properties on that source and wraps it in a ConnectivityAwareDataSource. Two property maps are
 * kept: request properties, handed to that factory's createDataSource, and default request
 * properties, set on each built source. Both maps are created lazily and read back as fresh
 * copies, so changes affect only sources created afterwards.
 */
package com.branovex.android.network;

import android.content.Context;

import com.branovex.android.PlayerSDK;
import com.branovex.android.PlayerUtils;
import com.branovex.android.player.PlayerController;
import com.branovex.android.util.SslSocketFactories;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

public class DefaultHttpDataSourceFactory implements HttpDataSourceFactory {

    private NetworkConfiguration connectionConfig;
    private Context context;
    private TransferListener transferListener;
    private PlayerController playerConfig;
    private String userAgent;
    private androidx.collection.SimpleArrayMap<String, String> defaultRequestProperties;
    private androidx.collection.SimpleArrayMap<String, String> requestProperties;

    public DefaultHttpDataSourceFactory(Context context) {
        this(context, null, null);
    }

    public DefaultHttpDataSourceFactory(Context context, TransferListener listener, PlayerController config) {
        this.context = context;
        this.transferListener = listener;
        playerConfig = config;
        // Without a PlayerController, the network configuration comes from the shared
        // PlayerUtils.defaultNetworkConfiguration.
        connectionConfig = config == null ? PlayerUtils.defaultNetworkConfiguration : config.getNetworkConfiguration();
    }

    @Override
    public com.google.android.exoplayer2.upstream.DataSource createDataSource() {
        // The no-argument form uses request type 2, which is only forwarded to the inner factory.
        return createDataSource(2);
    }

    @Override
    public com.google.android.exoplayer2.upstream.DataSource createDataSource(int type) {
        // The controller's own socket factory wins; otherwise one is built from
        // PlayerSDK.keyStore. Null means neither exists, so the overload without a factory is
        // used.
        final SSLSocketFactory socketFactory = SslSocketFactories.getSocketFactory(playerConfig);
        final HttpDataSource source;
        if (socketFactory != null) {
            source = PlayerSDK.httpDataSourceFactory.createDataSource(getUserAgent(), getRequestProperties(), transferListener, connectionConfig, type, socketFactory);
        } else {
            source = PlayerSDK.httpDataSourceFactory.createDataSource(getUserAgent(), getRequestProperties(), transferListener, connectionConfig, type);
        }
        if (defaultRequestProperties != null) {
            // Each default property pair is set on the source after the source is built.
            for (int i = 0; i < defaultRequestProperties.size(); i++) {
                source.setRequestProperty(defaultRequestProperties.keyAt(i), defaultRequestProperties.valueAt(i));
            }
        }
        // The HTTP source is always returned wrapped, with the same context, listener and
        // controller, so callers never receive the HTTP source itself.
        return new ConnectivityAwareDataSource(context, transferListener, source, playerConfig);
    }

    @Override
    public void setDefaultRequestProperty(String name, String value) {
        if (name == null) {
            return;
        }
        if (value == null) {
            int remove = defaultRequestProperties == null ? -1 : defaultRequestProperties.indexOfKey(name);
            if (remove >= 0) {
                defaultRequestProperties.removeAt(remove);
            }
            return;
        }
        if (defaultRequestProperties == null) {
            defaultRequestProperties = new androidx.collection.SimpleArrayMap<>();
        }
        defaultRequestProperties.put(name, value);
    }

    public void clearDefaultRequestProperties() {
        if (defaultRequestProperties != null) {
            defaultRequestProperties.clear();
        }
    }

    public void clearRequestProperties() {
        if (requestProperties != null) {
            requestProperties.clear();
        }
    }

    /**
     * Built on first use and cached, so every source from this factory gets the same user agent
     * string.
     */
    protected String getUserAgent() {
        if (userAgent == null) {
            userAgent = new UserAgent().toString();
        }
        return userAgent;
    }

    @Override
    public Map<String, String> getDefaultRequestProperties() {
        if (defaultRequestProperties == null) {
            return Collections.emptyMap();
        }
        // A new HashMap is built on each call, so edits to the result never reach the stored
        // properties; before any property is set, the immutable Collections.emptyMap is returned
        // instead.
        HashMap<String, String> props = new HashMap<>();
        for (int i = 0; i < defaultRequestProperties.size(); i++) {
            props.put(defaultRequestProperties.keyAt(i), defaultRequestProperties.valueAt(i));
        }
        return props;
    }

    /**
     * Same null rules as setDefaultRequestProperty, applied to the map passed to the inner factory
     * at creation.
     */
    @Override
    public void setRequestProperty(String name, String value) {
        if (name == null) {
            return;
        }
        if (value == null) {
            int remove = requestProperties == null ? -1 : requestProperties.indexOfKey(name);
            if (remove >= 0) {
                requestProperties.removeAt(remove);
            }
            return;
        }
        if (requestProperties == null) {
            requestProperties = new androidx.collection.SimpleArrayMap<>();
        }
        requestProperties.put(name, value);
    }

    @Override
    public Map<String, String> getRequestProperties() {
        if (requestProperties == null) {
            return Collections.emptyMap();
        }
        HashMap<String, String> props = new HashMap<>();
        for (int i = 0; i < requestProperties.size(); i++) {
            props.put(requestProperties.keyAt(i), requestProperties.valueAt(i));
        }
        return props;
    }

}
