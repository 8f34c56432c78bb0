package hr.cs.aviion.decoration;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Lets the user drag a view downwards to dismiss it. It asks the callback before each gesture and
 * reports the dismissal once the exit animation ends.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {

    // Cached ViewConfiguration and system-wide constant values
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private long animDuration;

    // Fixed properties
    private View view;
    private SwipeCallback callback;
    /**
     * Any value below 2 means the height has not been read yet. onTouch keeps reading it until the
     * view reports at least 2.
     */
    private int viewHeight = 1;

    // Transient properties
    private float downX;
    private float downY;
    private boolean swiping;
    private int swipeDirection;
    private VelocityTracker velocityTracker;
    private float translationY;

    /**
     * The callback interface used by {@link SwipeDismissTouchListener} to inform its client
     * about a successful dismissal of the view for which it was created.
     */
    public interface SwipeCallback {

        /**
         * Whether a swipe may start on the current touch.
         */
        boolean canSwipe();

        /**
         * Called when the view has been successfully dismissed by swiping it downwards.
         *
         * @param view The view which has been dismissed.
         */
        void onSwiped(View view);
    }

    /**
     * Constructs a new swipe-to-dismiss touch listener for the given view.
     *
     * @param view     The view to make dismissable.
     * @param callback The callback to trigger when the user has dismissed
     *                 this view.
     */
    public SwipeDismissTouchListener(View view, SwipeCallback callback) {

        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        touchSlop = vc.getScaledTouchSlop();
        // The system minimum is multiplied by 16, so only a hard fling dismisses without a long
        // drag.
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        animDuration = view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.view = view;
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        // Shifts the event by the drag distance saved on the last move. translationY is 0 outside
        // a swipe.
        motionEvent.offsetLocation(0, translationY);

        // The height is read on touch instead of in the constructor. Before layout it can still be
        // 0.
        if (viewHeight < 2) {
            viewHeight = this.view.getHeight();
        }

        switch (motionEvent.getActionMasked()) {

            case MotionEvent.ACTION_DOWN: {
                downX = motionEvent.getRawX();
                downY = motionEvent.getRawY();

                // The tracker is created only when the callback allows a swipe. While it is null,
                // MOVE, UP and CANCEL ignore the gesture.
                if (callback.canSwipe()) {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(motionEvent);
                }
                // DOWN is always consumed so the rest of the gesture reaches this listener.
                return true;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker == null) {
                    break;
                }

                // On cancel the view returns to rest at full opacity.
                view.animate()
                    .translationY(0)
                    .alpha(1)
                    .setDuration(animDuration)
                    .setListener(null);

                velocityTracker.recycle();
                velocityTracker = null;
                translationY = 0;
                downX = 0;
                downY = 0;
                swiping = false;

                break;
            }

            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) {
                    break;
                }

                float deltaY = motionEvent.getRawY() - downY;
                velocityTracker.addMovement(motionEvent);
                velocityTracker.computeCurrentVelocity(1000);
                float velocityY = velocityTracker.getYVelocity();
                float velocityX = Math.abs(velocityTracker.getXVelocity());
                float absVelocityY = Math.abs(velocityY);

                // Dismiss if the drag passed half the height downwards while swiping. Example: a
                // height of 301 gives a limit of 150, because of integer division. A fling also
                // dismisses if its vertical speed is within [min, max], beats the horizontal speed,
                // and both the fling and the drag point downwards.
                if ((deltaY > (viewHeight / 2) && swiping) || (
                    (minFlingVelocity <= absVelocityY) && (absVelocityY <= maxFlingVelocity) && (absVelocityY > velocityX) &&
                        swiping && (velocityY > 0) && (deltaY > 0))) {

                    // The view slides down by its full height and fades out. onSwiped is called
                    // only after the animation ends.
                    view.animate()
                        .translationY(viewHeight)
                        .alpha(0)
                        .setDuration(animDuration)
                        .setListener(
                            new AnimatorListenerAdapter() {

                                @Override
                                public void onAnimationEnd(Animator animation) {

                                    callback.onSwiped(view);
                                }
                            });
                } else if (swiping) {
                    // Not dismissed, so the view springs back.
                    view.animate()
                        .translationY(0)
                        .alpha(1)
                        .setDuration(animDuration)
                        .setListener(null);
                }

                // Clear all gesture state so the next DOWN starts fresh.
                velocityTracker.recycle();
                velocityTracker = null;
                translationY = 0;
                downX = 0;
                downY = 0;
                swiping = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null) {
                    break;
                }

                velocityTracker.addMovement(motionEvent);
                float deltaX = motionEvent.getRawX() - downX;
                float deltaY = motionEvent.getRawY() - downY;

                // A swipe starts only when moving downwards past the touch slop, with vertical
                // travel above half the horizontal. Example: deltaX 40 needs deltaY above 20 as
                // well as above the slop.
                if ((deltaY > 0) && Math.abs(deltaY) > touchSlop && Math.abs(deltaY) > Math.abs(deltaX) / 2) {
                    // Swiping

                    swiping = true;
                    // deltaY is positive here, so this is always +touchSlop. Subtracting it below
                    // makes the view start moving from 0 instead of jumping by the slop.
                    swipeDirection = deltaY > 0 ? touchSlop : -touchSlop;
                    // Stops the parent from intercepting, so a scrolling container cannot take
                    // over the drag.
                    view.getParent().requestDisallowInterceptTouchEvent(true);

                    // Cancel the view's own touch handling
                    MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                        (motionEvent.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    view.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }

                if (swiping) {
                    translationY = deltaY;
                    view.setTranslationY(deltaY - swipeDirection);
                    // This reduces to 1 - |deltaY| / viewHeight, clamped to [0, 1]. Example:
                    // height 200 and deltaY 50 give alpha 0.75.
                    view.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaY) / (viewHeight * 2))));
                    return true;
                }
                break;
            }
        }
        return false;
    }
}
