/*
 * Checks the offsets GridSpacingDecoration gives to cells of a three-column grid with spacing 7.
 * The offsets are read back from the layout manager after a real layout of five cells.
 */
package hr.cs.aviion.decoration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridSpacingDecorationTest {

    /** In a laid-out grid only the first column starts flush; every cell gets the bottom spacing. */
    @Test
    public void firstColumnHasNoLeftSpacing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        GridLayoutManager manager = new GridLayoutManager(activity, 3);
        list.setLayoutManager(manager);
        list.addItemDecoration(new GridSpacingDecoration(7));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                // Cells are 20 pixels high and as wide as their span, so all five fit on screen
                // and are laid out.
                cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));
                return new RecyclerView.ViewHolder(cell) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 5;
            }
        });
        activity.setContentView(list);
        // Idling the main looper runs the layout. Without it the list would have no children to
        // check.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(5, list.getChildCount());
        for (int i = 0; i < 5; i++) {
            View cell = list.getChildAt(i);
            // Cells 0 and 3 start a row (index mod 3 is 0) and get no left spacing, while cells 1,
            // 2 and 4 get 7.
            assertEquals(i % 3 == 0 ? 0 : 7, manager.getLeftDecorationWidth(cell));
            // The bottom spacing is 7 in every column.
            assertEquals(7, manager.getBottomDecorationHeight(cell));
        }
    }
}
