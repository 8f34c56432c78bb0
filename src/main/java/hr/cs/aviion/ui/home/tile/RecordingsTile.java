package hr.cs.aviion.ui.home.tile;

import android.content.Context;
import android.view.View;

import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.playback.HomeNavigation;

/**
 * Home tile of the customer's recordings: shows the items the home page gives it and opens the
 * recordings screen when clicked.
 */
public class RecordingsTile extends GenericTile {

    public RecordingsTile(Context context, HomeItem item) {
        super(context, item);
    }

    @Override
    public void onClick(View v) {
        HomeNavigation.openHomeAction(host, "action_open_recordings");
    }
}
