/*
 * Holds the HomeItem list for a home screen fragment and keeps it across recreation by saving it
 * to the state bundle and reading it back in onCreate; subclasses supply view setup and
 * refreshing.
 */
package hr.cs.aviion.ui.home;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import hr.cs.aviion.core.model.HomeItem;

import java.util.ArrayList;

/**
 * Fragment used to display main application home grid.
 *
 */
public abstract class HomeListFragment extends Fragment {

    protected ArrayList<HomeItem> items = new ArrayList<>();

    protected abstract void initViews();

    protected abstract void refreshItems();

    protected void setItems(ArrayList<HomeItem> items) {
        // Copies into a fresh list, so later changes to the caller's list do not reach this
        // fragment.
        this.items = new ArrayList<>();
        this.items.addAll(items);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            items = savedInstanceState.getParcelableArrayList("items_list");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("items_list", items);
    }
}
