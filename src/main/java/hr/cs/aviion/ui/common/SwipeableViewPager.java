/*
 * A ViewPager that ignores touch while swiping is off. Both touch methods return false unless
 * swipeEnabled is set, and it stays false until setSwipeEnable(true). Page changes made in code
 * still work.
 */
package hr.cs.aviion.ui.common;

import android.content.Context;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SwipeableViewPager extends ViewPager {
    private boolean swipeEnabled;

    public SwipeableViewPager(final Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        return swipeEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        return swipeEnabled && super.onTouchEvent(event);
    }

    public void setSwipeEnable(boolean enable) {
        this.swipeEnabled = enable;
    }

}
