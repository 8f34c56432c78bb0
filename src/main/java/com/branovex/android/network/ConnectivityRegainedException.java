package com.branovex.android.network;

import java.io.IOException;

/**
 * Thrown once the network is back after a wait for connectivity, so the caller retries the load.
 */
public class ConnectivityRegainedException extends IOException {

    public ConnectivityRegainedException() {
        super("Connectivity regained");
    }
}
