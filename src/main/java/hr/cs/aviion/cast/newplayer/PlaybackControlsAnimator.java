package hr.cs.aviion.cast.newplayer;

import android.view.View;

import app.databinding.ChannelBaseBinding;

import f.c.a.a.b;
import f.c.a.a.c;

import hr.cs.aviion.decoration.SwipeDismissTouchListener;

/**
 * Slides a channel overlay's root layout in or out, or hides it on swipe. It keeps no state, so
 * one instance can serve any number of bindings.
 */
public class PlaybackControlsAnimator {

    private void slideOutAndHide(final ChannelBaseBinding binding) {
        c.b anim = c.a(b.SlideOutDown);
        anim.a(400L);
        // The root layout is set to GONE only inside hook d of this listener; the other three
        // hooks do nothing.
        anim.a(new f.e.a.a.a_2() {
            @Override
            public void d(f.e.a.a animation) {
                binding.rootLayout.setVisibility(View.GONE);
            }

            @Override
            public void a(f.e.a.a animation) {
            }

            @Override
            public void b(f.e.a.a animation) {
            }

            @Override
            public void c(f.e.a.a animation) {
            }

        });
        anim.a(binding.rootLayout);
    }

    private void slideInAndShow(final ChannelBaseBinding binding ) {
        final c.b anim = c.a(b.SlideInUp);
        // VISIBLE is set only inside hook c. Unlike slideOutAndHide, no 400 value is passed before
        // starting.
        anim.a(new f.e.a.a.a_2() {
            @Override
            public void c(f.e.a.a animation) {
                binding.rootLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void a(f.e.a.a animation) {
            }

            @Override
            public void b(f.e.a.a animation) {
            }

            @Override
            public void d(f.e.a.a animation) {
            }
        });
        anim.a(binding.rootLayout);
    }

    public void animateVisibility(ChannelBaseBinding binding, boolean visible) {
        if (visible) {
            slideInAndShow(binding);
        } else {
            slideOutAndHide(binding);
        }
    }

    public SwipeDismissTouchListener createAutoHideController(final ChannelBaseBinding binding) {
        // canSwipe always returns true, so any completed swipe sets the root layout to GONE
        // directly, without the slide-out animation.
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
