/*
 * SwitchCompat with the same thumb scheme as the platform switch: the checked frame is tinted
 * accent, the unchecked frame is tinted secondary, and the two are picked by state. Before
 * Lollipop, each tinted frame is first rendered into a bitmap by toBitmapDrawable, and an
 * OutlinedSelector background is set. All of this happens in the constructor, so the colors are
 * fixed by the Theme passed there.
 */
package hr.cs.aviion.tint.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import hr.cs.aviion.core.helper.DrawableHelper;
import hr.cs.aviion.resources.DrawableIds;
import hr.cs.aviion.theme.Theme;
import hr.cs.aviion.button.selector.OutlinedSelector;

public class TintedSwitchCompat extends SwitchCompat {
    @SuppressLint("PrivateResource")
    public TintedSwitchCompat(Context context, AttributeSet attrs, Theme theme) {
        super(context, attrs);

        Drawable checked = getResources().getDrawable(DrawableIds.abc_btn_switch_to_on_mtrl_00012);
        Drawable unchecked = getResources().getDrawable(DrawableIds.abc_btn_switch_to_on_mtrl_00001);
        if (checked != null && unchecked != null) {
            checked.setColorFilter(theme.getAccentColor(), PorterDuff.Mode.SRC_ATOP);
            unchecked.setColorFilter(theme.getSecondaryColor(), PorterDuff.Mode.SRC_ATOP);

            // Earlier than Lollipop
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // The tint is baked into the bitmap pixels here, so the filter no longer depends
                // on the drawable applying it when drawn.
                checked = toBitmapDrawable(context, checked);
                unchecked = toBitmapDrawable(context, unchecked);
            }

            // The checked entry must precede the empty wildcard state, or the unchecked frame
            // would always be chosen.
            StateListDrawable switchDrawable = new StateListDrawable();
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

    /**
     * Renders the drawable at its intrinsic size into an ARGB_8888 bitmap and wraps that bitmap
     * for the given context's resources. For example, a 48×48 drawable yields a 48×48 bitmap of
     * 9216 bytes. An intrinsic width or height of 0 or less makes Bitmap.createBitmap throw
     * IllegalArgumentException.
     */
    private Drawable toBitmapDrawable(Context context, Drawable drawable) {
        Bitmap image = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(image);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{ drawable });
        // Bounds are set on the wrapper, which passes them to its single layer. Without bounds,
        // nothing would be drawn onto the canvas.
        layerDrawable.setBounds(0, 0, layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight());

        layerDrawable.draw(canvas);
        drawable = new BitmapDrawable(context.getResources(), image);

        return drawable;
    }
}
