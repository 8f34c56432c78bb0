/*
 * A LinearLayoutManager for the EPG grid that stays still during normal vertical scrolling and
 * keeps focus at the last item. canScrollVertically returns a flag that
 * TvEpgGridVerticalRecyclerView turns on only while it applies its own animated scroll steps.
 * onInterceptFocusSearch returns the focused view instead of moving past the end.
 */
package hr.cs.aviion.core.tv.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class TvEpgGridVerticalLayoutManager extends LinearLayoutManager
{

    /**
     * False by default and outside scrollByFromAnimation, so canScrollVertically() reports false.
     */
    private boolean scrollEnabled;

    public TvEpgGridVerticalLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Any vertical scroll made while the flag is false does nothing.
     */
    @Override
    public boolean canScrollVertically()
    {
        return scrollEnabled;
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction)
    {
        if (getOrientation() == RecyclerView.HORIZONTAL)
        {
            // Returning the focused view itself keeps focus in place when it equals findViewByPosition(getItemCount() - 1).
            if (direction == View.FOCUS_RIGHT && findViewByPosition(getItemCount() - 1) == focused)
            {
                return focused;
            }
        }
        else if (getOrientation() == RecyclerView.VERTICAL)
        {
            if (direction == View.FOCUS_DOWN)
            {
                View lastView = findViewByPosition(getItemCount() - 1);
                // The focused view is taken to sit two levels inside an item view, and that
                // ancestor is compared with the last item.
                focused = (View) focused.getParent().getParent();
                if (lastView == focused)
                {
                    return focused;
                }
            }
        }
        // Otherwise the normal focus search result is used.
        return super.onInterceptFocusSearch(focused, direction);
    }

    public void setScrollEnabled(boolean enabled)
    {
        scrollEnabled = enabled;
    }

}
