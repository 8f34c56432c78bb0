/*
 * Builds a CheckMarkDrawable with separate checked and unchecked drawables plus an extra
 * focused-and-activated entry, and reads which ColorDrawable the built StateListDrawable picks for
 * several state sets. colorFor finds the index matching a state set and returns that item's
 * colour, so each assertion checks the order of items that build produces.
 */
package hr.cs.aviion.theme.drawable.checkmark;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckMarkDrawableTest {

    private static int colorFor(StateListDrawable states, int... state) {
        // findStateDrawableIndex returns the first entry whose spec matches the given states; the
        // cast requires that entry to be a ColorDrawable.
        return ((ColorDrawable) states.getStateDrawable(states.findStateDrawableIndex(state))).getColor();
    }

    /** The download grid's checkbox: activated (picked) items show the selected icon, focus alone the unselected one. */
    @Test
    public void pickedItemsShowTheCheckedDrawable() {
        ColorDrawable selected = new ColorDrawable(Color.RED);
        ColorDrawable unselected = new ColorDrawable(Color.BLUE);
        CheckMarkDrawable checked = new CheckMarkDrawable(unselected, Color.GRAY);
        checked.addStateDrawable(new int[]{android.R.attr.state_focused, android.R.attr.state_activated}, selected, Color.WHITE);
        checked.setUncheckedDrawable(unselected, Color.WHITE);
        checked.setCheckedDrawable(selected, Color.WHITE);

        StateListDrawable states = (StateListDrawable) checked.build();

        assertEquals(Color.RED, colorFor(states, android.R.attr.state_activated));
        assertEquals(Color.RED, colorFor(states, android.R.attr.state_focused, android.R.attr.state_activated));
        assertEquals(Color.BLUE, colorFor(states, android.R.attr.state_focused));
        // An empty state set still resolves, to the unselected blue drawable.
        assertEquals(Color.BLUE, colorFor(states));
    }
}
