/*
 * Hook to rewrite a filterable manifest; the default returns its argument unchanged.
 */
package com.branovex.android.player;

public interface RequestTransformer2<T extends com.google.android.exoplayer2.offline.FilterableManifest<T>> {

    default T transform(T downloadRequest) {
        return downloadRequest;
    }

}
