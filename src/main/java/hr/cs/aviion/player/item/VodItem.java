/*
 * Marks a media item as on-demand by setting kind to 0.
 */
package hr.cs.aviion.player.item;

public class VodItem extends MediaItem {
    public VodItem() {
        this.kind = 0;
    }
}
