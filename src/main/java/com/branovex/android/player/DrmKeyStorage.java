/*
 * Holds an offline DRM key set id together with clock-sync and expiry metadata, and converts it to
 * and from bytes. toByteArray writes a big-endian record tagged with a magic int and a format
 * version. The byte[] constructor reads that record back. Input whose magic or total length does
 * not match is taken whole as a bare key set id, with the same defaults that fromKeySetId uses.
 */
package com.branovex.android.player;

import com.branovex.utils.Logger;

import java.math.BigInteger;
import java.nio.ByteBuffer;

public class DrmKeyStorage {
    final public byte[] keySetId;
    final public long serverToLocalOffsetMs;
    final public long keyValidUntilMs;
    final public long syncLocalTime;
    final public long syncElapsedTime;
    public final byte flags;

    public DrmKeyStorage(byte[] keySetId, long serverToLocalOffsetMs, long keyValidUntilMs, long syncLocalTime, long syncElapsedTime, byte flags) {
        this.keySetId = keySetId;
        this.serverToLocalOffsetMs = serverToLocalOffsetMs;
        this.keyValidUntilMs = keyValidUntilMs;
        this.syncLocalTime = syncLocalTime;
        this.syncElapsedTime = syncElapsedTime;
        this.flags = flags;
    }

    /**
     * The storage format is following
     * Bytes:        Description:
     * 0-3           Magic (-900261195)
     * 4-7           Length of KeySetId (N)
     * 8-(N+7)       KeySetId
     * (N+8)-(N+11)  Format version (at most 1) (4 bytes)
     * (N+12)-(N+19) ServerTimeOffsetMs (8 bytes)
     * (N+20)-(N+27) KeyValidUntilMs (8 bytes)
     * (N+28)-(N+35) SyncLocalTime (8 bytes)
     * (N+36)-(N+43) SyncElapsedTime (8 bytes)
     * N+44          Flags (1 byte)
     */
    public byte[] toByteArray() {
        // For example, a 16-byte key set id gives 16 + 45 = 61 bytes: three ints (12), four longs
        // (32) and one flag byte.
        final int size = keySetId.length + 45; // keySetId + magic + length + version + four longs + flags
        return ByteBuffer.allocate(size)
                .putInt(-900261195)
                .putInt(keySetId.length)
                .put(keySetId)
                .putInt(1)
                .putLong(serverToLocalOffsetMs)
                .putLong(keyValidUntilMs)
                .putLong(syncLocalTime)
                .putLong(syncElapsedTime)
                .put(flags)
                .array();
    }

    @Override
    public String toString() {
        // keySetId is printed as unsigned hex, so leading zero bytes vanish. flags is printed in
        // binary.
        return "DrmKeyStorage{" +
                "keySetId=" + (new BigInteger(1, keySetId)).toString(16) +
                ", serverToLocalOffsetMs=" + serverToLocalOffsetMs +
                ", keyValidUntilMs=" + keyValidUntilMs +
                ", syncLocalTime=" + syncLocalTime +
                ", syncElapsedTime=" + syncElapsedTime +
                ", flags=" + (new BigInteger(1, new byte[]{flags})).toString(2) +
                '}';
    }

    public DrmKeyStorage(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        // Data shorter than 8 bytes makes these reads throw BufferUnderflowException before the
        // format check runs.
        int magic = buffer.getInt();
        int keySetIdLength = buffer.getInt();
        // The expected total is keySetIdLength + 12 + 32 + 1. A length field of 16 therefore
        // requires exactly 61 bytes, and any other size goes to the old-format branch.
        if (magic == -900261195 && keySetIdLength + 3 * Integer.SIZE / Byte.SIZE + 4 * Long.SIZE / Byte.SIZE + 1 == data.length) {
            keySetId = new byte[keySetIdLength];
            buffer.get(keySetId);

            int version = buffer.getInt();
            // Versions 0 and 1 share one layout. A higher version throws instead of falling back
            // to the old format.
            if (version <= 1) {
                serverToLocalOffsetMs = buffer.getLong();
                keyValidUntilMs = buffer.getLong();
                syncLocalTime = buffer.getLong();
                syncElapsedTime = buffer.getLong();
                flags = buffer.get();
            } else {
                throw new IllegalArgumentException("Unexpected version: " + version);
            }
        } else {
            Logger.info("DrmKeyStorage", "Magic not found or length not matching, assuming old format");
            // The whole input array is used as the key set id, by reference. The defaults match
            // fromKeySetId: offset 0, the three times -1 and flags 0.
            keySetId = data;
            serverToLocalOffsetMs = 0;
            keyValidUntilMs = -1;
            syncLocalTime = -1;
            syncElapsedTime = -1;
            flags = 0;
        }
    }

    public static DrmKeyStorage fromKeySetId(byte[] keySetId) {
        // Uses the same defaults as the old-format branch of the byte[] constructor.
        return new DrmKeyStorage(keySetId, 0, -1, -1, -1, (byte) 0);
    }
}
