package com.branovex.android.player;

/**
 * Provides fallbacks for items and for playback errors.
 *
 */
public interface PlayerFallbackPolicy {
    /**
     * Called before an item is played.
     *
     * @param streamId The id of the given stream
     * @param config the config that will be used for this item.
     * @return the config to use
     */
    PlayerConfig fallbackForItem(String streamId, PlayerConfig config);

    /**
     * Called after an error during playback.
     *
     * @param streamId the id of the current stream
     * @param ex the exception that occurred during playback
     * @return the fallback result
     */
    FallbackResult fallbackForError(String streamId, Exception ex);

    /**
     * getStreamInfo always returns null here, so callers must handle a missing stream info.
     */
    class FallbackResult {
        // The 2.11 fork's stream fallback info; 2.14.2 has no such type.
        public Object getStreamInfo() {
            return null;
        }
    }
}
