/*
 * Builds a button background from ShapeDrawables that are rounded rectangles or ovals, each filled
 * or drawn as a 2 px outline and wrapped in an InsetDrawable. The constructor resolves the
 * material inset, padding and corner dimensions into fields first, because buildDrawable reads
 * them for every state entry. IMAGE types skip both padding and inset.
 */
package hr.cs.aviion.button.selector;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import hr.cs.aviion.core.helper.DrawableHelper;
import hr.cs.aviion.resources.DimenResources;

public class ShapeSelector extends StateListDrawable {
	/**
	 * BORDER types also get a disabled-state entry and switch states without fading.
	 */
	public static enum ShapeType {
		RECTANGLE_BORDER, RECTANGLE_FULL, RECTANGLE_IMAGE,

		CIRCLE_BORDER, CIRCLE_FULL, CIRCLE_IMAGE
	}

	private final int insetHorizontal;
	private final int insetVertical;
	private final float[] cornerRadii;
	private int[] padding;

	public ShapeSelector(Resources resources, int color, int pressedColor, int selectedColor, int[] padding, ShapeType type) {
		insetHorizontal = Math.round(resources.getDimensionPixelSize(DimenResources.button_inset_horizontal_material));
		// The vertical inset comes from getDimension and is rounded here, while the horizontal one
		// is already whole pixels from getDimensionPixelSize.
		insetVertical = Math.round(resources.getDimension(DimenResources.button_inset_vertical_material));

		int defaultPaddingHorizontal = Math.round(resources.getDimensionPixelSize(DimenResources.button_padding_horizontal_material));
		int defaultPaddingVertical = Math.round(resources.getDimensionPixelSize(DimenResources.button_padding_vertical_material));

		// Non-positive entries in the given padding fall back to the default material padding
		if ((padding == null) || (padding.length != 4)) {
			this.padding = new int[] { defaultPaddingHorizontal, defaultPaddingVertical, defaultPaddingHorizontal, defaultPaddingVertical };
		} else {
			// Order is left, top, right, bottom. For example {0, 12, -1, 8} becomes {defaultPaddingHorizontal, 12,
			// defaultPaddingHorizontal, 8}.
			this.padding = new int[] { padding[0] > 0 ? padding[0] : defaultPaddingHorizontal, padding[1] > 0 ? padding[1] : defaultPaddingVertical, padding[2] > 0 ? padding[2] : defaultPaddingHorizontal, padding[3] > 0 ? padding[3] : defaultPaddingVertical };
		}

		// All eight entries take the control_corner_material size in pixels, because
		// RoundRectShape reads an x and a y radius for each of the four corners.
		float density = resources.getDimensionPixelSize(DimenResources.control_corner_material);
		cornerRadii = new float[] { density, density, density, density, density, density, density, density };

		if (pressedColor != 0) {
			addState(new int[] { android.R.attr.state_pressed }, buildDrawable(pressedColor, type));
		}
		if ((type == ShapeType.CIRCLE_BORDER) || (type == ShapeType.RECTANGLE_BORDER)) {
			// A negative attribute means the state must be absent, so this entry matches disabled
			// views and shows the color returned by DrawableHelper.getDisabledColor.
			addState(new int[] { -android.R.attr.state_enabled }, buildDrawable(DrawableHelper.getDisabledColor(color), type));
		}
		// Focused and selected share selectedColor; the empty spec added last is the fallback for
		// every other state.
		addState(new int[] { android.R.attr.state_focused }, buildDrawable(selectedColor, type));
		addState(new int[] { android.R.attr.state_selected }, buildDrawable(selectedColor, type));
		addState(new int[] { }, buildDrawable(color, type));

		if ((type != ShapeType.RECTANGLE_BORDER) && (type != ShapeType.CIRCLE_BORDER)) {
			setEnterFadeDuration(resources.getInteger(android.R.integer.config_shortAnimTime));
			setExitFadeDuration(resources.getInteger(android.R.integer.config_shortAnimTime));
		}
	}

	private InsetDrawable buildDrawable(int color, ShapeType type) {
		// OvalShape extends RectShape, so one variable holds either shape; the switch covers all
		// six types.
		RectShape rectShape = null;

		switch (type) {
		case RECTANGLE_BORDER:
		case RECTANGLE_FULL:
		case RECTANGLE_IMAGE:
			rectShape = new RoundRectShape(cornerRadii, null, null);
			break;
		case CIRCLE_BORDER:
		case CIRCLE_FULL:
		case CIRCLE_IMAGE:
			rectShape = new OvalShape();
			break;
		}

		ShapeDrawable drawable = new ShapeDrawable(rectShape);
		if ((type == ShapeType.CIRCLE_BORDER) || (type == ShapeType.RECTANGLE_BORDER)) {
			drawable.getPaint().setStyle(Paint.Style.STROKE);
			drawable.getPaint().setStrokeWidth(2);
		} else {
			drawable.getPaint().setStyle(Paint.Style.FILL);
		}
		drawable.getPaint().setColor(color);

		if ((type == ShapeType.CIRCLE_IMAGE) || (type == ShapeType.RECTANGLE_IMAGE)) {
			return new InsetDrawable(drawable, 0, 0, 0, 0);
		}

		// Padding goes in left, top, right, bottom order, matching the array built in the
		// constructor.
		drawable.setPadding(padding[0], padding[1], padding[2], padding[3]);
		return new InsetDrawable(drawable, insetHorizontal, insetVertical, insetHorizontal, insetVertical);
	}
}
