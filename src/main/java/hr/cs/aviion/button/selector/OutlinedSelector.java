/*
 * Builds a background that is transparent at rest. Focus shows fillColor under a stroke in
 * strokeColor, and selected and activated show flat colors when nonzero. Pressing shows a solid
 * color below API 21, or from API 21 a RippleDrawable catch-all when pressedColor is nonzero.
 */
package hr.cs.aviion.button.selector;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import hr.cs.aviion.core.helper.DrawableHelper;
import hr.cs.aviion.resources.DimenResources;

public class OutlinedSelector extends StateListDrawable {

	public OutlinedSelector(Resources resources, int pressedColor, int fillColor, int strokeColor, int selectedColor) {
		// An activated color of 0 means no activated entry is registered.
		this(resources, pressedColor, fillColor, strokeColor, selectedColor, 0);
	}

	public OutlinedSelector(Resources resources, int pressedColor, int fillColor, int strokeColor, int selectedColor, int activatedColor) {
		int border = resources.getDimensionPixelSize(DimenResources.selector_border);

		GradientDrawable shape = new GradientDrawable();
		shape.setColor(Color.TRANSPARENT);
		shape.setStroke(border, strokeColor);

		// Negative insets push the stroke outside the bounds on all sides except the bottom
		LayerDrawable focused = new LayerDrawable(new Drawable[]{
			new ColorDrawable(fillColor),
			shape });
		focused.setLayerInset(1, -border, -border, -border, 0);

		// Below API 21 there is no ripple, so press is a plain state entry, added whatever
		// pressedColor is.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(pressedColor));
		}
		addState(new int[] { android.R.attr.state_focused }, focused);

		// Order decides priority: a view that is both focused and selected shows the focused
		// outline.
		if (selectedColor != 0) {
			addState(new int[] { android.R.attr.state_selected }, new ColorDrawable(selectedColor));
		}

		if (activatedColor != 0) {
			addState(new int[] { android.R.attr.state_activated }, new ColorDrawable(activatedColor));
		}

		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (pressedColor != 0)) {
			int rippleColor = DrawableHelper.withAlpha(pressedColor, 0.3f);
			// A ColorStateList with one empty state set applies rippleColor in every state.
			// rippleColor comes from DrawableHelper.withAlpha with 0.3.
			addState(new int[] { }, new RippleDrawable(new ColorStateList(new int[][] { new int[] { } }, new int[]{ rippleColor }), null, null));
		} else {
			addState(new int[] { }, new ColorDrawable(Color.TRANSPARENT));
		}

		setEnterFadeDuration(resources.getInteger(android.R.integer.config_shortAnimTime));
		setExitFadeDuration(resources.getInteger(android.R.integer.config_shortAnimTime));
	}
}
