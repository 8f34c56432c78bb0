package hr.cs.aviion.tint.widget;

import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.cast.framework.IntroductoryOverlay;

import hr.cs.aviion.theme.ThemedActivity;

/**
 * The one-time introduction that highlights a toolbar item (the Cast button), shown with the Cast
 * framework's introductory overlay in the skin's colours.
 */
public class IntroOverlay {

    private final IntroductoryOverlay overlay;

    private IntroOverlay(IntroductoryOverlay overlay) {
        this.overlay = overlay;
    }

    public void show() {
        overlay.show();
    }

    public void dismiss() {
        overlay.remove();
    }

    /**
     * Keeps the overlay's content clear of the system bars.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        if (overlay instanceof View) {
            ((View) overlay).setPadding(left, top, right, bottom);
        }
    }

    public interface IntroOverlayListener {
        void onDismissed();
    }

    public static class IntroOverlayBuilder {

        private final ThemedActivity activity;
        private MenuItem target;
        private String title;
        private String buttonText;
        private Integer backgroundColor;
        private boolean singleShot;
        private IntroOverlayListener listener;

        public IntroOverlayBuilder(ThemedActivity activity) {
            this.activity = activity;
        }

        public void setTarget(MenuItem target) {
            this.target = target;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setButtonText(String buttonText) {
            this.buttonText = buttonText;
        }

        public void setBackgroundColor(int color) {
            this.backgroundColor = color;
        }

        /**
         * Shown once per installation only.
         */
        public void enableSingleShot() {
            this.singleShot = true;
        }

        public void setListener(IntroOverlayListener listener) {
            this.listener = listener;
        }

        public IntroOverlay build() {
            IntroductoryOverlay.Builder builder = new IntroductoryOverlay.Builder(activity, target);
            if (title != null) {
                builder.setTitleText(title);
            }
            if (buttonText != null) {
                builder.setButtonText(buttonText);
            }
            if (backgroundColor != null) {
                builder.setOverlayColor(backgroundColor);
            }
            if (singleShot) {
                builder.setSingleTime();
            }
            if (listener != null) {
                builder.setOnOverlayDismissedListener(listener::onDismissed);
            }
            return new IntroOverlay(builder.build());
        }
    }
}
