package com.branovex.sdk.downloader.track;

import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;

import java.io.IOException;

/**
 * Walks the stream elements of a SmoothStreaming manifest and reports the format indices it
 * selects to a listener.
 */
public interface SmoothIndexWalker {

    void walk(SsManifest manifest, SmoothIndexListener listener) throws IOException;

    interface SmoothIndexListener {
        void addIndices(SsManifest manifest, int streamElementIndex, int[] indices);

        void addIndex(SsManifest manifest, int streamElementIndex, int index);
    }
}
