package com.branovex.sdk.downloader.track;

import com.google.android.exoplayer2.source.dash.manifest.DashManifest;

import java.io.IOException;

/**
 * Walks the representations of one DASH period and reports the indices it selects to a listener.
 */
public interface DashIndexWalker {

    void walk(DashManifest manifest, int periodIndex, DashIndexListener listener) throws IOException;

    interface DashIndexListener {
        void addIndices(DashManifest manifest, int periodIndex, int adaptationSetIndex, int[] indices);

        void addIndex(DashManifest manifest, int periodIndex, int adaptationSetIndex, int index);
    }
}
