/*
 * Runs at most one DRM provisioning request at a time in the process, on a background
 * HandlerThread. The first caller of requestProvisioning sets the static provisioning flag, posts
 * its request and gets true; callers arriving while that flag is set are queued and get false.
 * When the request ends, the first caller's callback gets the server response or the wrapped
 * error, every queued callback gets the same outcome with a null argument, the thread is quit and
 * the flag is cleared. The flag covers the whole process, not each scheme UUID.
 */
package com.branovex.android.drm;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.android.exoplayer2.drm.ExoMediaDrm;


import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class ProvisioningManager {
    /**
     * Guards provisioning and pendingCallbacks; releaseThread also runs while holding it.
     */
    private static final Object lock = new Object();

    private static boolean provisioning;
    private static final List<ProvisionCallback> pendingCallbacks = new ArrayList<ProvisionCallback>();
    private static HandlerThread provisioningThread;
    private static ProvisioningHandler provisioningHandler;

    public static final class ProvisionException extends Exception {
        public ProvisionException(Exception ex) {
            super(ex);
        }
    }

    /**
     * A new thread starts only when no handler exists; releaseThread nulls the handler, so each
     * provisioning round gets a fresh thread.
     */
    private static void ensureThread() {
        if (provisioningHandler == null) {
            provisioningThread = new HandlerThread("DrmProvisioningHandler");
            provisioningThread.start();
            provisioningHandler = new ProvisioningHandler(provisioningThread.getLooper());
        }
    }

    public static boolean requestProvisioning(UUID uuid, BranovexMediaDrm mediaDrm, MediaDrmCallback callback, final ProvisionCallback provisionCallback) {
        synchronized (lock) {
            if (provisioning) {
                pendingCallbacks.add(provisionCallback);
                return false;
            } else {
                provisioning = true;
            }
        }

        ProvisionRequest request;
        try {
            request = new ProvisionRequest(uuid, mediaDrm.getProvisionRequest(), provisionCallback, callback);
        } catch (RuntimeException e) {
            synchronized (lock) {
                for (ProvisionCallback pending : pendingCallbacks) {
                    pending.onProvisionError(null);
                }
                pendingCallbacks.clear();
                provisioning = false;
            }
            throw e;
        }

        ensureThread();
        provisioningHandler.obtainMessage(0, request).sendToTarget();
        return true;
    }

    /**
     * Called with lock held.
     */
    private static void releaseThread() {
        // quitSafely lets messages already queued run before the looper stops, while quit drops
        // them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            provisioningThread.quitSafely();
        } else {
            provisioningThread.quit();
        }
        provisioningThread = null;
        provisioningHandler = null;
    }

    @SuppressLint("HandlerLeak")
    private static class ProvisioningHandler extends Handler {
        ProvisioningHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            ProvisionRequest provisionRequest = (ProvisionRequest) msg.obj;
            try {
                byte[] response = provisionRequest.mediaDrmCallback.executeProvisionRequest(provisionRequest.uuid, provisionRequest.request);
                // The first caller's callback runs on the provisioning thread outside the lock;
                // the queued callbacks below run inside it.
                provisionRequest.callback.onProvisionSuccess(response);
                synchronized (lock) {
                    for (ProvisionCallback callback : pendingCallbacks) {
                        callback.onProvisionSuccess(null);
                    }
                    pendingCallbacks.clear();
                    // The identity check stops a second release, since releaseThread sets
                    // provisioningHandler to null.
                    if (provisioningHandler == this) {
                        releaseThread();
                    }
                    provisioning = false;
                }
            } catch (Exception e) {
                provisionRequest.callback.onProvisionError(new ProvisionException(e));
                synchronized (lock) {
                    for (ProvisionCallback callback : pendingCallbacks) {
                        callback.onProvisionError(null);
                    }
                    pendingCallbacks.clear();
                    if (provisioningHandler == this) {
                        releaseThread();
                    }
                    provisioning = false;
                }
            } finally {
                // This quits the thread when neither branch above reached releaseThread; after
                // either branch the handler is already null and this check does nothing.
                synchronized (lock) {
                    if (provisioningHandler == this) {
                        releaseThread();
                    }
                }
            }
        }
    }

    private static class ProvisionRequest {
        private final UUID uuid;
        private final ExoMediaDrm.ProvisionRequest request;
        private final ProvisionCallback callback;
        private final MediaDrmCallback mediaDrmCallback;

        private ProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request, ProvisionCallback callback,
                                 MediaDrmCallback mediaDrmCallback) {
            this.uuid = uuid;
            this.request = request;
            this.callback = callback;
            this.mediaDrmCallback = mediaDrmCallback;
        }
    }

    public interface ProvisionCallback {
        void onProvisionSuccess(Object result);
        void onProvisionError(ProvisionException error);
    }
}
