package hr.cs.aviion.ui.home.tile;

import android.content.Context;

import hr.cs.aviion.core.model.HomeItem;

/**
 * Home tile of the marketing type: rotates through the items the home page gives it, like the
 * generic tiles.
 */
public class MarketingTile extends GenericTile {

    public MarketingTile(Context context, HomeItem item) {
        super(context, item);
    }
}
