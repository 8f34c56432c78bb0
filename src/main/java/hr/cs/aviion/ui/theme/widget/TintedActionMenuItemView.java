package hr.cs.aviion.ui.theme.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.view.menu.ActionMenuItemView;

/** A toolbar action shown as text, in the theme's tint. */
@SuppressLint("RestrictedApi")
public class TintedActionMenuItemView extends ActionMenuItemView {
    public TintedActionMenuItemView(Context context, AttributeSet attrs, int tint) {
        super(context, attrs);
        setTextColor(tint);
    }
}
