/*
 * Builds a button background from one color. Focused and selected states show
 * DrawableHelper.createCornerDrawable(color, NONE). Press feedback comes from the same kind of
 * drawable, or, on API 21 and above with ripple on, from a RippleDrawable in the catch-all state.
 * Entries match in the order they are added, so the empty-spec entry must stay last.
 */
package hr.cs.aviion.button.selector;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import hr.cs.aviion.core.helper.DrawableHelper;

public class ButtonSelector extends StateListDrawable {
	public ButtonSelector(Resources resources, int color) {
		this(resources, color, true);
	}

	public ButtonSelector(Resources resources, int color, boolean ripple) {
		// Pressed gets its own entry only when no ripple will be added, because the ripple draws
		// the press feedback itself.
		if (!ripple || (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)) {
			addState(new int[] { android.R.attr.state_pressed }, DrawableHelper.createCornerDrawable(color, DrawableHelper.CornerMode.NONE));
		}

		addState(new int[] { android.R.attr.state_focused }, DrawableHelper.createCornerDrawable(color, DrawableHelper.CornerMode.NONE));
		addState(new int[] { android.R.attr.state_selected }, DrawableHelper.createCornerDrawable(color, DrawableHelper.CornerMode.NONE));

		// A color of 0 (transparent) skips the ripple and falls through to the transparent
		// default.
		if (ripple && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (color != 0)) {
			int rippleColor = DrawableHelper.withAlpha(color, 0.3f);
			addState(new int[] { }, new RippleDrawable(ColorStateList.valueOf(rippleColor), null, null));
		} else {
			addState(new int[] { }, new ColorDrawable(Color.TRANSPARENT));
		}

		setEnterFadeDuration(resources.getInteger(android.R.integer.config_shortAnimTime));
		setExitFadeDuration(resources.getInteger(android.R.integer.config_shortAnimTime));
	}
}
