/*
 * Implements every CastListener callback as an empty method, so a subclass overrides only the
 * events it needs.
 */
package hr.cs.aviion.cast2;

import hr.cs.aviion.player.item.MediaItem;

public class CastListenerAdapter implements CastListener {


    @Override
    public void onProgress(long pos, long dur, long buf) {
    }

    @Override
    public void onMediaItemChanged(MediaItem currentItem) {

    }

    @Override
    public void onVolumeChanged(int volume) {

    }

    @Override
    public void onStateChanged(String state) {
    }
}
