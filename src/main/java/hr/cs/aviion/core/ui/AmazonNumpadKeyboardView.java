package hr.cs.aviion.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * On-screen number pad for Fire TV, where the PIN field gets no system keyboard. Keys write into
 * the field through the InputConnection handed in: digits are committed, delete removes the
 * character before the cursor and next sends the IME "next" action.
 */
public class AmazonNumpadKeyboardView extends LinearLayout {

    private static final String[][] ROWS = {
        {"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"\u232B", "0", "\u2192"}
    };

    private InputConnection inputConnection;
    private Button firstKey;
    private Button nextKey;

    public AmazonNumpadKeyboardView(Context context) {
        this(context, null);
    }

    public AmazonNumpadKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (String[] labels : ROWS) {
            LinearLayout row = new LinearLayout(context);
            for (String label : labels) {
                Button key = new Button(context);
                key.setText(label);
                key.setFocusable(true);
                key.setOnClickListener(this::onKey);
                row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
                if (firstKey == null) {
                    firstKey = key;
                }
                nextKey = key;
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void onKey(View key) {
        if (inputConnection == null) {
            return;
        }
        String label = ((Button) key).getText().toString();
        if (key == nextKey) {
            inputConnection.performEditorAction(EditorInfo.IME_ACTION_NEXT);
        } else if ("\u232B".equals(label)) {
            inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        } else {
            inputConnection.commitText(label, 1);
        }
    }

    public void setInputConnection(InputConnection inputConnection) {
        this.inputConnection = inputConnection;
    }

    public void setNextButtonVisible(boolean visible) {
        nextKey.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /** Puts the focus on the pad so the remote's D-pad moves over the keys. */
    public void activate() {
        firstKey.requestFocus();
    }
}
