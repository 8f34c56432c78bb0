package hr.cs.aviion.ui.theme.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import hr.cs.aviion.theme.Theme;

/** A checked text row in the theme's text colour, with the check mark in its accent colour. */
public class TintedAppCompatCheckedTextView extends AppCompatCheckedTextView {
    public TintedAppCompatCheckedTextView(Context context, AttributeSet attrs, Theme theme) {
        super(context, attrs);
        setTextColor(theme.getTextColor());
        setCheckMarkTintList(ColorStateList.valueOf(theme.getAccentColor()));
    }
}
