package hr.cs.aviion.ui.home.tile;

import android.content.Context;
import android.view.View;

import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.playback.HomeNavigation;
import hr.cs.aviion.playback.ThemeDrawables;

/**
 * Home tile of the customer's recordings: shows the items the home page gives it and opens the
 * recordings screen when clicked.
 */
public class RecordingsTile extends GenericTile {

    public RecordingsTile(Context context, HomeItem item) {
        super(context, item);
    }

    /** The tile's title: the box title where the tile has one, and the empty state's message. */
    @Override
    public void release() {
        super.release();
        String title = TranslationRegistry.translate("home.tile.recordings.title");
        if (titleView != null) titleView.setText(title);
        emptyMessageView.setText(title);
        iconView.setImageDrawable(ThemeDrawables.getImage("icon_tile_recordings"));
        emptyIconView.setImageDrawable(ThemeDrawables.getImage("icon_tile_recordings"));
    }

    @Override
    public void onClick(View v) {
        HomeNavigation.openHomeAction(host, "action_open_recordings");
    }
}
