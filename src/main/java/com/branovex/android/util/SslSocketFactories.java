/*
 * Chooses the SSL socket factory for HTTP sources. A PlayerController's own factory comes first,
 * else one built from PlayerSDK.keyStore; null means neither is available.
 */
package com.branovex.android.util;

import com.branovex.android.PlayerSDK;
import com.branovex.android.network.CustomX509TrustManager;
import com.branovex.android.player.PlayerController;

import java.security.KeyStore;

import javax.net.ssl.SSLSocketFactory;

public class SslSocketFactories {

    public static SSLSocketFactory getSocketFactory(PlayerController config) {
        SSLSocketFactory socketFactory = null;
        if (config != null) {
            socketFactory = config.getSslSocketFactory();
        }
        KeyStore keyStore = PlayerSDK.keyStore;
        if (keyStore != null && socketFactory == null) {
            // A new factory and trust manager are built on every call; nothing is cached.
            socketFactory = CustomX509TrustManager.createSocketFactory(keyStore);
        }
        return socketFactory;
    }
}
