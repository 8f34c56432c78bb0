package hr.cs.aviion.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * On-screen letter keyboard of the TV search screen, whose editor takes no system keyboard. Keys
 * write into the editor through the InputConnection handed in: characters are committed, space
 * adds a blank and delete removes the character before the cursor. Key releases forwarded from the
 * activity (a remote's or a hardware keyboard's keys) are typed the same way.
 */
public class CustomKeyboardView extends LinearLayout {

    private static final String DELETE = "\u232B";
    private static final String SPACE = "\u2423";

    private static final String[] ROWS = {
        "1234567890", "QWERTYUIOP", "ASDFGHJKL", "ZXCVBNM"
    };

    private InputConnection inputConnection;

    public CustomKeyboardView(Context context) {
        this(context, null);
    }

    public CustomKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int i = 0; i < ROWS.length; i++) {
            LinearLayout row = new LinearLayout(context);
            for (char c : ROWS[i].toCharArray()) {
                addKey(row, String.valueOf(c));
            }
            if (i == ROWS.length - 1) {
                addKey(row, SPACE);
                addKey(row, DELETE);
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void addKey(LinearLayout row, String label) {
        Button key = new Button(getContext());
        key.setText(label);
        key.setAllCaps(false);
        key.setFocusable(true);
        key.setOnClickListener(this::onKey);
        row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    private void onKey(View key) {
        String label = ((Button) key).getText().toString();
        if (DELETE.equals(label)) {
            deleteBefore();
        } else {
            commit(SPACE.equals(label) ? " " : label.toLowerCase());
        }
    }

    private void commit(CharSequence text) {
        if (inputConnection != null) {
            inputConnection.commitText(text, 1);
        }
    }

    private void deleteBefore() {
        if (inputConnection != null) {
            // Deleted through the connection itself: the editor never holds focus, so key events
            // sent to it would not reach it.
            inputConnection.deleteSurroundingText(1, 0);
        }
    }

    public void setInputConnection(InputConnection inputConnection) {
        this.inputConnection = inputConnection;
    }

    /**
     * Types a released key: delete removes a character, a printable key (letters, digits, space)
     * is committed. Other keys (D-pad, back) are left to the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            deleteBefore();
            return true;
        }
        int c = event.getUnicodeChar();
        if (c != 0 && !Character.isISOControl(c)) {
            commit(String.valueOf((char) c));
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
