package hr.cs.aviion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.View;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

/**
 * A TV remote's key presses, delivered to the activity's window as the system delivers them: through
 * its ViewRootImpl, so D-pad keys move the focus and OK presses the focused view.
 */
public final class Remote {

    private Remote() {
    }

    public static void press(Activity activity, int keyCode) throws Exception {
        press(activity.getWindow().getDecorView(), keyCode);
    }

    /** A key pressed in the window whose decor view is given (a dialog's, say). */
    public static void press(View decor, int keyCode) throws Exception {
        Object root = View.class.getMethod("getViewRootImpl").invoke(decor);
        // The window in front has the input focus, and a remote's window is never in touch mode.
        ((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(true);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(now, now, action, keyCode, 0);
            event.setSource(android.view.InputDevice.SOURCE_DPAD);
            root.getClass().getMethod("dispatchInputEvent", InputEvent.class).invoke(root, event);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The view that has the remote's focus. */
    public static View focus(Activity activity) {
        return activity.getWindow().getDecorView().findFocus();
    }
}
