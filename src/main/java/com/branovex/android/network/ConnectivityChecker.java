/*
 * Reports whether the device has a usable network. It asks the system connectivity service for an
 * active, connected network and, when a host was given, also requires that the host name resolve
 * to an address. A failed resolution is logged and treated as no connectivity.
 */
package com.branovex.android.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.branovex.utils.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class ConnectivityChecker implements NetworkStatus{

    private final ConnectivityManager connectivityManager;
    private final String host;

    public ConnectivityChecker(Context context, String host) {
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.host = host == null ? null: host;
    }

    private boolean isHostReachable() {
        try {
            // Reachability here means only that the name resolves to an address; no socket is ever
            // opened to the host.
            String ip = InetAddress.getByName(host).getHostAddress();
            if (ip == null || ip.equals("")) {
                Logger.warn("ConnectivityCheck", "Unable to resolve host " + host + ", assuming no connectivity.");
                return false;
            }
            return true;
        } catch (UnknownHostException e) {
            Logger.warn("ConnectivityCheck", "Unknown host " + host + ", assuming no connectivity.");
            return false;
        }
    }

    @Override
    public boolean isConnected() {
        final NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        // The name lookup runs only when a network is already up and a host was configured; a null
        // host skips it entirely.
        if (connected && host != null) {
            connected = isHostReachable();
        }
        return connected;
    }
}
