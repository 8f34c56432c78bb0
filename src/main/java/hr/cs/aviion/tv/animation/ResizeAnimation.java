/*
 * Animates a view's size by rewriting its layout params on each frame, moving linearly from the
 * start width and height to the end ones.
 */
package hr.cs.aviion.tv.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class ResizeAnimation extends Animation {

    private View view;
    private float startHeight;
    private float startWidth;
    private float endHeight;
    private float endWidth;

    ResizeAnimation(View view, float startWidth, float startHeight, float endWidth, float endHeight) {
        this.view = view;
        this.startHeight = startHeight;
        this.startWidth = startWidth;
        this.endHeight = endHeight;
        this.endWidth = endWidth;

    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {

        float initY = startHeight;
        float initX = startWidth;
        float endY = endHeight;
        float endX = endWidth;
        ViewGroup.LayoutParams p = view.getLayoutParams();
        // Width and height are interpolated separately and truncated to int; for example, 100 to
        // 200 at 0.25 gives 125. The view must already have layout params, and requestLayout makes
        // the new size take effect.
        p.height = (int) (initY + (endY - initY) * interpolatedTime);
        p.width = (int) (initX + (endX - initX) * interpolatedTime);
        view.requestLayout();
    }

}
