/*
 * Animates a view's scale when its focus changes. On focus gain it grows the view to a configured
 * factor (1.15 unless set), and on focus loss it returns the view to 1. onFocusChange first places
 * the pivot according to gravity, then starts the animation, which also moves translation Z on API
 * 21 and above. Last, it forwards the event to an optional delegate, so a listener the view
 * already had keeps working.
 */
package hr.cs.aviion.core.common;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.View.OnFocusChangeListener;

import hr.cs.aviion.core.helper.WcagHelper;

/**
 * Scales a view up while it has focus and back down when it loses it.
 */
public class FocusScaleListener implements OnFocusChangeListener {

    /**
     * Chooses the pivot edge in onFocusChange. The default 0, and any value outside 1 to 3,
     * matches no case, so the view's pivot is left as it is.
     */
    private int gravity; // 1 = left, 2 = right, 3 = top
    private float scale = 1.15f;

    public static class Builder {
        private int gravity;
        private OnFocusChangeListener delegateListener;
        private float scale = 1.15f; // default value

        public Builder() {
        }

        public Builder setGravity(int gravity) {
            if (gravity == 2 || gravity == 3 || gravity == 1) {
                this.gravity = gravity;
                return this;
            }

            // Reached for any value other than 1, 2 or 3, such as 0 or 4. The constructors do no
            // such check.
            throw new IllegalArgumentException("Wrong focus gravity!");
        }

        public Builder setScale(float scale) {
            this.scale = scale;
            return this;
        }

        public FocusScaleListener build() {
            FocusScaleListener listener = new FocusScaleListener(gravity, scale);
            listener.setDelegateListener(delegateListener);
            return listener;
        }
    }

    /**
     * Called after the animation has started, so it sees the view already animating. It may be
     * null.
     */
    private OnFocusChangeListener delegateListener;

    public void setDelegateListener(OnFocusChangeListener delegateListener) {
        this.delegateListener = delegateListener;
    }

    public FocusScaleListener() {
    }

    public FocusScaleListener(int gravity) {
        this.gravity = gravity;
    }

    public FocusScaleListener(float scale) {
        this.scale = scale;
    }

    public FocusScaleListener(int gravity, float scale) {
        this.gravity = gravity;
        this.scale = scale;
    }

    public FocusScaleListener(float scale, OnFocusChangeListener delegateListener) {
        this.scale = scale;
        this.delegateListener = delegateListener;
    }

    public FocusScaleListener(int gravity, OnFocusChangeListener delegateListener) {
        this.gravity = gravity;
        this.delegateListener = delegateListener;
    }

    public FocusScaleListener(OnFocusChangeListener delegateListener) {
        this.delegateListener = delegateListener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // The pivot has to be set before the animation starts, because scaling happens around it.
        // Integer division rounds down, so a height of 45 gives a pivot Y of 22.
        switch (gravity) {
            case 2: // right
                v.setPivotX(v.getWidth());
                v.setPivotY(v.getHeight() / 2);
                break;

            // Pivot at the middle of the bottom edge, so the view grows upward and to both sides.
            case 3: // top
                v.setPivotX(v.getMeasuredWidth() / 2);
                v.setPivotY(v.getHeight());
                break;

            // Pivot on the left edge at half height, so the view grows to the right.
            case 1: // left
                v.setPivotX(0);
                v.setPivotY(v.getHeight() / 2);
                break;
        }

        if (hasFocus) {
            animateFocusIn(v);
        } else {
            animateFocusOut(v);
        }

        if (delegateListener != null) {
            delegateListener.onFocusChange(v, hasFocus);
        }
    }

    private synchronized void animateFocusIn(View v) {
        // Starting from the current scale instead of 1 lets a focus change that interrupts a
        // running animation carry on from where it is, for example from 1.07 up to 1.15.
        float sx = v.getScaleX();
        float sy = v.getScaleY();

        float fx = scale;
        float fy = scale;
        ValueAnimator anim;

        PropertyValuesHolder pvhSX = PropertyValuesHolder.ofFloat(View.SCALE_X, sx, fx);
        PropertyValuesHolder pvhSY = PropertyValuesHolder.ofFloat(View.SCALE_Y, sy, fy);
        // translationZ exists only from API 21, so older devices animate scale alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float z = v.getTranslationZ();
            float f_z = 5f;
            PropertyValuesHolder pvhZ = PropertyValuesHolder.ofFloat(View.TRANSLATION_Z, z, f_z);
            anim = ObjectAnimator.ofPropertyValuesHolder(v, pvhSX, pvhSY, pvhZ);
        } else {

            anim = ObjectAnimator.ofPropertyValuesHolder(v, pvhSX, pvhSY);
        }
        // disable animation completely
        if (WcagHelper.isAnimationsDisabled()) {
            // A zero duration makes the animator jump straight to its end values. Otherwise the
            // animator's default duration applies.
            anim.setDuration(0);
        }
        anim.start();
    }

    private synchronized void animateFocusOut(View v) {
        float sx = v.getScaleX();
        float sy = v.getScaleY();

        ValueAnimator anim;

        float fx = 1f;
        float fy = 1f;
        PropertyValuesHolder pvhSX = PropertyValuesHolder.ofFloat(View.SCALE_X, sx, fx);
        PropertyValuesHolder pvhSY = PropertyValuesHolder.ofFloat(View.SCALE_Y, sy, fy);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float z = v.getTranslationZ();
            float f_z = 0;
            PropertyValuesHolder pvhZ = PropertyValuesHolder.ofFloat(View.TRANSLATION_Z, z, f_z);
            anim = ObjectAnimator.ofPropertyValuesHolder(v, pvhSX, pvhSY, pvhZ);
            // Elevation is cleared at once while translation Z animates down to 0, so the view's
            // total Z ends at 0.
            v.setElevation(0);
        } else {
            anim = ObjectAnimator.ofPropertyValuesHolder(v, pvhSX, pvhSY);
        }
        // disable animation completely
        if (WcagHelper.isAnimationsDisabled()) {
            anim.setDuration(0);
        }
        anim.start();
    }

    /**
     * Helper method for enabling {@link FocusScaleListener} to a target view.
     *
     * @param component The target view of the listener.
     * @param enable    Enables listener on target view.
     * @param gravity   The gravity for {@link View#setPivotY(float)} and {@link View#setPivotX(float)} values.
     */
    public static void enableFocusScale(View component, boolean enable, int gravity) {
        // With enable false the view only loses focusability, and any listener already installed
        // stays in place.
        component.setFocusable(enable);
        if (enable) {
            // The current listener becomes the delegate, so it still gets focus events after being
            // replaced. Passing gravity through the constructor skips the Builder's check.
            OnFocusChangeListener onFocusChangeListener = component.getOnFocusChangeListener();
            component.setOnFocusChangeListener(new FocusScaleListener(gravity, onFocusChangeListener));
        }
    }
}
