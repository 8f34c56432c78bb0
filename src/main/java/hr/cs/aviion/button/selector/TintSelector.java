/*
 * Shows a drawable, optionally swapping in an activated version for activated or checked states,
 * and tints whatever is shown with tintColor through a SRC_ATOP color filter. The constructors
 * only register the drawables; all tinting happens in onStateChange. onStateChange runs on every
 * state change because isStateful always returns true. Resource-id constructors pass -1, and
 * Drawable constructors pass null, to mean no activated drawable.
 */
package hr.cs.aviion.button.selector;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class TintSelector extends StateListDrawable {
	private final int tintColor;
	private boolean tintOnPress;
	
	public TintSelector(Resources resources, int drawable, int tintColor) {
		this(resources, drawable, tintColor, true);
	}

	public TintSelector(Resources resources, int drawable, int tintColor, boolean tintOnPress) {
		this(resources, drawable, -1, tintColor, tintOnPress);
	}

	public TintSelector(Resources resources, int drawable, int drawableActivated, int tintColor) {
		this(resources, drawable, drawableActivated, tintColor, true);
	}

	public TintSelector(Resources resources, int drawable, int drawableActivated, int tintColor, boolean tintOnPress) {
		this.tintColor = tintColor;
		this.tintOnPress = tintOnPress;

		// Any value above 0 counts as a resource id, so the -1 from the shorter constructors skips
		// this; each state gets its own getDrawable result.
		if (drawableActivated > 0) {
			addState(new int[] { android.R.attr.state_activated }, resources.getDrawable(drawableActivated));
			addState(new int[] { android.R.attr.state_checked }, resources.getDrawable(drawableActivated));
		}

		try {
			// mutate() gives this entry its own state, so filters set on it later are not shared
			// with other drawables loaded from the same resource. If that throws
			// NullPointerException, the unmutated drawable is registered instead.
			addState(new int[] { }, resources.getDrawable(drawable).mutate());
		} catch (NullPointerException ex) {
			addState(new int[] { }, resources.getDrawable(drawable));
			ex.printStackTrace();
		}

		setEnterFadeDuration(resources.getInteger(android.R.integer.config_shortAnimTime));
		setExitFadeDuration(resources.getInteger(android.R.integer.config_shortAnimTime));
	}

	public TintSelector(Resources resources, Drawable drawable, int tintColor, boolean tintOnPress) {
		this(resources, drawable, null, tintColor, tintOnPress);
	}

	public TintSelector(Resources resources, Drawable drawable, Drawable drawableActivated, int tintColor) {
		this(resources, drawable, drawableActivated, tintColor, true);
	}

	public TintSelector(Resources resources, Drawable drawable, Drawable drawableActivated, int tintColor, boolean tintOnPress) {
		this.tintColor = tintColor;
		this.tintOnPress = tintOnPress;

		if (drawableActivated != null) {
			addState(new int[] { android.R.attr.state_activated }, drawableActivated);
			addState(new int[] { android.R.attr.state_checked }, drawableActivated);
		}

		addState(new int[] { }, drawable);

		setEnterFadeDuration(resources.getInteger(android.R.integer.config_shortAnimTime));
		setExitFadeDuration(resources.getInteger(android.R.integer.config_shortAnimTime));
	}

	@Override
	public boolean isStateful() {
		return true;
	}

	@Override
	protected boolean onStateChange(int[] states) {
		boolean enabled = false;
		boolean pressed = false;
		boolean activated = false;
		boolean selected = false;
		boolean checked = false;

		// Each flag records whether its attribute is present; a missing state_enabled means the
		// view is disabled.
		for (int state : states) {
			if (state == android.R.attr.state_enabled) {
				enabled = true;
			} else if (state == android.R.attr.state_pressed) {
				pressed = true;
			} else if (state == android.R.attr.state_selected) {
				selected = true;
			} else if (state == android.R.attr.state_activated) {
				activated = true;
			} else if (state == android.R.attr.state_checked) {
				checked = true;
			}
		}

		mutate();
		// Enabled and pressed with tintOnPress false shows no tint, but enabled and checked is
		// tinted whatever tintOnPress is.
		if (enabled && ((tintOnPress && pressed) || selected || activated || checked)) {
			setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
			setAlpha(255);
		} else if (!enabled) {
			// Disabled: dim to about 40% opacity
			setAlpha(102);
		} else {
			// Color 0 is fully transparent, and SRC_ATOP with a transparent source leaves the
			// pixels as they were, so this removes the tint.
			setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
			setAlpha(255);
		}
		invalidateSelf();

		// super selects the child matching the new states, and its result reports whether the
		// appearance changed.
		return super.onStateChange(states);
	}
}
