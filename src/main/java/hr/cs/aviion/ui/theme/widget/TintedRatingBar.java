package hr.cs.aviion.ui.theme.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

/** A rating bar whose stars are filled in the theme's tint. */
public class TintedRatingBar extends AppCompatRatingBar {
    public TintedRatingBar(Context context, AttributeSet attrs, int tint) {
        super(context, attrs);
        setProgressTintList(ColorStateList.valueOf(tint));
        setSecondaryProgressTintList(ColorStateList.valueOf(tint));
    }
}
