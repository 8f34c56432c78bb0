/*
 * Checks that a SelectableListAdapter subclass whose list starts empty lays out a row once an item
 * arrives through setItemsAnimated. The test puts a RecyclerView of 400 by 400 pixels into a real
 * activity. It drains the main looper before and after the update, so layout has run by the time
 * the child count is read.
 */
package hr.cs.aviion.core.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.databinding.TextOnlyBinding;
import hr.hajduk.tv.R;

@RunWith(RobolectricTestRunner.class)
public class SelectableListAdapterTest {

    @Test
    public void aListFilledWhileEmptyShowsItsRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        Rows rows = new Rows();
        list.setAdapter(rows);
        activity.setContentView(list, new FrameLayout.LayoutParams(400, 400));
        // Draining here lets the empty list finish its first layout, so the update below reaches a
        // list that is already shown with no rows.
        ShadowLooper.idleMainLooper();

        // The player's programme list gets its first (here only) programme while it is empty.
        rows.setItemsAnimated(new ArrayList<>(Collections.singletonList("Dnevnik")), false);
        // The update's layout work runs on the main looper, so the child count is read only after
        // this drain.
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getChildCount());
    }

    private static class Rows extends SelectableListAdapter<String, TextOnlyBinding> {
        Rows() {
            // Starts from an empty list, which is the state this test covers.
            super(new ArrayList<>());
        }

        @Override
        public BindingViewHolder<TextOnlyBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BindingViewHolder<>(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.tv_simple_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(BindingViewHolder<TextOnlyBinding> holder, int position) {
            // Each row's label shows the string at its position in items.
            holder.binding.label.setText(items.get(position));
        }
    }
}
