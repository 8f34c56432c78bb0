package hr.cs.aviion.playback;

import hr.cs.aviion.core.model.AssetInterface;

/**
 * Picks the image to show for a content item: tiles and rows show the landscape poster, falling
 * back to the portrait one; covers (the wide home banners) show the landscape poster only.
 */
public final class PosterSelector {

    private PosterSelector() {
    }

    /**
     * The landscape poster, else the portrait poster, else null.
     */
    public static String pickPosterUrl(AssetInterface item) {
        if (item == null) {
            return null;
        }
        String landscape = item.getAssetPosterLandscape();
        if (landscape != null && !landscape.isEmpty()) {
            return landscape;
        }
        String portrait = item.getAssetPosterPortrait();
        return portrait != null && !portrait.isEmpty() ? portrait : null;
    }

    /**
     * The landscape poster, or null when the item has none.
     */
    public static String pickCoverUrl(AssetInterface item) {
        if (item == null) {
            return null;
        }
        String landscape = item.getAssetPosterLandscape();
        return landscape != null && !landscape.isEmpty() ? landscape : null;
    }
}
