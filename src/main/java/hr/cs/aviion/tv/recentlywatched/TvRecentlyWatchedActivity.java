/*
 * Hosts the recently watched grid: it shows progress, requests the list from the API, and puts a
 * RecentlyWatchedFragment into the content pane once the listener answers.
 */
package hr.cs.aviion.tv.recentlywatched;

import android.os.Bundle;
import android.os.Parcelable;

import com.squareup.otto.Subscribe;

import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.livetv.DualPaneActivity;
import hr.cs.aviion.ui.common.PinDialogFragment;

import java.util.ArrayList;

public class TvRecentlyWatchedActivity extends DualPaneActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        layoutMode = LayoutMode.HIDDEN;
        super.onCreate(savedInstanceState);
        setTitle(TranslationRegistry.translate("home.menu.recently_watched"));
        showProgress();
        getApi().getRecentlyWatched().enqueueWithListener(new ItemsListener());
    }

    @Override public void onMenuItemSelected(Object refreshing, int cardType) {}

    @Override
    @Subscribe public void onOkPin(PinDialogFragment.PinRequest<? extends Parcelable> pinRequest) {
        super.onOkPin(pinRequest);
    }

    /**
     * Both outcomes hide progress and install a fragment, so the screen never stays on the
     * spinner; an error or a null list gives an empty grid.
     */
    private class ItemsListener implements ServiceListener<ArrayList<GenericItem>> {
        @Override
        public void onError(CloudServiceException ex) {
            hideProgress();
            setContentFragment(RecentlyWatchedFragment.newInstance(new ArrayList<GenericItem>()));
        }

        @Override
        public void onSuccess(ArrayList<GenericItem> items) {
            hideProgress();
            setContentFragment(RecentlyWatchedFragment.newInstance(items == null ? new ArrayList<GenericItem>() : items));
        }
    }
}
