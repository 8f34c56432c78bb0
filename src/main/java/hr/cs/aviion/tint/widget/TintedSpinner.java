/*
 * Spinner styled from a Theme, together with an adapter that colors its rows from the same Theme.
 * The themed constructors chain down to the five-argument one with transparentColor 0 and hasArrow
 * true. That constructor layers a fill, an OutlinedSelector and a text-colored arrow into the
 * background, and tints the popup. The adapter restyles each row view each time the spinner asks
 * for it.
 */
package hr.cs.aviion.tint.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.res.ResourcesCompat;

import java.util.List;

import hr.cs.aviion.core.helper.DrawableHelper;
import hr.cs.aviion.resources.DrawableIds;
import hr.cs.aviion.resources.LayoutIds;
import hr.cs.aviion.theme.Theme;
import hr.cs.aviion.button.selector.OutlinedSelector;

public class TintedSpinner extends AppCompatSpinner {
    /**
     * The constructors that take only a context, or a context and a mode, apply no theme colors.
     */
    public TintedSpinner(Context context) {
        this(context, android.widget.Spinner.MODE_DROPDOWN);
    }

    public TintedSpinner(Context context, int mode) {
        super(context, mode);
    }

    public TintedSpinner(Context context, AttributeSet attrs, Theme theme) {
        this(context, attrs, theme, 0);
    }

    public TintedSpinner(Context context, AttributeSet attrs, Theme theme, int transparentColor) {
        this(context, attrs, theme, transparentColor, true);
    }

    @SuppressLint("PrivateResource")
    public TintedSpinner(Context context, AttributeSet attrs, Theme theme, int transparentColor, boolean hasArrow) {
        super(context, attrs);

        // The same accent-derived color is passed as the first two OutlinedSelector colors, here
        // and in the adapter.
        int focusColor = DrawableHelper.scaleAlpha(theme.getAccentColor(), .2f);

        // When this resource resolves to null, the spinner keeps its default background.
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), DrawableIds.abc_spinner_mtrl_am_alpha, getContext().getTheme());

        if (drawable != null) {
            drawable.setColorFilter(theme.getTextColor(), PorterDuff.Mode.SRC_ATOP);

            Drawable background;
            // LayerDrawable draws its layers in array order, so the fill is at the bottom and the
            // arrow sits on top of the selector. Without the arrow, only the fill and the selector
            // remain.
            if (hasArrow) {
                background = new LayerDrawable(new Drawable[]{
                        new ColorDrawable(transparentColor),
                        new OutlinedSelector(getResources(), focusColor, focusColor, theme.getAccentColor(), 0),
                        drawable
                });
            } else {
                background = new LayerDrawable(new Drawable[]{
                        new ColorDrawable(transparentColor),
                        new OutlinedSelector(getResources(), focusColor, focusColor, theme.getAccentColor(), 0)
                });
            }
            setBackground(background);
        }

        if (getPopupBackground() != null)
            getPopupBackground().setColorFilter(theme.getPopupColor(), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Palette is read on every row bind, so a row always reflects the Theme passed at
     * construction.
     */
    public static class TintedSpinnerAdapter<T> extends ArrayAdapter<T> {
        private Theme palette;

        public TintedSpinnerAdapter(Context context, List<T> objects, Theme palette) {
            super(context, LayoutIds.support_simple_spinner_dropdown_item, objects);

            this.palette = palette;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // The cast assumes the root of the dropdown item layout is a TextView, and it throws
            // ClassCastException otherwise. Recycled convertViews get a fresh OutlinedSelector on
            // each call.
            TextView view = (TextView) super.getDropDownView(position, convertView, parent);

            int focusColor = DrawableHelper.scaleAlpha(palette.getAccentColor(), .2f);

            view.setBackground(new OutlinedSelector(getContext().getResources(), focusColor, focusColor, palette.getAccentColor(), focusColor));
            view.setTextColor(palette.getTextColor());

            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only the text color changes for the closed spinner's view; its background is left as
            // the layout sets it.
            TextView view = (TextView) super.getView(position, convertView, parent);
            view.setTextColor(palette.getTextColor());

            return view;
        }
    }
}
