/*
 * Wraps ExoPlayer's FrameworkMediaDrm so that callers open, use and close DRM sessions through one
 * object, with one retry when opening a session fails with a busy error or an exception that is
 * not a MediaDrmException. Instances come only from newInstance, which gives every instance for
 * the same scheme UUID one shared semaphore from a static map. Each successful open and each close
 * of a tracked session releases a permit on that semaphore, and a failed open waits on it before
 * retrying, so work on one instance can unblock a retry on another. Asynchronous release and close
 * run in submission order on one background thread shared by all instances.
 */
package com.branovex.android.drm;

import android.annotation.TargetApi;
import android.media.DeniedByServerException;
import android.media.MediaCryptoException;
import android.media.MediaDrmException;
import android.media.NotProvisionedException;
import android.media.ResourceBusyException;
import android.os.Build;

import com.branovex.android.PlayerSDK;
import com.branovex.utils.Logger;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Wraps one FrameworkMediaDrm instance per object; instances for the same scheme UUID share a single semaphore and
 * one background executor.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BranovexMediaDrm {
    private final FrameworkMediaDrm mediaDrm;
    private final Semaphore semaphore;
    /**
     * Holds Arrays.hashCode of each session id opened here and not yet closed, so an id is matched
     * by its bytes rather than by array identity; access is guarded by synchronizing on the set
     * itself.
     */
    private final Set<Integer> openSessionIds;

    /**
     * One semaphore per scheme UUID, created on first use and never removed; it is read and
     * written only inside synchronized blocks on the map.
     */
    private final static Map<UUID, Semaphore> semaphores = new HashMap<UUID, Semaphore>();

    private BranovexMediaDrm(UUID uuid, Semaphore semaphore) throws UnsupportedDrmException {
        // ExoPlayer 2.14's FrameworkMediaDrm takes no renderer flag.
        mediaDrm = FrameworkMediaDrm.newInstance(uuid);
        this.semaphore = semaphore;
        this.openSessionIds = new HashSet<Integer>();
    }

    public static BranovexMediaDrm newInstance(UUID uuid) throws UnsupportedDrmException {
        synchronized (semaphores) {
            Semaphore semaphore = semaphores.get(uuid);
            // The first instance for a UUID creates the semaphore with zero permits, so a retry in
            // openSession blocks until some open or close on that UUID releases one.
            if (semaphore == null) {
                semaphore = new Semaphore(0);
                semaphores.put(uuid, semaphore);
            }

            return new BranovexMediaDrm(uuid, semaphore);
        }
    }

    private byte[] openSessionOnce() throws NotProvisionedException, ResourceBusyException, MediaDrmException
    {
        byte[] sessionId = mediaDrm.openSession();

        // A permit is released after each successful open, before the id is recorded; if the
        // framework open above throws, neither step runs.
        semaphore.release();

        synchronized (openSessionIds) {
            openSessionIds.add(Arrays.hashCode(sessionId));
        }

        return sessionId;
    }

    /**
     * Failures that are NotProvisionedException or a MediaDrmException other than
     * ResourceBusyException are rethrown at once. Any
     * other failure waits up to 5000 ms for a permit and tries once more. On timeout or
     * interruption the first exception is rethrown; a second failure propagates its own exception.
     */
    public byte[] openSession() throws NotProvisionedException, ResourceBusyException, MediaDrmException {
        try {
            return openSessionOnce();
        } catch (Exception e) {
            if (e instanceof NotProvisionedException
                    || (e instanceof MediaDrmException && !(e instanceof ResourceBusyException))) {
                throw e;
            }
            try {
                // A permit released meanwhile by this or any other instance of the same UUID lets
                // the retry go ahead.
                boolean acquired = semaphore.tryAcquire(5000, TimeUnit.MILLISECONDS);
                if (!acquired) {
                    throw e;
                }
                return openSessionOnce();
            } catch (InterruptedException ex) {
                throw e;
            }
        }
    }

    public void release() {
        mediaDrm.release();
    }

    public void restoreKeys(byte[] sessionId, byte[] keySetId) {
        mediaDrm.restoreKeys(sessionId, keySetId);
    }

    public void provideProvisionResponse(byte[] response) throws DeniedByServerException {
        mediaDrm.provideProvisionResponse(response);
    }

    /**
     * Any exception from the framework is logged and turned into an empty map, so a failed query
     * also yields an empty map rather than an exception.
     */
    public Map<String, String> queryKeyStatus(byte[] sessionId) {
        try {
            return mediaDrm.queryKeyStatus(sessionId);
        } catch (Exception e) {
            Logger.e("BranovexMediaDrm", "Unable to query key status!");
            return Collections.emptyMap();
        }
    }

    public FrameworkMediaCrypto createCryptoSession(byte[] sessionId) throws MediaCryptoException {
        return mediaDrm.createMediaCrypto(sessionId);
    }

    /**
     * The release task joins the shared single background thread, so it runs after any close or
     * release already queued there by any instance.
     */
    public void releaseAsync() {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                release();
            }
        });
    }

    /**
     * ExecutorHolder is a lazy holder: the executor is created on the first call, and class
     * initialization runs only once even under concurrent calls.
     */
    private static Executor getExecutor() {
        return ExecutorHolder.executor;
    }

    private void closeSessionInBackground(final byte[] sessionId) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Errors are dropped here after a warning; closeSession has already logged
                    // them once before rethrowing.
                    closeSession(sessionId);
                } catch (Exception e) {
                    Logger.w("BranovexMediaDrm", "Suppress error when closing the DRM session asynchronously: " + e.getMessage());
                }
            }
        });
    }

    public void addEventListener(ExoMediaDrm.OnEventListener listener) {
        // Forwards to setOnEventListener, a setter, so each call takes the place of the listener
        // set before.
        mediaDrm.setOnEventListener(listener);
    }

    public void addSessionListener(ExoMediaDrm.OnKeyStatusChangeListener listener) {
        mediaDrm.setOnKeyStatusChangeListener(listener);
    }

    public void closeSession(byte[] sessionId) {
        try {
            // If the framework close throws, the exception is logged and rethrown before the
            // bookkeeping below, so the id stays tracked and no permit is released.
            mediaDrm.closeSession(sessionId);
        } catch (Exception e) {
            Logger.w("BranovexMediaDrm", "Error closing the DRM session: " + e.getMessage());
            throw e;
        }

        boolean wasValid;
        synchronized (openSessionIds) {
            // remove returns false for an id never opened here or already closed, so closing the
            // same session twice releases only one permit.
            wasValid = openSessionIds.remove(Arrays.hashCode(sessionId));
        }

        if (wasValid) {
            semaphore.release();
        } else {
            Logger.w("BranovexMediaDrm", "Trying to close DRM session with invalid sessionId");
        }
    }

    public void closeSessionAsync(byte[] sessionId) {
        closeSessionInBackground(sessionId);
    }

    public ExoMediaDrm.KeyRequest getKeyRequest(byte[] scope, List<DrmInitData.SchemeData> schemeDatas, int keyType, HashMap<String, String> optionalParameters)
            throws NotProvisionedException {
        return mediaDrm.getKeyRequest(scope, schemeDatas, keyType, optionalParameters);
    }

    public byte[] provideKeyResponse(byte[] scope, byte[] response) throws NotProvisionedException, DeniedByServerException {
        return mediaDrm.provideKeyResponse(scope, response);
    }

    public ExoMediaDrm.ProvisionRequest getProvisionRequest() {
        return mediaDrm.getProvisionRequest();
    }

    public String getPropertyString(String propertyName) {
        return mediaDrm.getPropertyString(propertyName);
    }

    public void setPropertyString(String propertyName, String value) {
        mediaDrm.setPropertyString(propertyName, value);
    }

    public void setPropertyByteArray(byte[] propertyName, byte[] value) {
        // The name bytes are decoded with the platform default charset before being passed as a
        // string property name.
        mediaDrm.setPropertyByteArray(new String(propertyName), value);
    }

    private static final class ExecutorHolder {
        /**
         * A single worker runs tasks one at a time in submission order and is shared by every
         * instance of the class.
         */
        private static final Executor executor = Executors.newSingleThreadExecutor();
    }

    public static class BranovexMediaDrmException extends Exception {

        public BranovexMediaDrmException(int detailCode, Throwable cause) {
            super(cause);
        }
    }
}
