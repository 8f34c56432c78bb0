/*
 * A TvRecyclerView for the EPG grid that moves horizontally only through animateScrollBy. A 300 ms
 * Animation works out the eased total offset on each frame and passes the change since the last
 * frame to scrollByFromAnimation. That method switches on the layout manager's scroll flag just
 * for that call, so the view needs a TvEpgGridHorizontalLayoutManager.
 */
package hr.cs.aviion.core.tv.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

import androidx.recyclerview.widget.RecyclerView;

import hr.cs.aviion.core.tv.common.TvRecyclerView;

public class TvEpgGridHorizontalRecyclerView extends TvRecyclerView
{

    private TvEpgGridHorizontalLayoutManager layoutManager;
    /**
     * f(x) = (x - 1)^5 + 1 starts fast and eases out; f(0) = 0, f(0.5) = 0.96875 and f(1) = 1.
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

    public TvEpgGridHorizontalRecyclerView(Context context)
    {
        super(context);
    }

    public TvEpgGridHorizontalRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TvEpgGridHorizontalRecyclerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * scrollEnabled is true only for this one call, so canScrollHorizontally() reads false for every other scroll.
     * Requires a layout manager to have been set.
     */
    public void scrollByFromAnimation(int dX) {
        layoutManager.setScrollEnabled(true);
        super.scrollBy(dX, 0);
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
                // Each frame scrolls by the change from the previous total, so the steps add up to
                // the exact amount; for example, amount 200 at eased time 0.5 gives offset 193.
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
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        super.setLayoutManager(layoutManager);
        // Any other layout manager type fails this cast.
        this.layoutManager = (TvEpgGridHorizontalLayoutManager) layoutManager;
    }
}
