/*
 * Adds a fixed gap after each RecyclerView item except the last one, below the item when vertical
 * and to its right otherwise.
 */
package hr.cs.aviion.core.ui.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    /**
     * Stays false with the one-argument constructor, which gives gaps on the right side.
     */
    private boolean vertical;

    public SpacingItemDecoration(final int spacing) {
        this.spacing = spacing;
    }

    public SpacingItemDecoration(final int spacing, boolean vertical) {
        this.spacing = spacing;
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With five items, positions 0 to 3 get the gap and position 4 gets none; the left and top
        // offsets are never set here.
        if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {

            if (vertical) {
                outRect.bottom = spacing;
            } else {
                outRect.right = spacing;
            }
        }
    }
}
