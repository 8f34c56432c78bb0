package hr.cs.aviion.ui.home.tile;

import android.content.Context;

import hr.cs.aviion.core.model.HomeItem;

/**
 * Home tile of the weather type: rotates through the items the home page gives it, like the
 * generic tiles.
 */
public class WeatherTile extends GenericTile {

    public WeatherTile(Context context, HomeItem item) {
        super(context, item);
    }
}
