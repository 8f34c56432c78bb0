/*
 * Describes one set of sprite sheets that Gson fills from a JSON definition: the URL of each sheet
 * image, the size of one sprite, and the grid layout. ThumbnailHelper multiplies spritesPerRow by
 * spritesPerColumn to get the sprites on one sheet and spreads totalSpriteCount over the sheets in
 * URL order.
 */
package hr.cs.aviion.player.thumbnails;

import java.util.ArrayList;

public class PlayerThumbnails {

    private ArrayList<String> sheetURLs;
    /**
     * Gson's default builder maps JSON keys to these field names unchanged, so renaming a field
     * changes the key the definition must use.
     */
    private int spriteHeight, spriteWidth, spritesPerColumn, spritesPerRow, totalSpriteCount;

    public ArrayList<String> getSheetURLs() {
        return sheetURLs;
    }

    public int getSpriteHeight() {
        return spriteHeight;
    }

    public int getSpriteWidth() {
        return spriteWidth;
    }

    public int getSpritesPerColumn() {
        return spritesPerColumn;
    }

    public int getSpritesPerRow() {
        return spritesPerRow;
    }

    public int getTotalSpriteCount() {
        return totalSpriteCount;
    }

    public void setSheetURLs(ArrayList<String> sheetURLs) {
        this.sheetURLs = sheetURLs;
    }

    public void setSpriteHeight(int spriteHeight) {
        this.spriteHeight = spriteHeight;
    }

    public void setSpriteWidth(int spriteWidth) {
        this.spriteWidth = spriteWidth;
    }

    public void setSpritesPerColumn(int spritesPerColumn) {
        this.spritesPerColumn = spritesPerColumn;
    }

    public void setSpritesPerRow(int spritesPerRow) {
        this.spritesPerRow = spritesPerRow;
    }

    public void setTotalSpriteCount(int totalSpriteCount) {
        this.totalSpriteCount = totalSpriteCount;
    }
}
