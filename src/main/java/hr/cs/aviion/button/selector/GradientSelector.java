/*
 * Swaps between two gradients of the same orientation: the focused colors while focused and the
 * regular ones otherwise. Both get a 10 px corner radius when roundCorners is set.
 */
package hr.cs.aviion.button.selector;

import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class GradientSelector extends StateListDrawable {
	public GradientSelector(Resources resources, GradientDrawable.Orientation orientation, int[] regular, int[] focused, boolean roundCorners) {
		GradientDrawable gradientRegular = new GradientDrawable(orientation, regular);
		GradientDrawable gradientFocused = new GradientDrawable(orientation, focused);
		if (roundCorners) {
			gradientRegular.setCornerRadius(10);
			gradientFocused.setCornerRadius(10);
		}

		// Focused is added before the empty spec, which matches every state and so must come last.
		addState(new int[] { android.R.attr.state_focused }, gradientFocused);
		addState(new int[] { }, gradientRegular);

		setEnterFadeDuration(resources.getInteger(android.R.integer.config_shortAnimTime));
		setExitFadeDuration(resources.getInteger(android.R.integer.config_shortAnimTime));
	}
}
