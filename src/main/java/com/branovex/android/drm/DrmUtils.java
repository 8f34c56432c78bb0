/*
 * Detects which DRM schemes the device supports and their security levels, chooses a scheme,
 * converts key ids and protection headers between scheme formats, and posts license requests over
 * HTTP. getSupportedSchemes and getSecurityLevel each fill a static cache once under one shared
 * lock, and pickBestScheme and selectSchemeFrom read those caches to choose a DrmType. The header
 * builders parse a serialized DrmLicenseMessage and rewrite its first key id, swapping the first
 * eight bytes between big-endian UUID order and the mixed-endian GUID layout used for the
 * PlayReady KID. postLicenseRequest can arm an acquisition timeout on a main-looper handler, which
 * disconnects the connection and raises a flag so the caller throws a distinct timeout
 * IOException.
 */
package com.branovex.android.drm;

import android.annotation.TargetApi;
import android.media.MediaCrypto;
import android.media.UnsupportedSchemeException;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Pair;

import com.branovex.android.PlayerSDK;
import com.branovex.android.PlayerUtils;
import com.branovex.android.network.UserAgent;
import com.branovex.utils.Logger;
import com.branovex.utils.StreamUtils;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, so the cached scheme and level data below is shared by the whole
 * process.
 */
public class DrmUtils {

    private final static String LOG_TAG = "j";
    /**
     * Guards the lazy setup of both caches below. getSecurityLevel calls isSupported, which takes
     * this lock again through getSupportedSchemes; Java monitors are reentrant, so that nested
     * acquisition on the same thread does not block.
     */
    private final static Object lock = new Object();
    /**
     * Filled once by getSupportedSchemes and never reset in this class, so scheme support is fixed
     * after the first query; callers only get a read-only view of it.
     */
    private static List<DrmType> supportedSchemes;
    /**
     * Filled once by getSecurityLevel. A scheme missing from this map makes getSecurityLevel
     * return null.
     */
    private static androidx.collection.SimpleArrayMap<DrmType, SecurityLevel> securityLevels;

    /**
     * Default key ids (cenc:default_KID) of scheme data read from a manifest. ExoPlayer 2.14's
     * SchemeData has no field for them, so they are kept here beside it.
     */
    private static final Map<DrmInitData.SchemeData, UUID[]> schemeKeyIds = Collections.synchronizedMap(new WeakHashMap<DrmInitData.SchemeData, UUID[]>());

    /**
     * Returns the same scheme data so the call can wrap construction inline; a null keyIds leaves
     * any earlier entry in place. The map is weak-keyed, so an entry goes away once the scheme
     * data is no longer strongly reachable, and lookups follow SchemeData's equals and hashCode.
     */
    public static DrmInitData.SchemeData withKeyIds(DrmInitData.SchemeData schemeData, UUID[] keyIds) {
        if (keyIds != null) {
            schemeKeyIds.put(schemeData, keyIds);
        }
        return schemeData;
    }

    /**
     * Returns the default key ids given to the scheme data with withKeyIds, or null.
     */
    public static UUID[] getKeyIds(DrmInitData.SchemeData schemeData) {
        return schemeData == null ? null : schemeKeyIds.get(schemeData);
    }

    /**
     * Returns the scheme data of the init data that matches the given scheme UUID, or null.
     */
    public static DrmInitData.SchemeData getSchemeData(DrmInitData initData, UUID uuid) {
        // Scans in entry order and returns the first entry whose matches accepts the UUID, so a
        // later entry for the same scheme is never returned.
        for (int i = 0; i < initData.schemeDataCount; i++) {
            if (initData.get(i).matches(uuid)) {
                return initData.get(i);
            }
        }
        return null;
    }

    /**
     * Init data are compatible when they share a scheme data entry (same scheme and payload).
     */
    public static boolean isCompatible(DrmInitData initData, DrmInitData other) {
        // Compares every entry of one with every entry of the other and stops at the first equal
        // pair; it gives false when either side has no entries.
        for (int i = 0; i < initData.schemeDataCount; i++) {
            for (int j = 0; j < other.schemeDataCount; j++) {
                if (initData.get(i).equals(other.get(j))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each byte becomes two uppercase hex digits, with negative bytes taken as unsigned, so {0x0A,
     * (byte) 0xFF} gives "0AFF" and a 16-byte key id gives 32 characters. A null array yields the
     * text "null" instead of an exception.
     */
    public static String toHex(byte[] keyId) {
        if (keyId == null) return "null";
        StringBuilder sb = new StringBuilder();
        for (byte temp : keyId) {
            sb.append(String.format("%02X", temp));
        }
        return sb.toString();
    }

    /**
     * Gives the 32 hex digits of the big-endian UUID bytes, with no dashes, unlike UUID.toString.
     */
    public static String uuidToString(UUID uuid) {
        if (uuid == null) return "null";
        return toHex(uuidToBytes(uuid));
    }

    /**
     * Null counts as BestAvailable. Any other value is returned unchanged, even if the device does
     * not support it. Because getSupportedSchemes always includes Clearkey, the BestAvailable path
     * never yields null.
     */
    public static DrmType resolveScheme(DrmType drmType) {
        if (drmType == null) {
            drmType = DrmType.BestAvailable;
        }

        if (drmType == DrmType.BestAvailable) {
            drmType = pickBestScheme(getSupportedSchemes());
        }
        return drmType;
    }

    public static UUID extractWidevineKeyId(byte[] data) {
        try {
            // Only the first chunk is used, and it is read big-endian as is, without the byte swap
            // that kidToUuid applies.
            final DrmLicenseMessage header = DrmLicenseMessage.parseFrom(data);
            if (header.chunks != null && header.chunks.length > 0) {
                return uuidFromBytes(header.chunks[0]);
            }
        } catch (InvalidProtocolBufferNanoException e) {
            Logger.error(LOG_TAG, "Unable to parse Widevine header from given data!");
        }
        return null;
    }


    /**
     * Returns true only when extractPlayReadyKeyId finds a type-1 record; every exception it
     * throws, including a length mismatch, is swallowed and reported as false.
     */
    public static boolean hasWidevineKeyId(byte[] data) {
        try {
            if (extractPlayReadyKeyId(data) != null)
                return true;
            else return false;
        } catch (Exception e) {
        }
        return false;
    }


    public static boolean isWidevineHeader(byte[] data) {
        try {
            // Only a protobuf parse failure gives false; other runtime exceptions propagate to the
            // caller.
            return (DrmLicenseMessage.parseFrom(data) != null);
        } catch (InvalidProtocolBufferNanoException e) {
        }
        return false;
    }

    /**
     * Copies the 16 bytes, then reverses the first four and each of the next two pairs, leaving
     * the last eight as they are. For example, 00 01 02 03 04 05 06 07 becomes 03 02 01 00 05 04
     * 07 06. Applying it twice restores the input. Fewer than 16 bytes makes arraycopy throw.
     */
    private static byte[] swapUuidBytes(byte[] fromBytes) {
        byte[] uuidBytes = new byte[16];
        System.arraycopy(fromBytes, 0, uuidBytes, 0, 16);

        uuidBytes[0] = fromBytes[3];
        uuidBytes[1] = fromBytes[2];
        uuidBytes[2] = fromBytes[1];
        uuidBytes[3] = fromBytes[0];

        uuidBytes[4] = fromBytes[5];
        uuidBytes[5] = fromBytes[4];

        uuidBytes[6] = fromBytes[7];
        uuidBytes[7] = fromBytes[6];

        return uuidBytes;
    }


    /**
     * Each chunk of the parsed header is Base64-encoded into kids, and its payload becomes
     * contentID. Any failure, in parsing or in building the JSON, is logged and gives null.
     */
    public static byte[] buildWiseplayHeader(byte[] widevinePssh, String version) {
        try {
            final DrmLicenseMessage header = DrmLicenseMessage.parseFrom(widevinePssh);
            if (header.chunks == null || header.chunks.length == 0) {
                Logger.error(LOG_TAG, "No KeyID found in Widevine header! Can not create Wiseplay Header");
                return null;
            }
            JSONObject root = new JSONObject();
            JSONArray kids = new JSONArray();
            for (byte[] chunk : header.chunks) {
                kids.put(Base64.encodeToString(chunk, Base64.NO_WRAP));
            }
            root.put("version", "V1.0");
            root.put("contentID", Base64.encodeToString(header.payload, Base64.NO_WRAP));
            root.put("kids", kids);
            root.put("enschema", "cenc");
            // getBytes uses the default charset, UTF-8 on Android; all values written here are
            // ASCII Base64 or fixed text, so the bytes are the same in any ASCII-compatible
            // charset.
            return root.toString().getBytes();

        } catch (Exception e) {
            Logger.warn(LOG_TAG, "Unable to read Wiseplay PSSH Header!");
            return null;
        }
    }

    /**
     * Reads a little-endian PlayReady object: a 4-byte total length, a 2-byte record count, then
     * records each made of a 2-byte type and a 2-byte byte length. Record type 1 holds the header
     * XML in UTF-16LE. Other records are skipped by advancing past their length. Returns null when
     * no type-1 record is present.
     */
    public static UUID extractPlayReadyKeyId(byte[] header) {
        final ByteBuffer xml = ByteBuffer.wrap(header);
        xml.order(ByteOrder.LITTLE_ENDIAN);
        // A length mismatch throws instead of returning null, so callers must expect
        // IllegalArgumentException.
        int expectedSize = xml.getInt();
        if (header.length != expectedSize) {
            throw new IllegalArgumentException("Data length and expected length do not match: " + header.length + " != " + expectedSize);
        }
        short recordCount = xml.getShort();
        for (int i = 0; i < recordCount; i++) {
            // getChar reads an unsigned 16-bit value, so the type and length can never come out
            // negative.
            final char recordType = xml.getChar();
            if (recordType == 0x1) {
                int length = xml.getChar();
                StringBuilder value = new StringBuilder();
                // length counts bytes, so the loop steps by two and keeps only the low byte of
                // each UTF-16LE unit, which is exact only for ASCII text. For example, length 20
                // gives 10 characters.
                for (int c = 0; c < length; c += 2) {
                    value.append((char) xml.get());
                    xml.get();
                }
                String xmlContent = value.toString();
                // The KID is taken by a plain string search instead of parsing the XML.
                String uuidBase64 = xmlContent.substring(xmlContent.indexOf("<KID>") + 5, xmlContent.indexOf("</KID>"));
                // kidToUuid decodes the Base64 KID and swaps its first eight bytes back into UUID
                // order. A missing tag makes the substring above throw, and a KID that does not
                // decode to 16 bytes also throws.
                return DrmUtils.kidToUuid(uuidBase64);
            } else {
                int length = xml.getChar();
                xml.position(xml.position() + length);
            }
        }

        return null;
    }

    /**
     * The drmType only matters when it is null, which is never fatal; otherwise the result depends
     * on licenseState alone.
     */
    public static boolean isFatalFor(DrmType drmType, LicenseState licenseState) {
        if (drmType == null) return false;
        return isFatalStatus(licenseState);
    }

    /**
     * Invalid, NotFound and OutputNotAllowed are fatal; every other state, null included, is not.
     */
    public static boolean isFatalStatus(LicenseState licenseState) {
        return licenseState == LicenseState.Invalid || licenseState == LicenseState.NotFound
                || licenseState == LicenseState.OutputNotAllowed;
    }

    /**
     * Widevine at SECURE_MEDIA_PATH wins outright. If Widevine is at another level and Playready
     * is also present, the smaller level value wins and ties go to Widevine; for example,
     * Playready level 1 against Widevine level 3 picks Playready. If either level is unknown,
     * Widevine is kept. Widevine with Wiseplay but no Playready gives Wiseplay. Without Widevine
     * the order is Playready, Wiseplay, Oma, Clearkey, and an empty list gives null.
     */
    private static DrmType pickBestScheme(List<DrmType> supported) {
        if (supported.contains(DrmType.Widevine)) {
            SecurityLevel wvLevel = getSecurityLevel(DrmType.Widevine);
            if (wvLevel == SecurityLevel.SECURE_MEDIA_PATH) return DrmType.Widevine;

            if (supported.contains(DrmType.Playready)) {
                SecurityLevel prLevel = getSecurityLevel(DrmType.Playready);
                if (prLevel != null && wvLevel != null) {
                    return prLevel.level < wvLevel.level ? DrmType.Playready : DrmType.Widevine;
                }
            } else if (supported.contains(DrmType.Wiseplay)) {
                return DrmType.Wiseplay;
            }
            return DrmType.Widevine;
        }
        if (supported.contains(DrmType.Playready)) {
            return DrmType.Playready;
        }
        if (supported.contains(DrmType.Wiseplay)) {
            return DrmType.Wiseplay;
        }
        if (supported.contains(DrmType.Oma)) {
            return DrmType.Oma;
        }
        if (supported.contains(DrmType.Clearkey)) {
            return DrmType.Clearkey;
        }

        return null;
    }
    /**
     * Base64.decode throws IllegalArgumentException on bad input; the bytes are read big-endian
     * with no swap, unlike kidToUuid.
     */
    public static UUID uuidFromBase64(String uuidBytesBase64) {
        byte[] uuidBytes = Base64.decode(uuidBytesBase64, Base64.DEFAULT);
        return uuidFromBytes(uuidBytes);
    }
    public static UUID uuidFromBytes(byte[] uuidBytes) {
        // ByteBuffer is big-endian by default, so byte 0 is the top byte of mostSigBits. At least
        // 16 bytes are needed or getLong throws BufferUnderflowException; bytes past the first 16
        // are ignored.
        ByteBuffer buffer = ByteBuffer.wrap(uuidBytes);
        long mostSigBits = buffer.getLong();
        long leastSigBits = buffer.getLong();
        return new UUID(mostSigBits, leastSigBits);
    }

    /**
     * Checks if the given scheme is supported
     *
     * @param scheme The DRM scheme
     * @return <code>true</code> if the scheme is supported, <code>false</code> otherwise
     */
    public static boolean isSupported(DrmType scheme) {
        // Each call goes through getSupportedSchemes and its lock, and the first call triggers the
        // device probing.
        return DrmUtils.getSupportedSchemes().contains(scheme);
    }

    /**
     * The holder class defers creating the handler until the first request that sets an
     * acquisition timeout.
     */
    private static LicenseTimeoutHandler timeoutHandler() {
        return HandlerHolder.handler;
    }

    /**
     * Chooses from the full supported list, which always contains Clearkey, so resolving
     * BestAvailable here never gives null.
     */
    public static DrmType selectScheme(DrmType initialDrmType, DrmType forced) {
        return selectSchemeFrom(initialDrmType, forced, getSupportedSchemes());
    }

    /**
     * Removes each failed scheme before the priority choice, so a retry moves on to the next
     * candidate; the result is null once every supported scheme, Clearkey included, has failed.
     */
    public static DrmType pickBestAvailable(Set<DrmType> failedDrmTypes) {
        final List<DrmType> supportedSchemes = new ArrayList<>();
        for (DrmType t : getSupportedSchemes()) {
            if (!failedDrmTypes.contains(t)) {
                supportedSchemes.add(t);
            }
        }
        return pickBestScheme(supportedSchemes);
    }

    /**
     * Removes the excluded schemes first, so both the BestAvailable choice and the device override
     * in selectSchemeFrom only pick from what remains.
     */
    public static DrmType selectSchemeExcluding(DrmType initialDrmType, DrmType forced, Set<DrmType> excluding) {
        final List<DrmType> supportedSchemes = new ArrayList<>();
        for (DrmType t : getSupportedSchemes()) {
            if (!excluding.contains(t)) {
                supportedSchemes.add(t);
            }
        }
        return selectSchemeFrom(initialDrmType, forced, supportedSchemes);
    }

    /**
     * forced replaces initialDrmType, and BestAvailable is then resolved against listOfSchemes.
     * The device override checks initialDrmType, not the resolved value, so it applies even when
     * forced chose another scheme, and it only changes the result when Widevine or Oma is in the
     * list.
     */
    private static DrmType selectSchemeFrom(DrmType initialDrmType, DrmType forced, List<DrmType> listOfSchemes) {
        DrmType selectedDrm = initialDrmType;
        if (forced != null)
            selectedDrm = forced;
        if (selectedDrm == DrmType.BestAvailable) {
            selectedDrm = pickBestScheme(listOfSchemes);
        }
        if (initialDrmType == DrmType.Playready &&
                Build.MANUFACTURER.equals("Amazon") && Build.MODEL.startsWith("AFT")
        ) {
            // On Amazon Fire TV devices, Widevine or OMA is used instead of Playready when available.
            if (listOfSchemes.contains(DrmType.Widevine)) {
                selectedDrm = DrmType.Widevine;
            } else if (listOfSchemes.contains(DrmType.Oma)) {
                selectedDrm = DrmType.Oma;
            }
        }
        return selectedDrm;
    }

    /**
     * Sends data as a POST body and returns the full response body. A connect or read timeout of
     * -1 keeps the connection default, while acquisitionTimeout bounds the whole exchange.
     * Response headers go into extraResponseInfo only on success. On an HTTP error, the status and
     * error body are wrapped in a DrmTodayException inside an IOException, unless the acquisition
     * timer has fired, in which case the timeout IOException is thrown instead. Once opened, the
     * connection is disconnected on every exit.
     */
    public static byte[] postLicenseRequest(String url, final byte[] data,
                                            final Map<String, String> requestProperties,
                                            final Map<String, List<String>> extraResponseInfo,
                                            final int connectTimeoutMs, final int readTimeoutMs,
                                            int acquisitionTimeout, SSLSocketFactory sslSocketFactory) throws IOException {
        HttpURLConnection urlConnection = null;
        AtomicBoolean timedOut = null;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            if (urlConnection instanceof HttpsURLConnection) {
                if (sslSocketFactory != null) {
                    ((HttpsURLConnection) urlConnection).setSSLSocketFactory(sslSocketFactory);
                }
            }
            if (acquisitionTimeout != -1) {
                // Armed before any request setup, so the timer covers connecting, writing and
                // reading; the handler sets the returned flag when it disconnects.
                timedOut = timeoutHandler().scheduleTimeout(urlConnection, acquisitionTimeout);
            }
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(data != null);
            urlConnection.setDoInput(true);
            if (connectTimeoutMs != -1) urlConnection.setConnectTimeout(connectTimeoutMs);
            if (readTimeoutMs != -1) urlConnection.setReadTimeout(readTimeoutMs);
            // Set before requestProperties, so a caller entry with the same key replaces this
            // value.
            urlConnection.setRequestProperty("User-Agent", new UserAgent().toString());
            if (requestProperties != null) {
                for (Map.Entry<String, String> requestProperty : requestProperties.entrySet()) {
                    urlConnection.setRequestProperty(requestProperty.getKey(), requestProperty.getValue());
                }
            }

            // Write the request body, if there is one.
            if (data != null) {
                // Closing flushes the buffered body, so the whole body has been handed to the
                // connection before getInputStream reads the reply.
                OutputStream out = new BufferedOutputStream(urlConnection.getOutputStream());
                out.write(data);
                out.close();
            }

            BufferedInputStream in = null;
            try {
                in = new BufferedInputStream(urlConnection.getInputStream());
                if (extraResponseInfo !=null) {
                    // Filled only after getInputStream succeeds, so an error response leaves the
                    // caller's map untouched.
                    extraResponseInfo.putAll(urlConnection.getHeaderFields());
                }
                return StreamUtils.readFully(in);
            } catch (IOException e) {
                // A disconnect by the timeout handler surfaces here as an IOException; checking
                // the flag first reports it as a timeout rather than as an HTTP error.
                throwIfTimedOut(timedOut);
                String errorMessage = null;
                try {
                    in = new BufferedInputStream(urlConnection.getErrorStream());
                    errorMessage = StreamUtils.readString(in);
                } catch (IOException errorStreamException) {
                    Logger.error(LOG_TAG, "Error parsing Drm response body: " + errorStreamException.getMessage());
                }
                // -1 marks an unknown status, both in the log line and in the exception built
                // below.
                int responseCode = -1;
                try {
                    responseCode = urlConnection.getResponseCode();
                } catch (IOException responseCodeException) {
                    Logger.error(LOG_TAG, "Error parsing Drm response code: " + responseCodeException.getMessage());
                }
                Logger.error(LOG_TAG, "Drm error: " + (responseCode != -1 ? responseCode : "undefined") + ", message: " + errorMessage);
                // The original IOException is kept as the cause of the wrapped exception.
                throw new IOException(DrmTodayException.fromResponse(responseCode, errorMessage, urlConnection.getHeaderFields(), e));
            }
        } catch (Exception e) {
            // This also catches the wrapped HTTP error thrown above, which throwIfTimedOut may
            // replace with the timeout error; otherwise the exception is rethrown unchanged.
            // Java's precise rethrow lets this catch-all compile under throws IOException.
            throwIfTimedOut(timedOut);
            throw e;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }


    /**
     * timedOut is null when no acquisition timeout was armed, so in that case this never throws.
     */
    private static void throwIfTimedOut(AtomicBoolean timedOut) throws IOException {
        if (timedOut != null && timedOut.get()) {
            throw new IOException("License fetch exceeded acquisition timeout");
        }
    }

    /**
     * Runs on the main looper, so the disconnect comes from the main thread while the requesting
     * thread is still blocked in I/O, and that blocked call then fails with an IOException.
     */
    private static final class LicenseTimeoutHandler extends Handler {
        LicenseTimeoutHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Message 1 is the only kind sent, by scheduleTimeout, and the unchecked cast below
            // relies on that.
            if (msg.what == 1) {
                Pair<WeakReference<HttpURLConnection>, AtomicBoolean> pair =
                        (Pair<WeakReference<HttpURLConnection>, AtomicBoolean>) msg.obj;
                // A connection that has already been garbage-collected needs no disconnect, and
                // its flag stays false.
                HttpURLConnection connection = pair.first.get();
                if (connection != null) {
                    // The flag is set before disconnecting, so the requesting thread already sees
                    // it when the disconnect makes its call fail.
                    pair.second.set(true);
                    connection.disconnect();
                }
            }
        }

        /**
         * The connection is held only through a WeakReference, so a pending timeout message does
         * not keep the connection reachable.
         */
        private AtomicBoolean scheduleTimeout(HttpURLConnection connection, long timeoutMs) {
            AtomicBoolean timedOut = new AtomicBoolean(false);
            sendMessageDelayed(obtainMessage(1, new Pair<>(new WeakReference<>(connection),
                    timedOut)), timeoutMs);
            return timedOut;
        }
    }


    /**
     * The UUID is serialized big-endian and becomes the single key id of a new header, and
     * widevinePssh becomes that header's payload.
     */
    public static byte[] createPssh(UUID uuid, byte[] widevinePssh, String drmToday, String customData) {
        byte[] uuidBytes = uuidToBytes(uuid);

        return createWidevinePssh(uuidBytes, drmToday, widevinePssh, customData);
    }

    /**
     * Expects a Base64 KID in the swapped GUID layout and swaps it back before reading it
     * big-endian. For example, decoded bytes 03 02 01 00 05 04 07 06 08 give a UUID beginning
     * 00010203-0405-0607-08. Any length other than 16 throws.
     */
    public static UUID kidToUuid(String kid64) {
        byte[] uuidBytes = Base64.decode(kid64, Base64.DEFAULT);
        if (uuidBytes.length != 16) {
            throw new IllegalArgumentException("Expected a byte array of length 16 after decoding KID!. Got " + uuidBytes.length + " bytes!");
        }
        uuidBytes = swapUuidBytes(uuidBytes);
        return uuidFromBytes(uuidBytes);
    }

    // Builds a serialized Widevine header holding a single key ID.
    public static byte[] createWidevinePssh(byte[] keyId, String drmToday, byte[] widevinePssh, String customData) {
        // mode is set to 1 and chunks holds exactly one entry; the drmToday string goes into
        // keyId, while the key id bytes go into chunks.
        DrmLicenseMessage header = new DrmLicenseMessage();
        header.mode = 1;
        header.customData = customData;
        header.payload = widevinePssh;
        header.keyId = drmToday;
        header.chunks = new byte[1][];
        header.chunks[0] = keyId;


        return MessageNano.toByteArray(header);
    }


    /**
     * keyId holds a serialized header, not a raw key id. A parse failure gives null, and
     * buildPlayReadyHeader also returns null for a header without chunks.
     */
    public static byte[] convertToPlayReady(byte[] keyId, String laUrl) {
        try {
            final DrmLicenseMessage header = DrmLicenseMessage.parseFrom(keyId);
            return buildPlayReadyHeader(header, laUrl);
        } catch (InvalidProtocolBufferNanoException e) {
            Logger.warn(LOG_TAG, "Unable to read Widevine PSSH Header!");
            return null;
        }
    }

    /**
     * Null init data returns null before uuid is checked, so a null uuid only throws when there is
     * data. parseSchemeSpecificData gives null for an invalid box or a box for another scheme.
     */
    public static byte[] adaptInitData(UUID uuid, byte[] initData) {
        if (initData == null) {
            return null;
        }
        if (uuid == null) {
            throw new NullPointerException("DRM scheme can not be null!");
        }
        // Use the scheme specific data of the init data when it can be extracted, else the init data as is.
        byte[] schemeSpecificData = com.google.android.exoplayer2.extractor.mp4.PsshAtomUtil.parseSchemeSpecificData(initData, uuid);
        if (schemeSpecificData == null) {
            return initData;
        }

        return schemeSpecificData;
    }

    /**
     * Creates a PlayReady object holding a PlayReady header, based on a Widevine header
     *
     * @param header The Widevine header; its first key ID becomes the PlayReady KID
     * @param laUrl  The License Acquisition URL
     * @return The PlayReady object, or <code>null</code> if the header holds no key ID
     */
    static byte[] buildPlayReadyHeader(DrmLicenseMessage header, String laUrl) {
        if (header.chunks == null || header.chunks.length == 0) {
            Logger.error(LOG_TAG, "No KeyID found in Widevine header! Can not create Playready Header");
            return null;
        }
        if (header.chunks.length > 1) {
            Logger.warn(LOG_TAG, "More than one KeyID found in Widevine Header! Using only the first one!");
        }
        // Only the first chunk is used. Swapping it puts the KID in GUID byte order before Base64
        // encoding, the reverse of what kidToUuid undoes when extractPlayReadyKeyId reads it back.
        // laUrl is inserted as it is.
        final byte[] xml = ("<WRMHEADER xmlns=\"http://schemas.microsoft.com/DRM/2007/03/PlayReadyHeader\" version=\"4.0.0.0\">" +
                "<DATA><PROTECTINFO><KEYLEN>16</KEYLEN><ALGID>AESCTR</ALGID></PROTECTINFO>" +
                "<KID>" + Base64.encodeToString(swapUuidBytes(header.chunks[0]), Base64.NO_WRAP) + "</KID>" +
                "<LA_URL>" + laUrl + "</LA_URL>" +
                "</DATA>" +
                "</WRMHEADER>")
                .getBytes();
        // The fixed prefix is 10 bytes: total length 4, record count 2, record type 2 and record
        // length 2. Each XML byte takes two bytes, so 300 XML bytes give a 600-byte record and a
        // 610-byte buffer.
        final ByteBuffer buffer = ByteBuffer.allocate(10 + xml.length * 2);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // The capacity already includes the prefix, so the stored length equals the array size
        // that extractPlayReadyKeyId checks.
        buffer.putInt(buffer.capacity());
        // One record, of type 1, which is the record type that extractPlayReadyKeyId reads.
        buffer.putShort((short) 1);
        buffer.putShort((short) 1);
        buffer.putShort((short) (xml.length * 2));

        for (int i = 0; i < xml.length; i++) {
            // Each byte is followed by a zero high byte, which is valid UTF-16LE only for ASCII
            // text.
            buffer.put(xml[i]);
            buffer.put((byte) 0x00);
        }

        return buffer.array();
    }

    /**
     * Converts the given UUID in to a 16 byte array
     *
     * @param uuid The UUID to convert
     * @return 16 byte representation
     */
    public static byte[] uuidToBytes(UUID uuid) {
        long high = uuid.getMostSignificantBits();
        long low = uuid.getLeastSignificantBits();
        byte[] buffer = new byte[16];

        for (int i = 0; i < 8; i++) {
            // Byte i takes the bits from 63-8i down to 56-8i of high; for i=0 the shift is 56,
            // which yields the top byte.
            buffer[i] = (byte) (high >>> (7 - i) * 8);
        }
        for (int i = 8; i < 16; i++) {
            // From i=8 on, the shift distance is negative, and Java uses only its low six bits for
            // a long shift. So i=8 gives -8, treated as 56, and i=15 gives -64, treated as 0,
            // which puts low in big-endian order.
            buffer[i] = (byte) (low >>> (7 - i) * 8);
        }

        return buffer;
    }

    /**
     * Built once under the shared lock. Oma gets SOFTWARE when supported, and DrmSupportDetector
     * adds levels on API 18 and later. The Playready override for matching devices runs last, so
     * it replaces any detected value. Later calls only read the map, and a null or unknown type
     * gives null.
     */
    public static SecurityLevel getSecurityLevel(DrmType type) {
        synchronized (lock) {
            if (securityLevels == null) {
                securityLevels = new androidx.collection.SimpleArrayMap<>(3);
                // isSupported takes the same lock again, which reentrancy allows, and on a first
                // call it probes the device schemes first.
                if (isSupported(DrmType.Oma)) {
                    securityLevels.put(DrmType.Oma, SecurityLevel.SOFTWARE);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    DrmSupportDetector.populateSupportedDrms(securityLevels);
                }

                if (Build.MANUFACTURER.equals("Amazon") && Build.MODEL.startsWith("AFT")) {
                    securityLevels.put(DrmType.Playready, SecurityLevel.SECURE_MEDIA_PATH);
                }

            }
            return type != null ? securityLevels.get(type) : null;
        }
    }


    /**
     * Returns the DRM schemes supported by the current device
     */
    public static List<DrmType> getSupportedSchemes() {
        // The first call probes the device, and later calls reuse the cached list. Widevine is
        // probed by actually opening a DRM instance, while Playready and Wiseplay rely only on
        // MediaCrypto's report. These probes run only on API 18 and later.
        synchronized (lock) {
            if (supportedSchemes == null) {
                supportedSchemes = new ArrayList<>();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    probeScheme(PlayerUtils.widevineUuid, DrmType.Widevine, true);
                    probeScheme(PlayerUtils.playreadyUuid, DrmType.Playready, false);
                    probeScheme(PlayerUtils.wiseplayUuid, DrmType.Wiseplay, false);
                }

                if (PlayerSDK.containsDrmSession(DrmType.Oma)) {
                    supportedSchemes.add(DrmType.Oma);
                }

                // Clearkey is added unconditionally, so the list is never empty and pickBestScheme
                // always has a final candidate.
                supportedSchemes.add(DrmType.Clearkey);

            }

            // A read-only view is returned on each call, so callers cannot change the cache.
            return Collections.unmodifiableList(supportedSchemes);
        }
    }

    /**
     * Its only caller holds the lock, since this appends to supportedSchemes. With forceCheck, the
     * MediaCrypto report is only logged, and the scheme counts as supported only if createMediaDrm
     * succeeds; the probe instance is released either way.
     */
    private static void probeScheme(UUID drmScheme, DrmType drmType, boolean forceCheck) {
        final boolean schemeSupport = MediaCrypto.isCryptoSchemeSupported(drmScheme);
        Logger.info(LOG_TAG, "DRM scheme " + drmType + " is reported as " + (schemeSupport ? "" : "not ") + "supported");
        if (!forceCheck) {
            if (schemeSupport) supportedSchemes.add(drmType);
            return;
        }
        BranovexMediaDrm drm = null;
        try {
            Logger.info(LOG_TAG, "Forced checking DRM scheme " + drmType);
            // false keeps the default security level unless downloads are enabled, in which case
            // createMediaDrm still asks for L3.
            drm = DrmUtils.createMediaDrm(drmScheme, false);
            supportedSchemes.add(drmType);
        } catch (Exception e) {
            Logger.info(LOG_TAG, "DRM scheme is not supported: " + e.getMessage());
        } finally {
            if (drm != null) drm.release();
        }
    }

    /**
     * Only for the Widevine UUID, and only when downloads are enabled or forceSecurityL3 is true,
     * the securityLevel property is set to L3. If that fails, the first instance is released and a
     * fresh one at the default level is returned, so the caller may not get L3. Creation errors
     * propagate as the declared exceptions.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static BranovexMediaDrm createMediaDrm(UUID uuid, boolean forceSecurityL3) throws UnsupportedSchemeException, UnsupportedDrmException {
        final BranovexMediaDrm drm = BranovexMediaDrm.newInstance(uuid);
        if (PlayerUtils.widevineUuid.equals(uuid)
                && (PlayerSDK.isDownloadEnabled || forceSecurityL3)) {
            try {
                drm.setPropertyString("securityLevel", "L3");
            } catch (Exception e) {
                Logger.error(LOG_TAG, "Unable to force Widevine L3: " + e.getMessage());
                // Fall back to a fresh instance with the default security level.
                drm.release();
                return BranovexMediaDrm.newInstance(uuid);
            }
        }

        return drm;
    }

    /**
     * The JVM initialises handler on the first access to this holder, once and thread-safely.
     * Because getMainLooper works from any thread, the first timed request may come from a
     * background thread.
     */
    private static final class HandlerHolder {
        private static final LicenseTimeoutHandler handler = new LicenseTimeoutHandler();
    }
}
