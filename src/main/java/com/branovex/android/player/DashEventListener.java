/*
 * Receives a batch of ExoPlayer metadata entries in a single call.
 */
package com.branovex.android.player;

import java.util.List;

public interface DashEventListener {

    void onEvents(List<com.google.android.exoplayer2.metadata.Metadata.Entry> events);
}
