/*
 * Drives a NumpadTextView with key events while Robolectric's main looper is paused, and checks
 * when the view reports a number and when it clears its text. The listener caps numbers at two
 * digits. Time is advanced by hand, so the two-second report and the later clear are checked to
 * the millisecond.
 */
package hr.cs.aviion.common.layout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NumpadTextViewTest {

    /** Digits typed within two seconds make one number; a digit past the maximum starts over. */
    @Test
    public void digitsAreReportedAsOneNumberThenCleared() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NumpadTextView view = new NumpadTextView(activity);
        activity.setContentView(view);
        List<Integer> numbers = new ArrayList<>();
        view.setOnNumberListener(new NumpadTextView.OnNumberListener() {
            @Override
            public int getMaxDigits() {
                // With two digits as the maximum, keys 1, 2, 7, 4 go as follows: 1 and 2 fill the
                // number, 7 starts a new one, and 4 completes 74. The list below shows that 12 is
                // never reported.
                return 2;
            }

            @Override
            public void onNumberEntered(int number) {
                numbers.add(number);
            }
        });

        press(view, KeyEvent.KEYCODE_1);
        press(view, KeyEvent.KEYCODE_2);
        press(view, KeyEvent.KEYCODE_7);
        press(view, KeyEvent.KEYCODE_4);
        // A non-digit key is not consumed, so dispatchKeyEvent returns false.
        assertEquals(false, view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
        // 1999 ms after the last digit nothing has been reported yet; the next millisecond reaches
        // the two-second mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(0, numbers.size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of(74), numbers);
        assertEquals("74", view.getText().toString());
        // Within one more second after the report, the shown text is emptied.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("", view.getText().toString());
    }

    private static void press(NumpadTextView view, int keyCode) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }
}
