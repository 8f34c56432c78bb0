/*
 * Platform Switch whose thumb takes theme colors from two frames of the switch animation resource.
 * The frames are tinted accent for checked and secondary for unchecked, then combined in a
 * StateListDrawable that serves as the thumb. Before Lollipop, the background is also replaced
 * with an OutlinedSelector built from the accent.
 */
package hr.cs.aviion.tint.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Switch;

import hr.cs.aviion.core.helper.DrawableHelper;
import hr.cs.aviion.resources.DrawableIds;
import hr.cs.aviion.theme.Theme;
import hr.cs.aviion.button.selector.OutlinedSelector;

public class TintedSwitch extends Switch {
    @SuppressLint("PrivateResource")
    public TintedSwitch(Context context, AttributeSet attrs, Theme theme) {
        super(context, attrs);

        Drawable checked = getResources().getDrawable(DrawableIds.abc_btn_switch_to_on_mtrl_00012);
        Drawable unchecked = getResources().getDrawable(DrawableIds.abc_btn_switch_to_on_mtrl_00001);
        // If either frame fails to load, the thumb is left untouched rather than half-replaced.
        if (checked != null && unchecked != null) {
            checked.setColorFilter(theme.getAccentColor(), PorterDuff.Mode.SRC_ATOP);
            unchecked.setColorFilter(theme.getSecondaryColor(), PorterDuff.Mode.SRC_ATOP);

            StateListDrawable switchDrawable = new StateListDrawable();
            // StateListDrawable returns the first state that matches, so the checked entry has to
            // come before the empty set. Otherwise the empty set, which matches every state, would
            // always win.
            switchDrawable.addState(new int[]{android.R.attr.state_checked}, checked);
            switchDrawable.addState(new int[]{}, unchecked);

            setThumbDrawable(switchDrawable);
        }

        // Earlier than Lollipop
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            int focusColor = DrawableHelper.scaleAlpha(theme.getAccentColor(), .2f);

            setBackground(new OutlinedSelector(getContext().getResources(), focusColor, focusColor, theme.getAccentColor(), focusColor));
        }
    }
}
