package hr.cs.aviion.ui.theme.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A progress bar (spinner or bar) drawn in the theme's tint. */
public class TintedProgressBar extends ProgressBar {
    public TintedProgressBar(Context context, AttributeSet attrs, int tint) {
        super(context, attrs);
        setIndeterminateTintList(ColorStateList.valueOf(tint));
        setProgressTintList(ColorStateList.valueOf(tint));
    }
}
