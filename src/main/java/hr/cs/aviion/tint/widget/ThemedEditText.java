package hr.cs.aviion.tint.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import hr.cs.aviion.theme.Theme;

/**
 * An input field in the theme's colours: text, hint and the underline in the accent colour.
 */
public class ThemedEditText extends AppCompatEditText {

    public ThemedEditText(Context context) {
        super(context);
    }

    public ThemedEditText(Context context, AttributeSet attrs, Theme theme) {
        super(context, attrs);
        if (theme != null) {
            setTextColor(theme.getTextColor());
            setHintTextColor(theme.getHintColor());
            setSupportBackgroundTintList(ColorStateList.valueOf(theme.getAccentColor()));
        }
    }
}
