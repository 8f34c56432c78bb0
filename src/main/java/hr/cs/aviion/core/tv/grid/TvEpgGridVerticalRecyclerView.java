/*
 * A RecyclerView for the EPG grid whose vertical movement comes only from animateScrollBy. When a
 * child takes focus, requestChildFocus starts an animated scroll that keeps a 100-pixel margin
 * above or below it. Each frame of the 300 ms Animation passes the change in the eased offset to
 * scrollByFromAnimation. That method turns on the TvEpgGridVerticalLayoutManager's scroll flag
 * just for that step.
 */
package hr.cs.aviion.core.tv.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

import androidx.recyclerview.widget.RecyclerView;

public class TvEpgGridVerticalRecyclerView extends RecyclerView
{
    private TvEpgGridVerticalLayoutManager layoutManager;
    /**
     * Quint ease-out, so most of the distance is covered early: f(0.5) = 0.96875.
     */
    private static final Interpolator QUINT_OUT_INTERPOLATOR = new Interpolator()
    {
        @Override
        public float getInterpolation(float x)
        {
            x -= 1.0f;
            return x*x*x*x*x + 1;
        }
    };

    public TvEpgGridVerticalRecyclerView(Context context)
    {
        super(context);
    }

    public TvEpgGridVerticalRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TvEpgGridVerticalRecyclerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    private void scrollByFromAnimation(int dY) {
        // scrollEnabled is true only for this one call, so canScrollVertically() reads false for any other scroll. A
        // layout manager must be set first.
        layoutManager.setScrollEnabled(true);
        super.scrollBy(0, dY);
        layoutManager.setScrollEnabled(false);
    }

    public void animateScrollBy(final int amount)
    {
        Animation anim = new Animation()
        {

            private int previousOffset;

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t)
            {
                // The truncated total is turned into a per-frame change, so the steps still add up
                // to the full amount when the time reaches 1.
                int offset = (int)((float)amount * interpolatedTime);
                scrollByFromAnimation(offset - previousOffset);
                previousOffset = offset;
            }
        };
        anim.setInterpolator(QUINT_OUT_INTERPOLATOR);
        anim.setDuration(300L);
        startAnimation(anim);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Example: height 1000 and a child spanning 40 to 140 scrolls by -60; a child whose bottom
        // is 950 instead scrolls by 50, because 1050 is past 1000.
        if(child.getTop()-100 < 0) {
            animateScrollBy(child.getTop()-100);
        }
        else if(child.getBottom()+100 > getHeight()) {
            animateScrollBy(child.getBottom()-getHeight()+100);
        }
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        super.setLayoutManager(layoutManager);
        // Any other layout manager type fails this cast.
        this.layoutManager = (TvEpgGridVerticalLayoutManager) layoutManager;
    }
}
