package com.branovex.android.network;

/**
 * Rewrites a request before it is sent. Returning null keeps the previous request.
 */
public interface RequestModifier {

    DataRequest modify(DataRequest request);
}
