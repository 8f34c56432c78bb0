package hr.cs.aviion.ui.theme.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import hr.cs.aviion.theme.Theme;

/** A checked text row in the theme's text colour, with the check mark in its accent colour. */
public class TintedCheckedTextView extends CheckedTextView {
    public TintedCheckedTextView(Context context, AttributeSet attrs, Theme theme) {
        super(context, attrs);
        setTextColor(theme.getTextColor());
        setCheckMarkTintList(ColorStateList.valueOf(theme.getAccentColor()));
    }
}
