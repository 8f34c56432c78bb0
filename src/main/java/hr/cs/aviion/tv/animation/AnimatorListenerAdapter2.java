/*
 * Implements all four nineoldandroids Animator.AnimatorListener callbacks as empty methods, so a
 * subclass overrides only the events it needs, though nothing abstract remains.
 */
package hr.cs.aviion.tv.animation;

public abstract class AnimatorListenerAdapter2 implements com.nineoldandroids.animation.Animator.AnimatorListener {
    @Override
    public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

    }

    @Override
    public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

    }

    @Override
    public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {

    }
}
