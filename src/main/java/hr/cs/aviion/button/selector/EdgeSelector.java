/*
 * Draws a flat fillColor at rest. When focused, it layers that fill with a left-edge color fade
 * and an outline stroked in pressedColor.
 */
package hr.cs.aviion.button.selector;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import hr.cs.aviion.resources.DimenResources;

public class EdgeSelector extends StateListDrawable {
	public EdgeSelector(Resources resources, int pressedColor, int fillColor, int edgeColor, int edgeWidth) {
		int border = resources.getDimensionPixelSize(DimenResources.selector_border);
		// edgeWidth is in dp and is converted to pixels, never below the border: 3 dp at density 2
		// gives 6 px, but with an 8 px border it becomes 8.
		int edgeSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, edgeWidth, resources.getDisplayMetrics()));
		if (edgeSize < border) {
			edgeSize = border;
		}
		ColorDrawable fill = new ColorDrawable(fillColor);

		// Four evenly spaced stops with only the first colored make edgeColor fade to transparent
		// across the first third of the layer.
		GradientDrawable edge = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { edgeColor, Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT });

		GradientDrawable shape = new GradientDrawable();
		shape.setColor(Color.TRANSPARENT);
		shape.setStroke(border, pressedColor);

		LayerDrawable focused = new LayerDrawable(new Drawable[]{ fill, edge, shape });
		// Layer 1 starts edgeSize px from the left. Layer 2 pushes its stroke border px outside
		// the top, right and bottom and starts edgeSize - border px from the left, which is 4 px
		// for edgeSize 6 and border 2.
		focused.setLayerInset(1, edgeSize, 0, 0, 0);
		focused.setLayerInset(2, edgeSize - border, -border, -border, -border);

		addState(new int[] { android.R.attr.state_focused }, focused);
		addState(new int[] { }, fill);

		setEnterFadeDuration(resources.getInteger(android.R.integer.config_shortAnimTime));
		setExitFadeDuration(resources.getInteger(android.R.integer.config_shortAnimTime));
	}
}
