/*
 * Collects digit key presses into the text. It hands the number to a listener after a 2-second
 * pause and clears the text 1 second after that. Each new digit cancels both pending tasks, so the
 * delays restart from the latest key.
 */
package hr.cs.aviion.common.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatTextView;

public class NumpadTextView extends AppCompatTextView {

    private OnNumberListener numberListener;
    private NumberSubmitTask submitTask = new NumberSubmitTask();
    private Runnable clearTask = new Runnable() {
        @Override
        public void run() {
            NumpadTextView.this.setText("");
        }
    };

    public interface OnNumberListener {
        int getMaxDigits();

        void onNumberEntered(int number);
    }

    private class NumberSubmitTask implements Runnable {
        @Override
        public void run() {
            // isDigits rejects empty or non-numeric text, so a cleared view is never submitted.
            if (numberListener != null && org.apache.commons.lang3.math.NumberUtils.isDigits(getText().toString())) {
                numberListener.onNumberEntered(Integer.parseInt(getText().toString()));
                // The submitted number stays visible for 1 second before clearTask empties it.
                NumpadTextView.this.postDelayed(clearTask, 1000);
            }
        }
    }

    public NumpadTextView(Context context) {
        super(context);
    }

    public NumpadTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Restart the task with a 2sec delay
        String arrowKeyInput = keyCodeToDigit(event.getKeyCode());
        // Only digit keys are consumed, and only while a listener is set; other keys return false
        // and are handled elsewhere.
        if (numberListener != null && arrowKeyInput != null) {
            // Key-up and other actions for digits are consumed without effect, so each press adds
            // one digit.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            // Cancels a pending clear so it cannot wipe the new digit, and a pending submit so the
            // 2-second wait restarts.
            removeCallbacks(clearTask);
            removeCallbacks(submitTask);

            // With maxDigits 3, "12" (length 2 ≤ 2) becomes "123". The next digit, with length 3 >
            // 2, replaces the text and starts a new number.
            if (getText().length() <= numberListener.getMaxDigits() - 1) {
                append(arrowKeyInput);
            } else {
                setText(arrowKeyInput);
            }

            postDelayed(submitTask, 2000);
            return true;
        }

        return false;
    }

    /**
     * Maps only the KEYCODE_0 to KEYCODE_9 keys; any other key code gives null.
     */
    private String keyCodeToDigit(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_0:
                return "0";
            case KeyEvent.KEYCODE_1:
                return "1";
            case KeyEvent.KEYCODE_2:
                return "2";
            case KeyEvent.KEYCODE_3:
                return "3";
            case KeyEvent.KEYCODE_4:
                return "4";
            case KeyEvent.KEYCODE_5:
                return "5";
            case KeyEvent.KEYCODE_6:
                return "6";
            case KeyEvent.KEYCODE_7:
                return "7";
            case KeyEvent.KEYCODE_8:
                return "8";
            case KeyEvent.KEYCODE_9:
                return "9";
        }
        return null;
    }

    public void setOnNumberListener(OnNumberListener onNumberListener) {
        this.numberListener = onNumberListener;
    }
}
