/*
 * A themed drop-down of days that reports a new index only when the user picked it. A touch
 * release or a centre or enter key sets selectionPending, and the next onItemSelected forwards the
 * position and clears the flag. Selections made from code therefore pass without a callback. The
 * context must be a ThemedActivity, because the constructor casts it.
 */
package hr.cs.aviion.ui.grid.widgets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import hr.cs.aviion.core.ui.callback.OnIndexChangedListener;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.theme.ThemedActivity;
import hr.cs.aviion.tint.widget.TintedSpinner;

public class DaysSpinner extends TintedSpinner {

    // set only when the user picks an item, so programmatic selections are ignored
    private boolean selectionPending = false;

    public DaysSpinner(Context context) {
        this(context, null);
    }

    /**
     * Replaces any item-selected listener set earlier; onNothingSelected does nothing.
     */
    public void setOnDaySelectedListener(final OnIndexChangedListener listener) {
        this.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View childView, int position, long id) {
                if (selectionPending) {
                    listener.onIndexChanged(position);
                    // The flag is cleared after the call, so one user action yields at most one
                    // callback.
                    selectionPending = false;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        super.setOnClickListener(listener);
    }

    public DaysSpinner(Context context, AttributeSet attrs) {
        super(context, attrs, ((ThemedActivity) context).getThemeSpec(), ThemeDrawables.getColor2("background_tertiary"));
        // In the layout editor the constructor stops here, before the popup tint and the input
        // listeners are set.
        if (isInEditMode()) return;

        if (getPopupBackground() != null) {
            getPopupBackground().setColorFilter(ThemeDrawables.getColor2("background_tertiary"), PorterDuff.Mode.SRC_ATOP);
        }

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    selectionPending = true;
                }
                // Returning false leaves the touch to the spinner's own handling.
                return false;
            }
        });

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    selectionPending = true;
                }
                // Likewise the key event still reaches the spinner.
                return false;
            }
        });

    }

}
