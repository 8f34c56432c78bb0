package hr.cs.aviion.button.selector;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Shows the highlight color while the view is focused, selected or activated, and nothing
 * otherwise.
 */
public class HighlightIndicatorDrawable extends StateListDrawable {

	public HighlightIndicatorDrawable(int color) {
		addState(new int[] { android.R.attr.state_focused }, new ColorDrawable(color));
		addState(new int[] { android.R.attr.state_selected }, new ColorDrawable(color));
		addState(new int[] { android.R.attr.state_activated }, new ColorDrawable(color));
		addState(new int[] { }, new ColorDrawable(Color.TRANSPARENT));
	}
}
