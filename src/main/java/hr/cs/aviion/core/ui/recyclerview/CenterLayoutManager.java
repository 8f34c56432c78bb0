/*
 * Makes smooth scrolls end with the target item centred in the RecyclerView instead of merely
 * brought into view: smoothScrollToPosition range-checks the position and starts a
 * CenterSmoothScroller, whose calculateDtToFit supplies the offset that centres the item.
 */
package hr.cs.aviion.core.ui.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSmoothScroller;

public class CenterLayoutManager extends LinearLayoutManager {
    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller linearSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        // Negative positions, or positions at or past the adapter's getItemCount(), are ignored silently and
        // start no scroll.
        if (position >= 0 && position < recyclerView.getAdapter().getItemCount()) {
            linearSmoothScroller.setTargetPosition(position);
            this.startSmoothScroll(linearSmoothScroller);
        }
    }


    private class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {
            super(context);
        }

        // Offset that moves the view's centre onto the centre of the box
        @Override
        public int calculateDtToFit(final int viewStart, final int viewEnd, final int boxStart, final int boxEnd,
                     final int snapPreference) {
            // snapPreference is ignored. Example: a box from 0 to 1000 and a view from 100 to 300
            // give centres 500 and 200, so the scroll is 300; a view that is already centred gives
            // 0. Halves round down in integer division.
            final int boxCenter = boxStart + (boxEnd - boxStart) / 2;
            final int viewCenter = viewStart + (viewEnd - viewStart) / 2;
            return boxCenter - viewCenter;

        }
    }
}
