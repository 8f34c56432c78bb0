/*
 * Told once, on the main thread, whether the sprite sheets loaded.
 */
package hr.cs.aviion.player.thumbnails;

public interface ThumbnailCallback {

    void onLoadSuccessful();


    void onLoadFailed();

}
