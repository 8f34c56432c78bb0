/*
 * Holds one outgoing request (type, URI, header map and optional raw payload) for request
 * modifiers to read and rewrite.
 */
package com.branovex.android.network;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class DataRequest {
    public final int type;
    private Uri uri;
    public final Map<String, String> headers;
    private byte[] payload;

    /**
     * Delegates with a null payload.
     */
    public DataRequest(int dataType, Uri uri, Map<String, String> headers) {
        this(dataType, uri, headers, null);
    }

    /**
     * Same null rule as the constructor.
     */
    public void setUri(Uri uri) {
        if (uri == null) {
            throw new NullPointerException("Null URI is not permitted");
        }
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * A null URI throws NullPointerException. The headers are copied into a new HashMap, with a
     * null map giving an empty one, so edits never reach the caller's map. The payload array is
     * stored as given.
     */
    public DataRequest(int dataType, Uri uri, Map<String, String> headers, byte[] payload) {
        this.type = dataType;
        this.payload = payload;
        if (uri == null) {
            throw new NullPointerException("Null Uri not permitted");
        } else {
            if (headers == null) {
                headers = new HashMap();
            }

            this.headers = new HashMap(headers);
            this.uri = uri;

        }
    }

    /**
     * Gets the payload that will be sent within this request.
     * The payload will consist of raw bytes.
     *
     * @return The payload
     */
    public byte[] getPayload() {
        return payload;
    }
}
