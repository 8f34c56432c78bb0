/*
 * Abstraction over a connectivity check, implemented by ConnectivityChecker.
 */
package com.branovex.android.network;

public interface NetworkStatus {

    boolean isConnected();

}
