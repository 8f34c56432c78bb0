/*
 * Maps view states to flat ColorDrawables, matched first to last. The focused+pressed and
 * selected+pressed pairs take precedence over single states, and the plain color is the fallback.
 */
package hr.cs.aviion.button.selector;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

public class ColorSelector extends StateListDrawable {
	public ColorSelector(Resources resources, int color, int pressed, int focused) {
		// The four-argument form reuses the focused color for selected.
		this(resources, color, pressed, focused, focused);
	}

	public ColorSelector(Resources resources, int color, int pressed, int focused, int selected) {
		addState(new int[] { android.R.attr.state_focused, android.R.attr.state_pressed }, new ColorDrawable(focused));
		addState(new int[] { android.R.attr.state_selected, android.R.attr.state_pressed }, new ColorDrawable(selected));
		// With pressed 0 there is no press entry, so a pressed view that is neither focused nor
		// selected shows the plain color.
		if (pressed != 0) {
			addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(pressed));
		}
		addState(new int[] { android.R.attr.state_focused }, new ColorDrawable(focused));
		addState(new int[] { android.R.attr.state_selected }, new ColorDrawable(selected));
		addState(new int[] { }, new ColorDrawable(color));
	}
}
