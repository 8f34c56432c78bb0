/*
 * Marks a media item as live by giving it its own kind code.
 */
package hr.cs.aviion.player.item;

public class LiveItem extends MediaItem {
    public LiveItem() {
        this.kind = 31;
    }
}
