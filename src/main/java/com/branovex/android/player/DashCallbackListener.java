/*
 * Listens for DASH in-band event messages and, for each one whose scheme URI starts with the
 * callback URN and that carries message data, makes an HTTP request to the URL decoded from that
 * data. Requests run one at a time on a single worker thread, in the order the events arrive and
 * off the calling thread. The connection in use is shared between that worker and release(),
 * guarded by this instance's monitor. Once release() has run, later callback events are logged and
 * dropped.
 */
package com.branovex.android.player;

import com.branovex.utils.Logger;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class DashCallbackListener implements DashEventListener {

    /**
     * Passed to setConnectTimeout, which takes milliseconds, like readTimeout.
     */
    private final int connectTimeout;
    private final int readTimeout;

    /**
     * Written and cleared under this instance's monitor so release() on another thread can
     * disconnect a request still in progress; null between requests.
     */
    private HttpURLConnection callbackConnection;
    /**
     * A single thread keeps callbacks strictly sequential, so at most one connection is open at a
     * time.
     */
    private ExecutorService executor;
    private boolean released;


    DashCallbackListener(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * shutdownNow discards queued callbacks and interrupts the worker; the connection is then
     * closed under the lock so a running request is cut short.
     */
    void release() {
        executor.shutdownNow();
        synchronized (this) {
            if (callbackConnection != null) {
                callbackConnection.disconnect();
            }
        }
    }

    @Override
    public void onEvents(List<com.google.android.exoplayer2.metadata.Metadata.Entry> events) {
        if (released) {
            return;
        }

        for (com.google.android.exoplayer2.metadata.Metadata.Entry entry : events) {
            if (entry instanceof com.google.android.exoplayer2.metadata.emsg.EventMessage) {
                final com.google.android.exoplayer2.metadata.emsg.EventMessage event = (com.google.android.exoplayer2.metadata.emsg.EventMessage) entry;
                // The URL comes from the message data, so events without it cannot be acted on.
                if (event.messageData != null) {
                    if (isCallbackEvent(event.schemeIdUri, event.value)) {
                        // execute on a shut-down executor would throw RejectedExecutionException,
                        // so after release() the event is only logged.
                        if (!executor.isShutdown()) {
                            executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Every failure is logged and swallowed, including a malformed
                                    // URL or a ClassCastException when the scheme does not give an
                                    // HttpURLConnection, so the worker keeps running.
                                    try {
                                        // The event's message data holds the callback URL
                                        URL url = new URL(com.google.android.exoplayer2.util.Util.fromUtf8Bytes(event.messageData));
                                        Logger.debug("DashCallbackListener", "Executing dash callback to:" + url.toString());
                                        synchronized (DashCallbackListener.this) {
                                            callbackConnection = (HttpURLConnection) url.openConnection();
                                        }
                                        callbackConnection.setConnectTimeout(DashCallbackListener.this.connectTimeout);
                                        callbackConnection.setReadTimeout(DashCallbackListener.this.readTimeout);
                                        callbackConnection.connect();
                                        // Only the status code is read; the response body is
                                        // ignored.
                                        Logger.debug("DashCallbackListener", "Dash callback response: " + callbackConnection.getResponseCode());
                                    } catch (final Exception e) {
                                        Logger.error("DashCallbackListener", "Error while executing dash callback: " + e.toString());
                                    } finally {
                                        // Clearing the field means release() never disconnects a
                                        // finished request and the next task starts from null.
                                        synchronized (DashCallbackListener.this) {
                                            if (callbackConnection != null) {
                                                callbackConnection.disconnect();
                                                callbackConnection = null;
                                            }

                                        }
                                    }
                                }
                            });
                        } else {
                            Logger.error("DashCallbackListener", "Dash callback is ignored, executor was terminated");
                        }
                    }
                }
            }
        }
    }

    /**
     * Matches on the scheme prefix alone; the value argument is not consulted and a null scheme
     * never matches.
     */
    private static boolean isCallbackEvent(String schemeIdUri, String value) {
        return (schemeIdUri != null) && schemeIdUri.startsWith("urn:mpeg:dash:event:callback");
    }
}
