/*
 * Builds an outlined button background from three GradientDrawables, then registers them by state.
 * All three share the border width from DimenResources.selector_border, the stroke color and an
 * optional 10 px corner radius. Press feedback is either explicit state entries or, on API 21 and
 * above with ripple on and a nonzero pressedColor, a RippleDrawable as the catch-all entry. The
 * fillAll flag paints the resting state with fillColor and makes focus use pressedColor.
 */
package hr.cs.aviion.button.selector;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import hr.cs.aviion.core.helper.DrawableHelper;
import hr.cs.aviion.resources.DimenResources;

public class CornerSelector extends StateListDrawable {
	public CornerSelector(Resources resources, int pressedColor, int fillColor, int strokeColor, boolean roundCorners) {
		this(resources, pressedColor, fillColor, strokeColor, roundCorners, true);
	}

	public CornerSelector(Resources resources, int pressedColor, int fillColor, int strokeColor, boolean roundCorners, boolean ripple) {
		this(resources, pressedColor, fillColor, strokeColor, roundCorners, ripple, false);
	}

	public CornerSelector(Resources resources, int pressedColor, int fillColor, int strokeColor, boolean roundCorners, boolean ripple, boolean fillAll) {
		int border = resources.getDimensionPixelSize(DimenResources.selector_border);

		GradientDrawable selected = new GradientDrawable();
		selected.setColor(Color.TRANSPARENT);
		selected.setStroke(border, strokeColor);
		if (roundCorners) {
			selected.setCornerRadius(10);
		}

		GradientDrawable focused = new GradientDrawable();
		// With fillAll the resting state already shows fillColor, so focus uses pressedColor;
		// otherwise focus shows fillColor over a transparent rest.
		focused.setColor(fillAll ? pressedColor : fillColor);
		focused.setStroke(border, strokeColor);
		if (roundCorners) {
			focused.setCornerRadius(10);
		}

		GradientDrawable pressed = new GradientDrawable();
		pressed.setColor(pressedColor);
		pressed.setStroke(border, strokeColor);
		if (roundCorners) {
			pressed.setCornerRadius(10);
		}

		// Pressed entries are added only when no ripple will be used. Pressed together with
		// selected or focused shows the stroked pressed shape, while press alone uses
		// DrawableHelper.createCornerDrawable with FULL or NONE corners.
		if (!ripple || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_selected}, pressed);
			addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_focused}, pressed);
			addState(new int[]{android.R.attr.state_pressed}, DrawableHelper.createCornerDrawable(pressedColor, roundCorners ? DrawableHelper.CornerMode.FULL : DrawableHelper.CornerMode.NONE));
		}
		addState(new int[] { android.R.attr.state_focused }, focused);
		addState(new int[] { android.R.attr.state_selected }, selected);
		
		// Entries match in order and this empty spec matches every state, so when it is added it
		// wins over the transparent catch-all below. When a ripple is used instead, fillColor
		// becomes the ripple's content layer.
		if (fillAll && !(ripple && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (pressedColor != 0))) {
			addState(new int[] { }, new ColorDrawable(fillColor));
		}

		if (ripple && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (pressedColor != 0)) {
			int rippleColor = DrawableHelper.withAlpha(pressedColor, 0.3f);
			addState(new int[] { }, new RippleDrawable(ColorStateList.valueOf(rippleColor), fillAll ? new ColorDrawable(fillColor) : null, null));
		} else {
			addState(new int[] { }, new ColorDrawable(Color.TRANSPARENT));
		}

		setEnterFadeDuration(resources.getInteger(android.R.integer.config_shortAnimTime));
		setExitFadeDuration(resources.getInteger(android.R.integer.config_shortAnimTime));
	}
}
