/*
 * Opens a screen of editor's-choice items taken from the launching intent, with the side pane
 * hidden. The same item list goes to BingeManager and, as a non-null list, to a
 * RecommendationsFragment shown as the content.
 */
package hr.cs.aviion.tv.editorschoice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.squareup.otto.Subscribe;

import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.livetv.DualPaneActivity;
import hr.cs.aviion.playback.BingeManager;
import hr.cs.aviion.tv.recommendations.RecommendationsFragment;
import hr.cs.aviion.ui.common.PinDialogFragment;

import java.util.ArrayList;

public class TvEditorsChoiceActivity extends DualPaneActivity
{
    @Override public void onCreate(Bundle savedInstanceState)
    {
        // This is set before super.onCreate, so the value is already in place while the base
        // class's onCreate runs.
        layoutMode = LayoutMode.HIDDEN;
        super.onCreate(savedInstanceState);

        setTitle(TranslationRegistry.translate("videostore.tab.editors_choice").toUpperCase());

        final Intent intent = getIntent();
        // The extra may be absent. In that case BingeManager receives null as it is, while the
        // fragment gets an empty list instead.
        final ArrayList gridItems = intent.getParcelableArrayListExtra("grid_items_key");
        BingeManager.getInstance().setGenericItems(gridItems);
        setContentFragment(RecommendationsFragment.newInstance(gridItems == null ? new ArrayList<>() : gridItems));
    }

    /**
     * Menu selections have no effect on this screen.
     */
    @Override public void onMenuItemSelected(final Object object, final int id)
    {
        // nothing
    }

    @Override @Subscribe public void onOkPin(PinDialogFragment.PinRequest<? extends Parcelable> request)
    {
        super.onOkPin(request);
    }
}
