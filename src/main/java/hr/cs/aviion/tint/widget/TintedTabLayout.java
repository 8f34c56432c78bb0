/*
 * TabLayout whose indicator, tab text and per-tab backgrounds take their colors from a Theme.
 * Whenever a direct child is added, a hierarchy listener is hooked onto it, and that listener
 * gives each tab view added to the child a new SelectorDrawable. Each SelectorDrawable reads
 * accentColor from the enclosing layout when it is built.
 */
package hr.cs.aviion.tint.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

import hr.cs.aviion.core.helper.DrawableHelper;
import hr.cs.aviion.resources.DimenResources;
import hr.cs.aviion.theme.Theme;

public class TintedTabLayout extends TabLayout {
    /**
     * Kept as a field because SelectorDrawable, an inner class, reads it each time a tab view is
     * added. Tabs added after construction see the theme accent.
     */
    private int accentColor;

    public TintedTabLayout(Context context, AttributeSet attrs, Theme theme) {
        super(context, attrs);

        setSelectedTabIndicatorColor(theme.getAccentColor());
        // The first color is for unselected tabs and the second for the selected one.
        setTabTextColors(theme.getSecondaryColor(), theme.getTextColor());
        accentColor = theme.getAccentColor();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);

        // Every direct child is cast to LinearLayout, so a child of any other type throws
        // ClassCastException. Setting the listener replaces any listener the strip had before, and
        // tab views that already existed when it is set are not restyled.
        LinearLayout slidingTabIndicator = (LinearLayout) child;
        slidingTabIndicator.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                child.setBackground(new SelectorDrawable());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    /**
     * A focused tab gets an accent stroke over a fill derived from the accent. Every other state
     * falls through to the empty-state entry, which is added after the focused one so it doesn't
     * shadow it.
     */
    private class SelectorDrawable extends StateListDrawable {
        public SelectorDrawable() {
            super();

            int borderWidth = getResources().getDimensionPixelSize(DimenResources.selector_border);

            int borderColor = accentColor;

            int pressedColor = DrawableHelper.scaleAlpha(accentColor, .2f);

            GradientDrawable pressedDrawable = new GradientDrawable();
            pressedDrawable.setColor(pressedColor);
            pressedDrawable.setStroke(borderWidth, borderColor);

            addState(new int[]{android.R.attr.state_focused}, pressedDrawable);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int rippleColor = DrawableHelper.withAlpha(accentColor, .3f);

                // The ripple has no content and no mask, so on Lollipop and later an unfocused tab
                // shows only the ripple effect over the view.
                addState(new int[]{}, new RippleDrawable(ColorStateList.valueOf(rippleColor), null, null));
            } else {
                ColorDrawable disabledDrawable = new ColorDrawable(0);
                addState(new int[]{}, disabledDrawable);
            }

            // Enter and exit both use the platform short animation time, so switching between
            // focused and unfocused fades the same way in each direction.
            setEnterFadeDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            setExitFadeDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        }
    }
}
