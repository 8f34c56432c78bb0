/*
 * Slides a binding's root layout in or out and builds a swipe listener that hides it.
 * animateVisibility picks the direction. The slide-in makes the view visible when it starts, so it
 * can be seen while it moves. The slide-out hides it only when it ends, so it stays on screen
 * until the motion finishes. No state is kept, so each call starts a new animation on the same
 * root layout.
 */
package hr.cs.aviion.cast.newplayer;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import android.view.View;

import app.databinding.ChannelBaseBinding;


import hr.cs.aviion.decoration.SwipeDismissTouchListener;

public class PlaybackControlsAnimator {

    private void slideOutAndHide(final ChannelBaseBinding binding) {
        YoYo.AnimationComposer anim = YoYo.with(Techniques.SlideOutDown);
        // 400 ms applies only to the slide-out; the slide-in sets no duration and keeps the
        // composer's default.
        anim.duration(400L);
        anim.withListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                // GONE is applied only here at the end; the cancel handler below does nothing, so
                // a cancelled slide-out does not hide the view through that callback.
                binding.rootLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
            }

            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
            }

        });
        anim.playOn(binding.rootLayout);
    }

    private void slideInAndShow(final ChannelBaseBinding binding ) {
        final YoYo.AnimationComposer anim = YoYo.with(Techniques.SlideInUp);
        anim.withListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                // The view must be VISIBLE as the slide-in starts, because a GONE view would not
                // be drawn during the animation.
                binding.rootLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
            }
        });
        anim.playOn(binding.rootLayout);
    }

    public void animateVisibility(ChannelBaseBinding binding, boolean visible) {
        if (visible) {
            slideInAndShow(binding);
        } else {
            slideOutAndHide(binding);
        }
    }

    public SwipeDismissTouchListener createAutoHideController(final ChannelBaseBinding binding) {
        // canSwipe always returns true, so any completed swipe hides the layout at once, with no
        // slide animation.
        return new SwipeDismissTouchListener(binding.rootLayout, new SwipeDismissTouchListener.SwipeCallback() {
            @Override
            public boolean canSwipe() {
                return true;
            }

            @Override
            public void onSwiped(View view) {
                binding.rootLayout.setVisibility(View.GONE);
            }
        });
    }
}
