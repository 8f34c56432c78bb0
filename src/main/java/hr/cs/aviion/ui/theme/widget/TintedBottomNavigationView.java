package hr.cs.aviion.ui.theme.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import hr.cs.aviion.theme.Theme;

/** Bottom navigation with the checked item in the accent colour and the others in the text colour. */
public class TintedBottomNavigationView extends BottomNavigationView {
    public TintedBottomNavigationView(Context context, AttributeSet attrs, Theme theme) {
        super(context, attrs);
        ColorStateList colors = new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{theme.getAccentColor(), theme.getTextColor()});
        setItemIconTintList(colors);
        setItemTextColor(colors);
        setBackgroundColor(theme.getSurfaceColor());
    }
}
