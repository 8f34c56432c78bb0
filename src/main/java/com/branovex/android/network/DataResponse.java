package com.branovex.android.network;

import android.net.Uri;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataResponse {
    private byte[] payload;

    /**
     * A null uri throws NullPointerException. The payload array is stored as given, without
     * copying.
     */
    public DataResponse(int type, Uri uri, Map<String, List<String>> headers, byte[] payload) {
        this.payload = payload;
        if (uri == null) {
            throw new NullPointerException("Null Uri not permitted");
        } else {
            if (headers == null) {
                headers = new HashMap();
            }

            new HashMap(headers);
        }
    }

    /**
     * Gets the payload of this response.
     * The payload will consist of raw bytes.
     *
     * @return The payload
     */
    public byte[] getPayload() {
        return payload;
    }
}
