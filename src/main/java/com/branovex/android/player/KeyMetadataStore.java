package com.branovex.android.player;

import com.branovex.android.drm.DrmUtils;
import com.branovex.android.drm.LicenseState;
import com.branovex.utils.Logger;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Helper class to map keys to session, status, events etc.
 */
final class KeyMetadataStore {
    /**
     * Static and unsynchronized. When true, every update logs a dump of the whole store.
     */
    public static boolean debugEnabled = false;

    /**
     * When false, addKeys lends no session and the group passes are skipped, but group ids are
     * still stored.
     */
    private final boolean keyGroupingEnabled;
    /**
     * Keyed by UUID. Byte key ids are converted with DrmUtils.uuidFromBytes before any lookup.
     */
    private final HashMap<UUID, KeyEntry> keyEntries;
    /**
     * Keys and values are ByteBuffer because byte[] hashes and compares by identity, while a
     * wrapped buffer compares by content. ByteBuffer.wrap shares the array, so callers must not
     * change an array after passing it to mapSessionKey.
     */
    private final HashMap<ByteBuffer, ByteBuffer> keyIdToSessionKey;
    /**
     * The listener is always called from inside a synchronized method, so it runs while this
     * store's lock is held.
     */
    private final PlayerEventDispatcher keyChangeListener;

    KeyMetadataStore(boolean keyGroupingEnabled, PlayerEventDispatcher keyChangeListener) {
        Logger.log("KeyMetadataStore", "key grouping is " + (keyGroupingEnabled ? "enabled" : "disabled"));
        this.keyGroupingEnabled = keyGroupingEnabled;
        this.keyChangeListener = keyChangeListener;
        this.keyEntries = new HashMap<>();
        this.keyIdToSessionKey = new HashMap<>();
    }

    /**
     * @return the status of a key, or LicenseState.Unknown if not found.
     */
    synchronized LicenseState getStatus(UUID uuid) {
        KeyEntry entry = keyEntries.get(uuid);
        return entry != null ? entry.status : LicenseState.Unknown;
    }

    /**
     * Call this after a session was successfully created.
     * Assigns the session to the given keys; keys not yet in the store are added with status Unknown.
     * NOTE: this is to set the session:key mapping, not the key:status mapping.
     * <p>
     * To actually remove the additional data in the store, use clear!
     *
     * @param sessionId The session ID obtained form the DRM framework.
     * @param uuids     List of UUID of keys which had been added BEFORE the session was opened (they have no session assigned yet).
     */
    synchronized void onSessionCreated(byte[] sessionId, UUID... uuids) {
        // Only keys added here trigger a notification.
        boolean notify = false;
        for (UUID uuid : uuids) {
            KeyEntry oldEntry = keyEntries.get(uuid);
            if (oldEntry != null) {
                // Existing keys keep their status and group. Only the session is reassigned, and
                // that is not reported.
                oldEntry.sessionId = sessionId;
            } else {
                keyEntries.put(uuid, new KeyEntry(null, sessionId, LicenseState.Unknown));
                notify = true;
            }
        }

        if (debugEnabled) {
            Logger.log("KeyMetadataStore", "onSessionCreatedWithKeys, key status changed = " + notify + " : " + toString());
        }

        if (notify) {
            keyChangeListener.notifyDrmSessionReleased();
        }

    }

    /**
     * Removes all keys of the session that the given key id is mapped to (see {@link #mapSessionKey(byte[], byte[])}).
     *
     * @param keyId The key id used to look up the session.
     */
    synchronized void removeKeys(byte[] keyId) {
        boolean notify = false;
        // A key id never passed to mapSessionKey removes nothing and notifies nobody.
        ByteBuffer sessionKey = keyIdToSessionKey.get(ByteBuffer.wrap(keyId));
        if (sessionKey != null) {
            Iterator<Map.Entry<UUID, KeyEntry>> iterator = keyEntries.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<UUID, KeyEntry> entry = iterator.next();
                // Matches by content against the whole wrapped array. Entries without a session
                // never match. The key id mapping itself stays until clear.
                if (Arrays.equals(sessionKey.array(), entry.getValue().sessionId)) {
                    notify = true;
                    // Removing through the iterator avoids ConcurrentModificationException while
                    // looping over the map.
                    iterator.remove();
                }
            }
        }
        if (debugEnabled) {
            Logger.log("KeyMetadataStore", "removeKeys, key status changed = " + notify + " : " + toString());
        }
        if (notify) {
            keyChangeListener.notifyDrmSessionReleased();
        }
    }

    @Override
    public synchronized String toString() {
        if (keyEntries.entrySet().isEmpty()) {
            return "empty";
        }
        String result = "";
        for (Map.Entry<UUID, KeyEntry> entry : keyEntries.entrySet()) {
            result += "\nUUID = " + DrmUtils.uuidToString(entry.getKey())
                    + ", Status = " + entry.getValue().status
                    + ", Group = " + (keyGroupingEnabled ? entry.getValue().groupId : "disabled")
                    + ", Session = " + DrmUtils.toHex(entry.getValue().sessionId);
        }
        return result;
    }

    /**
     * @return the status of a key, or LicenseState.Unknown if not found.
     */
    synchronized LicenseState getStatusByKeyId(byte[] keyId) {
        // A null key id returns Unknown without a lookup.
        return keyId != null ? getStatus(DrmUtils.uuidFromBytes(keyId)) : LicenseState.Unknown;
    }

    /**
     * True only for these four statuses. Unknown and Waiting give false, so keys in those states
     * never lend their session to new keys in addKeys.
     */
    private boolean isStatusUsable(LicenseState status) {
        return status == LicenseState.Usable
                || status == LicenseState.Invalid
                || status == LicenseState.OutputNotAllowed
                || status == LicenseState.NotFound;
    }

    /**
     * A later call for the same key id replaces its session key.
     */
    synchronized void mapSessionKey(byte[] sessionKey, byte[] keyId) {
        keyIdToSessionKey.put(ByteBuffer.wrap(keyId), ByteBuffer.wrap(sessionKey));
    }

    /**
     * This will add keys, maintaining session and status if already exist etc.
     * New keys are set to NotFound when grouped with a known session, else to Unknown.
     * <p>
     * This will group keys if a compatible one is found.
     *
     * @param groupId The ID of the keys group where this set of keys belongs to.
     * @param uuids   A list of uuid which must be added to the store.
     */
    synchronized void addKeys(String groupId, UUID... uuids) {
        // The session is taken from the first listed key, in argument order, that is already known
        // with a status accepted by isStatusUsable. Example: addKeys("g", A, B), with A Usable in
        // session S and B new, adds B with session S and status NotFound, and notifies. With
        // grouping disabled the session stays null, so new keys get no session and Unknown.
        byte[] anySessionId = null;
        if (keyGroupingEnabled) {
            for (UUID uuid : uuids) {
                KeyEntry oldEntry = keyEntries.get(uuid);
                if (oldEntry != null && isStatusUsable(oldEntry.status)) {
                    anySessionId = oldEntry.sessionId;
                    break;
                }
            }
        }

        boolean notify = false;
        for (UUID uuid : uuids) {
            KeyEntry oldEntry = keyEntries.get(uuid);
            if (oldEntry == null) {
                LicenseState status = anySessionId != null ? LicenseState.NotFound : LicenseState.Unknown;
                keyEntries.put(uuid, new KeyEntry(groupId, anySessionId, status));
                // Adding keys as Unknown is not reported.
                if (status != LicenseState.Unknown) {
                    notify = true;
                }
            } else {
                // Existing keys keep their session and status. Only the group is replaced, and it
                // becomes null when groupId is null.
                oldEntry.groupId = groupId;
            }
        }

        if (debugEnabled) {
            Logger.log("KeyMetadataStore", "addKeys, key status changed = " + notify + " : " + toString());
        }

        if (notify) {
            keyChangeListener.notifyDrmSessionReleased();
        }
    }

    /**
     * Call this each time a key response is received.
     * The given keys are assigned to the session and set to Usable; other keys of the session
     * (and of the same group, if enabled) which are not Usable are set to NotFound.
     *
     * @param sessionId The session ID.
     * @param uuids     List of UUID of the keys in the response, or null.
     */
    synchronized void onKeyResponseWithKeys(byte[] sessionId, List<UUID> uuids) {
        boolean notify = false;

        if (uuids != null) {
            for (UUID uuid : uuids) {
                KeyEntry oldEntry = keyEntries.get(uuid);
                if (oldEntry != null) {
                    // The session is assigned before the sweep below, so the listed keys count as
                    // members of this session there.
                    oldEntry.sessionId = sessionId;
                    if (!notify) {
                        if (oldEntry.status != LicenseState.Usable) {
                            notify = true;
                        }
                    }
                    oldEntry.status = LicenseState.Usable;
                } else {
                    keyEntries.put(uuid, new KeyEntry(null, sessionId, LicenseState.Usable));
                    notify = true;
                }
            }
        }

        // marks the other keys in the session of this key as NotFound
        for (HashMap.Entry<UUID, KeyEntry> entry : keyEntries.entrySet()) {
            if (entry.getValue().sessionId != null && Arrays.equals(sessionId, entry.getValue().sessionId)) {
                // Keys already Usable stay Usable, whether listed or not. Every other key of the
                // session becomes NotFound.
                if (entry.getValue().status != LicenseState.Usable) {
                    if (!notify) {
                        if (entry.getValue().status != LicenseState.NotFound) {
                            notify = true;
                        }
                    }
                    entry.getValue().status = LicenseState.NotFound;
                }
            }
        }

        // marks the other keys in the group of this key as NotFound
        String groupId = null;
        if (keyGroupingEnabled) {
            // Without a list, the group comes from the first session member with a non-null group,
            // in HashMap iteration order, which is unspecified.
            if (uuids == null) {
                for (HashMap.Entry<UUID, KeyEntry> entry : keyEntries.entrySet()) {
                    if (entry.getValue().sessionId != null && Arrays.equals(sessionId, entry.getValue().sessionId)) {
                        groupId = entry.getValue().groupId;
                        if (groupId != null) {
                            break;
                        }
                    }
                }
            } else {
                int i = 0;
                // The first listed key with a non-null group decides. Keys added above get no
                // group, so a response made only of new keys skips the group pass.
                while (i < uuids.size() && groupId == null) {
                    KeyEntry oldEntry = keyEntries.get(uuids.get(i));
                    if (oldEntry != null) {
                        groupId = oldEntry.groupId;
                    }
                    i += 1;
                }
            }
            if (groupId != null) {
                for (HashMap.Entry<UUID, KeyEntry> entry : keyEntries.entrySet()) {
                    if (entry.getValue().groupId != null && groupId.equals(entry.getValue().groupId)) {
                        if (entry.getValue().status != LicenseState.Usable) {
                            if (!notify) {
                                notify = entry.getValue().status != LicenseState.NotFound;
                            }
                            entry.getValue().status = LicenseState.NotFound;
                        }
                    }
                }
            }
        }

        if (debugEnabled) {
            Logger.log("KeyMetadataStore", "onKeyResponseWithKeys, key status changed = " + notify + " : " + toString());
        }

        if (notify) {
            keyChangeListener.notifyDrmSessionReleased();
        }
    }

    /**
     * This should be called before a KEY request is generated.
     * This method will not reset the key status to waiting if it was previously marked as usable.
     * <p>
     * If the uuids haven't ben declared yet, they will be added.
     *
     * @param sessionId A valid session ID.
     * @param uuids     A non empty list of UUIDs
     */
    synchronized void onKeyRequestWithKeys(byte[] sessionId, UUID... uuids) {
        boolean notify = false;

        for (UUID uuid : uuids) {
            KeyEntry entry = keyEntries.get(uuid);
            if (entry != null) {
                entry.sessionId = sessionId;
                if (!notify && entry.status != LicenseState.Usable) {
                    if (entry.status != LicenseState.Waiting) {
                        notify = true;
                    }
                }
                // A Usable key is never put back to Waiting. Only moves into Waiting from another
                // status are reported.
                if (entry.status != LicenseState.Usable) {
                    entry.status = LicenseState.Waiting;
                }
            } else {
                keyEntries.put(uuid, new KeyEntry(null, sessionId, LicenseState.Waiting));
                notify = true;
            }
        }

        if (debugEnabled) {
            Logger.log("KeyMetadataStore", "onKeyRequestWithKeys, key status changed = " + notify + " : " + toString());
        }

        if (notify) {
            keyChangeListener.notifyDrmSessionReleased();
        }
    }

    /**
     * Use when key info is available.
     * Keys not in the list are going to be set to NotFound!
     * This will try to group the keys.
     *
     * @param sessionId The session ID.
     * @param keys      The key ids with their status codes.
     */
    synchronized void onKeyResponseWithKeyInfo(byte[] sessionId, List<ExoMediaDrm.KeyStatus> keys) {
        boolean notify = false;

        for (ExoMediaDrm.KeyStatus key : keys) {
            LicenseState newState;
            // Any code other than 0 and 2 maps to Invalid.
            int status = key.getStatusCode();
            // 0: usable, 2: output not allowed
            if (status == 0) {
                newState = LicenseState.Usable;
            } else if (status == 2) {
                newState = LicenseState.OutputNotAllowed;
            } else {
                newState = LicenseState.Invalid;
            }
            KeyEntry entry = keyEntries.get(DrmUtils.uuidFromBytes(key.getKeyId()));
            if (entry != null) {
                // Listed keys move to this session even if they belonged to another one before.
                entry.sessionId = sessionId;
                if (!notify) {
                    if (entry.status != newState) {
                        notify = true;
                    }
                }
                entry.status = newState;
            } else {
                keyEntries.put(DrmUtils.uuidFromBytes(key.getKeyId()), new KeyEntry(null, sessionId, newState));
                notify = true;
            }
        }

        String groupId = null;
        // at this point the session is linked to the keyId and status, so, will lookup by session
        for (HashMap.Entry<UUID, KeyEntry> entry : keyEntries.entrySet()) {
            if (entry.getValue().sessionId != null && Arrays.equals(sessionId, entry.getValue().sessionId)) {
                // The group comes from the first session member with a non-null group, in HashMap
                // iteration order.
                if (groupId == null) {
                    groupId = entry.getValue().groupId;
                }
                // Statuses just set from the key info are kept. Every other key of the session,
                // including Waiting and Unknown ones, becomes NotFound.
                if (entry.getValue().status != LicenseState.Usable && entry.getValue().status != LicenseState.Invalid && entry.getValue().status != LicenseState.OutputNotAllowed) {
                    if (!notify) {
                        notify = entry.getValue().status != LicenseState.NotFound;
                    }
                    entry.getValue().status = LicenseState.NotFound;
                }
            }
        }

        // The same rule reaches every key of that group, even one in another session or in none.
        if (keyGroupingEnabled && groupId != null) {
            for (HashMap.Entry<UUID, KeyEntry> entry : keyEntries.entrySet()) {
                if (entry.getValue().groupId != null && groupId.equals(entry.getValue().groupId)) {
                    if (entry.getValue().status != LicenseState.Usable && entry.getValue().status != LicenseState.Invalid && entry.getValue().status != LicenseState.OutputNotAllowed) {
                        if (!notify) {
                            notify = entry.getValue().status != LicenseState.NotFound;
                        }
                        entry.getValue().status = LicenseState.NotFound;
                    }
                }
            }
        }

        if (debugEnabled) {
            Logger.log("KeyMetadataStore", "onKeyResponseWithKeyInfo, key status changed = " + notify + " : " + toString());
        }

        if (notify) {
            keyChangeListener.notifyDrmSessionReleased();
        }
    }

    /**
     * Use when key info is not available.
     * All keys in session, and same group (if enabled) will be Usable.
     *
     * @param sessionId The session ID.
     */
    synchronized void onKeyResponseWithNoInfo(byte[] sessionId) {
        boolean notify = false;

        String groupId = null;
        // at this point the session is linked to the keyId and status, so, will lookup by session
        for (HashMap.Entry<UUID, KeyEntry> entry : keyEntries.entrySet()) {
            // Every key of the session becomes Usable, overriding NotFound, Invalid and
            // OutputNotAllowed.
            if (entry.getValue().sessionId != null && Arrays.equals(sessionId, entry.getValue().sessionId)) {
                if (groupId == null) {
                    groupId = entry.getValue().groupId;
                }
                if (!notify) {
                    notify = entry.getValue().status != LicenseState.Usable;
                }
                entry.getValue().status = LicenseState.Usable;
            }
        }

        // With grouping, keys of the same group in other sessions become Usable too.
        if (keyGroupingEnabled && groupId != null) {
            for (HashMap.Entry<UUID, KeyEntry> entry : keyEntries.entrySet()) {
                if (entry.getValue().groupId != null && groupId.equals(entry.getValue().groupId)) {
                    if (!notify) {
                        notify = entry.getValue().status != LicenseState.Usable;
                    }
                    entry.getValue().status = LicenseState.Usable;
                }
            }
        }

        if (debugEnabled) {
            Logger.log("KeyMetadataStore", "onKeyResponseWithNoInfo, key status changed = " + notify + " : " + toString());
        }

        if (notify) {
            keyChangeListener.notifyDrmSessionReleased();
        }
    }

    /**
     * Sets the status of a single key, adding the key to the store if it is not known yet.
     *
     * @param sessionId The session id which uses this key, used when the key is added.
     * @param keyId     The key that needs to be added or changed.
     * @param status    The new status
     * @return True if the key was added or its status was changed.
     */
    synchronized boolean onKeyStatusChangedForSession(byte[] sessionId, byte[] keyId, LicenseState status) {
        UUID uuid = DrmUtils.uuidFromBytes(keyId);
        KeyEntry keyEntry = keyEntries.get(uuid);

        boolean notify;
        // An existing key keeps its session; sessionId is stored only for a key added here.
        if (keyEntry != null) {
            notify = keyEntry.status != status;
            keyEntry.status = status;
        } else {
            keyEntries.put(uuid, new KeyEntry(null, sessionId, status));
            notify = true;
        }

        if (debugEnabled) {
            Logger.log("KeyMetadataStore", "onKeyStatusChanged (one in session), key status changed = " + notify + " : " + toString());
        }

        if (notify) {
            keyChangeListener.notifyDrmSessionReleased();
        }
        // Also true when the key was just added.
        return notify;
    }

    /**
     * Sets the status of all keys in the session, and in the same group (if enabled).
     * Keys with NotFound, Invalid or OutputNotAllowed status will not be changed.
     *
     * @param sessionId The session id which we use to locate all the keys which will have their status change.
     * @param status    The new status
     * @return If true means the status has been changed.
     */
    synchronized boolean onKeyStatusChangedInSession(byte[] sessionId, LicenseState status) {
        // at this point the session is linked to the keyId and status, so, will lookup by session
        boolean notify = false;
        String groupId = null;
        for (HashMap.Entry<UUID, KeyEntry> entry : keyEntries.entrySet()) {
            if (entry.getValue().sessionId != null && Arrays.equals(sessionId, entry.getValue().sessionId)) {
                if (groupId == null) {
                    groupId = entry.getValue().groupId;
                }
                // NotFound, Invalid and OutputNotAllowed are never overwritten here, so a later
                // status for the whole session cannot change them.
                if (entry.getValue().status != LicenseState.NotFound && entry.getValue().status != LicenseState.Invalid && entry.getValue().status != LicenseState.OutputNotAllowed) {
                    if (!notify) {
                        notify = entry.getValue().status != status;
                    }
                    entry.getValue().status = status;
                }
            }
        }

        if (keyGroupingEnabled && groupId != null) {
            for (HashMap.Entry<UUID, KeyEntry> entry : keyEntries.entrySet()) {
                if (entry.getValue().groupId != null && groupId.equals(entry.getValue().groupId)) {
                    if (entry.getValue().status != LicenseState.NotFound && entry.getValue().status != LicenseState.Invalid && entry.getValue().status != LicenseState.OutputNotAllowed) {
                        if (!notify) {
                            notify = entry.getValue().status != status;
                        }
                        entry.getValue().status = status;
                    }
                }
            }
        }

        if (debugEnabled) {
            Logger.log("KeyMetadataStore", "onKeyStatusChanged (all in session), key status changed = " + notify + " : " + toString());
        }

        if (notify) {
            keyChangeListener.notifyDrmSessionReleased();
        }

        return notify;
    }

    /**
     * Will clear all the mappings and statuses from the store and from the key set.
     */
    synchronized void clear() {
        // The key id to session mapping is cleared even when no keys are stored, and that is not
        // reported.
        keyIdToSessionKey.clear();

        // Notifies only when keys were actually removed.
        if (!keyEntries.isEmpty()) {
            keyEntries.clear();
            if (debugEnabled) {
                // Logged after clearing, so the dump always reads "empty".
                Logger.log("KeyMetadataStore", "clear: " + toString());
            }
            keyChangeListener.notifyDrmSessionReleased();
        }
    }

    /**
     * State of one key. The session array is stored as given and compared by content with
     * Arrays.equals.
     */
    private static final class KeyEntry {
        byte[] sessionId;
        String groupId;
        LicenseState status;

        KeyEntry(String groupId, byte[] sessionId, LicenseState status) {
            this.groupId = groupId;
            this.sessionId = sessionId;
            this.status = status;
        }
    }

}
