package hr.cs.aviion.core.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A flat bar that fills from the left with the elapsed part of an emission. The view's own
 * background is the empty track; the progress drawable (or colour) is drawn over it.
 */
public class DurationProgressBar extends View {

    private Drawable progressDrawable = new ColorDrawable(0xFFFFFFFF);
    private int max = 100;
    private float progress;
    private boolean animate;
    private ValueAnimator animator;

    public DurationProgressBar(Context context) {
        super(context);
    }

    public DurationProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    /**
     * With animation on, the bar moves from its shown value to the new one; otherwise it jumps.
     */
    public void setProgress(float progress) {
        if (animator != null) {
            animator.cancel();
        }
        if (animate && isAttachedToWindow()) {
            animator = ValueAnimator.ofFloat(this.progress, progress);
            animator.setDuration(500L);
            animator.addUpdateListener(a -> {
                this.progress = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            this.progress = progress;
            invalidate();
        }
    }

    public float getProgress() {
        return progress;
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }

    public void setProgressColor(int color) {
        setProgressColor(new ColorDrawable(color));
    }

    public void setProgressColor(Drawable drawable) {
        progressDrawable = drawable;
        invalidate();
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
        if (max <= 0 || progressDrawable == null) {
            return;
        }
        float fraction = Math.max(0f, Math.min(1f, progress / max));
        progressDrawable.setBounds(0, 0, Math.round(getWidth() * fraction), getHeight());
        progressDrawable.draw(canvas);
    }
}
