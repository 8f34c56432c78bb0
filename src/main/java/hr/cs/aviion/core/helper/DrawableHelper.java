/*
 * Builds colors, color state lists and drawables for styling views. The alpha helpers derive faded
 * colors, and each createStateList variant maps view states to colors, with the disabled state at
 * 40% alpha. The layer methods assemble a three-layer progress drawable from rounded or plain
 * shapes. applyBackground and createBackground build a ShapeSelector from the skin's resources
 * and, on Lollipop and newer, wrap it in a RippleDrawable. ColorStateList returns the color of the
 * first matching state set, so each list puts the disabled entry first and the empty catch-all
 * default last.
 */
package hr.cs.aviion.core.helper;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;

import hr.cs.aviion.button.selector.ShapeSelector;
import hr.cs.aviion.core.common.AppConfig;

import java.util.Arrays;

public abstract class DrawableHelper {

    public static int withAlpha(int color, float alpha) {
        // Replaces the alpha outright: 0.4 gives round(102.0) = 102 whatever alpha the input had.
        // The factor is expected between 0 and 1.
        return Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int scaleAlpha(int color, float alpha) {
        // Scales the existing alpha instead: a color with alpha 128 and a factor of 0.5 ends with
        // alpha 64.
        return Color.argb(Math.round(Color.alpha(color) * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static ColorStateList createStateList(int defaultColor) {
        // The negated attribute matches views that are not enabled; the empty set matches every
        // other view.
        int[][] state = new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{}};
        int[] color = new int[]{getDisabledColor(defaultColor), defaultColor};

        return new ColorStateList(state, color);
    }

    public static int getDisabledColor(int color) {
        return withAlpha(color, 0.4F);
    }

    public static ColorStateList createStateList(int defaultColor, int pressedColor) {
        int[][] state = new int[][]{
                new int[]{-android.R.attr.state_enabled},
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_focused},
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_selected, android.R.attr.state_pressed},
                new int[]{android.R.attr.state_activated},
                new int[]{android.R.attr.state_activated, android.R.attr.state_pressed},
                new int[]{}
        };

        // Every enabled, non-default entry maps to pressedColor, so their order among themselves
        // does not change the result.
        int[] color = new int[]{
                getDisabledColor(defaultColor), pressedColor, pressedColor, pressedColor, pressedColor, pressedColor, pressedColor, defaultColor
        };

        return new ColorStateList(state, color);
    }

    public static ColorStateList createStateList(int defaultColor, int pressedColor, int selectedColor, int checkedColor) {
        // checkedColor is reused for the activated state.
        return createStateList(defaultColor, pressedColor, selectedColor, checkedColor, checkedColor);
    }

    public static ColorStateList createStateList(int defaultColor, int pressedColor, int selectedColor, int checkedColor, int activatedColor) {
        int[][] state;
        int[] color;
        // A pressedColor of 0 means no pressed entry is added. Note the mapping in both branches:
        // focused shows selectedColor, and selected shows checkedColor.
        if (pressedColor == 0) {
            state = new int[][]{
                    new int[]{-android.R.attr.state_enabled},
                    new int[]{android.R.attr.state_focused},
                    new int[]{android.R.attr.state_activated},
                    new int[]{android.R.attr.state_selected},
                    new int[]{}
            };

            color = new int[]{
                    getDisabledColor(defaultColor), selectedColor, activatedColor, checkedColor, defaultColor
            };
        } else {
            state = new int[][]{
                    new int[]{-android.R.attr.state_enabled},
                    new int[]{android.R.attr.state_pressed},
                    new int[]{android.R.attr.state_focused},
                    new int[]{android.R.attr.state_activated},
                    new int[]{android.R.attr.state_selected},
                    new int[]{}
            };

            color = new int[]{
                    getDisabledColor(defaultColor), pressedColor, selectedColor, activatedColor, checkedColor, defaultColor
            };
        }

        return new ColorStateList(state, color);
    }

    public static LayerDrawable createLayerDrawable(int colorBackground, int colorProgressBackground, int colorProgress, boolean rounded) {
        // Rounding applies only to the bottom corners, on all three layers.
        CornerMode cornerMode = rounded ? CornerMode.BOTTOM : CornerMode.NONE;
        // The argument order differs from the parameter order: colorProgress becomes the primary
        // progress layer and colorProgressBackground the secondary one.
        return createLayerDrawable(
                createCornerDrawable(colorBackground, cornerMode),
                createCornerDrawable(colorProgress, cornerMode),
                createCornerDrawable(colorProgressBackground, cornerMode),
                rounded);
    }

    public static LayerDrawable createLayerDrawable(Drawable background,
                                                    Drawable progress,
                                                    Drawable progressSecondary, boolean rounded) {
        // Each ClipDrawable reveals its content from the left in proportion to its level. The ids
        // set below let a ProgressBar find the layers and set those levels.
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{
                background,
                new ClipDrawable(progressSecondary, Gravity.LEFT, ClipDrawable.HORIZONTAL),
                new ClipDrawable(progress, Gravity.LEFT, ClipDrawable.HORIZONTAL)});

        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.secondaryProgress);
        drawable.setId(2, android.R.id.progress);

        return drawable;
    }

    public static Drawable createCornerDrawable(int color, CornerMode cornerMode) {
        // A fully transparent color skips the shape and returns a plain ColorDrawable, so the
        // corner mode has no effect.
        if (color == Color.TRANSPARENT) {
            return new ColorDrawable(color);
        }

        int cornerRadius = 10;

        // RoundRectShape reads eight values as x/y radius pairs for top-left, top-right,
        // bottom-right and bottom-left. Indices 4 to 7 are therefore the two bottom corners, and 0
        // to 3 the two top ones.
        float[] radius = new float[8];
        switch (cornerMode) {
            case FULL:
                Arrays.fill(radius, cornerRadius);
                break;
            case BOTTOM:
                Arrays.fill(radius, 4, 8, cornerRadius);
                break;
            case TOP:
                Arrays.fill(radius, 0, 4, cornerRadius);
                break;
            case NONE:
                // no corner is rounded
                break;
        }

        ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(radius, null, null));
        shape.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        shape.getPaint().setColor(color);

        return shape;
    }

    public static void applyBackground(View view, int color, int rippleColor) {
        // ImageButtons get the RECTANGLE_IMAGE shape; every other view gets RECTANGLE_FULL.
        applyBackground(view, color, rippleColor,
                view instanceof ImageButton ? ShapeSelector.ShapeType.RECTANGLE_IMAGE : ShapeSelector.ShapeType.RECTANGLE_FULL);
    }

    public static void applyBackground(View view, int color, int rippleColor, ShapeSelector.ShapeType shapeType) {
        applyBackground(view, color, rippleColor, shapeType, null);
    }

    public static void applyBackground(View view, int color, int rippleColor, ShapeSelector.ShapeType shapeType, int[] radius) {
        // On Lollipop and newer, the ShapeSelector gets 0 as its third color, the ripple is drawn
        // by a RippleDrawable with no mask, and elevation 10 is set. Older versions pass
        // rippleColor in both color slots and set no elevation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ShapeSelector shapeSelector = new ShapeSelector(AppConfig.getSkin().getResources(), color, 0, rippleColor, radius, shapeType);
            RippleDrawable rippleDrawable = new RippleDrawable(ColorStateList.valueOf(rippleColor), shapeSelector, null);
            view.setBackground(rippleDrawable);
            view.setElevation(10f);
        } else {
            view.setBackground(new ShapeSelector(AppConfig.getSkin().getResources(), color, rippleColor, rippleColor, radius, shapeType));
        }
    }

    public static Drawable createBackground(int color, int rippleColor, ShapeSelector.ShapeType shapeType) {
        // Builds the same drawable as applyBackground with a null radius, but only returns it and
        // leaves any view and its elevation untouched.
        return createBackground(color, rippleColor, shapeType, null);
    }

    private static Drawable createBackground(int color, int rippleColor, ShapeSelector.ShapeType shapeType, int[] radius) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ShapeSelector shapeSelector = new ShapeSelector(AppConfig.getSkin().getResources(), color, 0, rippleColor, radius, shapeType);
            return new RippleDrawable(ColorStateList.valueOf(rippleColor), shapeSelector, null);
        } else {
            return new ShapeSelector(AppConfig.getSkin().getResources(), color, rippleColor, rippleColor, radius, shapeType);
        }
    }

    public enum CornerMode {
        NONE,
        FULL,
        BOTTOM,
        TOP
    }
}
