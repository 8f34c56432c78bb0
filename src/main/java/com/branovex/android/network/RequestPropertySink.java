/*
 * Lets a source that is not an HttpDataSource accept request headers.
 */
package com.branovex.android.network;

interface RequestPropertySink {
    void setRequestProperty(String name, String value);
    void clearRequestProperties();
}
