package hr.cs.aviion.core.tv.common;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Layout that lets listeners take over child focus and focus search handling.
 */
public class DualLayout extends LinearLayout
{

    /**
     * Listener instance for child focus logic.
     */
    private OnChildFocusListener childFocusListener;

    /**
     * Listener instance for focus search handling logic.
     */
    private OnFocusSearchListener focusSearchListener;

    /**
     * Plain pass-through constructors; both listeners start null, so the stock LinearLayout focus
     * behaviour applies until one is set.
     */
    public DualLayout(Context context)
    {
        super(context);
    }

    public DualLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DualLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /*
     * VIEW API OVERRIDES
     */
    @Override
    public View focusSearch(View focused, int direction) {
        // let the listener handle it if it wants
        if (focusSearchListener != null) {
            // A listener returning null falls back to the default search below, so it only needs
            // to handle the cases it cares about.
            View v = focusSearchListener.onFocusSearch(focused, direction);
            if (v != null) {
                return v;
            }
        }

        return super.focusSearch(focused, direction);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (childFocusListener != null) {
            // The listener's result replaces the ViewGroup logic entirely; the default descendant
            // search never runs while a child focus listener is set.
            return childFocusListener.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        } else {
            return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Super runs first so the layout's own focus state is updated before the listener is
        // notified.
        super.requestChildFocus(child, focused);
        if (childFocusListener != null) {
            childFocusListener.onChildFocus(child, focused);
        }
    }

    /*
     * GETTERS AND SETTERS
     */
    public void setOnFocusSearchListener(OnFocusSearchListener focusSearchListener) {
        // Passing null restores the default focus search.
        this.focusSearchListener = focusSearchListener;
    }

    public OnFocusSearchListener getOnFocusSearchListener() {
        return focusSearchListener;
    }

    public void setOnChildFocusListener(OnChildFocusListener childFocusListener) {
        // Passing null restores the default descendant focus handling and stops child focus
        // notifications.
        this.childFocusListener = childFocusListener;
    }

    public OnChildFocusListener getOnChildFocusListener() {
        return childFocusListener;
    }

    /*
     * INNER INTERFACES
     */
    public interface OnChildFocusListener
    {

        /**
         * Called after the layout has recorded the new focused child.
         */
        void onChildFocus(View child, View focused);

        /**
         * @return the result of the focus request, used instead of the ViewGroup logic
         */
        boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect);

    }

    public interface OnFocusSearchListener
    {

        /**
         * @param focused   the currently focused view
         * @param direction the direction of focus change
         * @return the view to focus instead, or <code>null</code> if the default focus search should be applied
         */
        View onFocusSearch(View focused, int direction);

    }

}
