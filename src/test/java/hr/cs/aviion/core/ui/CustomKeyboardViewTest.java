/*
 * Checks that CustomKeyboardView edits an EditText through the input connection it is given. It
 * covers clicks on its on-screen keys and key releases passed to onKeyUp. Keys are found by their
 * label with a depth-first search over the keyboard's views.
 */
package hr.cs.aviion.core.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search screen's keyboard types into the editor through its input connection. */
@RunWith(RobolectricTestRunner.class)
public class CustomKeyboardViewTest {

    @Test
    public void keysAndForwardedKeyReleasesEditTheText() {
        Context context = RuntimeEnvironment.getApplication();
        EditText editor = new EditText(context);
        CustomKeyboardView keyboard = new CustomKeyboardView(context);
        // The connection comes from the editor itself, so text the keyboard commits shows up in
        // editor.getText().
        keyboard.setInputConnection(editor.onCreateInputConnection(new EditorInfo()));

        key(keyboard, "H").performClick();
        key(keyboard, "\u2423").performClick();
        keyboard.onKeyUp(KeyEvent.KEYCODE_B, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_B));
        // Typing H, then the space key, then a B release gives h b, so letters arrive in lower
        // case.
        assertEquals("h b", editor.getText().toString());

        key(keyboard, "\u232B").performClick();
        keyboard.onKeyUp(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        // Two deletions, one from the on-screen key and one from the forwarded release, take h b
        // back to h.
        assertEquals("h", editor.getText().toString());
    }

    /**
     * Returns the first Button in depth-first order whose text equals label, or null when there is
     * none.
     */
    private static Button key(View view, String label) {
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = key(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
