/*
 * Stacks up to two home tiles, built from the upper and lower HomeItem through
 * HomeTile.createTile, in a vertical LinearLayout, and forwards bindData, refreshData and release
 * to each child that is a HomeTile. The layout is built once in the constructor, so initLayout
 * does nothing; the pair has no HomeItem of its own, reports a fixed MEDIUM size and ignores
 * clicks.
 */
package hr.cs.aviion.ui.home.tile;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.ui.home.HomeTile;
import hr.hajduk.tv.R;

/**
 * Home tile that vertically groups an upper and a lower tile.
 *
 */
public class TilePair extends HomeTile { // tile that contains 2 inner tiles

  private LinearLayout container = new LinearLayout(host); // container for the inner tiles

  public TilePair(Context context, HomeItem upperItem, HomeItem lowerItem) {
    super(context, null);

    container.setOrientation(LinearLayout.VERTICAL);

    if (upperItem != null) {
      // A height of 0 with weight 1 splits the height evenly between two children, and a lone
      // child takes all of it.
      LinearLayout.LayoutParams params =
          new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1f);
      // The bottom margin is added only when a lower tile follows, so with both tiles the gap
      // between them is two margins.
      if (lowerItem != null) {
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.home_item_margin);
      }
      HomeTile upperTile = HomeTile.createTile(host, upperItem);
      // A null from createTile leaves that slot out.
      if (upperTile != null) {
        container.addView(upperTile, params);
      }
    }

    if (lowerItem != null) {
      LinearLayout.LayoutParams params =
          new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1f);
      // The lower tile always gets a top margin, even when there is no upper tile.
      params.topMargin = getResources().getDimensionPixelSize(R.dimen.home_item_margin);
      HomeTile tile = HomeTile.createTile(host, lowerItem);
      if (tile != null) {
        container.addView(tile, params);
      }
    }

    this.addFullSizeView(this.container);
  }

  @Override
  public void initLayout() {
    // we do nothing here
  }

  @Override
  public void bindData() {
    // Only children that are HomeTile instances receive the call.
    for (int i = 0; i < this.container.getChildCount(); i++) {
      View view = this.container.getChildAt(i);
      if (view instanceof HomeTile) {
        ((HomeTile) view).bindData();
      }
    }
  }

  @Override
  public void refreshData() {
    for (int i = 0; i < this.container.getChildCount(); i++) {
      View view = this.container.getChildAt(i);
      if (view instanceof HomeTile) {
        ((HomeTile) view).refreshData();
      }
    }
  }

  @Override
  public void release() {
    for (int i = 0; i < this.container.getChildCount(); i++) {
      View view = this.container.getChildAt(i);
      if (view instanceof HomeTile) {
        ((HomeTile) view).release();
      }
    }
  }

  @Override
  public HomeItem.DimensionType getDimensionType() {
    // The size is fixed here because no HomeItem is passed to the superclass.
    return HomeItem.DimensionType.MEDIUM;
  }

  @Override
  public void onClick(View v) {
    // intentionally empty
  }



}
