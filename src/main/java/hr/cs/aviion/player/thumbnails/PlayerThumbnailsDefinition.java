/*
 * Top-level object Gson parses from the thumbnail definition JSON, pairing a version number with
 * two PlayerThumbnails sets.
 */
package hr.cs.aviion.player.thumbnails;

public class PlayerThumbnailsDefinition {

    private int version;
    /**
     * ThumbnailHelper reads only thumbnails; the field names must match the JSON keys.
     */
    private PlayerThumbnails thumbnails, previews;

    public PlayerThumbnails getPreviews() {
        return previews;
    }

    public PlayerThumbnails getThumbnails() {
        return thumbnails;
    }

    public int getVersion() {
        return version;
    }

    public void setPreviews(PlayerThumbnails previews) {
        this.previews = previews;
    }

    public void setThumbnails(PlayerThumbnails thumbnails) {
        this.thumbnails = thumbnails;
    }

    public void setVersion(int version) {
        this.version = version;
    }

}
