package hr.cs.aviion.theme.drawable.checkmark;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The poster checkbox and the player buttons pick the drawable and colour of each view state. */
@RunWith(RobolectricTestRunner.class)
public class CheckMarkDrawableTest {

    private static final int[] FOCUSED_ACTIVATED = {android.R.attr.state_focused, android.R.attr.state_activated};
    private static final int[] FOCUSED = {android.R.attr.state_focused};
    private static final int[] ACTIVATED = {android.R.attr.state_activated};
    private static final int[] PRESSED = {android.R.attr.state_pressed};

    @Test
    public void posterCheckboxStates() {
        Drawable unselected = new ColorDrawable(Color.WHITE);
        Drawable selected = new ColorDrawable(Color.BLACK);
        CheckMarkDrawable checked = new CheckMarkDrawable(unselected, Color.GRAY);
        checked.addStateDrawable(FOCUSED_ACTIVATED, selected, Color.RED);
        checked.setUncheckedDrawable(unselected, Color.RED);
        checked.setCheckedDrawable(selected, Color.RED);
        Drawable states = checked.build();

        assertState(states, FOCUSED_ACTIVATED, Color.BLACK, Color.RED);
        assertState(states, FOCUSED, Color.WHITE, Color.RED);
        assertState(states, ACTIVATED, Color.BLACK, Color.RED);
        assertState(states, new int[]{}, Color.WHITE, Color.GRAY);
    }

    @Test
    public void pressedAndFocusedColoursApart() {
        CheckMarkDrawable button = new CheckMarkDrawable(new ColorDrawable(Color.WHITE), Color.GRAY);
        button.setPressedColor(Color.BLUE);
        button.setFocusedColor(Color.GREEN);
        Drawable states = button.build();

        assertState(states, PRESSED, Color.WHITE, Color.BLUE);
        assertState(states, FOCUSED, Color.WHITE, Color.GREEN);
    }

    private static void assertState(Drawable states, int[] state, int drawableColor, int tint) {
        states.setState(state);
        Drawable current = states.getCurrent();
        assertEquals(drawableColor, ((ColorDrawable) current).getColor());
        assertEquals(new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_IN), current.getColorFilter());
    }
}
