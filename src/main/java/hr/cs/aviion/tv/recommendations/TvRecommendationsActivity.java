/*
 * Hosts the recommendations grid, taking its items from the launching intent instead of a network
 * call and handing them to BingeManager and to a RecommendationsFragment.
 */
package hr.cs.aviion.tv.recommendations;

import android.os.Bundle;
import android.os.Parcelable;

import com.squareup.otto.Subscribe;

import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.livetv.DualPaneActivity;
import hr.cs.aviion.playback.BingeManager;
import hr.cs.aviion.ui.common.PinDialogFragment;

import java.util.ArrayList;

public class TvRecommendationsActivity extends DualPaneActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class's onCreate already sees it.
        layoutMode = LayoutMode.HIDDEN;
        super.onCreate(savedInstanceState);
        setTitle(TranslationRegistry.translate("livetv.breadcrumb.recommendations"));
        final ArrayList<GenericItem> items = getIntent().getParcelableArrayListExtra("grid_items_key");
        // BingeManager receives the extra exactly as read, null included; only the fragment gets
        // the empty-list substitute.
        BingeManager.getInstance().setGenericItems(items);
        setContentFragment(RecommendationsFragment.newInstance(items == null ? new ArrayList<GenericItem>() : items));
    }

    @Override public void onMenuItemSelected(Object refreshing, int cardType) {}

    @Override
    @Subscribe public void onOkPin(PinDialogFragment.PinRequest<? extends Parcelable> pinRequest) {
        super.onOkPin(pinRequest);
    }
}
