package hr.cs.aviion.theme.drawable.checkmark;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a state list from one base drawable: each state shows a copy of the base (or of a given
 * drawable) painted in that state's colour. The base in its own colours, or in the normal colour
 * when one is given, is the fallback state.
 */
public class CheckMarkDrawable {

    private static final int[] STATE_PRESSED_OR_FOCUSED = {android.R.attr.state_focused};
    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    private static final int[] STATE_SELECTED = {android.R.attr.state_selected};
    private static final int[] STATE_CHECKED = {android.R.attr.state_checked};
    private static final int[] STATE_ACTIVATED = {android.R.attr.state_activated};

    private final Drawable base;
    private Integer normalColor;
    private Integer primaryColor;
    private Integer secondaryColor;
    private Integer selectedColor;
    private Integer checkMarkColor;
    private Integer focusedColor;
    private Integer pressedColor;
    private Layer primaryOverlay;
    private Layer secondaryOverlay;
    private final List<Layer> extraStates = new ArrayList<>();

    public CheckMarkDrawable(Drawable base) {
        this.base = base;
    }

    public CheckMarkDrawable(Drawable base, int normalColor) {
        this.base = base;
        this.normalColor = normalColor;
    }

    public void setNormalColor(int color) {
        normalColor = color;
    }

    /** Colour of the focused and pressed states. */
    public void setPrimaryColor(int color) {
        primaryColor = color;
    }

    /** Colour of the pressed state only, taking precedence over the primary colour. */
    public void setPressedColor(int color) {
        pressedColor = color;
    }

    /** Colour of the focused state only, taking precedence over the primary colour. */
    public void setFocusedColor(int color) {
        focusedColor = color;
    }

    /** Colour of the selected state, unless setSelectedColor overrides it. */
    public void setSecondaryColor(int color) {
        secondaryColor = color;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
    }

    /** Colour of the checked and activated states. */
    public void setCheckMarkColor(int color) {
        checkMarkColor = color;
    }

    /** The focused and pressed states show the given drawable blended with the colour. */
    public void setPrimaryOverlay(Drawable drawable, int color, PorterDuff.Mode mode) {
        primaryOverlay = new Layer(drawable, color, mode);
    }

    /** The selected state shows the given drawable blended with the colour. */
    public void setSecondaryOverlay(Drawable drawable, int color, PorterDuff.Mode mode) {
        secondaryOverlay = new Layer(drawable, color, mode);
    }

    /** Adds a focused/pressed/selected state that shows the given drawable in the colour. */
    public void addState(Drawable drawable, int color) {
        extraStates.add(new Layer(drawable, color, PorterDuff.Mode.SRC_IN));
    }

    public Drawable build() {
        StateListDrawable states = new StateListDrawable();
        for (java.util.Map.Entry<int[], Layer> state : stateDrawables.entrySet()) {
            states.addState(state.getKey(), state.getValue().paint());
        }
        for (Layer layer : extraStates) {
            Drawable d = layer.paint();
            states.addState(STATE_PRESSED_OR_FOCUSED, d);
            states.addState(STATE_PRESSED, d);
            states.addState(STATE_SELECTED, d);
        }
        if (checkMarkColor != null) {
            Drawable checked = tinted(base, checkMarkColor);
            states.addState(STATE_CHECKED, checked);
            states.addState(STATE_ACTIVATED, checked);
        }
        if (primaryOverlay != null) {
            Drawable d = primaryOverlay.paint();
            states.addState(STATE_PRESSED_OR_FOCUSED, d);
            states.addState(STATE_PRESSED, d);
        } else if (primaryColor != null || focusedColor != null || pressedColor != null) {
            Integer focused = focusedColor != null ? focusedColor : primaryColor;
            Integer pressed = pressedColor != null ? pressedColor : primaryColor;
            if (pressed != null) {
                states.addState(STATE_PRESSED, tinted(base, pressed));
            }
            if (focused != null) {
                states.addState(STATE_PRESSED_OR_FOCUSED, tinted(base, focused));
            }
        }
        if (secondaryOverlay != null) {
            states.addState(STATE_SELECTED, secondaryOverlay.paint());
        } else if (selectedColor != null || secondaryColor != null) {
            states.addState(STATE_SELECTED, tinted(base, selectedColor != null ? selectedColor : secondaryColor));
        }
        states.addState(new int[]{}, normalColor != null ? tinted(base, normalColor) : copy(base));
        return states;
    }

    private static Drawable copy(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Drawable.ConstantState state = drawable.getConstantState();
        return state != null ? state.newDrawable().mutate() : drawable;
    }

    private static Drawable tinted(Drawable drawable, int color) {
        return new Layer(drawable, color, PorterDuff.Mode.SRC_IN).paint();
    }

    private static final class Layer {
        final Drawable drawable;
        final int color;
        final PorterDuff.Mode mode;

        Layer(Drawable drawable, int color, PorterDuff.Mode mode) {
            this.drawable = drawable;
            this.color = color;
            this.mode = mode;
        }

        Drawable paint() {
            Drawable d = copy(drawable);
            if (d != null) {
                d.setColorFilter(new PorterDuffColorFilter(color, mode));
            }
            return d;
        }
    }

    /** State sets with their own drawable, matched before every other state, in the order added. */
    private final java.util.Map<int[], Layer> stateDrawables = new java.util.LinkedHashMap<>();

    /** The given state set shows the drawable in the colour. */
    public void addStateDrawable(int[] stateSet, Drawable drawable, int color) {
        stateDrawables.put(stateSet, new Layer(drawable, color, PorterDuff.Mode.SRC_IN));
    }

    /** Focused while neither checked nor activated shows the drawable in the colour. */
    public void setUncheckedDrawable(Drawable drawable, int color) {
        addStateDrawable(new int[]{android.R.attr.state_focused, -android.R.attr.state_checked, -android.R.attr.state_activated}, drawable, color);
    }

    /** The checked and activated states show the drawable in the colour. */
    public void setCheckedDrawable(Drawable drawable, int color) {
        addStateDrawable(STATE_CHECKED, drawable, color);
        addStateDrawable(STATE_ACTIVATED, drawable, color);
    }
}
