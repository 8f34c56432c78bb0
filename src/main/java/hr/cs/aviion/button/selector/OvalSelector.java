/*
 * Uses one filled oval in the given color for focused, selected and, without ripple, pressed
 * states. With ripple on API 21 and above, the catch-all entry is a RippleDrawable in that full
 * color whose oval mask confines the ripple to the oval.
 */
package hr.cs.aviion.button.selector;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;

public class OvalSelector extends StateListDrawable {
	public OvalSelector(Resources resources, int color, boolean ripple) {
		ShapeDrawable oval = new ShapeDrawable(new OvalShape());
		oval.getPaint().setColor(color);

		if (!ripple || (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)) {
			// The same oval instance is registered for every matching state, so a change to its
			// paint shows in all of them.
			addState(new int[] { android.R.attr.state_pressed }, oval);
		}
		addState(new int[] { android.R.attr.state_focused }, oval);
		addState(new int[] { android.R.attr.state_selected }, oval);

		if (ripple && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
			addState(new int[] { }, new RippleDrawable(ColorStateList.valueOf(color), null, new ShapeDrawable(new OvalShape())));
		} else {
			addState(new int[] { }, new ColorDrawable(Color.TRANSPARENT));
		}

		setEnterFadeDuration(resources.getInteger(android.R.integer.config_shortAnimTime));
		setExitFadeDuration(resources.getInteger(android.R.integer.config_shortAnimTime));
	}
}
