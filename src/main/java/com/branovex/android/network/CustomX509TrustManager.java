/*
 * Builds TLS socket factories whose trust decision accepts a server chain if either the platform's
 * default trust managers or trust managers built from a given key store accept it. The private
 * constructor loads both lists once. checkServerTrusted tries the system list first, then the
 * custom list, while client checks use only the system list. createSocketFactory wraps a trust
 * manager array into a TLS SSLContext and returns null when the context cannot be created.
 */
package com.branovex.android.network;

import com.branovex.utils.Logger;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class CustomX509TrustManager implements X509TrustManager {

    /**
     * System managers are always consulted before custom ones; either list may be empty if loading
     * it failed.
     */
    private final ArrayList<X509TrustManager> systemTrustManagers;
    private final ArrayList<X509TrustManager> customTrustManagers;

    public static SSLSocketFactory createSocketFactory(KeyStore server) {
        TrustManager[] trustManagers = {createTrustManager(server)};
        return createSocketFactory(trustManagers);
    }

    public static X509TrustManager createTrustManager(KeyStore server) {
        return new CustomX509TrustManager(server);
    }

    private CustomX509TrustManager(KeyStore server) {
        // TrustManagerFactory.init with a null key store selects the platform's default trust
        // store, so this list holds the system managers, while the caller's key store yields the
        // custom list.
        systemTrustManagers = loadTrustManagers(null);
        customTrustManagers = loadTrustManagers(server);
    }

    /**
     * If the factory cannot be obtained or initialised, the error is logged and an empty list is
     * returned, so that source contributes no accepted chains.
     */
    private ArrayList<X509TrustManager> loadTrustManagers(KeyStore server) {
        ArrayList<X509TrustManager> trustManagers = new ArrayList<>();
        try {
            final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(server);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    trustManagers.add((X509TrustManager) trustManager);
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            Logger.warn("CustomX509TrustManager", "Error getting trust managers: " + e.getMessage());
        }
        return trustManagers;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // The first system manager that accepts returns at once; otherwise the first failure is
        // rethrown, and with no managers at all a bare CertificateException is thrown.
        CertificateException firstException = null;
        for (X509TrustManager trustManager : systemTrustManagers) {
            try {
                trustManager.checkClientTrusted(chain, authType);
                return;
            } catch (CertificateException e) {
                if (firstException == null) {
                    firstException = e;
                }
            }
        }
        throw firstException == null ? new CertificateException() : firstException;
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain,
                                   String authType) throws CertificateException {
        CertificateException firstException = null;
        for (X509TrustManager trustManager : systemTrustManagers) {
            try {
                trustManager.checkServerTrusted(chain, authType);
                return;
            } catch (CertificateException e) {
                if (firstException == null) {
                    firstException = e;
                }
            }
        }
        // Reached only when every system manager rejected the chain; the custom key store is the
        // fallback, and an earlier system failure is still the exception rethrown.
        for (X509TrustManager trustManager : customTrustManagers) {
            try {
                trustManager.checkServerTrusted(chain, authType);
                return;
            } catch (CertificateException e) {
                if (firstException == null) {
                    firstException = e;
                }
            }
        }
        throw firstException == null ? new CertificateException() : firstException;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Issuers from both lists are concatenated in order, without removing duplicates.
        ArrayList<X509Certificate> list = new ArrayList<>();
        for (X509TrustManager trustManager : systemTrustManagers) {
            list.addAll(Arrays.asList(trustManager.getAcceptedIssuers()));
        }
        for (X509TrustManager trustManager : customTrustManagers) {
            list.addAll(Arrays.asList(trustManager.getAcceptedIssuers()));
        }
        return list.toArray(new X509Certificate[list.size()]);
    }

    public static SSLSocketFactory createSocketFactory(TrustManager[] trustManagers) {
        try {
            // Null key managers and random source leave SSLContext on its defaults, so only trust
            // is customised.
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, trustManagers, null);
            return context.getSocketFactory();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            Logger.error("CustomX509TrustManager", "Error creating SSL socket factory: " + e.getMessage());
        }
        // A null result is passed on by SslSocketFactories, and DefaultHttpDataSourceFactory then
        // builds its source without a custom socket factory.
        return null;
    }
}
