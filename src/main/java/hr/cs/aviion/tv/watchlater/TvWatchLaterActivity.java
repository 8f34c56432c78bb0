/*
 * Shows the watch-later grid inside a dual-pane activity whose side pane is hidden. The item list
 * passed in the intent goes to BingeManager and also into a new WatchLaterFragment, which becomes
 * the content. PIN confirmations arrive through the Otto bus and go straight to the base class.
 */
package hr.cs.aviion.tv.watchlater;

import android.os.Bundle;
import android.os.Parcelable;

import com.squareup.otto.Subscribe;

import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.livetv.DualPaneActivity;
import hr.cs.aviion.playback.BingeManager;
import hr.cs.aviion.ui.common.PinDialogFragment;

import java.util.ArrayList;

public class TvWatchLaterActivity extends DualPaneActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while the base class builds
        // the activity.
        this.layoutMode = LayoutMode.HIDDEN;
        super.onCreate(savedInstanceState);
        setTitle(TranslationRegistry.translate("videostore.tab.watch_later"));

        ArrayList<VideoStoreItem> items = getIntent().getParcelableArrayListExtra("grid_items_key");
        BingeManager.getInstance().setVideoStoreItems(items);
        // A missing extra becomes an empty list here, so the fragment always gets a list, while
        // BingeManager still receives the raw value, which may be null.
        setContentFragment(WatchLaterFragment.newInstance(items == null ? new ArrayList<>() : items));
    }

    @Override
    public void onItemSelected(Object item, int position) {
        //no-op
    }

    @Override
    @Subscribe
    public void onOkPin(PinDialogFragment.PinRequest<? extends Parcelable> pinRequest) {
        super.onOkPin(pinRequest);
    }

}
