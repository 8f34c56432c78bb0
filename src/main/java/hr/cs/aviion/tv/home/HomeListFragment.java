/*
 * A second home grid, like the plain home fragment, that also serves as a HomeContentPage and
 * takes its items through setItems. onCreateView wraps the current items list in a HomeAdapter.
 * The pause and resume overrides forward detach and attach to the on-screen HomeTileViewHolders.
 * The HomeContentPage hooks do nothing here.
 */
package hr.cs.aviion.tv.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.core.tv.common.ScrollLockable;
import hr.cs.aviion.livetv.TvGridFragment;
import hr.cs.aviion.player.item.MediaItem;
import hr.cs.aviion.tv.home.adapter.HomeAdapter;
import hr.cs.aviion.tv.home.tiles.HomeTileViewHolder;

import java.util.ArrayList;

public class HomeListFragment extends TvGridFragment<HomeItem>
        implements ScrollLockable, HomeContentPage {
    private HomeAdapter adapter;

    @Override
    public void setScrollEnabled(boolean scrollEnabled) {
    }

    @Override
    protected boolean isSameItem(HomeItem item1, MediaItem item2) {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Positions with no bound holder, such as off-screen ones, return null and are skipped.
        // Each holder found is cast to HomeTileViewHolder.
        for (int i = 0; i < items.size(); i++) {
            HomeTileViewHolder vh = (HomeTileViewHolder) binding.recyclerView.findViewHolderForAdapterPosition(i);
            if (vh != null) {
                vh.onViewDetached();
            }
        }
    }

    @Override
    public void onResume() {
        // Only when not yet resumed. The attach loop is posted 7 ms later, so it runs after
        // super.onResume() below has returned.
        if (!resumed) {
            binding.recyclerView.postDelayed(new Runnable() {
                                             @Override
                                             public void run() {
                                                 for (int i = 0; i < items.size(); i++) {
                                                     HomeTileViewHolder vh = (HomeTileViewHolder) binding.recyclerView.findViewHolderForAdapterPosition(i);
                                                     if (vh != null) {
                                                         vh.onViewAttached();
                                                     }
                                                 }
                                             }
                                         }
                    , 7);
        }
        super.onResume();
    }

    @Override
    public void setItems(ArrayList<HomeItem> menuItems) {
        items = new ArrayList<>();
        items.addAll(menuItems);

        // Fixes the grid at five columns, whatever spanCount was before.
        spanCount = 5;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // The adapter keeps this list reference. A later setItems swaps items for a new list that
        // this adapter does not see.
        adapter = new HomeAdapter(items);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setScaleX(1);
        binding.recyclerView.setScaleY(1);

        return v;
    }

    @Override
    public void onResumeContent() {

    }

    @Override
    public void onPauseContent() {

    }
}
