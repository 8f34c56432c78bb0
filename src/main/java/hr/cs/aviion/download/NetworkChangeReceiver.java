/*
 * Turns each connectivity broadcast into a single boolean for registered listeners. It is true
 * when the active network is connected or connecting. It is false when there is no
 * ConnectivityManager or no active network.
 */
package hr.cs.aviion.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

/**
 * Broadcast receiver that notifies of network connectivity changes
 *
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Null listeners are never stored, because addListener ignores them.
     */
    private ArrayList<NetworkListener> listeners = new ArrayList<>();

    public void addListener(NetworkListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(NetworkListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean noConnectivity = true;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isConnectedOrConnecting()) {
                noConnectivity = false;
            }
        }

        // Every broadcast notifies every listener, even if the connectivity state is the same as
        // last time.
        for (NetworkListener listener : listeners) {
            if (listener != null) {
                listener.onConnectivityChanged(!noConnectivity);
            }
        }
    }

    public interface NetworkListener {
        void onConnectivityChanged(boolean connected);
    }
}
