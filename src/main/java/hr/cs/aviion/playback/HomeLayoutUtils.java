/*
 * Sorts home items into menu and tile lists and works out the grid geometry for the home screen:
 * how many columns fit the display, how a cell of each dimension is sized and placed, and how to
 * reorder items so that rows fill up. The methods share no state. calculateSpanCount yields a
 * column count of the kind that arrangeByWeight, fitsWithin and createLayoutParams take as their
 * limit or gridColumns. itemWeight gives every item a weight of 1, so each item fills one column.
 */
package hr.cs.aviion.playback;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.RecyclerView;

import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.model.HomeItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeLayoutUtils {

    /**
     * Appends each MENU item to menuItems and each TILE item to tileItems; items whose type is
     * null or anything else are dropped. The output lists are not cleared first, so entries
     * already in them are kept and sorted, together with the new ones, by HomeItem's natural
     * ordering. A null sourceList leaves both lists untouched and unsorted.
     */
    public static void splitByHomepageType(List<HomeItem> sourceList,
                                           ArrayList<HomeItem> menuItems,
                                           ArrayList<HomeItem> tileItems) {
        if (sourceList != null) {
            for (HomeItem homeItem : sourceList) {
                if (homeItem.getHomepageType() != null
                        && homeItem.getHomepageType() == HomeItem.HomepageType.MENU) {
                    menuItems.add(homeItem);
                } else if (homeItem.getHomepageType() != null
                        && homeItem.getHomepageType() == HomeItem.HomepageType.TILE) {
                    tileItems.add(homeItem);
                }
            }
            Collections.sort(menuItems);
            Collections.sort(tileItems);
        }
    }


    // every item takes a single column
    public static int itemWeight(Object item) {
        return 1;
    }

    /**
     * Same as the three-argument form but with no adapter, so no RecyclerView move notifications
     * are sent.
     */
    public static <T> void arrangeByWeight(ArrayList<T> items, int columnCountLimit) {
        arrangeByWeight(items, columnCountLimit, null);
    }

    /**
     * Walks the items and sums their weights for the current row; a sum equal to columnCountLimit
     * closes the row and starts the next one at zero. If an item would push the sum past the
     * limit, the first later item of weight 1 is swapped into its place and the scan restarts from
     * position 0 with an empty row; if there is no such item, the method stops and leaves the rest
     * in place. Because itemWeight returns 1, a limit of 3 gives sums of 1, 2, 3, reset, 1, 2, 3,
     * so no swap happens for any positive limit.
     */
    public static <T> void arrangeByWeight(ArrayList<T> items, int columnCountLimit, RecyclerView.Adapter adapter) {
        int weightSum = 0;
        int itemPosition = 0;

        while (itemPosition < items.size()) {
            weightSum += itemWeight(items.get(itemPosition));
            if (weightSum > columnCountLimit) {
                // look for a narrow item further on to move into the current position
                boolean foundAnother = false;
                for (int guyWithNoPartner = itemPosition + 1; guyWithNoPartner < items.size(); guyWithNoPartner++) {
                    if (itemWeight(items.get(guyWithNoPartner)) == 1) {
                        Collections.swap(items, itemPosition, guyWithNoPartner);

                        // When an adapter is given, it is told about the swap as a single move
                        // from itemPosition to the swapped index.
                        if(adapter != null) {
                            adapter.notifyItemMoved(itemPosition, guyWithNoPartner);
                        }
                        // calculation restarts from the first position
                        weightSum = 0;
                        itemPosition = 0;
                        foundAnother = true;
                        break;
                    }
                }
                if (!foundAnother) {
                    // there is no more narrow items after the current position
                    return;
                }
            } else if (weightSum == columnCountLimit) {
                weightSum = 0;
                itemPosition++;
            } else {
                itemPosition++;
            }
        }
    }

    /**
     * Reports whether the first itemsToTestCount items take fewer columns than columnCountLimit,
     * that is, whether they leave room on the row. Zero items always fit, even when items is null,
     * and a count at or above the limit never fits. itemsToTestCount must not exceed items.size().
     * Example: a count of 2 with a limit of 4 takes 2 columns, and 2 < 4 gives true.
     */
    public static boolean fitsWithin(int itemsToTestCount, ArrayList<?> items, int columnCountLimit) {
        if (itemsToTestCount == 0) {
            return true;
        }
        if (items == null || itemsToTestCount >= columnCountLimit) {
            return false;
        }

        int columnsTaken = 0;
        for (int i = 0; i < itemsToTestCount; i++) {
            columnsTaken += itemWeight(items.get(i));
        }
        return columnsTaken < columnCountLimit;
    }

    /**
     * Portrait form of calculateSpanCount.
     */
    public static int calculateSpanCount(Resources resources) {
        return calculateSpanCount(resources, false);
    }

    /**
     * Picks a column width from the density band (below 1.5, below 3, or 3 and above), the
     * orientation and AppConfig.getScreenWidth(). It then divides the screen width by the density
     * and by that column width and rounds the result; any case not matched keeps 250. Example:
     * density 2, landscape, width 1920 fails the 3000, 2500 and 1800 checks and keeps 250, so 1920
     * / 2 / 250 = 3.84, which rounds to 4.
     */
    public static int calculateSpanCount(Resources resources, boolean isLandscape) {
        int spanCount;
        // column width in dp, picked by screen density and screen width
        int desiredColumnWidth = 250;

        DisplayMetrics metrics = resources.getDisplayMetrics();
        float screenDensity = metrics.density;

        if(screenDensity < 1.5) {
            if(isLandscape){
                if(AppConfig.getScreenWidth()>3000) {
                    desiredColumnWidth = 505;
                }
                else if(AppConfig.getScreenWidth()>2400){
                    desiredColumnWidth = 475;
                }
                else if(AppConfig.getScreenWidth()>1800) {
                    desiredColumnWidth = 345;
                }
            }else{
                if(AppConfig.getScreenWidth()<=1050) {
                    if(AppConfig.getScreenWidth()>700) {
                        desiredColumnWidth = 230;
                    } else {
                        desiredColumnWidth = 200;
                    }
                }
            }
        } else if(screenDensity < 3) {
            if(isLandscape){
                if(AppConfig.getScreenWidth()>3000) {
                    desiredColumnWidth = 340;
                }
                else if(AppConfig.getScreenWidth()>2500) {
                    desiredColumnWidth = 270;
                }
                else if(AppConfig.getScreenWidth()<=1800) {
                    desiredColumnWidth = 200;
                }
            }
            else{
                if(AppConfig.getScreenWidth()<=1400) {
                    desiredColumnWidth = 200;
                }
            }
        }
        else {
            if(isLandscape){
                if(AppConfig.getScreenWidth()<=3100) {
                    desiredColumnWidth = 200;
                }
            }
            else {
                if(AppConfig.getScreenWidth()>2700) {
                    desiredColumnWidth = 220;
                }
                else if(AppConfig.getScreenWidth()>2400){
                    desiredColumnWidth = 240;
                }
                else {
                    desiredColumnWidth = 200;
                }
            }
        }

        spanCount = Math.round(AppConfig.getScreenWidth() / screenDensity / desiredColumnWidth);
        // A result of zero, which happens when the width holds less than half a column, falls back
        // to two columns.
        if(spanCount == 0) {
            spanCount = 2;
        }

        return spanCount;
    }

    /**
     * Builds GridLayout params for one tile. Integer.MIN_VALUE is GridLayout's undefined start, so
     * the grid places the cell itself, one row tall. MEDIUM spans one column with weight 1 and
     * LARGE spans two with weight 2, so weighted columns share any spare width. Both get a height
     * of width × 1.12 / gridColumns and the same margin on all sides; for example, width 1080 with
     * 3 columns gives 1209.6 / 3 = 403.2, rounded to 403. A null or any other dimension returns
     * null.
     */
    public static GridLayout.LayoutParams createLayoutParams(HomeItem.DimensionType dimension, int gridColumns, int margin) {

        if(dimension != null) {
            switch (dimension) {
                case MEDIUM:
                    GridLayout.LayoutParams paramsMed = new GridLayout.LayoutParams(GridLayout.spec(Integer.MIN_VALUE, 1), GridLayout.spec(Integer.MIN_VALUE, 1, 1f));
                    paramsMed.height = Math.round((AppConfig.getScreenWidth() * 1.12f) / gridColumns);
                    paramsMed.setMargins(margin, margin, margin, margin);
                    return paramsMed;
                case LARGE:
                    GridLayout.LayoutParams paramsBig = new GridLayout.LayoutParams(GridLayout.spec(Integer.MIN_VALUE, 1), GridLayout.spec(Integer.MIN_VALUE, 2, 2f));
                    paramsBig.height = Math.round((AppConfig.getScreenWidth() * 1.12f) / gridColumns);
                    paramsBig.setMargins(margin, margin, margin, margin);
                    return paramsBig;
                default:
                    return null;
            }
        }
        return null;
    }
}
