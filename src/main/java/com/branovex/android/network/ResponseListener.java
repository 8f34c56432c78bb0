package com.branovex.android.network;

/**
 * Sees each response, with its headers, after the request was sent, and returns the response to
 * hand on (the same one, or a changed one).
 */
public interface ResponseListener {

    DataResponse onResponse(DataResponse response);
}
