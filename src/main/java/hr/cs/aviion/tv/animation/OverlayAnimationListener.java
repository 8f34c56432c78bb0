/*
 * Finishes the overlay move started in CardAnimations.moveImageToTarget. When the animation ends,
 * it copies the source drawable into the target. It then posts RemoveOverlayRunnable 300 ms later,
 * which reads this listener's layout and overlay fields to remove the overlay.
 */
package hr.cs.aviion.tv.animation;

import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

final class OverlayAnimationListener extends AnimationListenerAdapter {
        final ImageView target;
        final ImageView source;
        final RelativeLayout layout;
        final ImageView overlay;

        OverlayAnimationListener(ImageView target, ImageView source, RelativeLayout layout, ImageView overlay) {
            this.target = target;
            this.source = source;
            this.layout = layout;
            this.overlay = overlay;
        }

        @Override
        public void onAnimationEnd(Animation animation) {

            target.setImageDrawable(source.getDrawable());

            layout.postDelayed(new RemoveOverlayRunnable(this), 300);
        }
    }
