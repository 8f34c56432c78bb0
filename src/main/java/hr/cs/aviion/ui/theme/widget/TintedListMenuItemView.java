/*
 * Overflow menu row that reads its title colour from a Theme when constructed, keeps it, and
 * applies it once inflation has added the row's child views.
 */
package hr.cs.aviion.ui.theme.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.menu.ListMenuItemView;

import hr.cs.aviion.theme.Theme;

/** An overflow menu row whose title is in the theme's text colour. */
@SuppressLint("RestrictedApi")
public class TintedListMenuItemView extends ListMenuItemView {

    private final int textColor;

    public TintedListMenuItemView(Context context, AttributeSet attrs, Theme theme) {
        super(context, attrs);
        textColor = theme.getTextColor();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The title child exists only after inflation finishes, so the colour cannot be set in the
        // constructor; a missing title, or one that is not a TextView, is left as it is.
        View title = findViewById(androidx.appcompat.R.id.title);
        if (title instanceof TextView) {
            ((TextView) title).setTextColor(textColor);
        }
    }
}
