package hr.cs.aviion.decoration;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing is added on the left and bottom only. Top and right are always zero.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Left is zero only when the parent uses a GridLayoutManager and the span index is 0, or the
        // params are not grid params. Every other item gets the spacing.
        outRect.left = (( lp instanceof GridLayoutManager.LayoutParams ? ((GridLayoutManager.LayoutParams) lp).getSpanIndex() : 0) == 0 && parent.getLayoutManager() instanceof GridLayoutManager) ? 0 : spacing;
        outRect.top = 0;
        outRect.right = 0;
        outRect.bottom = spacing;
    }
}
