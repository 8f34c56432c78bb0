/*
 * Gives Animation.AnimationListener empty start and repeat callbacks, so subclasses implement only
 * onAnimationEnd.
 */
package hr.cs.aviion.tv.animation;

import android.view.animation.Animation;

public abstract class AnimationListenerAdapter implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
