/*
 * Runs CardAnimations.flipVertical on a bare view with a counting listener and idles the main
 * looper until the animations finish, then checks the number of end calls and the view's final
 * rotation and scale. A second test calls ResizeAnimation.applyTransformation directly at a fixed
 * fraction to check the interpolated layout size without running an animation.
 */
package hr.cs.aviion.tv.animation;

import static org.junit.Assert.assertEquals;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CardAnimationsTest {

    /**
     * Counts onAnimationEnd calls; the tests read ends only after idling the looper.
     */
    private static class EndCounter extends AnimatorListenerAdapter {
        int ends;

        @Override
        public void onAnimationEnd(Animator animation) {
            ends++;
        }
    }

    /** The details arrow flip (job 14) ends its listener at the edge-on point only, and the view turns back to 0. */
    @Test
    public void flipNotifiesSecondHalfOnlyWhenKeptFlipped() {
        View arrow = new View(RuntimeEnvironment.getApplication());
        EndCounter once = new EndCounter();
        CardAnimations.flipVertical(arrow, once, false);
        // Idling advances the main looper clock by two seconds, enough here for the flip to end.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, once.ends);
        assertEquals(0f, arrow.getRotationY(), 0.01f);
        assertEquals(1f, arrow.getScaleX(), 0.01f);

        EndCounter twice = new EndCounter();
        CardAnimations.flipVertical(arrow, twice);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The overload without the boolean notifies the listener twice.
        assertEquals(2, twice.ends);
    }

    @Test
    public void resizeMovesLayoutSizeLinearlyAndTruncates() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new FrameLayout.LayoutParams(100, 10));
        ResizeAnimation resize = new ResizeAnimation(view, 100, 10, 200, 40);
        // Traced: width 100 + 0.33 * (200 - 100) = 133, and height 10 + 0.33 * (40 - 10) = 19.9,
        // truncated to 19.
        resize.applyTransformation(0.33f, null);
        ViewGroup.LayoutParams p = view.getLayoutParams();
        assertEquals(133, p.width);
        assertEquals(19, p.height);
    }
}
