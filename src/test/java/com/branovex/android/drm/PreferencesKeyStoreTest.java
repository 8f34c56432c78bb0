/*
 * Checks that PreferencesKeyStore round-trips offline DRM keys stored under a content id, and how
 * DrmKeyStorage reads a bare key set id. The stored fields come back as written, an id that was
 * never stored loads as null, and removal reports true only the first time.
 */
package com.branovex.android.drm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.branovex.android.player.DrmKeyStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesKeyStoreTest {

    @Test
    public void offlineKeysAreStoredPerContentIdAndRemovedOnce() {
        PreferencesKeyStore store = new PreferencesKeyStore(RuntimeEnvironment.getApplication());
        byte[] keySetId = {1, 2, 3, 4};
        // The negative offset checks that a server clock running behind the local one keeps its
        // sign through storage.
        store.storeKey("movie-1", new DrmKeyStorage(keySetId, -250L, 1_700_000_000_000L, 10L, 20L, (byte) 1));

        DrmKeyStorage loaded = store.loadKey("movie-1");
        assertArrayEquals(keySetId, loaded.keySetId);
        assertEquals(1_700_000_000_000L, loaded.keyValidUntilMs);
        assertEquals(-250L, loaded.serverToLocalOffsetMs);
        assertNull(store.loadKey("movie-2"));

        assertTrue(store.removeKey("movie-1"));
        assertFalse(store.removeKey("movie-1"));
        assertNull(store.loadKey("movie-1"));
    }

    @Test
    public void keysStoredWithoutTheHeaderReadAsTheOldFormat() {
        byte[] legacy = {9, 8, 7, 6, 5, 4, 3, 2, 1};
        // Built from raw bytes alone, the whole array is taken as the key set id and the validity
        // falls back to -1.
        DrmKeyStorage keys = new DrmKeyStorage(legacy);
        assertArrayEquals(legacy, keys.keySetId);
        assertEquals(-1L, keys.keyValidUntilMs);
    }
}
