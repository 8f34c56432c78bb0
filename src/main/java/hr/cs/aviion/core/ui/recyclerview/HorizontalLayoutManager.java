package hr.cs.aviion.core.ui.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

public class HorizontalLayoutManager extends LinearLayoutManager {
    public HorizontalLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        // Keep focus on the last item instead of letting it leave the list to the right
        if (getOrientation() == HORIZONTAL && direction == View.FOCUS_RIGHT && findViewByPosition(getItemCount() - 1) == focused) {
            // Returning the focused view keeps focus in place. Every other case falls through to
            // the default search.
            return focused;
        }

        return super.onInterceptFocusSearch(focused, direction);
    }
}
