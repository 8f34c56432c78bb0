/*
 * A request transformer that returns the manifest it receives unchanged.
 */
package com.branovex.sdk.downloader;

import com.branovex.android.player.RequestTransformer2;

/**
 * Leaves every download request as it is.
 */
final class EmptyPlayerCallback implements RequestTransformer2 {

    @Override
    public com.google.android.exoplayer2.offline.FilterableManifest transform(com.google.android.exoplayer2.offline.FilterableManifest downloadRequest) {
        return downloadRequest;
    }
}
