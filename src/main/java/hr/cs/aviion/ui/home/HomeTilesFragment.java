/*
 * Fragment that lays out the home items as a grid of tile views inside a scroll view, with up and
 * down arrows for accessibility navigation. setItems clears the cached tiles and rebuilds them;
 * rebuildTiles creates tiles only when the cache is empty, pairing adjacent small items, then
 * arranges them and adds them back to the grid. The column count is set in onAttach from the
 * screen width and is used both for the grid and for each tile's layout params. Three recursive
 * passes walk the grid's view tree: resume calls bindData, pause calls refreshData and
 * refreshItems calls release on each HomeTile.
 */
package hr.cs.aviion.ui.home;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.databinding.DataBindingUtil;

import hr.cs.aviion.analytics.Analytics;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.e.stb.DeviceUtils;
import hr.cs.aviion.playback.HomeLayoutUtils;
import hr.cs.aviion.ui.home.tile.TilePair;
import hr.hajduk.tv.R;

import java.util.ArrayList;

import app.databinding.HomeTilesBaseBinding;

public class HomeTilesFragment extends HomeListFragment {

    private HomeTilesBaseBinding binding;
    /**
     * Cache of tile views built from the items; only setItems empties it, so onResume reuses the
     * same views instead of creating new ones.
     */
    private ArrayList<HomeTile> tiles = new ArrayList<>();
    /**
     * Set in onAttach, which runs before onCreateView, so the value is ready when the grid's
     * column count is applied.
     */
    private int columnCount;

    /**
     * Clears the grid, creates tiles only if the cache is empty, then arranges the tiles and adds
     * each one with layout params taken from its dimension type and the column count.
     */
    private void rebuildTiles() {
        binding.tilesGrid.removeAllViews();
        if (tiles.isEmpty()) {

            // iterate through items and prepare tiles
            for (int i = 0; i < items.size(); i++) {
                HomeItem item = items.get(i);

                // handle small tiles, pair them when possible
                if (item.getDimensionType() == HomeItem.DimensionType.SMALL) {
                    HomeItem pairItem = null;
                    int nextIndex = (i + 1);
                    if (nextIndex < items.size() && items.get(nextIndex).getDimensionType() == HomeItem.DimensionType.SMALL) {
                        pairItem = items.get(nextIndex);
                        // Moving i here, together with the loop's own increment, skips the partner
                        // so it does not become a second tile.
                        i = nextIndex;
                    } else {
                        // A small item with no small neighbour is stored as MEDIUM; this changes
                        // the HomeItem itself, so the new type lasts beyond this rebuild.
                        item.setDimensionType(HomeItem.DimensionType.MEDIUM);
                    }
                    TilePair tilePair = new TilePair(getActivity(), item, pairItem);
                    tiles.add(tilePair);
                } else {
                    HomeTile homeTile = HomeTile.createTile(getActivity(), item);
                    // Items for which createTile returns null get no tile.
                    if (homeTile != null) {
                        tiles.add(homeTile);
                    }
                }
            }
        }

        // Runs on the whole list, whether cached or newly created, before any tile is added to the
        // grid.
        HomeLayoutUtils.arrangeByWeight(tiles, columnCount);

        int margin = getResources().getDimensionPixelSize(R.dimen.home_item_margin);

        // add tiles to grid view
        for (HomeTile tile : tiles) {
            binding.tilesGrid.addView(tile, HomeLayoutUtils.createLayoutParams(
                    tile.getDimensionType(), columnCount, margin));
        }
    }

    /**
     * Maps width in dp to columns: above 820 gives 4, above 600 gives 3 and anything else gives 2,
     * so exactly 820 gives 3 and exactly 600 gives 2.
     */
    private int columnsFor(Configuration config) {
        if (config.screenWidthDp > 820) {
            return 4;
        } else if (config.screenWidthDp > 600) {
            return 3;
        }
        return 2;
    }

    /**
     * Depth-first walk that calls release on each HomeTile and descends into any other ViewGroup;
     * it does not look inside a HomeTile.
     */
    private void updateTiles(ViewGroup root) {
        // loop and update all child views
        for (int i = 0; i < root.getChildCount(); i++) {
            View childView = root.getChildAt(i);
            if (childView instanceof HomeTile) {
                ((HomeTile) childView).release();
            } else if (childView instanceof ViewGroup) {
                updateTiles((ViewGroup) childView);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseTiles(binding.tilesGrid);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds from the cache before binding, so the resume pass reaches the tiles that were
        // just added back to the grid.
        rebuildTiles();
        resumeTiles(binding.tilesGrid);
    }

    @Override
    protected void initViews() {
        resumeTiles(binding.tilesGrid);
    }

    @Override
    protected void refreshItems() {
        // Guards against a call that comes before onCreateView has created the binding.
        if (binding != null && binding.tilesGrid != null) {
            updateTiles(binding.tilesGrid);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        columnCount = columnsFor(getResources().getConfiguration());
    }

    @Override
    protected void setItems(ArrayList<HomeItem> newItems) {
        super.setItems(newItems);
        // Clearing the cache makes rebuildTiles create tiles from the new items.
        tiles.clear();
        rebuildTiles();
        DeviceUtils.unlockOrientation(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.tile_home_fragment, container, false);
        // Both arrows exist only when navigation instructions are enabled. arrowBottom is the
        // scroll-down control.
        binding.arrowTop.setVisibility(WcagHelper.isNavigationInstructionsEnabled() ? View.VISIBLE : View.GONE);
        binding.arrowBottom.setVisibility(!WcagHelper.isNavigationInstructionsEnabled() ? View.GONE : View.VISIBLE);
        binding.tilesGrid.setColumnCount(columnCount);
        binding.arrowTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    Display display = getActivity().getWindowManager().getDefaultDisplay();
                    // Each arrow press scrolls by 80% of the display height, truncated to an
                    // integer; on a 1080-pixel display it moves 864 pixels.
                    int scrollY = (int) (display.getHeight() * 0.8);

                    binding.scrollView.scrollTo(0, binding.scrollView.getScrollY() - scrollY);
                }
            }
        });

        binding.arrowBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    Display display = getActivity().getWindowManager().getDefaultDisplay();
                    int scrollY = (int) (display.getHeight() * 0.8);

                    binding.scrollView.scrollTo(0, binding.scrollView.getScrollY() + scrollY);
                }
            }
        });
        binding.scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (WcagHelper.isNavigationInstructionsEnabled()) {
                    // At the bottom with some scroll, only the up arrow shows; otherwise both
                    // show, and the up arrow then hides at the top. When the content fits, neither
                    // direction can scroll, so only the down arrow stays visible.
                    if (!binding.scrollView.canScrollVertically(1) && binding.scrollView.getScrollY() > 0) {
                        binding.arrowBottom.setVisibility(View.INVISIBLE);
                        binding.arrowTop.setVisibility(View.VISIBLE);
                    } else {
                        binding.arrowBottom.setVisibility(View.VISIBLE);
                        binding.arrowTop.setVisibility(View.VISIBLE);
                    }
                    if (!binding.scrollView.canScrollVertically(-1)) {
                        binding.arrowTop.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        Analytics.trackScreen("Home Tiled");

        return binding.getRoot();
    }

    /**
     * Called from onPause; it calls refreshData on each HomeTile and recurses through any other
     * ViewGroup.
     */
    private void pauseTiles(ViewGroup root) {
        // loop through all child views
        for (int i = 0; i < root.getChildCount(); i++) {
            View childView = root.getChildAt(i);
            if (childView instanceof HomeTile) {
                ((HomeTile) childView).refreshData();
            } else if (childView instanceof ViewGroup) {
                pauseTiles((ViewGroup) childView);
            }
        }
    }

    /**
     * Calls bindData on each HomeTile and recurses through any other ViewGroup; initViews and
     * onResume both use it.
     */
    private void resumeTiles(ViewGroup root) {
        // loop through all child views
        for (int i = 0; i < root.getChildCount(); i++) {
            View childView = root.getChildAt(i);
            if (childView instanceof HomeTile) {
                ((HomeTile) childView).bindData();
            } else if (childView instanceof ViewGroup) {
                resumeTiles((ViewGroup) childView);
            }
        }
    }

}
