/*
 * A PlayerListener that is also told when the cast's current item changes.
 */
package hr.cs.aviion.cast2;

import hr.cs.aviion.engine.PlayerListener;
import hr.cs.aviion.player.item.MediaItem;

public interface CastListener extends PlayerListener {
    void onMediaItemChanged(MediaItem currentItem);
}
