/*
 * Checks that a TvRecyclerView whose blockNextFocusDirection attribute is set to up refuses a
 * focus search that would leave the list upwards, while a search between its own rows still works.
 * The list sits below a plain button in a vertical layout, so without the block an upward search
 * from the first row would have that button to land on.
 */
package hr.cs.aviion.core.tv.common;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import hr.hajduk.tv.R;

@RunWith(RobolectricTestRunner.class)
public class TvRecyclerViewTest {

    @Test
    public void blockedDirectionKeepsFocusInTheListOnlyWhenItWouldLeave() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The attribute set is built in code, because the view is constructed directly and not
        // inflated from a layout.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.blockNextFocusDirection, "up").build();
        TvRecyclerView list = new TvRecyclerView(activity, attrs);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new ButtonAdapter());

        Button above = new Button(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(above, new LinearLayout.LayoutParams(200, 100));
        // Three rows of 100 pixels fit inside the list's 400 pixels, so all three are laid out as
        // children.
        root.addView(list, new LinearLayout.LayoutParams(200, 400));
        activity.setContentView(root);
        // Drains the looper so the list lays out its rows before the test reads its children.
        ShadowLooper.idleMainLooper();

        View first = list.getChildAt(0);
        // The first row takes focus, so both searches start from inside the list.
        first.requestFocus();
        // Leaving upwards is blocked; moving down between rows is not.
        assertNull(list.focusSearch(first, View.FOCUS_UP));
        assertSame(list.getChildAt(1), list.focusSearch(first, View.FOCUS_DOWN));
    }

    private static class ButtonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Button button = new Button(parent.getContext());
            button.setLayoutParams(new RecyclerView.LayoutParams(200, 100));
            // An anonymous subclass is used because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(button) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((Button) holder.itemView).setText("row " + position);
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }
}
