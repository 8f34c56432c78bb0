/*
 * A RecyclerView that filters focus moves by direction and can send focus entering the list back
 * to a remembered item. focusSearch sets childFocused to whether the next view is a direct child,
 * and saves the focused item's adapter position when it is not. requestChildFocus then reads both
 * values: focus arriving from outside goes to the saved position, and otherwise a child cut off by
 * the padding is scrolled into view. Blocked directions come from XML or setBlockedDirection.
 */
package hr.cs.aviion.core.tv.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class TvRecyclerView extends RecyclerView
{

    private boolean rememberFocusedChild;
    private boolean childFocused;
    private int blockedDirections;

    /**
     * Adapter position saved as focus leaves the list with rememberFocusedChild set; -1 means none
     * is saved.
     */
    private int lastFocusedChildPosition = -1;

    // blocked directions are bit flags: 1 down, 2 left, 4 up, 8 right
    private boolean isDirectionBlocked(int direction)
    {
        // Other directions, such as FOCUS_FORWARD, are never blocked. Example: blockedDirections 6
        // sets bits 2 and 4, which blocks FOCUS_LEFT and FOCUS_UP, while FOCUS_DOWN gives 6 & 1 =
        // 0 and passes.
        switch (direction)
        {
            default:
                return false;
            case FOCUS_UP:
                return (blockedDirections & 4) == 4;
            case FOCUS_DOWN:
                return (blockedDirections & 1) == 1;
            case FOCUS_LEFT:
                return (blockedDirections & 2) == 2;
            case FOCUS_RIGHT:
                return (blockedDirections & 8) == 8;
        }
    }

    public TvRecyclerView(Context context)
    {
        this(context, null);
    }

    public TvRecyclerView(Context context, AttributeSet attrs)
    {
        this(context, attrs, -1);
    }

    public TvRecyclerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Without attributes, nothing is remembered and no direction is blocked.
        if (attrs != null)
        {
            final TypedArray a = context.obtainStyledAttributes(attrs, hr.hajduk.tv.R.styleable.TvRecyclerView, defStyleAttr, 0);

            rememberFocusedChild = a.getBoolean(hr.hajduk.tv.R.styleable.TvRecyclerView_rememberFocusedChild, false);
            blockedDirections = a.getInt(hr.hajduk.tv.R.styleable.TvRecyclerView_blockNextFocusDirection, 0);
            a.recycle();
        }
    }

    @Override
    public View focusSearch(View focused, int direction)
    {
        // The default result is computed first, so childFocused describes the move that
        // requestChildFocus sees next.
        View next = super.focusSearch(focused, direction);
        // check if the next is a child
        childFocused = next != null && next.getParent() == this;
        if (rememberFocusedChild && !childFocused)
        {
            lastFocusedChildPosition = getFocusedChildPosition();
        }
        // Blocking applies only to moves that leave the children; returning null means focus does
        // not move.
        if (childFocused || !isDirectionBlocked(direction))
        {
            return next;
        }
        else
        {
            return null;
        }
    }

    /**
     * Returns -1 when no child has focus or the focused view has no view holder.
     */
    public int getFocusedChildPosition()
    {
        View v = getFocusedChild();
        if (v != null)
        {
            RecyclerView.ViewHolder holder = findContainingViewHolder(v);
            return holder != null ? holder.getAdapterPosition() : -1;
        }
        else
        {
            return -1;
        }
    }

    public void focusChildAt(int position)
    {
        final RecyclerView.ViewHolder viewHolder = findViewHolderForAdapterPosition(position);
        // Positions with no bound view holder are skipped; requestFocus is posted so it runs after
        // the current pass.
        if (viewHolder != null && viewHolder.itemView != null)
        {
            viewHolder.itemView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    viewHolder.itemView.requestFocus();
                }
            });

        }
    }

    /*
     * VIEW API OVERRIDES
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
    {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Each time the list itself gains focus, position 0 is focused 300 ms later if its holder
        // exists by then.
        if (gainFocus)
        {
            postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    focusChildAt(0);
                }
            }, 300L);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused)
    {
        super.requestChildFocus(child, focused);
        // The saved position is not cleared, so each later entry from outside returns to it.
        if (rememberFocusedChild && !childFocused && lastFocusedChildPosition >= 0)
        {
            focusChildAt(lastFocusedChildPosition);
        }
        else
        {
            RecyclerView.ViewHolder holder = getChildViewHolder(child);
            if (holder != null && !childFocused)
            {
                // Example: with paddingTop 20, a child whose top is 10 triggers the jump; moves
                // between children skip this check.
                if (child.getTop() < getPaddingTop())
                {
                    scrollToPosition(holder.getAdapterPosition());
                }
                else if (child.getBottom() > getHeight() - getPaddingBottom())
                {
                    scrollToPosition(holder.getAdapterPosition());
                }
            }
        }
    }

    /*
     * GETTERS AND SETTERS
     */
    public void setBlockedDirection(int direction)
    {
        // Replaces all flags at once; for example, 9 blocks down and right.
        blockedDirections = direction;
    }

}
