/*
 * Forwards each batch of ExoPlayer metadata to the player's event dispatcher as a list of entries.
 * The player is held weakly, so this listener does not keep it alive, and once the player is
 * collected, metadata is dropped.
 */
package com.branovex.android.player;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class WeakMetadataListener implements com.google.android.exoplayer2.metadata.MetadataOutput {

    private WeakReference<PlayerController> playerRef;
    WeakMetadataListener(PlayerController player) {
        playerRef = new WeakReference<>(player);
    }

    @Override
    public void onMetadata(com.google.android.exoplayer2.metadata.Metadata metadata) {
        PlayerController player = playerRef.get();
        if (player != null && metadata != null) {
            List<com.google.android.exoplayer2.metadata.Metadata.Entry> extractedMetadatas = new ArrayList<>();
            for (int i = 0; i < metadata.length(); i++) {
                com.google.android.exoplayer2.metadata.Metadata.Entry meta = metadata.get(i);
                extractedMetadatas.add(meta);
            }
            // Metadata with no entries produces no notification.
            if (!extractedMetadatas.isEmpty()) {
                player.getEventDispatcher().notifyTracksChanged(extractedMetadatas);
            }
        }
    }
}
