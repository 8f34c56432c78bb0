package com.branovex.android.downloader;

/**
 * Instead of using group and track indexes as separate values this codec encodes both as one integer.
 *
 * @exclude
 */
public class TrackIdCodec {

    /**
     * Encodes a track index and a group index to a single int identifier.
     *
     * @param trackIndex the track index
     * @param groupIndex the group index
     * @return a single identification number
     */
    public static int encode(int trackIndex, int groupIndex) {
        // The group goes in bits 16-31 and the track in bits 0-15, then 0xf000 is ORed in as the
        // marker. For example, encode(2, 1) = 0x10002 | 0xf000 = 0x1f002, which decodes to track
        // 2, group 1.
        int groupBits = toGroupBits(groupIndex);
        int trackBits = extractLowBits(trackIndex);
        return markEncoded(groupBits + trackBits);
    }

    /**
     * Extracts the group index from the given encoded id. Returns -1 if the encodedId is not a valid encoding.
     *
     * @param encodedId a valid encoding
     * @return the group index
     */
    public static int getGroupIndex(int encodedId) {
        if (isEncoded(encodedId)) {
            return extractGroupBits(stripFlag(encodedId));
        } else {
            return -1;
        }
    }

    /**
     * Extracts the track index from the given encoded id. Returns -1 if the encodedId is not a valid encoding.
     *
     * @param encodedId a valid encoding
     * @return the track index
     */
    public static int getTrackIndex(int encodedId) {
        if (isEncoded(encodedId)) {
            return extractTrackBits(stripFlag(encodedId));
        } else {
            return -1;
        }
    }

    private static boolean isEncoded(int encodedId) {
        // Any int with bits 12-15 all set counts as encoded, including a plain value such as
        // 0xf000.
        return (encodedId & 0xf000) == 0xf000;
    }

    private static int markEncoded(int encodedId) {
        return encodedId | 0xf000;
    }

    private static int stripFlag(int encodedId) {
        // This also clears bits 12-15 of the track part, so only track indices below 0x1000 decode
        // unchanged.
        return encodedId & ~0xf000;
    }

    private static int extractLowBits(int id) {
        return id & 0xffff;
    }

    private static int toGroupBits(int id) {
        return extractLowBits(id) << 16;
    }

    private static int extractTrackBits(int id) {
        return id & 0xffff;
    }

    private static int extractGroupBits(int id) {
        // >> keeps the sign, so group indices of 0x8000 and above decode as negative numbers.
        return (id & 0xffff0000) >> 16;
    }

}
