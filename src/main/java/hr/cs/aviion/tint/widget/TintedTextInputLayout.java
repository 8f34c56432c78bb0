/*
 * TextInputLayout colored from a Theme in one of two schemes. The outline scheme uses the text
 * color for both colors; the other scheme uses the secondary color with the accent.
 * applyTintColors writes state lists into two private superclass fields through reflection, then
 * tints the password toggle. buildColorStateList supplies the toggle's per-state colors.
 */
package hr.cs.aviion.tint.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Field;

import hr.cs.aviion.core.helper.DrawableHelper;
import hr.cs.aviion.theme.Theme;

public class TintedTextInputLayout extends TextInputLayout {

    public TintedTextInputLayout(Context context, AttributeSet attrs, Theme theme, boolean useOutline) {
        super(context, attrs);

        if (useOutline) {
            applyTintColors(theme.getTextColor(), theme.getTextColor(), theme.getHintColor());
        } else {
            applyTintColors(theme.getSecondaryColor(), theme.getAccentColor(), theme.getHintColor());
        }
    }

    /**
     * ColorStateList takes the first spec that matches, so the disabled spec comes first and the
     * empty spec, which matches anything, comes last. For example, a disabled but focused field
     * gets the disabled color. An enabled, focused field gets secondary. An enabled field that is
     * neither focused nor checked gets primary.
     */
    private ColorStateList buildColorStateList(int primary, int secondary) {
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled},
                new int[]{android.R.attr.state_focused},
                new int[]{android.R.attr.state_checked},
                new int[]{}
        };

        int[] colors = new int[]{
                DrawableHelper.getDisabledColor(primary),
                secondary,
                secondary,
                primary
        };

        return new ColorStateList(states, colors);
    }

    private void applyTintColors(int primary, int secondary, int error) {
        // Private TextInputLayout fields, looked up by their shrunk names
        try {
            // Fields are looked up on TextInputLayout.class itself, because getDeclaredField
            // doesn't search superclasses, and this subclass declares no such field.
            Field defaultIndicatorColor = TextInputLayout.class.getDeclaredField("R");
            defaultIndicatorColor.setAccessible(true);
            // If any lookup or assignment throws, the rest of the try block is skipped and the
            // toggle tint below is still applied.
            defaultIndicatorColor.set(this, DrawableHelper.createStateList(primary, secondary));

            Field defaultHintColor = TextInputLayout.class.getDeclaredField("Q");
            defaultHintColor.setAccessible(true);
            defaultHintColor.set(this, DrawableHelper.createStateList(primary));
        } catch (Exception ignored) {
        }

        setPasswordVisibilityToggleTintList(buildColorStateList(primary, secondary));
    }
}
