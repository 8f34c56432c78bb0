/*
 * Extends ExoPlayer's DataSource.Factory with creation by request type and two separately managed
 * property maps, request and default.
 */
package com.branovex.android.network;

import java.util.Map;

public interface HttpDataSourceFactory extends com.google.android.exoplayer2.upstream.DataSource.Factory {

    com.google.android.exoplayer2.upstream.DataSource createDataSource(int type);

    Map<String, String> getRequestProperties();

    void setRequestProperty(String name, String value);

    Map<String, String> getDefaultRequestProperties();

    void setDefaultRequestProperty(String name, String value);


}
