package hr.cs.aviion.tv.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Static helpers for one-shot view animations. Each call starts its animation at once and returns
 * without waiting for it to finish.
 */
public final class CardAnimations {

    /**
     * Flips the view around its X axis; the listener is notified for both halves of the flip.
     *
     * @param target   View
     * @param listener AnimatorListener
     */
    public static void flipHorizontal(View target, Animator.AnimatorListener listener) {
        flip(target, listener, "rotationX", true);
    }

    /**
     * Flips the view around its Y axis; the listener is notified for both halves of the flip.
     *
     * @param target   View
     * @param listener AnimatorListener
     */
    public static void flipVertical(View target, Animator.AnimatorListener listener) {
        flip(target, listener, "rotationY", true);
    }

    public static void flipVertical(View target, Animator.AnimatorListener listener, boolean keepInFlippedStateOnAnEnd) {
        flip(target, listener, "rotationY", keepInFlippedStateOnAnEnd);
    }

    /**
     * Flips the view around its X axis.
     *
     * @param target                    View
     * @param listener                  AnimatorListener
     * @param keepInFlippedStateOnAnEnd whether the listener is also notified for the second half
     */
    public static void flipHorizontal(View target, Animator.AnimatorListener listener, boolean keepInFlippedStateOnAnEnd) {
        flip(target, listener, "rotationX", keepInFlippedStateOnAnEnd);
    }

    /**
     * Shrinks and fades the view while rotating it to 90 degrees, then rotates it back from -90
     * degrees while restoring scale and alpha.
     *
     * @param target                    View
     * @param listener                  AnimatorListener
     * @param axis                      rotationX, rotationY
     * @param keepInFlippedStateOnAnEnd whether the listener is also notified for the second half
     */
    private static void flip(View target, Animator.AnimatorListener listener, String axis, boolean keepInFlippedStateOnAnEnd) {
        // First half: the view shrinks to 60%, fades to 80% alpha and turns to 90 degrees, where
        // it is edge-on.
        ObjectAnimator objectAnimatorScaleDown1 = ObjectAnimator.ofFloat(target, "scaleX", 1f, 0.6f);
        ObjectAnimator objectAnimatorScaleDown2 = ObjectAnimator.ofFloat(target, "scaleY", 1f, 0.6f);
        ObjectAnimator objectAnimatorScaleDown3 = ObjectAnimator.ofFloat(target, "alpha", 1f, 0.8f);
        ObjectAnimator flipAnimator = ObjectAnimator.ofFloat(target, axis, 0f, 90f);
        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.playTogether(objectAnimatorScaleDown3, objectAnimatorScaleDown1, objectAnimatorScaleDown2, flipAnimator);
        scaleDown.addListener(listener);

        ObjectAnimator objectAnimatorScaleUp1 = ObjectAnimator.ofFloat(target, "scaleX", 0.6f, 1.0f);
        ObjectAnimator objectAnimatorScaleUp2 = ObjectAnimator.ofFloat(target, "scaleY", 0.6f, 1.0f);
        ObjectAnimator objectAnimatorScaleUp3 = ObjectAnimator.ofFloat(target, "alpha", 0.8f, 1.0f);
        // The second half starts at -90 rather than 90, so the view keeps turning the same way
        // past the edge-on point instead of swinging back.
        ObjectAnimator flipAnimatorOut = ObjectAnimator.ofFloat(target, axis, -90f, 0f);
        AnimatorSet scaleUp = new AnimatorSet();

        scaleUp.playTogether(objectAnimatorScaleUp3, objectAnimatorScaleUp1, objectAnimatorScaleUp2, flipAnimatorOut);
        // When false, the listener's end callback fires at the edge-on point and the second half
        // runs without notifying it.
        if (keepInFlippedStateOnAnEnd)
            scaleUp.addListener(listener);

        AnimatorSet scaleDownUp = new AnimatorSet();
        // The duration and interpolator set on the sequence are passed to each half, so a full
        // flip lasts about 400 ms.
        scaleDownUp.setDuration(200);
        scaleDownUp.setInterpolator(new DecelerateInterpolator());
        scaleDownUp.playSequentially(scaleDown, scaleUp);
        scaleDownUp.start();

    }


    // Fades the view to 40% alpha and back
    public static void pulse(View target, Animator.AnimatorListener listener, int duration) {
        // The listener is added to both halves, so it gets start and end callbacks twice per
        // pulse.
        ObjectAnimator scaleDown = ObjectAnimator.ofFloat(target, "alpha", 1.0f, 0.4f);
        AnimatorSet scaleDownSet = new AnimatorSet();
        scaleDownSet.play(scaleDown);
        scaleDownSet.addListener(listener);
        ObjectAnimator scaleUp = ObjectAnimator.ofFloat(target, "alpha", 0.4f, 1.0f);
        AnimatorSet scaleUpSet = new AnimatorSet();
        scaleUpSet.play(scaleUp);
        scaleUpSet.addListener(listener);
        AnimatorSet scaleDownUp = new AnimatorSet();
        // The duration applies to each half, so the whole pulse takes twice the value; 250 gives
        // 500 ms.
        scaleDownUp.setDuration(duration);
        scaleDownUp.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleDownUp.playSequentially(scaleDownSet, scaleUpSet);
        scaleDownUp.start();
    }

    // Moves and resizes a copy of the source image onto the target, then shows the source drawable in the target
    public static void moveImageToTarget(RelativeLayout root, ImageView source, ImageView target) {

        // Both views must already be laid out. Sizes and positions read before layout are zero,
        // which gives a zero-size overlay.
        int[] sourceImageLocation = new int[2];
        source.getLocationOnScreen(sourceImageLocation);

        int[] targetImageLocation = new int[2];
        target.getLocationOnScreen(targetImageLocation);


        int deltaX = targetImageLocation[0] - sourceImageLocation[0];
        int deltaY = targetImageLocation[1] - sourceImageLocation[1];

        ImageView overlay = new ImageView(root.getContext());
        overlay.setImageDrawable(source.getDrawable());
        overlay.setScaleType(source.getScaleType());
        // Screen coordinates are used as positions inside root, so the overlay sits over the
        // source only when root's origin is at the screen's top-left corner.
        overlay.setX(sourceImageLocation[0]);
        overlay.setY(sourceImageLocation[1]);
        root.addView(overlay, new ViewGroup.LayoutParams(source.getWidth(), source.getHeight()));

        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        int targetWidth = target.getWidth();
        int targetHeight = target.getHeight();

        //now animate overlay instead, and set real target only after animation
        AnimationSet animSet = new AnimationSet(true);
        animSet.addAnimation(new TranslateAnimation(0, deltaX, 0, deltaY));
        animSet.addAnimation(new ResizeAnimation(overlay, sourceWidth, sourceHeight, targetWidth, targetHeight));
        // This keeps the overlay drawn at the target position after the last frame, until the
        // listener removes it.
        animSet.setFillAfter(true);
        animSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animSet.setDuration(300);
        animSet.setAnimationListener(new OverlayAnimationListener(target, source, root, overlay));
        overlay.startAnimation(animSet);
    }

}
