/*
 * Lists the asset kinds; GenericItem.getAssetType maps its own item types onto these constants by
 * name.
 */
package hr.cs.aviion.core.model.generic;

public enum AssetType {
    VODPACKAGE,
    ASSET,
    VOD,
    SVOD,
    CATALOGUE,
    SEASON,
    SERIES,
    EPISODE,
    EPG,
    WISHLIST,
    UNKNOWN
}
